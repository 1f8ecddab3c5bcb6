/*
 * Turns a list of WordEntry items into rows that show the word, its meaning, an optional
 * pronunciation, and sound, favourite and more buttons, and adds a panel of game launchers below
 * the last row. The constructor loads each resolvable raw audio resource into the shared
 * SoundPlayer and counts them. getView uses that count to decide which sound-based games to offer.
 * Favourite state goes through the AppPreferences singleton, and infoDialog is filled in later by
 * PopupMenuItemListener. In the letters category the favourite button is hidden and the word games
 * are replaced by an optional letters-game panel.
 */
package lorvivio.learngerman;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import lorvivio.turkish.R;

public class WordListAdapter extends ArrayAdapter<WordEntry> {
    ArrayList<WordEntry> words;
    /**
     * Captured once from the list size at construction, and getItemViewType compares positions
     * against it to find the last row.
     */
    int wordCount;
    /**
     * Shared by all rows; created on first use by PopupMenuItemListener and then only hidden and
     * shown again.
     */
    Dialog infoDialog=null;
    AppPreferences preferences;
    /**
     * lettersMode is true only when the category equals the letters category string; lettersGames
     * decides whether the letters panel appears in that mode.
     */
    boolean lettersMode, lettersGames;
    SoundPlayer player;
    /**
     * Counts entries whose audio name resolved to a raw resource; it gates the sound games in
     * getView.
     */
    int soundCount=0;
    /**
     * category must be non-null, because equals is called on it.
     */
    WordListAdapter(Context context, ArrayList<WordEntry> values, SoundPlayer player, String category, boolean lettersGames) {
        super(context, 0, values);
        wordCount = values.size();
        words = values;
        lettersMode = category.equals("الحروف");
        preferences = AppPreferences.getInstance(context);
        this.lettersGames = lettersGames;
        this.player = player;
        for (WordEntry e : values)
        {
            String aname = e.getAudioName();
            // Null or empty names are skipped, and getIdentifier returns 0 for a name with no raw
            // resource, so those entries are neither loaded nor counted. For example, 5 entries
            // with 4 names of which 3 resolve give soundCount 3.
            if(aname!=null && !aname.isEmpty())
            {
                int resid = getContext().getResources().getIdentifier(aname, "raw", getContext().getPackageName());
                if(resid!=0)
                {
                    player.loadSound(resid);
                    soundCount++;
                }
            }
        }
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    // The last row gets its own type because it also carries the games panel
    @Override
    public int getItemViewType(int position) {
        // With wordCount 10, position 9 gets type 0 and positions 0 to 8 get type 1; an empty list
        // has no position of type 0.
        return (position==wordCount-1)?0:1;
    }

    /**
     * Plays one raw resource through the adapter's SoundPlayer at a fixed speed, which is 1 when
     * the no-argument constructor is used.
     */
    class SoundClickListener implements View.OnClickListener
    {
        private int soundResId;
        private float speed;

        public SoundClickListener()
        {
            speed = 1;
        }

        public SoundClickListener(float speed)
        {
            this.speed = speed;
        }

        /**
         * This must be called before a click; otherwise the resource id stays at its default of 0.
         */
        public void setSoundResId(int resid)
        {
            this.soundResId = resid;
        }

        @Override
        public void onClick(View v) {
            player.play(soundResId, speed);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        WordEntry word = getItem(position);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // convertView is ignored, so every call inflates a fresh row.
        View view = inflater.inflate(R.layout.words_list, parent, false);

        TextView wordTextView = (TextView) view.findViewById(R.id.wordTextView);
        TextView meaningTextView = (TextView) view.findViewById(R.id.meaningTextView);
        TextView pronounceTextView = (TextView)view.findViewById(R.id.pronounceTextView);
        ImageButton soundButton = (ImageButton)view.findViewById(R.id.playSoundImageView);
        String text = word.getWord();
        // When a text is null, the view keeps its layout default; non-null text is trimmed before
        // display.
        if(text!=null)wordTextView.setText(text.trim());
        text = word.getMeaning();
        if(text!=null)meaningTextView.setText(text.trim());
        text = word.getPronunciation();
        // The pronunciation view is removed when the text is null or empty; text made only of
        // spaces stays visible and shows as empty after trimming.
        if(text!=null && !text.isEmpty())pronounceTextView.setText(text.trim());else pronounceTextView.setVisibility(View.GONE);
        String aname = word.getAudioName();
        // The sound button is hidden both when the entry has no audio name and when the name does
        // not resolve, using the same lookup as the constructor.
        if(aname!=null && !aname.isEmpty())
        {
            int resid = getContext().getResources().getIdentifier(aname, "raw", getContext().getPackageName());
            if(resid!=0) {
                SoundClickListener listener = new SoundClickListener();
                listener.setSoundResId(resid);
                soundButton.setOnClickListener(listener);
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
                    SoundClickListener slowListener = new SoundClickListener(0.9f);
                    slowListener.setSoundResId(resid);
                }
            }else soundButton.setVisibility(View.GONE);
        }else soundButton.setVisibility(View.GONE);

        ImageButton likeUnlikeButton = view.findViewById(R.id.likeUnlikeWordIB);
        // In letters mode the heart button is hidden; otherwise its icon reflects the word's
        // current favourite state.
        if(lettersMode)likeUnlikeButton.setVisibility(View.GONE);else {
            likeUnlikeButton.setBackgroundResource((preferences.isFavourite(word.getWord())) ? R.drawable.filled_heart : R.drawable.empty_heart);
            // The word is stored as the view's tag, so the click handler reads the key from the
            // clicked view.
            likeUnlikeButton.setTag(word.getWord());
            likeUnlikeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The state is read from preferences at click time. The icon and toast are
                    // switched to the opposite state, and then the inverse is saved.
                    boolean isFav = preferences.isFavourite((String) v.getTag());
                    if (isFav) {
                        v.setBackgroundResource(R.drawable.empty_heart);
                        Toast.makeText(v.getContext(), "تم ازالة الكلمة من المفضلة", Toast.LENGTH_SHORT).show();
                    } else {
                        v.setBackgroundResource(R.drawable.filled_heart);
                        Toast.makeText(v.getContext(), "تم اضافة الكلمة الى المفضلة", Toast.LENGTH_SHORT).show();
                    }
                    preferences.setFavourite((String) v.getTag(), !isFav);
                }
            });
        }

        final ImageButton moreIB = (ImageButton)view.findViewById(R.id.moreIB);
        // Each row gets its own MoreButtonListener holding that row's text views, so popup actions
        // apply to this row's word.
        moreIB.setOnClickListener(new MoreButtonListener(this, moreIB, wordTextView, meaningTextView, pronounceTextView));
        // The panel is added only to the last row, and only when the list has more than 3 words;
        // with exactly 3 words every row is plain.
        if(getItemViewType(position)==0 && words.size()>3) {
            View moreView = null;
            // In letters mode with lettersGames false, moreView stays null and the last row is
            // returned without a panel.
            if(lettersMode) {
                if(lettersGames){
                    moreView = LayoutInflater.from(getContext()).inflate(R.layout.letters_games, parent, false);
                    View v = moreView.findViewById(R.id.write_letter_game);
                    v.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent next = new Intent(getContext(), WriteLetterGame.class);
                            // The letter game always starts with "A".
                            next.putExtra("letter", "A");
                            getContext().startActivity(next);
                        }
                    });
                }
            }else{
                moreView = LayoutInflater.from(getContext()).inflate(R.layout.words_games, parent, false);
                moreView.findViewById(R.id.word_meaning_game).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent next = new Intent(getContext(), WordMeaningGame.class);
                        // The whole word list is passed as an extra; an ArrayList goes through the
                        // Serializable overload of putExtra.
                        next.putExtra("words", words);
                        getContext().startActivity(next);
                    }
                });
                // The game6 card is always hidden.
                moreView.findViewById(R.id.game6CardView).setVisibility(View.GONE);
                // At least 3 sounds enable the voice and voice-write games, and at least 6 also
                // enable the match game. For example, soundCount 4 shows both voice games but
                // hides the match game, and soundCount 2 hides all three.
                if(soundCount>=3) {
                    moreView.findViewById(R.id.voice_game).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent next = new Intent(getContext(), VoiceGame.class);
                            next.putExtra("words", words);
                            getContext().startActivity(next);
                        }
                    });
                    moreView.findViewById(R.id.voice_write_game).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent next = new Intent(getContext(), VoiceWriteGame.class);
                            next.putExtra("words", words);
                            getContext().startActivity(next);
                        }
                    });
                    if(soundCount>=6) {
                        moreView.findViewById(R.id.match_game_button).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent next = new Intent(getContext(), MatchGame.class);
                                next.putExtra("words", words);
                                getContext().startActivity(next);
                            }
                        });
                    }else {
                        moreView.findViewById(R.id.match_game_button).setVisibility(View.GONE);
                    }
                }else{
                    moreView.findViewById(R.id.voice_game).setVisibility(View.GONE);
                    moreView.findViewById(R.id.voice_write_game).setVisibility(View.GONE);
                    moreView.findViewById(R.id.match_game_button).setVisibility(View.GONE);
                }
                // Each help button passes a fixed video id to WordActions.openYoutubeVideo.
                View butt = moreView.findViewById(R.id.match_game_help);
                butt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WordActions.openYoutubeVideo(v.getContext(), "GQdR4q7Fvbo");
                    }
                });

                butt = moreView.findViewById(R.id.banner_game_help);
                butt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WordActions.openYoutubeVideo(v.getContext(), "fnkOnS-uyf0");
                    }
                });

                // The banner and challenge games receive the full word list whatever the sound
                // count.
                butt = moreView.findViewById(R.id.banner_game);
                butt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent next = new Intent(getContext(), BannerGame.class);
                        next.putExtra("words", words);
                        getContext().startActivity(next);
                    }
                });

                butt = moreView.findViewById(R.id.challenge_game_help);
                butt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WordActions.openYoutubeVideo(v.getContext(), "huJh05MUmXQ");
                    }
                });

                butt = moreView.findViewById(R.id.challenge_game);
                butt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent next = new Intent(getContext(), ChallengeActivity.class);
                        next.putExtra("words", words);
                        getContext().startActivity(next);
                    }
                });
            }
            // The row and the panel are stacked in a vertical wrapper with the row on top, and the
            // wrapper is returned as the list item.
            if(moreView!=null){
                LinearLayout mainLayout = new LinearLayout(getContext());
                mainLayout.setOrientation(LinearLayout.VERTICAL);
                mainLayout.addView(view);
                mainLayout.addView(moreView);
                return mainLayout;
            }
        }
        // Rows other than the last, and a last row with no panel, are returned as inflated.
        return view;
    }
}
