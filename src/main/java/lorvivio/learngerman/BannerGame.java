/*
 * Runs a matching game on three top cells and three bottom cells paired by index. Each round puts
 * one word's meaning in a random top cell and the word itself in the bottom cell of the same
 * index. Random decoy pairs fill the other two indices. A tap on a cell marked right scores, and a
 * wrong tap costs points. A repeating timer adds padding to the top row every second, and the
 * round is lost once the gap view's height is zero. The fields isLost and isWon gate every
 * handler. Reaching the target score wins, while going below zero or running out of gap loses. The
 * restart button resets the score and flags and starts a new round.
 */
package lorvivio.learngerman;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Random;

import lorvivio.turkish.R;

public class BannerGame extends Activity {

    /**
     * Read once in onCreate from AppPreferences and checked by playSound before any sound plays.
     */
    boolean isMuted = false;
    ArrayList<WordEntry> wordList;
    /**
     * Reset to 1 in each round, so the first tap on any cell marked right ends the round. That
     * includes a decoy cell whose two random indices happened to match.
     */
    int remainingAnswers;
    /**
     * topTextViewIds[i] and bottomTextViewIds[i] form one column. The correct pair always uses the
     * same i for both.
     */
    int[] topTextViewIds = new int[]{R.id.textViewT1, R.id.textViewT2, R.id.textViewT3};
    int[] bottomTextViewIds = new int[]{R.id.textViewT5, R.id.textViewT6, R.id.textViewT7};

    int score = 0;
    boolean isLost = false;
    boolean isWon = false;
    /**
     * Nothing here changes this, so a win needs a score of 100. For example, ten completed rounds
     * with no wrong taps give 10 × 10 = 100.
     */
    int roundMultiplier = 1;
    boolean started = false;
    /**
     * The falling-row timer of the current round; the next round stops it before starting its own.
     */
    Runnable fallTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.game_page);

        AdView adView = findViewById(R.id.adView);
        if (AppSettings.isAdFree()) {
            adView.setVisibility(View.GONE);
        } else {
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }

        // The list needs at least 1 entry, because nextInt requires a positive bound.
        wordList = (ArrayList<WordEntry>) getIntent().getSerializableExtra("words");
        // wordList has to be set before loadNextRound, which indexes into it right away.
        isMuted = AppPreferences.getInstance(this).isMuted();
        loadNextRound();
    }

    private void onCorrectAnswer(View view) {
        if (isLost || isWon) {
            return;
        }
        TextView tv = (TextView) view;
        // Clearing the text and listener stops the same cell from counting twice.
        tv.setText("");
        view.setOnClickListener(null);
        remainingAnswers--;
        if (remainingAnswers == 0) {
            score += 10;
            showScoreToast();
            // Example: at score 90 a completed round makes 100, and 100 >= 100, so onWin runs. At
            // 80 it makes 90, and the next round loads instead.
            if (score >= (100 * roundMultiplier)) {
                onWin();
            } else {
                Toast toast = Toast.makeText(getApplicationContext(), "صحيح +10", Toast.LENGTH_SHORT);
                toast.show();
                // The toast is canceled after 500 ms so quick rounds do not queue up long toasts.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        toast.cancel();
                    }
                }, 500);
                playSound(R.raw.correct);
                // loadNextRound also stops this round's timer and starts a fresh one from zero
                // padding.
                loadNextRound();
            }
        } else {
            playSound(R.raw.correct);
        }
    }

    private void onWrongAnswer(View view) {
        if (isLost || isWon) {
            return;
        }
        Toast toast = Toast.makeText(getApplicationContext(), "خطأ -5", Toast.LENGTH_SHORT);
        toast.show();
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                toast.cancel();
            }
        }, 500);
        // Example: at score 5 a wrong tap leaves 0 and play continues. At score 0 it gives -5,
        // which is below zero, so onLose runs.
        score -= 5;
        if (score >= 0) {
            showScoreToast();
            playSound(R.raw.wrong_ans);
        } else {
            onLose();
        }
    }

    private void onLose() {
        // Both the timer and wrong taps can call this, and the guard stops a second red screen and
        // a second restart button.
        if (isLost) {
            return;
        }
        ((LinearLayout) findViewById(R.id.rootLinearLayout)).setBackgroundColor(Color.RED);
        Toast toast = Toast.makeText(getApplicationContext(), "خسرت الجولة", Toast.LENGTH_SHORT);
        toast.show();
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                toast.cancel();
            }
        }, 1000);
        playSound(R.raw.gameover);
        // The timer checks isLost before rescheduling, so setting it here stops the fall.
        isLost = true;
        showRestartButton();
    }

    private void loadNextRound() {
        LinearLayout topLayout = findViewById(R.id.topLinearLayout);
        LinearLayout bottomLayout = findViewById(R.id.bottomLinearLayout);
        LinearLayout gapLayout = findViewById(R.id.stam);
        // Resetting both paddings moves the top row back to its start for the new round.
        topLayout.setPadding(0, 0, 0, 0);
        bottomLayout.setPadding(0, 0, 0, 0);
        remainingAnswers = 1;

        Random rand = new Random();
        int correctRow = rand.nextInt(3);
        int correctWordIndex = rand.nextInt(wordList.size());

        setupOption(topTextViewIds[correctRow], wordList.get(correctWordIndex).getMeaning(), true);
        setupOption(bottomTextViewIds[correctRow], wordList.get(correctWordIndex).getWord(), true);

        ArrayList<Integer> rows = new ArrayList<>();
        rows.add(0);
        rows.add(1);
        rows.add(2);
        // Integer.valueOf makes this remove by value. remove(int) would instead drop the element
        // at that position.
        rows.remove(Integer.valueOf(correctRow));

        // Each decoy column draws its meaning and its word from two separate random indices. Its
        // cells are marked right only when the two indices happen to be equal.
        int firstIndex = rand.nextInt(wordList.size());
        int secondIndex = rand.nextInt(wordList.size());
        setupOption(topTextViewIds[rows.get(0)], wordList.get(firstIndex).getMeaning(), (secondIndex == firstIndex));
        setupOption(bottomTextViewIds[rows.get(0)], wordList.get(secondIndex).getWord(), (secondIndex == firstIndex));

        firstIndex = rand.nextInt(wordList.size());
        secondIndex = rand.nextInt(wordList.size());
        setupOption(topTextViewIds[rows.get(1)], wordList.get(secondIndex).getMeaning(), (secondIndex == firstIndex));
        setupOption(bottomTextViewIds[rows.get(1)], wordList.get(firstIndex).getWord(), (secondIndex == firstIndex));

        // Moves the top row down every second; losing once the gap is gone
        topLayout.removeCallbacks(fallTimer);
        fallTimer = new Runnable() {
            public void run() {
                if (isWon) {
                    return;
                }
                // Each tick either loses, when the gap height is zero, or adds 10 px of top
                // padding and schedules itself again. After a win or a loss it stops rescheduling.
                if (gapLayout.getHeight() == 0) {
                    BannerGame.this.onLose();
                } else {
                    if (!BannerGame.this.isLost) {
                        topLayout.setPadding(0, topLayout.getPaddingTop() + 10, 0, 0);
                        topLayout.postDelayed(this, 1000);
                    }
                }
            }
        };
        topLayout.postDelayed(fallTimer, 1000);
    }

    /**
     * Each call replaces the cell's text, border and listener, so cells reused from earlier rounds
     * get fresh state. The right flag is captured per call.
     */
    private void setupOption(int resourceId, String text, boolean right) {
        TextView tv = findViewById(resourceId);
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);

        // A black stroked rectangle draws the cell's border without filling it.
        ShapeDrawable sd = new ShapeDrawable(new RectShape());
        sd.getPaint().setStyle(Paint.Style.STROKE);
        sd.getPaint().setColor(Color.BLACK);
        tv.setBackground(sd);

        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (right) {
                    onCorrectAnswer(v);
                } else {
                    onWrongAnswer(v);
                }
            }
        });
    }


    /**
     * The timer is left alone here, because the restart handler calls loadNextRound right after,
     * which replaces it.
     */
    void resetGame() {
        isWon = false;
        isLost = false;
        score = 0;
        ((LinearLayout) findViewById(R.id.rootLinearLayout)).setBackgroundColor(Color.WHITE);
    }

    void playSound(int soundId) {
        if (!isMuted) {
            // Each sound gets its own MediaPlayer, released when playback completes, so
            // overlapping sounds do not share a player.
            MediaPlayer mediaPlayer = MediaPlayer.create(this, soundId);
            mediaPlayer.setOnCompletionListener(MediaPlayer::release);
            mediaPlayer.start();
        }

    }

    /**
     * The button is inserted at index 1 of the root layout, and its click removes the view at
     * index 1. This works only if nothing else is inserted at that index meanwhile.
     */
    public void showRestartButton() {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        final Button button = new Button(this);
        // Label and background depend on isWon, so onWin must set isWon before calling this.
        button.setText(isWon ? "أنهيت اللعبة بنجاح، أعد اللعب" : "أعد المحاولة");
        button.setBackgroundResource(isWon ? R.drawable.green_button : R.drawable.red_button);
        button.setTextAppearance(this, R.style.button_text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((LinearLayout) findViewById(R.id.rootLinearLayout)).removeViewAt(1);
                BannerGame.this.resetGame();
                BannerGame.this.loadNextRound();
            }
        });
        button.setGravity(Gravity.CENTER);
        button.setTextSize(36f);
        ((LinearLayout) findViewById(R.id.rootLinearLayout)).addView(button, 1);
    }

    void showScoreToast() {
        Toast toast = Toast.makeText(getApplicationContext(), "مجموع النقاط:" + score, Toast.LENGTH_SHORT);
        toast.show();
    }

    void onWin() {
        // Setting isWon first also makes the timer return on its next tick and makes every tap
        // handler ignore taps.
        isWon = true;
        ((LinearLayout) findViewById(R.id.rootLinearLayout)).setBackgroundColor(Color.GREEN);
        playSound(R.raw.victory);
        showRestartButton();
    }

}
