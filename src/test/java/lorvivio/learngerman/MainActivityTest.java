/*
 * Robolectric tests drive the home screen: each test launches MainActivity through the inherited
 * helpers, clicks category rows, and then inspects the activity started next, the latest dialog,
 * the scheduled alarms and the static state that MainActivity exposes (preferences,
 * interstitialAd, rewardedAd, pendingIntent). Launch-time behaviour such as the promo dialog
 * depends on preferences, so those tests write them before launch(). Behaviour after a click
 * depends on counters and flags, so those tests write them after launch(). Some tests overwrite
 * the static fields directly, for example by setting rewardedAd to null, to reach a branch.
 */
package lorvivio.learngerman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Date;

import lorvivio.turkish.R;

/** Jobs 1 to 8: the home screen. */
public class MainActivityTest extends AppTestCase {

    @Test
    public void launchShowsFavouritesThenHomeCategories() {
        MainActivity home = launch();
        ListView list = home.findViewById(R.id.categoryListView);
        StringBuilder shown = new StringBuilder();
        // Collects the label of every row, each followed by a newline, so the whole order is
        // compared in one assertion; the expected text has nine entries, which is the full count
        // the search test returns to.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            shown.append(text(row(list, i), R.id.categoryTextView)).append('\n');
        }
        // Printed so that a failing run shows the actual rows next to the expected string.
        System.out.print("Home screen:\n" + shown);
        assertEquals("الكلمات المفضلة\nالطعام والشراب\nالألوان\nالأرقام\nالحيوانات\nالحروف\nكلمة اليوم\nحول التطبيق\nتطبيقات أخرى\n", shown.toString());
        assertTrue(home.getSupportActionBar().isShowing());
        assertEquals(View.VISIBLE, home.findViewById(R.id.tool_bar).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.adView).getVisibility());
        // the first run only records the date
        assertTrue(MainActivity.preferences.getLastTimestamp().getYear() != 90);
        assertNull(latestDialog());
        // Launch schedules both alarms: 900000 ms (15 minutes) for the word of the day and
        // 86400000 ms (one day) for ask-me.
        assertEquals(900000L, alarmInterval(TodayWordAlarmReceiver.class));
        assertEquals(86400000L, alarmInterval(AskMeAlarmReceiver.class));
    }

    @Test
    public void searchFiltersOnTheSearchActionAndClosesAgain() throws Exception {
        MainActivity home = launch();
        ListView list = home.findViewById(R.id.categoryListView);
        Toolbar toolbar = home.findViewById(R.id.tool_bar);
        // performIdentifierAction returns true only when the menu item was handled.
        assertTrue(toolbar.getMenu().performIdentifierAction(R.id.action_search, 0));
        // The search field lives in the custom view that the search action installs on the action
        // bar, so it can only be looked up after the action has run.
        EditText search = home.getSupportActionBar().getCustomView().findViewById(R.id.editSearch);
        // typing ا also finds the title written with أ
        search.setText("الارقام");
        // The filter runs on the IME search action, so setText alone must not be enough to narrow
        // the list.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Polls until the adapter shrinks rather than asserting at once, so filtering that
        // completes later on the looper still passes.
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("الأرقام", list.getAdapter().getItem(0));
        // the item again closes the bar and restores the list
        assertTrue(toolbar.getMenu().performIdentifierAction(R.id.action_search, 0));
        waitFor(() -> list.getAdapter().getCount() == 9);
        // A cleared DISPLAY_SHOW_CUSTOM bit means the search bar is no longer shown.
        assertEquals(0, home.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_SHOW_CUSTOM);
        // so does back, which then leaves the screen open
        toolbar.getMenu().performIdentifierAction(R.id.action_search, 0);
        // Reopens the bar first, so that the back press below has a bar to close.
        assertTrue((home.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_SHOW_CUSTOM) != 0);
        home.onBackPressed();
        // Back is taken up by closing the search bar, so the home activity is not finishing.
        assertFalse(home.isFinishing());
        assertEquals(0, home.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_SHOW_CUSTOM);
    }

    @Test
    public void categoryPageOpensMainActivityWithItsChildren() {
        MainActivity home = launch();
        // A category that has children opens another MainActivity rather than a words page.
        clickCategory(home, "الطعام والشراب");
        MainActivity sub = next(home, MainActivity.class);
        ListView list = sub.findViewById(R.id.categoryListView);
        // The sub-screen lists only the two children, in this order.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("الفواكه", list.getAdapter().getItem(0));
        assertEquals("المشروبات", list.getAdapter().getItem(1));
    }

    @Test
    public void wordCategoryOpensItsWordsAndEveryFifthOpenShowsTheInterstitial() {
        MainActivity home = launch();
        // Launch has already loaded an interstitial.
        assertNotNull(MainActivity.interstitialAd);
        clickCategory(home, "الألوان");
        WordsPageActivity page = next(home, WordsPageActivity.class);
        assertEquals("الألوان", page.getTitle());
        ListView words = page.findViewById(R.id.wordsListView);
        assertEquals(7, words.getAdapter().getCount());
        assertEquals("kırmızı", ((WordEntry) words.getAdapter().getItem(0)).getWord());
        // Each open of a word category counts one click.
        assertEquals(1, MainActivity.preferences.getClicks());
        // Opens two to four start the page straight from the home activity, without
        // FLAG_ACTIVITY_NEW_TASK.
        for (int i = 2; i <= 4; i++) {
            clickCategory(home, "الألوان");
            assertEquals(0, shadowOf(home).getNextStartedActivity().getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // the fifth open shows the interstitial, whose dismissal opens the page
        clickCategory(home, "الألوان");
        // The fifth open resets the click counter to zero.
        assertEquals(0, MainActivity.preferences.getClicks());
        // The page after the ad is read from the application's shadow, not the activity's, because
        // it is started from the application context.
        Intent afterAd = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WordsPageActivity.class.getName(), afterAd.getComponent().getClassName());
        // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK, so the
        // flag must be set here.
        assertTrue((afterAd.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // The intent kept for after the ad has been used up.
        assertNull(MainActivity.pendingIntent);
        // A new interstitial is present again for the next fifth open.
        assertNotNull(MainActivity.interstitialAd);
    }

    @Test
    public void favouritesShowHelpWhenEmptyAndExactlyTheFavouriteWords() {
        MainActivity home = launch();
        clickCategory(home, "الكلمات المفضلة");
        WordsPageActivity empty = next(home, WordsPageActivity.class);
        // With no favourites, the first child of the page's rl layout is the help text and not a
        // list.
        View help = ((android.view.ViewGroup) empty.findViewById(R.id.rl)).getChildAt(0);
        assertTrue(((TextView) help).getText().toString().startsWith("في هذه الصفحة"));
        // kedi is set to false so that the check below proves only words set to true are listed.
        MainActivity.preferences.setFavourite("elma", true);
        MainActivity.preferences.setFavourite("mavi", true);
        MainActivity.preferences.setFavourite("kedi", false);
        clickCategory(home, "الكلمات المفضلة");
        WordsPageActivity favourites = next(home, WordsPageActivity.class);
        ListView words = favourites.findViewById(R.id.wordsListView);
        assertEquals(2, words.getAdapter().getCount());
        assertEquals("elma", ((WordEntry) words.getAdapter().getItem(0)).getWord());
        assertEquals("mavi", ((WordEntry) words.getAdapter().getItem(1)).getWord());
    }

    @Test
    public void lockedCategoryUnlocksAfterThreeShares() {
        MainActivity home = launch();
        // clickCategory returns the clicked row, so the lock icon on that same view can be checked
        // before and after unlocking.
        View row = clickCategory(home, "الأرقام");
        assertEquals(View.VISIBLE, row.findViewById(R.id.categoryLockImageView).getVisibility());
        Dialog dialog = latestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(home.getString(R.string.share_10_friends), text(dialog.getWindow().getDecorView(), R.id.body));
        View share = dialog.findViewById(R.id.moreLL);
        // Each share starts a chooser; with i at 0 and 1 the dialog stays open, and the third
        // share (i = 2) closes it.
        for (int i = 0; i < 3; i++) {
            share.performClick();
            assertEquals(Intent.ACTION_CHOOSER, shadowOf(home).getNextStartedActivity().getAction());
            assertEquals(i < 2, dialog.isShowing());
        }
        // The lock icon is hidden on the same row, without relaunching the screen.
        assertEquals(View.GONE, row.findViewById(R.id.categoryLockImageView).getVisibility());
        assertTrue(MainActivity.preferences.isUnlocked("numbers"));
        // Unlocking by sharing sets the first-start flag, which the video tests below set by hand
        // to reach the video offer.
        assertTrue(MainActivity.preferences.isFirstStartFlag());
        // an unlocked category opens its page
        clickCategory(home, "الأرقام");
        // The words page receives the category's seven words as a serializable ArrayList extra
        // named "words".
        assertEquals(7, ((ArrayList<?>) next(home, WordsPageActivity.class).getIntent().getSerializableExtra("words")).size());
    }

    @Test
    public void lockedCategoryDialogCancelCloses() {
        MainActivity home = launch();
        clickCategory(home, "الحيوانات");
        Dialog dialog = latestDialog();
        // Cancel closes the dialog, leaves the category locked and starts nothing.
        dialog.findViewById(R.id.cancel).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(MainActivity.preferences.isUnlocked("animals"));
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void lockedCategoryLaterUnlocksByWatchingAVideo() {
        MainActivity home = launch();
        // With this flag set, a locked category offers a video instead of sharing.
        MainActivity.preferences.setFirstStartFlag(true);
        // The launch loaded a rewarded ad, which the video offer needs.
        assertNotNull(MainActivity.rewardedAd);
        View row = clickCategory(home, "الحيوانات");
        Dialog dialog = latestDialog();
        assertTrue(text(dialog.getWindow().getDecorView(), R.id.body).contains("فيديو"));
        // One click on nextLL is enough for the dialog to close, the row to unlock and the page to
        // start.
        dialog.findViewById(R.id.nextLL).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(View.GONE, row.findViewById(R.id.categoryLockImageView).getVisibility());
        assertTrue(MainActivity.preferences.isUnlocked("animals"));
        WordsPageActivity page = next(home, WordsPageActivity.class);
        assertEquals("الحيوانات", page.getTitle());
        // A rewarded ad is present again after the reward.
        assertNotNull(MainActivity.rewardedAd);
    }

    @Test
    public void lockedCategoryWithoutALoadedVideoShowsTheProblemAndLoadsAgain() {
        MainActivity home = launch();
        MainActivity.preferences.setFirstStartFlag(true);
        // Clearing the loaded ad reaches the branch where no video is available.
        MainActivity.rewardedAd = null;
        clickCategory(home, "الحيوانات");
        Dialog dialog = latestDialog();
        assertTrue(text(dialog.getWindow().getDecorView(), R.id.body).startsWith("هناك مشكلة"));
        // Opening the dialog without an ad has already started a new load.
        assertNotNull(MainActivity.rewardedAd);
        dialog.findViewById(R.id.nextLL).performClick();
        assertFalse(dialog.isShowing());
        // Without a video, nextLL only closes the dialog and nothing is unlocked.
        assertFalse(MainActivity.preferences.isUnlocked("animals"));
    }

    /** Last timestamp on this week day a week ago, which is a later day whatever today is. */
    static void queueForLaterDay(AppPreferences prefs) {
        // Seven days is 7 * 86400000 = 604800000 ms.
        prefs.setLastTimestamp(new Date(new Date().getTime() - 7 * 86400000L));
    }

    @Test
    public void promoShowsOnALaterDayAndItsButtonOpensTheOffer() {
        // The preferences are written before launch(), because the launch reads the old timestamp
        // to decide whether to show a promo.
        AppPreferences prefs = AppPreferences.getInstance(RuntimeEnvironment.getApplication());
        queueForLaterDay(prefs);
        MainActivity home = launch();
        Dialog dialog = latestDialog();
        assertTrue(dialog.isShowing());
        String body = text(dialog.getWindow().getDecorView(), R.id.body);
        // Either of two promos may be shown; phrases records which one, and the next line checks
        // that the body equals that promo's name in both cases.
        boolean phrases = body.equals(PromoFactory.createPromo("turkish_phrases").getName());
        assertEquals(body, PromoFactory.createPromo(phrases ? "turkish_phrases" : "paid_turkish").getName());
        dialog.findViewById(R.id.moreLL).performClick();
        assertFalse(dialog.isShowing());
        // The store link uses the package of whichever promo was shown.
        assertEquals("market://details?id=" + (phrases ? "palooapps.phrases.tr.ar" : "appmaker.turkish_paid"),
                shadowOf(home).getNextStartedActivity().getDataString());
        // the shown word left the queue; the other stays for a later day
        assertEquals(phrases ? "paid_turkish" : "turkish_phrases", prefs.getNotificationWord());
        // Showing the promo stores the current version code.
        assertEquals(AppSettings.getVersionCode(), prefs.getLastVersionCode());
    }

    @Test
    public void promoCancelClosesAndTheWordLeavesTheQueue() {
        AppPreferences prefs = AppPreferences.getInstance(RuntimeEnvironment.getApplication());
        queueForLaterDay(prefs);
        prefs.addNotificationWord("letters_game");
        // With the version code already current, the queue is empty after the cancel below, so
        // letters_game was the only queued word here.
        prefs.setLastVersionCode(AppSettings.getVersionCode());
        MainActivity home = launch();
        Dialog dialog = latestDialog();
        assertEquals(PromoFactory.createPromo("letters_game").getName(), text(dialog.getWindow().getDecorView(), R.id.body));
        dialog.findViewById(R.id.cancel).performClick();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(home).getNextStartedActivity());
        // The cancelled word has left the queue, leaving an empty string.
        assertEquals("", prefs.getNotificationWord());
    }

    @Test
    public void lettersGamePromoOpensTheWriteLetterGame() {
        // A bare Activity is enough, so a promo can be shown from any activity.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // letters_game opens an activity inside the app, while other promos open a store link.
        PromoFactory.createPromo("letters_game").show(activity);
        assertEquals(WriteLetterGame.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        PromoFactory.createPromo("english_app").show(activity);
        assertEquals("market://details?id=appmaker.english", shadowOf(activity).getNextStartedActivity().getDataString());
        // An unknown key yields no promo.
        assertNull(PromoFactory.createPromo("unknown"));
    }
}
