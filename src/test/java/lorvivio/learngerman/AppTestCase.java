package lorvivio.learngerman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import lorvivio.turkish.R;

/**
 * Starts every test from a fresh app: the app keeps its singletons in static fields, which
 * Robolectric does not reset between tests.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    @Before
    public void resetSingletons() throws Exception {
        for (String name : new String[]{"AppPreferences.instance", "WordRepository.instance", "SoundManager.instance",
                "WordActions.infoDialog", "MainActivity.interstitialAd", "MainActivity.rewardedAd", "MainActivity.pendingIntent"}) {
            String[] parts = name.split("\\.");
            Field field = Class.forName("lorvivio.learngerman." + parts[0]).getDeclaredField(parts[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the manifest's launcher activity, as the launcher does. */
    static MainActivity launch() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        MainActivity activity = (MainActivity) Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        idle();
        return activity;
    }

    /** Starts the activity that the given activity last started, with that intent. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** The row that the list shows at a position, laid out as on screen. */
    static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, (ViewGroup) list);
    }

    /** Clicks the home list's row whose title is the given text. */
    static View clickCategory(MainActivity home, String title) {
        ListView list = home.findViewById(R.id.categoryListView);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (title.equals(list.getAdapter().getItem(i))) {
                View row = row(list, i);
                row.findViewById(R.id.cardView).performClick();
                idle();
                return row;
            }
        }
        throw new AssertionError("no row " + title);
    }

    /** Waits for work that the app hands to another thread, such as a list filter. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The alarm scheduled for a receiver, or null when none is. */
    static ShadowAlarmManager.ScheduledAlarm alarm(Class<?> receiver) {
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            if (shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName().equals(receiver.getName()))
                return alarm;
        }
        return null;
    }

    /** The repeat interval of the alarm scheduled for a receiver, or -1 when none is. */
    static long alarmInterval(Class<?> receiver) {
        ShadowAlarmManager.ScheduledAlarm alarm = alarm(receiver);
        return alarm == null ? -1 : alarm.getIntervalMs();
    }

    /** Lets MediaPlayer.create find the effect sounds, as a device would. */
    static void registerEffectSounds() {
        for (int id : new int[]{R.raw.correct, R.raw.wrong_ans, R.raw.gameover, R.raw.victory}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://lorvivio.turkish/" + id),
                    new ShadowMediaPlayer.MediaInfo(100, 0));
        }
    }

    /** Collects the media players that the app creates from now on. */
    static java.util.List<ShadowMediaPlayer> trackPlayers() {
        java.util.List<ShadowMediaPlayer> players = new java.util.ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        return players;
    }

    /** Checks that each of the players has been released once its sound has played. */
    static void assertReleasedOnceDone(java.util.List<ShadowMediaPlayer> players, int count) {
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(count, players.size());
        for (ShadowMediaPlayer player : players) assertEquals(ShadowMediaPlayer.State.END, player.getState());
    }

    /** The text of a view in the newest window, such as a popup. */
    static String textInNewestWindow(int id) {
        java.util.List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        return text(windows.get(windows.size() - 1), id);
    }

    static void chooseMenuItem(View more, int item) {
        more.performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
        idle();
    }

    /** Whether a word's menu takes an item that it does not know as handled. */
    static boolean chooseUnknownMenuItem(View more) {
        more.performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        return shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().add("other"));
    }

    /** Chooses share, report and ask-me from a word's menu, checks what each does, and closes the info dialog. */
    static void checkWordMenu(Activity page, View more, String word, String meaning, Supplier<Dialog> info) {
        chooseMenuItem(more, R.id.shareWord);
        Intent chooser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("معنى كلمة " + word + " هو " + meaning));
        chooseMenuItem(more, R.id.reportWord);
        Intent report = shadowOf(page).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", report.getType());
        assertEquals(page.getString(R.string.contactEmail), report.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertTrue(report.getStringExtra(Intent.EXTRA_TEXT).startsWith("الكلمة هي: " + word));
        chooseMenuItem(more, R.id.askMe);
        assertTrue(AppPreferences.getInstance(page).takeAskMeWords(0).contains(word));
        Dialog dialog = info.get();
        assertTrue(dialog.isShowing());
        assertEquals("غدا سيظهر إشعار في أعلى الشاشة يسألك عن معنى الكلمة", text(dialog.getWindow().getDecorView(), R.id.info));
        dialog.findViewById(R.id.cancel).performClick();
        assertFalse(dialog.isShowing());
    }

    static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
