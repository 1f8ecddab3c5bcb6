package lorvivio.learngerman;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import lorvivio.turkish.R;

/**
 * Receives both boot broadcasts and the periodic word alarm. Any action other than boot posts a
 * notification with a random word.
 */
public class TodayWordAlarmReceiver extends BroadcastReceiver {

    AppPreferences prefs;
    final String channelId = "10001";

    @Override
    public void onReceive(Context context, Intent intent) {
        prefs = AppPreferences.getInstance(context);
        // While paused, both boot and alarm broadcasts end here, so no word is posted and nothing
        // is rescheduled.
        if (prefs != null) {
            if (prefs.isStopNewTodayWord()) {
                return;
            }
        }
        String action = intent.getAction();
        // Registered alarms do not survive a reboot, so boot re-registers the alarm with the
        // stored interval.
        if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
            prefs.setNewTodayWordWorking(true);
            WordActions.scheduleTodayWordAlarm(context, prefs.getAlarmInterval());
            return;
        } else {
            WordRepository repository = WordRepository.getInstance(context.getApplicationContext());
            WordEntry currentWord = repository.getRandomWord();
            // the intent that will be launched when the notification arrive and the notification is clicked
            Intent appIntent = new Intent(context, TodayWord.class);
            // The key must match the one TodayWord reads in onResume.
            appIntent.putExtra("word", currentWord);
            int notificationId = 999; // fixed id, so a new notification replaces the previous one
            int pendingIntentId = 0;
            // Request code 0 is shared by every notification. FLAG_CANCEL_CURRENT replaces the old
            // pending intent so its extra carries the new word.
            PendingIntent pIntent = PendingIntent.getActivity(context, pendingIntentId, appIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            // The "default" channel id given here is replaced below by channelId.
            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(context, "default");
            mBuilder.setSmallIcon(R.mipmap.ic_launcher)
                    .setColor(0xFF0000)
                    .setContentTitle(context.getResources().getString(R.string.today_word))
                    .setContentText(context.getResources().getString(R.string.today_word_question) + " " + currentWord.getWord() + "؟")
                    .setAutoCancel(true) // this is to make  the notification be removed when the user click on it and get the appIntent opened
                    .setChannelId(channelId)
                    .setContentIntent(pIntent);
            NotificationManager mNotificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
// Register the channel with the system; you can't change the importance
// or other notification behaviors after this
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                CharSequence name = "NOTIFICATION_CHANNEL_NAME";
                NotificationChannel notificationChannel = new NotificationChannel(channelId, name, NotificationManager.IMPORTANCE_HIGH);
                mNotificationManager.createNotificationChannel(notificationChannel);
            }
            mNotificationManager.notify(notificationId, mBuilder.build());
        }
    }
}
