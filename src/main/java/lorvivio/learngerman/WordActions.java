/*
 * Helpers for word screens and app actions. inflateWordCard fills a card view from a WordEntry and
 * wires its buttons: sound plays through the given SoundPlayer, the heart toggles the favourite
 * flag in AppPreferences, and the more button opens the word popup handled by MoreButtonListener
 * and PopupItemListener. The static infoDialog is shared with those listeners. The scheduling
 * methods register repeating alarms for two broadcast receivers, and the remaining methods start
 * view or share intents.
 */
package lorvivio.learngerman;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import lorvivio.turkish.R;

public class WordActions {

    /**
     * Created lazily by PopupItemListener and hidden by DismissListener; while it is set, one
     * instance serves every card.
     */
    static Dialog infoDialog;

    public static CardView inflateWordCard(Context context, final AppPreferences settings, final SoundPlayer soundPlayer, WordEntry dictionaryWord, boolean hideLikeButton) {

        // The card is inflated without a parent, so the caller must add it to a layout itself.
        CardView word_cv = (CardView) LayoutInflater.from(context).inflate(R.layout.word_cardview, null);
        final TextView word_tv = word_cv.findViewById(R.id.wordTextView);
        final TextView wordMeaning_tv = word_cv.findViewById(R.id.meaningTextView);
        final TextView wordPronounce_tv = word_cv.findViewById(R.id.pronounceTextView);
        ImageButton sound_ib = word_cv.findViewById(R.id.playSoundImageView);

        if (dictionaryWord.getWord() != null)
            word_tv.setText(dictionaryWord.getWord().trim());
        if (dictionaryWord.getMeaning() != null)
            wordMeaning_tv.setText(dictionaryWord.getMeaning().trim());
        // A missing or empty pronunciation hides its view instead of leaving a blank line.
        if (dictionaryWord.getPronunciation() != null && !dictionaryWord.getPronunciation().isEmpty())
            wordPronounce_tv.setText(dictionaryWord.getPronunciation().trim());
        else
            wordPronounce_tv.setVisibility(View.GONE);

        if (dictionaryWord.getAudioName() != null && !dictionaryWord.getAudioName().isEmpty()) {

            // This returns 0 when no raw resource has the name, and the sound button is then
            // hidden as if no name were given.
            final int audioResId = context.getResources().getIdentifier(dictionaryWord.getAudioName(), "raw",
                    context.getPackageName());
            if (audioResId != 0) {

                // The sound is loaded while the card is built, so it has time to be ready before
                // the button is tapped.
                soundPlayer.loadSound(audioResId);
                sound_ib.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        soundPlayer.play(audioResId, 1);
                    }
                });
                sound_ib.setVisibility(View.VISIBLE);
            } else {
                sound_ib.setVisibility(View.GONE);
            }
        } else {
            sound_ib.setVisibility(View.GONE);
        }

        ImageButton likeUnlike_ib = word_cv.findViewById(R.id.likeUnlikeWordIB);
        if (hideLikeButton) {
            likeUnlike_ib.setVisibility(View.GONE);
        } else {
            likeUnlike_ib.setBackgroundResource(settings.isFavourite(dictionaryWord.getWord()) ? R.drawable.filled_heart : R.drawable.empty_heart);
            // The tag carries the word, so the click handler reads it from the view it receives.
            likeUnlike_ib.setTag(dictionaryWord.getWord());
            likeUnlike_ib.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The state is read from preferences on each tap rather than captured when the
                    // card is built, so repeated taps alternate correctly.
                    boolean isFav = settings.isFavourite((String) view.getTag());
                    if (isFav) {
                        view.setBackgroundResource(R.drawable.empty_heart);
                        Toast.makeText(view.getContext(), "تم ازالة الكلمة من المفضلة", Toast.LENGTH_SHORT).show();
                    } else {
                        view.setBackgroundResource(R.drawable.filled_heart);
                        Toast.makeText(view.getContext(), "تم اضافة الكلمة الى المفضلة", Toast.LENGTH_SHORT).show();
                    }
                    settings.setFavourite((String) view.getTag(), !isFav);
                }
            });
        }

        ImageButton more = word_cv.findViewById(R.id.moreIB);
        more.setOnClickListener(new MoreButtonListener(context, more, settings, word_tv, wordMeaning_tv, wordPronounce_tv));

        return word_cv;
    }

    public static void scheduleTodayWordAlarm(Context context, long alarmInterval) {

        Intent intent = new Intent(context, TodayWordAlarmReceiver.class);
        // FLAG_CANCEL_CURRENT cancels any earlier pending intent for this receiver. Calling again
        // with a new interval therefore takes over from the old alarm rather than adding a second
        // one.
        PendingIntent alarmIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // ELAPSED_REALTIME does not wake a sleeping device. The first trigger is due now, and
        // later ones come roughly every alarmInterval milliseconds.
        manager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime(), alarmInterval, alarmIntent);
    }

    public static void scheduleAskMeAlarm(Context context) {

        Intent intent = new Intent(context, AskMeAlarmReceiver.class);
        // This shares request code 0 with the other alarm, but the different target receiver keeps
        // the two pending intents apart.
        PendingIntent alarmIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        manager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime(), AlarmManager.INTERVAL_DAY, alarmIntent);
    }

    public static void openFacebookPage(Context context) {

        // Opens a fixed profile address in whatever app handles web links.
        context.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://social.example/profile.php?id=100000000000000")));
    }

    public static void openYoutubeVideo(Context context, String id) {

        try {
            // The video id goes into an app-specific URI scheme. If no app handles that scheme, a
            // long toast is shown instead.
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("vnd.youtube:" + id)));
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(context, "من فضلك قُم بتثبيت تطبيق اليوتيوب حتى تتمكن من مشاهدة الفيديو", Toast.LENGTH_LONG).show();
        }
    }

    public static void shareApp(Context context) {

        Intent wordSend = new Intent(android.content.Intent.ACTION_SEND);
        wordSend.setType("text/plain");
        // The share text is built from string resources: the two message parts around the app
        // name, then the app link on its own line.
        String shareBody = context.getString(R.string.sharingTextPart1) + " " + context.getString(R.string.app_name) + context.getString(R.string.sharingTextPart2);
        shareBody += "\n";
        shareBody += context.getString(R.string.applink);
        wordSend.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.sharingSubject) + context.getString(R.string.app_name));
        wordSend.putExtra(Intent.EXTRA_TEXT, shareBody);
        context.startActivity(Intent.createChooser(wordSend, context.getString(R.string.sharingChooserTitle)));
    }
}
