/*
 * Drives the words page from the home screen, as a user would. Each test taps its way from
 * MainActivity to a WordsPageActivity, then reads list rows through their view ids. It checks the
 * row text, which raw sound the page's SoundPool played, the favourite heart as stored in
 * AppPreferences, the row menu, and the intents each game button starts. Robolectric shadows
 * supply the played sounds, background resource ids, toasts and started intents.
 */
package lorvivio.learngerman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupMenu;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import lorvivio.turkish.R;

/** Jobs 9 to 11: the words page, started from a category on the home screen. */
public class WordsPageTest extends AppTestCase {

    /**
     * Takes a top-level category from home. The next activity the home screen starts is returned
     * as the words page.
     */
    static WordsPageActivity openCategory(String title) {
        MainActivity home = launch();
        clickCategory(home, title);
        return next(home, WordsPageActivity.class);
    }

    static ListView words(WordsPageActivity page) {
        return page.findViewById(R.id.wordsListView);
    }

    /**
     * Gives the resource id the view's background drawable was built from, read through its
     * Robolectric shadow. This is how the tests tell the empty heart from the filled one.
     */
    static int resourceOf(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    @Test
    public void wordRowShowsTheWordPlaysItsSoundAndTogglesTheFavourite() {
        // Fruit is not on the home screen itself, so openCategoryUnder goes through the food and
        // drink category first.
        WordsPageActivity page = openCategoryUnder("الفواكه");
        View row = row(words(page), 0);
        assertEquals("elma", text(row, R.id.wordTextView));
        assertEquals("تفاحة", text(row, R.id.meaningTextView));
        assertEquals("إلما", text(row, R.id.pronounceTextView));
        // Tapping row 0's sound plays only that word's raw sound (tr_elma), not the next row's.
        row.findViewById(R.id.playSoundImageView).performClick();
        assertTrue(shadowOf(page.soundPlayer.soundPool).wasResourcePlayed(R.raw.tr_elma));
        assertFalse(shadowOf(page.soundPlayer.soundPool).wasResourcePlayed(R.raw.tr_armut));

        View heart = row.findViewById(R.id.likeUnlikeWordIB);
        assertEquals(R.drawable.empty_heart, resourceOf(heart));
        // One tap fills the heart, shows the "added" toast and stores elma as a favourite in
        // AppPreferences.
        heart.performClick();
        assertEquals(R.drawable.filled_heart, resourceOf(heart));
        assertEquals("تم اضافة الكلمة الى المفضلة", ShadowToast.getTextOfLatestToast());
        assertTrue(AppPreferences.getInstance(page).isFavourite("elma"));
        // a new row reads the stored state back; a second tap removes it
        View again = row(words(page), 0).findViewById(R.id.likeUnlikeWordIB);
        assertEquals(R.drawable.filled_heart, resourceOf(again));
        again.performClick();
        assertEquals(R.drawable.empty_heart, resourceOf(again));
        assertEquals("تم ازالة الكلمة من المفضلة", ShadowToast.getTextOfLatestToast());
        assertFalse(AppPreferences.getInstance(page).isFavourite("elma"));
    }

    @Test
    public void rowWithoutPronunciationOrSoundHidesThem() {
        WordsPageActivity page = openCategoryUnder("الفواكه");
        // Row 6 (karpuz) has no pronunciation or sound, so both views are gone. Row 5 still shows
        // its sound button, which shows that hiding is decided row by row.
        View karpuz = row(words(page), 6);
        assertEquals("karpuz", text(karpuz, R.id.wordTextView));
        assertEquals(View.GONE, karpuz.findViewById(R.id.pronounceTextView).getVisibility());
        assertEquals(View.GONE, karpuz.findViewById(R.id.playSoundImageView).getVisibility());
        assertEquals(View.VISIBLE, row(words(page), 5).findViewById(R.id.playSoundImageView).getVisibility());
    }

    /**
     * Two levels down: the food and drink category opens another MainActivity of subcategories,
     * and the title picked there opens the words page.
     */
    static WordsPageActivity openCategoryUnder(String title) {
        MainActivity home = launch();
        clickCategory(home, "الطعام والشراب");
        MainActivity food = next(home, MainActivity.class);
        clickCategory(food, title);
        return next(food, WordsPageActivity.class);
    }

    @Test
    public void rowMenuAsksMeSharesAndReportsTheWord() {
        WordsPageActivity page = openCategory("الألوان");
        View row = row(words(page), 1);

        // Row 1 holds mavi. checkWordMenu gets the word, its meaning and the lookup for the dialog
        // its items open.
        checkWordMenu(page, row.findViewById(R.id.moreIB), "mavi", "أزرق", AppTestCase::latestDialog);
        // A menu item the row does not handle is reported as not consumed.
        assertFalse(chooseUnknownMenuItem(row.findViewById(R.id.moreIB)));

        // with no app to take the e-mail, a toast tells so
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // With checkActivities(true), Robolectric will not start an intent that no activity
        // resolves. So the report e-mail starts nothing, and the chooserProblem toast appears
        // instead.
        chooseMenuItem(row.findViewById(R.id.moreIB), R.id.reportWord);
        assertNull(shadowOf(page).getNextStartedActivity());
        assertEquals(page.getString(R.string.chooserProblem), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void gamesPanelOnTheLastRowStartsEachGameWithTheList() {
        WordsPageActivity page = openCategory("الألوان");
        ListView list = words(page);
        // The colours list has seven rows. Row 5 has no panel, and only the last row, index 6,
        // carries it.
        assertNull(row(list, 5).findViewById(R.id.word_meaning_game));
        View last = row(list, 6);
        // The two arrays line up by index: button i must start game i.
        int[] buttons = {R.id.word_meaning_game, R.id.voice_game, R.id.voice_write_game, R.id.match_game_button, R.id.banner_game, R.id.challenge_game};
        Class<?>[] games = {WordMeaningGame.class, VoiceGame.class, VoiceWriteGame.class, MatchGame.class, BannerGame.class, ChallengeActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            View button = last.findViewById(buttons[i]);
            assertEquals(View.VISIBLE, button.getVisibility());
            button.performClick();
            Intent started = shadowOf(page).getNextStartedActivity();
            assertEquals(games[i].getName(), started.getComponent().getClassName());
            // Every game gets the whole list, all seven words, as a serializable ArrayList under
            // "words".
            assertEquals(7, ((ArrayList<?>) started.getSerializableExtra("words")).size());
        }
        // checkActivities is still off here, so the match help intent is recorded with its video
        // link as data.
        last.findViewById(R.id.match_game_help).performClick();
        assertEquals("vnd.youtube:GQdR4q7Fvbo", shadowOf(page).getNextStartedActivity().getDataString());
        // Once checkActivities is on, the banner help link has nothing to open it, so the page
        // shows a toast containing that word instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        last.findViewById(R.id.banner_game_help).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().contains("اليوتيوب"));
    }

    @Test
    public void lettersCategoryShowsTheWriteLetterPanel() {
        WordsPageActivity page = openCategory("الحروف");
        // The letters list has eight rows. Its last row, index 7, carries the write-letter button
        // in place of the usual games panel and hides the heart.
        View last = row(words(page), 7);
        assertNull(last.findViewById(R.id.word_meaning_game));
        assertEquals(View.GONE, last.findViewById(R.id.likeUnlikeWordIB).getVisibility());
        last.findViewById(R.id.write_letter_game).performClick();
        assertEquals(WriteLetterGame.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }
}
