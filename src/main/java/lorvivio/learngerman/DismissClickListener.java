/*
 * Hides the page's shared info dialog on click, reaching it through the menu item listener and
 * then its today-word menu listener.
 */
package lorvivio.learngerman;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
    final WordMenuItemListener menuItemListener;

    DismissClickListener(WordMenuItemListener menuItemListener) {
        this.menuItemListener = menuItemListener;
    }

    @Override
    public void onClick(View v) {
        menuItemListener.listener.page.infoDialog.hide();
    }
}
