package lorvivio.learngerman;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.PopupMenu;
import android.widget.TextView;

import lorvivio.turkish.R;

/**
 * Opens the word popup menu anchored to the card's more button and holds the views the menu items
 * read.
 */
class MoreButtonListener implements View.OnClickListener {

    final Context context;
    final ImageButton button;
    final AppPreferences settings;
    final TextView wordView;
    final TextView meaningView;
    final TextView pronunciationView;

    MoreButtonListener(Context context, ImageButton button, AppPreferences settings, TextView wordView, TextView meaningView, TextView pronunciationView) {
        this.context = context;
        this.button = button;
        this.settings = settings;
        this.wordView = wordView;
        this.meaningView = meaningView;
        this.pronunciationView = pronunciationView;
    }

    @Override
    public void onClick(View view) {

        // A fresh menu and item listener are built on every click.
        PopupMenu popupMenu = new PopupMenu(context, button);
        popupMenu.getMenuInflater().inflate(R.menu.word_popup_menu, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new PopupItemListener(this));
        popupMenu.show();
    }
}
