/*
 * Hides the adapter's shared info dialog when its cancel button is clicked, keeping the instance
 * so the popup listener can show it again.
 */
package lorvivio.learngerman;

import android.view.View;

class InfoDialogDismissListener implements View.OnClickListener {

    final PopupMenuItemListener popupMenuItemListener ;
    InfoDialogDismissListener(PopupMenuItemListener pmil){
        this.popupMenuItemListener = pmil;
    }
    @Override
    public void onClick(View view) {
        popupMenuItemListener.moreButtonListener.adapter.infoDialog.hide();
    }
}
