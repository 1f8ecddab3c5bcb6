/*
 * Plays short raw sounds through a SoundPool limited to one stream: loadSound maps each resource
 * id to the pool's sound id, and play looks that id up and skips resources never loaded.
 */
package lorvivio.learngerman;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;

import java.util.HashMap;

public class SoundPlayer {

    Context context;
    SoundPool soundPool;
    HashMap<Integer, Integer> soundIds;

    public SoundPlayer(Context context) {
        
        this.context = context;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            soundPool = new SoundPool.Builder().setMaxStreams(1).build();
        } else {
            //noinspection deprecation
            soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        }
        soundIds = new HashMap<>();
    }

    public void loadSound(int resource) {

        // Loading is asynchronous, so a play call made right after this may be silent. Loading the
        // same resource again replaces its mapped id.
        soundIds.put(resource, soundPool.load(context, resource, 1));
    }

    public final void release() {

        soundIds.clear();
        soundPool.release();
    }

    public void play(int resource, float rate) {

        if (soundIds.containsKey(resource)) {
            soundPool.play(soundIds.get(resource), 1f, 1f, 1, 0, rate);
        }
    }
}
