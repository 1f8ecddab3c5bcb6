package lorvivio.learngerman;

import android.view.MenuInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.PopupMenu;
import android.widget.TextView;

import lorvivio.turkish.R;

/**
 * Opens the popup menu for one row, anchored to that row's more button. It keeps the row's text
 * views so menu actions use the text as displayed.
 */
class MoreButtonListener implements View.OnClickListener {

    final ImageButton moreButton;
    final WordListAdapter adapter;
    final TextView wordTextView, meaningTextView, pronounceTextView;
    MoreButtonListener(WordListAdapter adapter, final ImageButton moreButton, final TextView wordTextView, final TextView meaningTextView, final TextView pronounceTextView){
        this.adapter = adapter;
        this.moreButton = moreButton;
        this.wordTextView = wordTextView;
        this.meaningTextView = meaningTextView;
        this.pronounceTextView = pronounceTextView;
    }
    @Override
    public void onClick(View v) {
        // A new popup and item listener are created on every click.
        PopupMenu popup = new PopupMenu(adapter.getContext(), moreButton);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.word_popup_menu, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenuItemListener(this));
        popup.show();
    }
}
