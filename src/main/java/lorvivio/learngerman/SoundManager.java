/*
 * Holds one process-wide SoundPlayer with four game sounds loaded when it is built, reached
 * through getInstance. The first caller's context builds it, and later callers' contexts are
 * ignored. playSound hands its argument to SoundPlayer.play with 1.0f as the second value.
 */
package lorvivio.learngerman;

import android.content.Context;

import lorvivio.turkish.R;

public class SoundManager {
    SoundPlayer soundPlayer;
    private static SoundManager instance = null;
    public SoundManager(Context context) {
        soundPlayer = new SoundPlayer(context);
        soundPlayer.loadSound(R.raw.correct);
        soundPlayer.loadSound(R.raw.gameover);
        soundPlayer.loadSound(R.raw.victory);
        soundPlayer.loadSound(R.raw.wrong_ans);
    }

    public static SoundManager getInstance(Context context) {
        if (instance == null) {
            instance = new SoundManager(context);
        }
        return instance;
    }

    public void playSound(int num) {
        soundPlayer.play(num, 1.0f);
    }
}
