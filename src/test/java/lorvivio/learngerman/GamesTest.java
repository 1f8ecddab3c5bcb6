/*
 * Drives each game activity end to end under Robolectric. startGame opens the colours category
 * through WordsPageTest, clicks a game button in one word row, and builds the game from the intent
 * the page started, so each game runs on that category's words. Helpers find the right or wrong
 * answer, letter tile, drop box or banner column by reading the game's own fields and views. The
 * tests then check scores, dialogs, sounds and finishing. Effect sounds go through the
 * SoundManager singleton, which AppTestCase clears before each test, so wasResourcePlayed only
 * sees sounds played in the current test.
 */
package lorvivio.learngerman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

import lorvivio.turkish.R;

/** Jobs 12 to 19: each game started from the games panel of the colours list. */
public class GamesTest extends AppTestCase {

    /**
     * Row 6 is the last of the seven colour words, and the game buttons are looked up inside that
     * row's view. next fails unless the page started exactly the given game class.
     */
    static <T extends Activity> T startGame(int button, Class<T> game) {
        WordsPageActivity page = WordsPageTest.openCategory("الألوان");
        View last = row(WordsPageTest.words(page), 6);
        last.findViewById(button).performClick();
        return next(page, game);
    }

    /**
     * Reads the shadow SoundPool of the shared SoundManager, the pool that the quiz effects such
     * as correct and wrong_ans are checked against. The banner and challenge games are instead
     * checked through tracked MediaPlayers.
     */
    static boolean effectPlayed(int sound) {
        return shadowOf(SoundManager.getInstance(RuntimeEnvironment.getApplication()).soundPlayer.soundPool).wasResourcePlayed(sound);
    }

    /**
     * The dialog's views live in its own window, so they are found through its decor view rather
     * than the activity's.
     */
    static String dialogText(Dialog dialog, int id) {
        return text(dialog.getWindow().getDecorView(), id);
    }

    /** The answer layouts of the three-choice quizzes, the right one first. */
    static View[] answers(Activity game, Question question) {
        // Assumes exactly three choices shown in layout order, where the choice whose flag is set
        // is the right one. When two choices are wrong, the later one is kept, so index 1 is
        // always a wrong answer but not a fixed one.
        int[] layouts = {R.id.ans1LL, R.id.ans2LL, R.id.ans3LL};
        View right = null, wrong = null;
        for (int i = 0; i < 3; i++) {
            if (question.getChoices().get(i).isFlag()) right = game.findViewById(layouts[i]);
            else wrong = game.findViewById(layouts[i]);
        }
        return new View[]{right, wrong};
    }

    @Test
    public void wordMeaningQuizScoresRightAndWrongAndEndsTheLevel() {
        WordMeaningGame game = startGame(R.id.word_meaning_game, WordMeaningGame.class);
        assertEquals(14, game.questions.size());
        Question first = game.questions.get(0);
        assertEquals(first.getWord(), text(game.getWindow().getDecorView(), R.id.questionBodyTV));
        // next needs an answer
        game.findViewById(R.id.nextBtn).performClick();
        // This Dialog object is kept and read again after later answers. That only works while the
        // game reuses one dialog for every notice it shows.
        Dialog dialog = latestDialog();
        assertEquals("يجب عليك الإجابة عن السؤال قبل المتابعة للسؤال التالي!", dialogText(dialog, R.id.body));
        dialog.findViewById(R.id.nextLL).performClick();
        assertFalse(dialog.isShowing());
        // share a question
        game.findViewById(R.id.shareBtn).performClick();
        Intent share = shadowOf(game).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("ما معنى كلمة " + first.getWord()));

        // A right answer shows 20 and a wrong one then shows 15, so a wrong answer costs 5. The
        // test checks the shown text, not a score field.
        answers(game, first)[0].performClick();
        assertEquals("20", game.resultText.getText().toString());
        assertEquals("إجابة صحيحة", dialogText(dialog, R.id.title));
        assertTrue(effectPlayed(R.raw.correct));
        dialog.findViewById(R.id.nextLL).performClick();
        Question second = game.questions.get(1);
        assertEquals(second.getWord(), text(game.getWindow().getDecorView(), R.id.questionBodyTV));
        answers(game, second)[1].performClick();
        assertEquals("15", game.resultText.getText().toString());
        assertEquals("الإجابة الصحيحة هي:\n" + second.getCorrectChoice().getLabel(), dialogText(dialog, R.id.body));
        assertTrue(effectPlayed(R.raw.wrong_ans));
        // the last question ends the level, and its button leaves the game
        game.currentIndex = game.questions.size() - 2;
        dialog.findViewById(R.id.nextLL).performClick();
        answers(game, game.questions.get(game.currentIndex))[0].performClick();
        assertEquals("أنهيت المستوى!", dialogText(dialog, R.id.body));
        dialog.findViewById(R.id.nextLL).performClick();
        assertTrue(game.isFinishing());
    }

    @Test
    public void quizzesWithoutQuestionsShowTheProblemDialogWhichGoesBack() {
        // An empty words list makes setup show the problem dialog at once, and its button has to
        // finish the activity.
        for (Class<? extends Activity> type : java.util.List.of(WordMeaningGame.class, VoiceGame.class)) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra("words", new ArrayList<WordEntry>());
            Activity game = Robolectric.buildActivity(type, intent).setup().get();
            Dialog dialog = latestDialog();
            assertTrue(dialog.isShowing());
            assertEquals("حدثت مشكلة ما! الرجاء المحاولة مرة أخرى", dialogText(dialog, R.id.body));
            dialog.findViewById(R.id.nextLL).performClick();
            assertTrue(game.isFinishing());
        }
    }

    @Test
    public void voiceQuizPlaysTheWordsSoundAndTakesItsMeaning() {
        VoiceGame game = startGame(R.id.voice_game, VoiceGame.class);
        assertEquals(6, game.questions.size());
        Question question = game.questions.get(0);
        // The question's word is later matched against the entries' audio names, so it names a raw
        // resource, and getIdentifier turns it into the sound id. The check waits for a one-second
        // idle of the main looper.
        int sound = game.getResources().getIdentifier(question.getWord(), "raw", game.getPackageName());
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(shadowOf(game.soundPlayer.soundPool).wasResourcePlayed(sound));
        WordEntry word = null;
        // Finds the entry whose audio name is the question's word. The right choice must then show
        // that entry's meaning.
        for (Object entry : (ArrayList<?>) game.getIntent().getSerializableExtra("words"))
            if (question.getWord().equals(((WordEntry) entry).getAudioName())) word = (WordEntry) entry;
        assertEquals(word.getMeaning(), question.getCorrectChoice().getLabel());
        // A wrong answer first takes the score to 5, then a right one adds 10, giving 15.
        answers(game, question)[1].performClick();
        assertEquals("5", game.resultTextView.getText().toString());
        Dialog dialog = latestDialog();
        dialog.findViewById(R.id.nextLL).performClick();
        Question next = game.questions.get(1);
        answers(game, next)[0].performClick();
        assertEquals("15", game.resultTextView.getText().toString());
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void voiceAndWriteSpellsTheWordFromLetterTiles() {
        // The qualifiers give a 360dp-wide xxhdpi window, so tile positions are checked against a
        // phone's pixel width.
        VoiceWriteGame game = startGame(R.id.voice_write_game, VoiceWriteGame.class);
        // on a phone-sized screen every letter tile lies inside the window
        int width = game.getWindow().getDecorView().getWidth();
        int[] at = new int[2];
        for (View tile : tiles(game)) {
            tile.getLocationInWindow(at);
            assertTrue(at[0] >= 0 && at[0] + tile.getWidth() <= width);
        }
        int sound = game.getResources().getIdentifier(game.questions.get(0).getWord(), "raw", game.getPackageName());
        game.findViewById(R.id.playSoundImageView).performClick();
        assertTrue(shadowOf(game.soundPlayer.soundPool).wasResourcePlayed(sound));
        // three wrong tiles: 5, 0, and never below 0
        for (String expected : new String[]{"5", "0", "0"}) {
            // Each tile chosen differs from the letter at wordIndex, the letter the word expects
            // next. One wrong tile leaves 5, a second leaves 0, and a third keeps it at 0.
            tile(game, c -> !c.equals(game.wordViews.get(game.wordIndex).getText().toString())).performClick();
            assertEquals(expected, game.resultView.getText().toString());
        }
        // The loop only ends once answered is set. It relies on wordIndex moving to the next
        // letter after each right tile, so it takes one tap per letter.
        while (!game.answered) {
            String wanted = game.wordViews.get(game.wordIndex).getText().toString();
            tile(game, wanted::equals).performClick();
        }
        // Completing the word lifts the score from 0 to 10, and the dialog body repeats
        // currentWord.
        assertEquals("10", game.resultView.getText().toString());
        assertEquals("إجابة صحيحة", dialogText(latestDialog(), R.id.title));
        assertEquals(game.currentWord, dialogText(latestDialog(), R.id.body));
    }

    /**
     * lettersLayout holds rows of tiles. Flattening them in row order lets the bounds check and
     * the tile search treat every tile alike.
     */
    static ArrayList<View> tiles(VoiceWriteGame game) {
        ArrayList<View> tiles = new ArrayList<>();
        ViewGroup rows = game.lettersLayout;
        for (int r = 0; r < rows.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) rows.getChildAt(r);
            for (int t = 0; t < row.getChildCount(); t++) tiles.add(row.getChildAt(t));
        }
        return tiles;
    }

    /**
     * Returns the first tile whose child tagged char passes the test, so a repeated letter always
     * gives the earlier tile. The test fails when no tile matches.
     */
    static View tile(VoiceWriteGame game, java.util.function.Predicate<String> letter) {
        for (View tile : tiles(game)) {
            TextView tv = tile.findViewWithTag("char");
            if (letter.test(tv.getText().toString())) return tile;
        }
        throw new AssertionError("no such tile");
    }

    /**
     * Word indexes 0 to 5 map to wordLL1 to wordLL6. The ACTION_DOWN touch starts the drag, which
     * hides the word box. The target is the drop box whose questionTagId tag equals box, so box
     * names a question, not a screen position. The three drag events carry the word box as local
     * state.
     */
    static void drop(MatchGame game, int word, int box) {
        View wordBox = game.findViewById(new int[]{R.id.wordLL1, R.id.wordLL2, R.id.wordLL3, R.id.wordLL4, R.id.wordLL5, R.id.wordLL6}[word]);
        wordBox.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals(View.INVISIBLE, wordBox.getVisibility());
        View target = null;
        for (View dropBox : game.dropTargets)
            if ((Integer) dropBox.getTag(R.id.questionTagId) == box) target = dropBox;
        target.dispatchDragEvent(DragEvent.obtain(DragEvent.ACTION_DRAG_STARTED, 1, 1, 0, 0, 0, wordBox, null, null, null, null, true));
        target.dispatchDragEvent(DragEvent.obtain(DragEvent.ACTION_DROP, 1, 1, 0, 0, 0, wordBox, null, null, null, null, true));
        target.dispatchDragEvent(DragEvent.obtain(DragEvent.ACTION_DRAG_ENDED, 1, 1, 0, 0, 0, wordBox, null, null, null, null, true));
    }

    @Test
    public void matchGameScoresDropsAndEndsWhenAllBoxesAreFilled() {
        MatchGame game = startGame(R.id.match_game_button, MatchGame.class);
        // each sound box plays its question's sound
        ViewGroup box = (ViewGroup) game.dropTargets.get(0);
        // The first drop box's tag names its question. Clicking the box's first child plays that
        // question's word as a raw sound.
        int question = (Integer) box.getTag(R.id.questionTagId);
        box.getChildAt(0).performClick();
        int sound = game.getResources().getIdentifier(game.wordItems.get(question).getWord(), "raw", game.getPackageName());
        assertTrue(shadowOf(game.soundPlayer.soundPool).wasResourcePlayed(sound));
        // wordTV1 shows question 0's right meaning, which matches drop's pairing of word index 0
        // with question 0.
        assertEquals(game.wordItems.get(0).getCorrectChoice().getLabel(), text(game.getWindow().getDecorView(), R.id.wordTV1));

        // Dropping word 0 on question 1 is wrong: 10 less 5 leaves 5, with a toast. Each word i is
        // then dropped on question i, which is right. Word 0 can be dragged again even though the
        // first drag hid it. 5 plus 6 times 10 gives 65.
        drop(game, 0, 1);
        assertEquals("5", game.resultText.getText().toString());
        assertEquals("إجابة خاطئة", ShadowToast.getTextOfLatestToast());
        for (int i = 0; i < 6; i++) drop(game, i, i);
        assertEquals("65", game.resultText.getText().toString());
        assertEquals("أنهيت المستوى!", dialogText(latestDialog(), R.id.body));
        latestDialog().findViewById(R.id.nextLL).performClick();
        assertTrue(game.isFinishing());
    }

    @Test
    public void matchGameEndsWhenTheScoreFallsToZero() {
        MatchGame game = startGame(R.id.match_game_button, MatchGame.class);
        // Two wrong drops take 10 to 5 and then to 0, which sets gameOver. A third wrong drop
        // keeps the shown score at 0.
        drop(game, 0, 1);
        assertFalse(game.gameOver);
        drop(game, 0, 1);
        assertTrue(game.gameOver);
        assertEquals("خسرت الجولة!", dialogText(latestDialog(), R.id.body));
        drop(game, 0, 1);
        assertEquals("0", game.resultText.getText().toString());
    }

    /** Whether a banner column shows a word's meaning above that word, so that its tap counts as right. */
    static boolean isPair(BannerGame game, int col) {
        // Checks the column against every word of the intent's list, not just the round's. Any
        // meaning shown above its own word therefore counts as a pair.
        TextView top = game.findViewById(game.topTextViewIds[col]);
        TextView bottom = game.findViewById(game.bottomTextViewIds[col]);
        for (Object o : (ArrayList<?>) game.getIntent().getSerializableExtra("words")) {
            WordEntry w = (WordEntry) o;
            if (w.getMeaning().equals(top.getText().toString()) && w.getWord().equals(bottom.getText().toString())) return true;
        }
        return false;
    }

    /** The top option of the first column whose tap counts as right, or as wrong. */
    static TextView option(BannerGame game, boolean right) {
        // Only the three columns are searched. null means no column fits, for example no wrong
        // column in a round where all three columns pair.
        for (int col = 0; col < 3; col++)
            if (isPair(game, col) == right) return game.findViewById(game.topTextViewIds[col]);
        return null;
    }

    static TextView rightOption(BannerGame game) {
        return option(game, true);
    }

    @Test
    public void bannerGameIsWonAtOneHundredAndRestarts() {
        registerEffectSounds();
        java.util.List<ShadowMediaPlayer> players = trackPlayers();
        BannerGame game = startGame(R.id.banner_game, BannerGame.class);
        // Each right tap adds 10, so ten rounds reach 100 and win. Each tap plays its effect
        // through a new MediaPlayer, so ten players must end released.
        for (int round = 1; round <= 10; round++) {
            rightOption(game).performClick();
            assertEquals(round * 10, game.score);
        }
        assertTrue(game.isWon);
        assertReleasedOnceDone(players, 10);
        LinearLayout root = game.findViewById(R.id.rootLinearLayout);
        // The restart button is the root layout's second child. A green background marks a win,
        // and the next test checks red after a loss.
        View restart = root.getChildAt(1);
        assertEquals(R.drawable.green_button, shadowOf(restart.getBackground()).getCreatedFromResId());
        restart.performClick();
        assertEquals(0, game.score);
        assertFalse(game.isWon);
    }

    @Test
    public void bannerGameIsLostBelowZeroOrWhenTheGapCloses() {
        registerEffectSounds();
        BannerGame game = startGame(R.id.banner_game, BannerGame.class);
        rightOption(game).performClick();
        assertEquals(10, game.score);
        // a wrong tap at 0 loses; a round whose three pairs all match by chance is played on
        while (option(game, false) == null) rightOption(game).performClick();
        // With the score field set straight to 0, the next wrong tap makes it 0 less 5, which is
        // -5 and loses.
        game.score = 0;
        option(game, false).performClick();
        assertEquals(-5, game.score);
        assertTrue(game.isLost);
        View restart = ((LinearLayout) game.findViewById(R.id.rootLinearLayout)).getChildAt(1);
        assertEquals(R.drawable.red_button, shadowOf(restart.getBackground()).getCreatedFromResId());
        restart.performClick();
        assertFalse(game.isLost);
        // the top row falls 10 px each second, with one timer however many rounds were played,
        // until the gap is gone
        int gap = game.findViewById(R.id.stam).getHeight();
        assertTrue(gap > 0);
        // After 3.5 seconds three whole ticks have run, so the top padding is 30; a second running
        // timer would make it 60. Idling gap/10 plus 5 seconds then closes any gap: for example, a
        // 200 px gap needs 20 ticks and gets 25 seconds.
        ShadowLooper.idleMainLooper(3500, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(30, game.findViewById(R.id.topLinearLayout).getPaddingTop());
        ShadowLooper.idleMainLooper(gap / 10 + 5, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(game.isLost);
    }

    @Test
    public void bannerGameDealsAnyWordOfTheListEvenTheOnlyOne() {
        registerEffectSounds();
        // With a one-word list, every column shows that word's pair, so the game must repeat the
        // word across columns, and a tap still scores 10.
        ArrayList<WordEntry> words = new ArrayList<>(java.util.List.of(new WordEntry("mavi", "أزرق", "", "tr_mavi", "")));
        BannerGame game = Robolectric.buildActivity(BannerGame.class,
                new Intent(RuntimeEnvironment.getApplication(), BannerGame.class).putExtra("words", words)).setup().get();
        for (int col = 0; col < 3; col++) assertTrue(isPair(game, col));
        rightOption(game).performClick();
        assertEquals(10, game.score);
    }

    @Test
    public void challengeGivesEachPlayerTheirScoreAndShowsTheFinalScores() {
        registerEffectSounds();
        java.util.List<ShadowMediaPlayer> players = trackPlayers();
        ChallengeActivity game = startGame(R.id.challenge_game, ChallengeActivity.class);
        // Both players start at 10.
        assertEquals("10", game.result1TextView.getText().toString());
        for (int q = 0; q < game.questions.size(); q++) {
            Question question = game.questions.get(q);
            // The test treats the a buttons as choice 0 and the b buttons as choice 1. The flag on
            // choice 0 therefore decides which button of each player is right.
            boolean firstRight = question.getChoices().get(0).isFlag();
            // player 2 answers wrong, then player 1 right
            (firstRight ? game.answerButton2b : game.answerButton2a).performClick();
            (firstRight ? game.answerButton1a : game.answerButton1b).performClick();
            // The two-second idle lets the game move to the next question before the next pair of
            // taps.
            ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        }
        int n = game.questions.size();
        // After n questions player 1 has 10 + 10n and player 2 has 10 − 5n, which is below zero
        // from three questions on. For example, n = 6 gives 70 and -20.
        assertEquals(10 + 10 * n, game.score1);
        assertEquals(10 - 5 * n, game.score2);
        assertEquals(String.valueOf(10 + 10 * n), textInNewestWindow(R.id.popUpResult1TV));
        assertEquals(String.valueOf(10 - 5 * n), textInNewestWindow(R.id.popUpResult2TV));
        // Each question takes two taps and each tap plays one effect, so 2n players must end
        // released.
        assertReleasedOnceDone(players, 2 * n);
    }

    @Test
    public void muteButtonTogglesTheEffectSounds() {
        WordMeaningGame game = startGame(R.id.word_meaning_game, WordMeaningGame.class);
        ImageView mute = game.findViewById(R.id.gameSoundsMute);
        // The icon shows the current state: unmute4 while effect sounds are on.
        assertEquals(R.drawable.unmute4, shadowOf(mute.getDrawable()).getCreatedFromResId());
        mute.performClick();
        assertEquals(R.drawable.mute4, shadowOf(mute.getDrawable()).getCreatedFromResId());
        assertEquals("تمّ كتم الأصوات الموسيقيّة", ShadowToast.getTextOfLatestToast());
        assertTrue(AppPreferences.getInstance(game).isMuted());
        // With mute saved in AppPreferences, a right answer plays no correct effect.
        answers(game, game.questions.get(0))[0].performClick();
        assertFalse(effectPlayed(R.raw.correct));
        mute.performClick();
        assertEquals(R.drawable.unmute4, shadowOf(mute.getDrawable()).getCreatedFromResId());
        assertEquals("تمّ تفعيل الأصوات الموسيقيّة", ShadowToast.getTextOfLatestToast());
        assertFalse(AppPreferences.getInstance(game).isMuted());
    }
}
