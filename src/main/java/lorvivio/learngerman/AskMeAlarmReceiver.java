/*
 * Handles the ask-me alarm broadcast and the boot broadcast. After boot it first reschedules the
 * alarm through WordActions, then continues like any other alarm. It takes from AppPreferences the
 * words for the last stored alarm time and saves the current time as the new one. If any words
 * come back, it posts a notification that opens AskMe with them. On Android O and later the
 * channel is created before notify.
 */
package lorvivio.learngerman;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import java.util.ArrayList;
import java.util.Random;

import lorvivio.turkish.R;

public class AskMeAlarmReceiver extends BroadcastReceiver {
    /**
     * The same id goes on the builder and on the created channel. On Android O and later a
     * notification is shown only on an existing channel whose id matches.
     */
    final String CHANNEL_ID = "10002";
    AppPreferences settings;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            WordActions.scheduleAskMeAlarm(context);
        }
        settings = AppPreferences.getInstance(context);
        // The stored timestamp is read before it is overwritten, so takeAskMeWords gets the
        // previous alarm time, not the current one.
        long lastTimestamp = settings.getLastAlarmTimestamp();
        ArrayList<String> words = settings.takeAskMeWords(lastTimestamp);
        // The timestamp moves forward even when no words are returned.
        settings.setLastAlarmTimestamp(System.currentTimeMillis());
        if (!words.isEmpty()) {
            Intent intent2 = new Intent(context, AskMe.class);
            intent2.putStringArrayListExtra("words", words);
            // FLAG_CANCEL_CURRENT replaces an earlier pending intent with request code 0, so the
            // tap delivers the newest word list. FLAG_IMMUTABLE meets the mutability flag that
            // recent Android versions require.
            PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent2, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            // The "default" id given here is replaced by CHANNEL_ID through setChannelId below.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "default");
            builder.setSmallIcon(R.mipmap.ic_launcher);
            builder.setColor(0xFF0000);
            builder.setContentTitle(context.getResources().getString(R.string.ask_me_notification_title));
            // With exactly one word the text asks about that word. With more, a fixed question is
            // shown without listing them.
            builder.setContentText(
                    words.size() == 1 ? context.getResources().getString(R.string.today_word_question) + " " + words.get(0) + "?"
                            : "ما معنى الكلمات التالية?"
            );
            builder.setAutoCancel(true);
            builder.setChannelId(CHANNEL_ID);
            builder.setContentIntent(contentIntent);
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                String channelName = "NOTIFICATION_CHANNEL_NAME";
                NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_HIGH);
                notificationManager.createNotificationChannel(notificationChannel);
            }
            // nextInt(8999) + 1000 gives ids from 1000 to 9998, so successive notifications
            // usually get different ids and do not replace each other.
            notificationManager.notify((new Random()).nextInt(8999) + 1000, builder.build());
        }
    }
}
