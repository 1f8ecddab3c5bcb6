/*
 * Tests the word-of-the-day and ask-me notifications from end to end, together with the TodayWord
 * and AskMe pages they open. launch() schedules the alarms; fireAlarm sends the PendingIntent
 * scheduled for a receiver and idles so that its work runs. Posted notifications are read from the
 * shadow NotificationManager, and openNotification builds the target activity from the
 * notification's own content intent. The AppPreferences flags (stopNewTodayWord, the alarm
 * interval and the ask-me marks) are shared by the pages, the receivers and the boot broadcast.
 * Several tests change these flags and then check how each of them reacts.
 */
package lorvivio.learngerman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import lorvivio.turkish.R;

/** Jobs 22 to 25: word of the day, the ask-me alarm and page, started from their alarms. */
public class NotificationsTest extends AppTestCase {

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    static List<Notification> notifications() {
        // Returns every notification posted so far in the test, so sizes accumulate across alarms.
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /** Fires the alarm that the launch scheduled for a receiver. */
    static void fireAlarm(Class<?> receiver) throws Exception {
        // Sending the stored PendingIntent runs the receiver just as the alarm would, and idle()
        // then drains the main looper.
        alarm(receiver).operation.send();
        idle();
    }

    static void bootCompleted() {
        // The boot broadcast makes the app schedule its alarms again; idle() lets that work finish
        // before the intervals are read.
        app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
    }

    static <T extends android.app.Activity> T openNotification(Notification notification, Class<T> page) {
        // The intent wrapped by the notification's PendingIntent is checked for its target class
        // before the activity is built from it.
        Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(page.getName(), intent.getComponent().getClassName());
        // setup() takes the activity through create, start and resume, as opening the notification
        // would.
        T activity = Robolectric.buildActivity(page, intent).setup().get();
        idle();
        return activity;
    }

    /** The word pages' Facebook button opens the page, and more words opens the home screen. */
    static void checkFacebookAndMoreWords(android.app.Activity page) {
        // The like button opens the page's web address and moreWords opens the home screen; both
        // are checked as the intent started next.
        page.findViewById(R.id.facebookLikeButton).performClick();
        assertTrue(shadowOf(page).getNextStartedActivity().getDataString().startsWith("https://social.example/"));
        page.findViewById(R.id.moreWords).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wordOfTheDayAlarmPostsARandomWordThatOpensTheWordPage() throws Exception {
        // The launch is needed so that an alarm is scheduled for fireAlarm to find.
        launch();
        fireAlarm(TodayWordAlarmReceiver.class);
        assertEquals(1, notifications().size());
        Notification notification = notifications().get(0);
        assertEquals(app().getString(R.string.today_word), shadowOf(notification).getContentTitle());
        TodayWord page = openNotification(notification, TodayWord.class);
        WordEntry word = (WordEntry) page.getIntent().getSerializableExtra("word");
        // The text is the question string, a space, the random word and an Arabic question mark;
        // the word is read back from the page's extra because it is random.
        assertEquals(app().getString(R.string.today_word_question) + " " + word.getWord() + "؟", shadowOf(notification).getContentText());
        assertEquals(word.getWord(), text(page.getWindow().getDecorView(), R.id.wordTextView));
        assertEquals(word.getMeaning(), text(page.getWindow().getDecorView(), R.id.meaningTextView));
    }

    @Test
    public void wordOfTheDayAlarmPostsNothingWhilePausedAndReschedulesAfterBoot() throws Exception {
        launch();
        AppPreferences prefs = AppPreferences.getInstance(app());
        // While paused, the alarm still fires but posts nothing.
        prefs.setStopNewTodayWord(true);
        fireAlarm(TodayWordAlarmReceiver.class);
        assertTrue(notifications().isEmpty());
        // While paused, boot schedules 900000 ms and not the stored 43200000 ms.
        prefs.setAlarmInterval(43200000L);
        bootCompleted();
        assertEquals(900000L, alarmInterval(TodayWordAlarmReceiver.class));
        prefs.setStopNewTodayWord(false);
        // Once resumed, boot schedules the stored 43200000 ms (12 hours).
        bootCompleted();
        assertEquals(43200000L, alarmInterval(TodayWordAlarmReceiver.class));
        // Neither boot posts a notification.
        assertTrue(notifications().isEmpty());
    }

    static TodayWord wordPage(String turkish) {
        WordEntry word = null;
        // If no colors entry matches, word stays null and the page is given a null extra.
        for (WordEntry entry : WordRepository.getInstance(app()).getWordsByCategory("colors"))
            if (entry.getWord().equals(turkish)) word = entry;
        TodayWord page = Robolectric.buildActivity(TodayWord.class, new Intent(app(), TodayWord.class).putExtra("word", word)).setup().get();
        idle();
        return page;
    }

    @Test
    public void wordPagePlaysLikesSharesReportsAndAsksMe() {
        TodayWord page = wordPage("mavi");
        View root = page.getWindow().getDecorView();
        assertEquals("مافي", text(root, R.id.pronounceTextView));
        root.findViewById(R.id.playSoundImageView).performClick();
        // The shadow SoundPool records which raw resources were played.
        assertTrue(shadowOf(page.soundPlayer.soundPool).wasResourcePlayed(R.raw.tr_mavi));
        View heart = root.findViewById(R.id.likeUnlikeWordIB);
        heart.performClick();
        // A tap on the heart swaps its background to the filled drawable and stores the word as a
        // favourite.
        assertEquals(R.drawable.filled_heart, shadowOf(heart.getBackground()).getCreatedFromResId());
        assertTrue(page.prefs.isFavourite("mavi"));
        assertEquals("تم اضافة الكلمة الى المفضلة", ShadowToast.getTextOfLatestToast());

        // The supplier reads the page's own infoDialog field; AskMe passes a static field instead.
        checkWordMenu(page, root.findViewById(R.id.moreIB), "mavi", "أزرق", () -> page.infoDialog);

        // coming back to the page releases the sound player that it replaces
        ActivityController<TodayWord> again = Robolectric.buildActivity(TodayWord.class, page.getIntent()).setup();
        // Keeps the player that this second page created before it pauses and resumes.
        SoundPlayer first = again.get().soundPlayer;
        again.pause().resume();
        // Released means that its sound ids have been emptied.
        assertTrue(first.soundIds.isEmpty());

        // Still runs on the first page, whose buttons work after the second page has come and
        // gone.
        checkFacebookAndMoreWords(page);
    }

    @Test
    public void wordPageWithoutExtrasShowsTheIntro() {
        MainActivity home = launch();
        // The word-of-the-day row opens TodayWord with no word extra, so it shows the intro and
        // hides the word controls.
        clickCategory(home, "كلمة اليوم");
        TodayWord page = next(home, TodayWord.class);
        View root = page.getWindow().getDecorView();
        assertEquals(page.getString(R.string.today_word_intro), text(root, R.id.wordTextView));
        assertEquals(View.GONE, root.findViewById(R.id.playSoundImageView).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.likeUnlikeWordIB).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.moreIB).getVisibility());
    }

    @Test
    public void intervalSpinnerMapsBothWaysAndReschedulesOnlyOnANewChoice() {
        AppPreferences prefs = AppPreferences.getInstance(app());
        // Stored before the page is built, so that the spinner starts on the matching position.
        prefs.setAlarmInterval(1800000L);
        TodayWord page = Robolectric.buildActivity(TodayWord.class).setup().get();
        idle();
        Spinner spinner = page.findViewById(R.id.todayWordCountSpinner);
        // Position 3 holds 1800000 ms in the intervals table below.
        assertEquals(3, spinner.getSelectedItemPosition());
        // the initial selection schedules nothing
        assertEquals(-1, alarmInterval(TodayWordAlarmReceiver.class));
        long[] intervals = {86400000L, 43200000L, 3600000L, 1800000L, 900000L};
        // Position 4 comes before 3 so that the final choice of 3 is a real change back to 1800000
        // ms; the paused check at the end relies on that value.
        for (int pos : new int[]{0, 1, 2, 4, 3}) {
            spinner.setSelection(pos);
            idle();
            assertEquals(intervals[pos], prefs.getAlarmInterval());
            assertEquals(intervals[pos], alarmInterval(TodayWordAlarmReceiver.class));
        }
        // while paused a new choice is neither saved nor scheduled
        prefs.setStopNewTodayWord(true);
        spinner.setSelection(0);
        idle();
        // The stored and scheduled values stay at 1800000 ms, the last choice made before the
        // pause.
        assertEquals(1800000L, prefs.getAlarmInterval());
        assertEquals(1800000L, alarmInterval(TodayWordAlarmReceiver.class));
    }

    @Test
    public void stopAndStartPauseAndResumeTheWordOfTheDay() {
        TodayWord page = Robolectric.buildActivity(TodayWord.class).setup().get();
        LinearLayout stop = page.findViewById(R.id.stopTodayWord);
        TextView label = page.findViewById(R.id.stopTodayWordTV);
        assertEquals(page.getString(R.string.stop_today_word), label.getText().toString());
        stop.performClick();
        assertTrue(page.prefs.isStopNewTodayWord());
        assertEquals(page.getString(R.string.start_today_word), label.getText().toString());
        // Stopping cancels the scheduled alarm, which reads as -1 as in the spinner test.
        assertEquals(-1, alarmInterval(TodayWordAlarmReceiver.class));
        stop.performClick();
        assertFalse(page.prefs.isStopNewTodayWord());
        assertTrue(page.prefs.isNewTodayWordWorking());
        assertEquals(page.getString(R.string.stop_today_word), label.getText().toString());
        // Starting again schedules the alarm at 3600000 ms (one hour).
        assertEquals(3600000L, alarmInterval(TodayWordAlarmReceiver.class));
    }

    @Test
    public void askMeAlarmPostsTheMarkedWordsWhichOpenTheAskMePage() throws Exception {
        launch();
        AppPreferences prefs = AppPreferences.getInstance(app());
        // With no words marked, the alarm posts nothing.
        fireAlarm(AskMeAlarmReceiver.class);
        assertTrue(notifications().isEmpty());
        prefs.markAskMe("mavi");
        prefs.markAskMe("elma");
        fireAlarm(AskMeAlarmReceiver.class);
        Notification notification = notifications().get(0);
        assertEquals(app().getString(R.string.ask_me_notification_title), shadowOf(notification).getContentTitle());
        // With two marked words the text is a fixed plural question; with one word, as in the boot
        // test, it is the question string followed by the word.
        assertEquals("ما معنى الكلمات التالية?", shadowOf(notification).getContentText());
        // Auto-cancel removes the notification when it is tapped.
        assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        AskMe page = openNotification(notification, AskMe.class);
        LinearLayout cards = page.findViewById(R.id.cardViewLL);
        // One card per marked word; the order is not fixed, so the words are checked with
        // contains.
        assertEquals(2, cards.getChildCount());
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < 2; i++) shown.add(text(cards.getChildAt(i), R.id.wordTextView));
        assertTrue(shown.contains("mavi") && shown.contains("elma"));
        // the marks were taken: the next alarm posts nothing new
        fireAlarm(AskMeAlarmReceiver.class);
        // The count stays at 1 because the first alarm took the marks.
        assertEquals(1, notifications().size());
    }

    @Test
    public void askMeAlarmReschedulesAfterBoot() {
        // The word is marked before boot, so the boot both schedules the daily alarm and posts at
        // once.
        AppPreferences.getInstance(app()).markAskMe("mavi");
        bootCompleted();
        assertEquals(86400000L, alarmInterval(AskMeAlarmReceiver.class));
        assertEquals(app().getString(R.string.today_word_question) + " mavi?", shadowOf(notifications().get(0)).getContentText());
    }

    @Test
    public void askMeCardsPlayLikeShareReportAndAskMe() {
        Intent intent = new Intent(app(), AskMe.class);
        // AskMe reads its words from a string list extra named "words".
        intent.putStringArrayListExtra("words", new ArrayList<>(List.of("kedi")));
        ActivityController<AskMe> controller = Robolectric.buildActivity(AskMe.class, intent).setup();
        AskMe page = controller.get();
        View card = ((LinearLayout) page.findViewById(R.id.cardViewLL)).getChildAt(0);
        assertEquals("قطة", text(card, R.id.meaningTextView));
        card.findViewById(R.id.playSoundImageView).performClick();
        assertTrue(shadowOf(page.soundPlayer.soundPool).wasResourcePlayed(R.raw.tr_kedi));
        card.findViewById(R.id.likeUnlikeWordIB).performClick();
        // The favourite is stored through the page's settingsManager.
        assertTrue(page.settingsManager.isFavourite("kedi"));
        checkWordMenu(page, card.findViewById(R.id.moreIB), "kedi", "قطة", () -> WordActions.infoDialog);
        // A menu item the card does not know is reported as not handled.
        assertFalse(chooseUnknownMenuItem(card.findViewById(R.id.moreIB)));
        checkFacebookAndMoreWords(page);

        // a later page shows its own ask-me dialog
        controller.pause().stop().destroy();
        AskMe later = Robolectric.buildActivity(AskMe.class, intent).setup().get();
        chooseMenuItem(((LinearLayout) later.findViewById(R.id.cardViewLL)).getChildAt(0).findViewById(R.id.moreIB), R.id.askMe);
        assertTrue(latestDialog().isShowing());
        // The dialog's base context is the later page and not the destroyed one.
        assertEquals(later, ((ContextWrapper) latestDialog().getContext()).getBaseContext());
    }

    @Test
    public void askMePageWithoutWordsShowsTheErrorText() {
        // An intent with extras but no "words" list shows the error text and no cards.
        AskMe page = Robolectric.buildActivity(AskMe.class, new Intent(app(), AskMe.class).putExtra("other", 1)).setup().get();
        assertEquals(page.getString(R.string.error_message), text(page.getWindow().getDecorView(), R.id.wordTextView));
        assertEquals(0, ((LinearLayout) page.findViewById(R.id.cardViewLL)).getChildCount());
    }

    @Test
    public void takeAskMeWordsReturnsOnlyMarksSinceTheLastAlarmAndClearsAll() {
        AppPreferences prefs = AppPreferences.getInstance(app());
        // Marked now, which is not after lastAlarm (now + 1), so "old" is left out below.
        prefs.markAskMe("old");
        long lastAlarm = System.currentTimeMillis() + 1;
        // Writes raw askMe_ keys straight into the backing SharedPreferences: "new" is 5 ms after
        // lastAlarm, and "zero" is 0, which is not after it. commit() writes them at once.
        prefs.prefs.edit().putLong("askMe_new", lastAlarm + 5).putLong("askMe_zero", 0).commit();
        assertEquals(List.of("new"), prefs.takeAskMeWords(lastAlarm));
        // After the first take nothing is returned, even for a last alarm of 0.
        assertTrue(prefs.takeAskMeWords(0).isEmpty());
        // The askMe_zero key is still stored after both takes.
        assertTrue(prefs.prefs.contains("askMe_zero"));
    }
}
