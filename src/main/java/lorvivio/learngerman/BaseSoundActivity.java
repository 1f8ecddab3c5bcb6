/*
 * Gives sound-playing activities one mute-aware playback path and a mute toggle button.
 * initServices fills the two sound fields. playSound checks the stored mute preference before
 * every play. setMuteButtonOnClickListener keeps an ImageView's icon in step with that same
 * preference.
 */
package lorvivio.learngerman;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import lorvivio.turkish.R;

/**
 * Base for activities that play sounds. Subclasses must call initServices before playSound,
 * otherwise soundManager is still null.
 */
public abstract class BaseSoundActivity extends Activity {
    protected SoundManager soundManager = null;
    protected SoundPlayer soundPlayer = null;

    protected void initServices(final Context context) {
        this.soundManager = SoundManager.getInstance(context);
        this.soundPlayer = new SoundPlayer(context);
    }

    public void playSound(int sound) {
        // Mute state is read from preferences on each call rather than cached, so a toggle takes
        // effect at once for the next sound.
        final AppPreferences globalSettings = AppPreferences.getInstance(getApplicationContext());
        if (globalSettings.isMuted()) {
            return;
        }
        this.soundManager.playSound(sound);
    }

    public void setMuteButtonOnClickListener(View view) {
        // The view must be an ImageView. Its icon is set from the current preference before any
        // click, so it is right when the screen first shows.
        AppPreferences preferences = AppPreferences.getInstance(view.getContext());

        final View v2 = view;

        if (preferences.isMuted())
            ((ImageView) view).setImageResource(R.drawable.mute4);
        else
            ((ImageView) view).setImageResource(R.drawable.unmute4);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppPreferences preferences = AppPreferences.getInstance(v.getContext());
                // After toggling, the new state is read back to pick both the icon and the toast,
                // so the UI always follows the stored value.
                preferences.toggleMuted();
                if (!preferences.isMuted()) {
                    ((ImageView) v2).setImageResource(R.drawable.unmute4);
                    Toast.makeText(v.getContext(), "تمّ تفعيل الأصوات الموسيقيّة", Toast.LENGTH_SHORT).show();
                } else {
                    ((ImageView) v2).setImageResource(R.drawable.mute4);
                    Toast.makeText(v.getContext(), "تمّ كتم الأصوات الموسيقيّة", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
