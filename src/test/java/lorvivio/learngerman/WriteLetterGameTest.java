/*
 * Plays the write-letter game with real touch events. start reaches the game from the last row of
 * the letters list, and trace sends a short down-move-up stroke to the game's static drawView,
 * then runs the looper. The game keeps its state in static fields (targetPixels, letterIndex,
 * letterImages, gameLayout, pixelsLoaded), which the test reads and sets directly between strokes.
 * A second test reaches the private isRedPixel check by reflection.
 */
package lorvivio.learngerman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Method;

import lorvivio.turkish.R;

/** Job 18: the write-letter game reads real pixels, so it draws with native graphics. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WriteLetterGameTest extends AppTestCase {

    static WriteLetterGame start() {
        WordsPageActivity page = WordsPageTest.openCategory("الحروف");
        row(WordsPageTest.words(page), 7).findViewById(R.id.write_letter_game).performClick();
        WriteLetterGame game = next(page, WriteLetterGame.class);
        // Running the looper lets the pending work finish, so pixelsLoaded already holds by the
        // first assertion.
        idle();
        return game;
    }

    static void trace(float x, float y) {
        View view = WriteLetterGame.drawView;
        // Each stroke runs from (x, y) to (x + 10, y + 10) over 20 ms. For example, trace(140,
        // 140) draws from 140,140 to 150,150.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x + 10, y + 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x + 10, y + 10, 0));
        idle();
    }

    @Test
    public void tracingOverTheRedTargetsCompletesEachLetterThenGoesBack() {
        WriteLetterGame game = start();
        assertTrue(WriteLetterGame.pixelsLoaded);
        assertFalse(WriteLetterGame.targetPixels.isEmpty());
        // a stroke away from the targets leaves the letter open
        trace(2, 270);
        trace(270, 2);
        assertFalse(WriteLetterGame.targetPixels.isEmpty());
        // A stroke near the centre empties targetPixels, and that is what opens answerDialog.
        trace(140, 140);
        assertTrue(WriteLetterGame.targetPixels.isEmpty());
        Dialog dialog = game.answerDialog;
        assertTrue(dialog.isShowing());
        // While more letters remain, the dialog button reads "next letter".
        assertEquals("الحرف التالي", text(dialog.getWindow().getDecorView(), R.id.nextLLTV));
        // after cancel, another stroke on the finished letter shows the dialog again, skipping none
        dialog.findViewById(R.id.cancel).performClick();
        trace(140, 140);
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.nextLL).performClick();
        idle();
        // Next moves to index 1, sets that letter's image (small_a) as background and loads fresh
        // targets.
        assertEquals(1, WriteLetterGame.letterIndex);
        assertEquals(R.drawable.small_a, shadowOf(WriteLetterGame.gameLayout.getBackground()).getCreatedFromResId());
        assertFalse(WriteLetterGame.targetPixels.isEmpty());

        // after the last letter, back
        WriteLetterGame.letterIndex = WriteLetterGame.letterImages.length - 1;
        WriteLetterGame.showLetter(game);
        idle();
        trace(140, 140);
        // On the last letter the button reads "back" instead, and tapping it finishes the
        // activity.
        assertEquals("العودة", text(dialog.getWindow().getDecorView(), R.id.nextLLTV));
        dialog.findViewById(R.id.nextLL).performClick();
        assertTrue(game.isFinishing());
    }

    @Test
    public void redPixelIsStrongRedWhateverItsAlpha() throws Exception {
        // isRedPixel is private, so reflection opens it. It is static, which is why invoke gets
        // null as its target.
        Method isRed = WriteLetterGame.class.getDeclaredMethod("isRedPixel", int.class);
        isRed.setAccessible(true);
        // The cases set the bounds, with alpha ignored (0x10 still passes). Red F1 passes and F0
        // fails. Green or blue at 31 passes beside that red, while 32 in either one fails.
        assertTrue((boolean) isRed.invoke(null, 0xFFFF2020));
        assertTrue((boolean) isRed.invoke(null, 0x10F13131));
        assertFalse((boolean) isRed.invoke(null, 0xFFF03131));
        assertFalse((boolean) isRed.invoke(null, 0xFFFF3200));
        assertFalse((boolean) isRed.invoke(null, 0xFFFF0032));
        assertFalse((boolean) isRed.invoke(null, Color.GREEN));
    }
}
