/*
 * Caches app settings from one private SharedPreferences file and writes them back. The
 * constructor loads every scalar setting into a field once. Each setter updates that field and
 * commits straight away, and the plain getters return the cached field, so they do not see changes
 * made to the file by other means. Per-word data lives under prefixed keys (askMe_, isFav_,
 * unlocked_) and is read straight from the file, and a string set holds notification words.
 * getInstance keeps one shared object, built from the first Context it is passed.
 */
package lorvivio.learngerman;

import android.app.AlarmManager;
import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class AppPreferences {

    final String prefsFileName = "MyPrefsFile";
    final String isMutedKey = "isMuted";
    final String lastVersionCodeKey = "lrvc";
    final String notificationSetKey = "nn";
    final String lastTimestampKey = "lto";
    final String lastAlarmTimestampKey = "lamsts";
    final String firstStartFlagKey = "st1f";

    Context context;
    SharedPreferences prefs;
    SharedPreferences.Editor editor;

    boolean stopNewTodayWord;
    boolean todayWordWorking;
    boolean newTodayWordWorking;
    int clicks;
    long alarmInterval;
    boolean muted;
    int lastVersionCode;
    String lastTimestamp;
    private long lastAlarmTimestamp;
    private boolean firstStartFlag;

    /**
     * These defaults apply when a key was never written: one hour for the alarm interval, 99 for
     * the version code, zero for clicks and the alarm timestamp, and false for the flags.
     */
    AppPreferences(Context context) {

        this.context = context;
        prefs = context.getSharedPreferences(prefsFileName, Context.MODE_PRIVATE);
        // One editor is shared by all setters, and each setter commits right after its put, so no
        // change is left pending between calls.
        editor = prefs.edit();

        stopNewTodayWord = prefs.getBoolean("stopNewTodayWord", false);
        todayWordWorking = prefs.getBoolean("isTodayWordWorking", false);
        newTodayWordWorking = prefs.getBoolean("isNewTodayWordWorking", false);
        clicks = prefs.getInt("clicks", 0);
        alarmInterval = prefs.getLong("alarmInterval", AlarmManager.INTERVAL_HOUR);
        muted = prefs.getBoolean(isMutedKey, false);
        lastVersionCode = prefs.getInt(lastVersionCodeKey, 99);
        lastTimestamp = prefs.getString(lastTimestampKey, "199005201515");
        lastAlarmTimestamp = prefs.getLong(lastAlarmTimestampKey, 0);
        firstStartFlag = prefs.getBoolean(firstStartFlagKey, false);
    }

    private static AppPreferences instance = null;

    /**
     * Later calls ignore their Context and return the object built with the first one.
     */
    public static AppPreferences getInstance(Context context) {

        if (instance == null) {
            instance = new AppPreferences(context);
        }
        return instance;
    }

    public void setLastTimestamp(Date takenDate) {

        // Only minutes are kept: a time of 14:05:59 is stored with minute 05, and its 59 seconds
        // are lost when read back.
        lastTimestamp = new SimpleDateFormat("yyyyMMddHHmm").format(takenDate);
        editor.putString(lastTimestampKey, lastTimestamp);
        editor.commit();
    }

    public void setFirstStartFlag(boolean isFirstStart) {

        firstStartFlag = isFirstStart;
        editor.putBoolean(firstStartFlagKey, isFirstStart);
        editor.commit();
    }

    public void setStopNewTodayWord(boolean status) {

        stopNewTodayWord = status;
        editor.putBoolean("stopNewTodayWord", status);
        editor.commit();
    }

    public void addNotificationWord(String word) {

        // The set returned by SharedPreferences must not be modified in place, so work on a copy.
        Set<String> w = new HashSet<>(prefs.getStringSet(notificationSetKey, new HashSet<String>()));
        // Adding a word that is already present leaves the stored set unchanged.
        w.add(word);
        editor.putStringSet(notificationSetKey, w);
        editor.commit();
    }

    public long getAlarmInterval() {

        return alarmInterval;
    }


    // Returns words marked since expiredDate and clears all stored ask-me marks.
    public ArrayList<String> takeAskMeWords(long expiredDate) {

        ArrayList<String> words = new ArrayList<>();
        // This local editor is separate from the shared one, and its removals take effect at the
        // commit after the loop.
        SharedPreferences.Editor editor = prefs.edit();
        Set<String> keys = prefs.getAll().keySet();
        for (String key : keys) {

            if (key.startsWith("askMe_")) {

                // Each mark holds the time markAskMe ran. A stored 0 is skipped, and its key is
                // not removed.
                long timestamp = prefs.getLong(key, 0);
                if (timestamp == 0) {

                    continue;
                }
                // Example: marks at 1000 and 5000 with expiredDate 3000 return only the second
                // word, yet both keys are removed below.
                if (timestamp >= expiredDate)
                    words.add(key.split("askMe_")[1]);
                editor.remove(key);
            }
        }
        editor.commit();
        return words;
    }

    public ArrayList<String> getFavouriteWords() {

        ArrayList<String> words = new ArrayList<>();
        Set<String> keys = prefs.getAll().keySet();
        for (String key : keys) {

            // setFavourite(word, false) stores false instead of removing the key, so the value
            // must be checked as well as the prefix.
            if (key.startsWith("isFav_") && prefs.getBoolean(key, false)) {

                // The word is the text after the prefix, so isFav_Haus gives Haus.
                words.add(key.split("isFav_")[1]);
            }
        }
        return words;
    }

    public String getNotificationWord() {

        Set<String> w = prefs.getStringSet(notificationSetKey, new HashSet<String>());
        if (w.isEmpty()) {
            return "";
        } else {
            // This returns whichever element the set's iterator yields first. A HashSet keeps no
            // order, so this is not necessarily the oldest word.
            return w.iterator().next();
        }
    }

    public int getClicks() {

        return clicks;
    }

    public boolean isFavourite(String word) {

        return prefs.getBoolean("isFav_" + word, false);
    }

    public boolean isNewTodayWordWorking() {

        return newTodayWordWorking;
    }

    public long getLastAlarmTimestamp() {

        return lastAlarmTimestamp;
    }

    public int getLastVersionCode() {

        return lastVersionCode;
    }

    public Date getLastTimestamp() {
        try {
            // The string is parsed in the default time zone at minute precision. If the stored
            // string cannot be parsed, the current time is returned instead.
            return new SimpleDateFormat("yyyyMMddHHmm").parse(lastTimestamp);
        } catch (Exception e) {
            return new Date();
        }
    }

    public boolean isStopNewTodayWord() {

        return stopNewTodayWord;
    }

    public boolean isUnlocked(String word) {

        String key = "unlocked_" + word;
        return prefs.getBoolean(key,false);
    }

    public boolean isMuted() {

        return muted;
    }

    public boolean isFirstStartFlag() {

        return firstStartFlag;
    }

    public void removeNotificationWord(String word) {

        Set<String> w = new HashSet<>(prefs.getStringSet(notificationSetKey, new HashSet<String>()));
        w.remove(word);
        editor.putStringSet(notificationSetKey, w);
        editor.commit();
    }

    public void setAlarmInterval(long interval) {

        alarmInterval = interval;
        editor.putLong("alarmInterval", interval);
        editor.commit();
    }

    public void markAskMe(String word) {

        editor.putLong("askMe_" + word, System.currentTimeMillis());
        editor.commit();
    }

    public void unlock(String word) {

        String key = "unlocked_" + word;
        editor.putBoolean(key, true);
        editor.commit();
    }

    public void setClicks(int value) {

        clicks = value;
        editor.putInt("clicks", value);
        editor.commit();
    }

    public void toggleMuted() {

        // The stored value follows the flipped cached field rather than being reread from the
        // file.
        muted = !muted;
        editor.putBoolean(isMutedKey, muted);
        editor.commit();
    }

    public void setFavourite(String word, boolean status) {

        editor.putBoolean("isFav_" + word, status);
        editor.commit();
    }

    public void setNewTodayWordWorking(boolean newTodayWordWorkingFlag) {

        this.newTodayWordWorking = newTodayWordWorkingFlag;
        editor.putBoolean("isNewTodayWordWorking", newTodayWordWorkingFlag);
        editor.commit();
    }

    public void setLastAlarmTimestamp(long val) {

        lastAlarmTimestamp = val;
        editor.putLong(lastAlarmTimestampKey, val);
        editor.commit();
    }

    public void setLastVersionCode(int val) {

        lastVersionCode = val;
        editor.putInt(lastVersionCodeKey, val);
        editor.commit();
    }
}
