package lorvivio.learngerman;

import android.content.Context;
import android.view.MenuInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.PopupMenu;
import android.widget.TextView;

import lorvivio.turkish.R;

/**
 * Opens the word popup menu anchored to the card's more button and holds the views the menu items
 * read. Made by WordActions for a word card, or by WordListAdapter for one row of a word list.
 */
class MoreButtonListener implements View.OnClickListener {

    Context context;
    ImageButton button;
    AppPreferences settings;
    TextView wordView;
    TextView meaningView;
    TextView pronunciationView;

    WordListAdapter adapter;

    MoreButtonListener(Context context, ImageButton button, AppPreferences settings, TextView wordView, TextView meaningView, TextView pronunciationView) {
        this.context = context;
        this.button = button;
        this.settings = settings;
        this.wordView = wordView;
        this.meaningView = meaningView;
        this.pronunciationView = pronunciationView;
    }

    /**
     * Opens the popup for one row, anchored to that row's more button. It keeps the row's text
     * views so menu actions use the text as displayed.
     */
    MoreButtonListener(WordListAdapter adapter, final ImageButton moreButton, final TextView wordTextView, final TextView meaningTextView, final TextView pronounceTextView){
        this.adapter = adapter;
        this.button = moreButton;
        this.wordView = wordTextView;
        this.meaningView = meaningTextView;
        this.pronunciationView = pronounceTextView;
    }

    @Override
    public void onClick(View view) {

        // A fresh menu and item listener are built on every click.
        if (adapter != null) {
            PopupMenu popup = new PopupMenu(adapter.getContext(), button);
            MenuInflater inflater = popup.getMenuInflater();
            inflater.inflate(R.menu.word_popup_menu, popup.getMenu());
            popup.setOnMenuItemClickListener(new PopupMenuItemListener(this));
            popup.show();
            return;
        }
        PopupMenu popupMenu = new PopupMenu(context, button);
        popupMenu.getMenuInflater().inflate(R.menu.word_popup_menu, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new PopupItemListener(this));
        popupMenu.show();
    }
}
