/*
 * Opens the word popup menu from the today-word page's menu button and hands each choice to
 * WordMenuItemListener. It keeps the page and its text views so the menu actions can read the
 * displayed word.
 */
package lorvivio.learngerman;

import android.view.View;
import android.widget.ImageButton;
import android.widget.PopupMenu;
import android.widget.TextView;

import lorvivio.turkish.R;

class TodayWordMenuListener implements View.OnClickListener {

    final ImageButton button;
    final TodayWord page;
    final TextView wordView;
    final TextView meaningView;
    final TextView pronounceView;

    TodayWordMenuListener(TodayWord page, ImageButton button, TextView wordView, TextView meaningView, TextView pronounceView) {
        this.button = button;
        this.page = page;
        this.wordView = wordView;
        this.meaningView = meaningView;
        this.pronounceView = pronounceView;
    }

    @Override
    public void onClick(View view) {
        // The menu is anchored to the stored button, while the clicked view goes to
        // WordMenuItemListener for its context.
        PopupMenu popup = new PopupMenu(view.getContext(), button);
        popup.getMenuInflater().inflate(R.menu.word_popup_menu, popup.getMenu());
        popup.setOnMenuItemClickListener(new WordMenuItemListener(this, view));
        popup.show();
    }
}
