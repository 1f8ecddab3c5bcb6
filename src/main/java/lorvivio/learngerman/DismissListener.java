/*
 * Click handler for the info dialog's cancel view; it hides the dialog held in
 * WordActions.infoDialog so that the same instance can be shown again later.
 */
package lorvivio.learngerman;

import android.view.View;

class DismissListener implements View.OnClickListener {

    final PopupItemListener popupItemListener;

    DismissListener(PopupItemListener popupItemListener) {

        this.popupItemListener = popupItemListener;
    }

    @Override
    public void onClick(View view) {

        WordActions.infoDialog.hide();
    }
}
