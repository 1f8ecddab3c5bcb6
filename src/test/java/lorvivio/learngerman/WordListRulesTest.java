/*
 * Checks, straight through WordListAdapter, when the last row of a word list carries the games
 * panel and which game buttons it shows. lastRow builds a bare activity and a list of made-up
 * words, where only the first `sounds` words get a real sound name, then asks the adapter for the
 * view at the last position. The tests change the word count, sound count, category and letters
 * flag, then read the panel's button ids for presence or visibility.
 */
package lorvivio.learngerman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;

import lorvivio.turkish.R;

/** The rules that the word list's games panel rests on. */
public class WordListRulesTest extends AppTestCase {

    /** The last row of a list of count words, of which sounds have a raw sound. */
    static View lastRow(int count, int sounds, String category, boolean lettersGames) {
        // Robolectric builds and sets up a plain Activity, which gives the adapter and SoundPlayer
        // a working context without opening any app screen.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // There are seven names, so `sounds` must stay at seven or below whenever count passes
        // seven, or audio[i] throws once i reaches seven.
        String[] audio = {"tr_elma", "tr_armut", "tr_muz", "tr_portakal", "tr_cilek", "tr_uzum", "tr_su"};
        ArrayList<WordEntry> words = new ArrayList<>();
        // Words after the first `sounds` get "none". For example, lastRow(7, 2, ...) gives two
        // words with sounds and five without.
        for (int i = 0; i < count; i++)
            words.add(new WordEntry("w" + i, "m" + i, "p" + i, i < sounds ? audio[i] : "none", category));
        WordListAdapter adapter = new WordListAdapter(activity, words, new SoundPlayer(activity), category, lettersGames);
        // count - 1 is the last position, so count must be at least one. A null convertView makes
        // the adapter build a fresh row, and the FrameLayout is only the parent it inflates
        // against.
        return adapter.getView(count - 1, null, new FrameLayout(activity));
    }

    @Test
    public void panelOnlyOnTheLastRowOfMoreThanThreeWords() {
        // Three words with all their sounds still get no panel, while four words with none do. So
        // the panel depends on the word count passing three, not on sounds.
        assertNull(lastRow(3, 3, "c", false).findViewById(R.id.word_meaning_game));
        assertNotNull(lastRow(4, 0, "c", false).findViewById(R.id.word_meaning_game));
    }

    @Test
    public void voiceGamesNeedThreeSoundsAndTheMatchGameSix() {
        // Two sounds is below every threshold. Five shows both voice games but not match, and six
        // is the first count that shows match.
        View two = lastRow(7, 2, "c", false);
        assertEquals(View.GONE, two.findViewById(R.id.voice_game).getVisibility());
        assertEquals(View.GONE, two.findViewById(R.id.voice_write_game).getVisibility());
        assertEquals(View.GONE, two.findViewById(R.id.match_game_button).getVisibility());
        View five = lastRow(7, 5, "c", false);
        assertEquals(View.VISIBLE, five.findViewById(R.id.voice_game).getVisibility());
        assertEquals(View.VISIBLE, five.findViewById(R.id.voice_write_game).getVisibility());
        assertEquals(View.GONE, five.findViewById(R.id.match_game_button).getVisibility());
        assertEquals(View.VISIBLE, lastRow(7, 6, "c", false).findViewById(R.id.match_game_button).getVisibility());
    }

    @Test
    public void lettersCategoryHasThePanelOnlyWithTheFlag() {
        // The same five-word letters list gets the write-letter button only when the letters flag
        // is true.
        assertNotNull(lastRow(5, 0, "الحروف", true).findViewById(R.id.write_letter_game));
        assertNull(lastRow(5, 0, "الحروف", false).findViewById(R.id.write_letter_game));
    }
}
