/*
 * Runs a two-player quiz on one screen. Each question's word appears on both players' boards, each
 * with two choice buttons. The boards are hidden while a question loads and reappear one second
 * later. A correct tap is confirmed 200 ms later through onCorrectAnswer, which scores the tap. It
 * then loads the next question after a second, or, after the last one, shows a popup with both
 * scores. A wrong tap costs 5 points at once. Both players start at 10. The answered flag and
 * answeringPlayer decide who earns the points for a question.
 */
package lorvivio.learngerman;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

import lorvivio.turkish.R;

public class ChallengeActivity extends Activity {

    /**
     * Built once in onCreate from the intent's words, with questionIndex pointing at the current
     * question.
     */
    ArrayList<Question> questions;
    int questionIndex = 0;
    /**
     * Set by the first onCorrectAnswer for a question and cleared by loadQuestion, so each
     * question pays out for a correct answer only once.
     */
    boolean answered = false;

    Button answerButton1a, answerButton1b, answerButton2a, answerButton2b;
    int score1 = 10, score2 = 10;
    TextView result1TextView, result2TextView;
    /**
     * 0 means no correct tap yet. A correct tap sets it to 1 or 2 before the delayed confirmation
     * runs.
     */
    int answeringPlayer = 0;

    private void loadQuestion() {

        // Boards are hidden and listeners cleared first, so no tap lands on stale choices while
        // the new question is set up.
        findViewById(R.id.boardLL1).setVisibility(View.INVISIBLE);
        findViewById(R.id.boardLL2).setVisibility(View.INVISIBLE);

        answerButton1a.setOnClickListener(null);
        answerButton1b.setOnClickListener(null);
        answerButton2a.setOnClickListener(null);
        answerButton2b.setOnClickListener(null);
        result1TextView.setBackgroundColor(Color.TRANSPARENT);
        result2TextView.setBackgroundColor(Color.TRANSPARENT);

        answeringPlayer = 0;
        answered = false;
        // Requires questionIndex < questions.size(). onCorrectAnswer loads a new question only
        // after checking that.
        final Question question = questions.get(questionIndex);

        TextView wordTextView1 = findViewById(R.id.question1TV);
        wordTextView1.setText(question.getWord());
        TextView wordTextView2 = findViewById(R.id.question2TV);
        wordTextView2.setText(question.getWord());

        answerButton1a.setText(question.getChoices().get(0).getLabel());
        answerButton1a.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Button a shows choice 0 and button b shows choice 1 on both boards. The choice's
                // flag marks the correct one.
                if (question.getChoices().get(0).flag) {
                    answeringPlayer = 1;
                    // During this 200 ms wait, a correct tap by the other player overwrites
                    // answeringPlayer, which changes how onCorrectAnswer scores.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            onCorrectAnswer(1);
                        }
                    }, 200);
                } else {
                    onWrongAnswer(1);
                }
            }
        });
        answerButton1b.setText(question.getChoices().get(1).getLabel());
        answerButton1b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (question.getChoices().get(1).flag) {
                    answeringPlayer = 1;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            onCorrectAnswer(1);
                        }
                    }, 200);
                } else {
                    onWrongAnswer(1);
                }
            }
        });
        answerButton2a.setText(question.getChoices().get(0).getLabel());
        answerButton2a.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (question.getChoices().get(0).flag) {
                    answeringPlayer = 2;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            onCorrectAnswer(2);
                        }
                    }, 200);
                } else {
                    onWrongAnswer(2);
                }
            }
        });
        answerButton2b.setText(question.getChoices().get(1).getLabel());
        answerButton2b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (question.getChoices().get(1).flag) {
                    answeringPlayer = 2;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            onCorrectAnswer(2);
                        }
                    }, 200);
                } else {
                    onWrongAnswer(2);
                }
            }
        });

        // Invisible views get no touch events, so the listeners set above only take taps once the
        // boards reappear after 1000 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                findViewById(R.id.boardLL1).setVisibility(View.VISIBLE);
                findViewById(R.id.boardLL2).setVisibility(View.VISIBLE);
            }
        }, 1000);
    }

    /**
     * Example: player 1 taps correctly, so answeringPlayer becomes 1. Within 200 ms player 2 also
     * taps correctly, so it becomes 2. The first confirmation, onCorrectAnswer(1), sees a mismatch
     * and gives both players 10. The second returns because answered is already true.
     */
    private synchronized void onCorrectAnswer(final int player) {
        if (answered) return;
        answered = true;
        playSound(R.raw.correct);
        if (player == answeringPlayer) {
            if (player == 1) {
                score1 += 10;
                result1TextView.setText(String.valueOf(score1));
                result1TextView.setBackgroundColor(Color.GREEN);
            } else {
                score2 += 10;
                result2TextView.setText(String.valueOf(score2));
                result2TextView.setBackgroundColor(Color.GREEN);
            }
        } else {
            score1 += 10;
            result1TextView.setText(String.valueOf(score1));
            result1TextView.setBackgroundColor(Color.GREEN);
            score2 += 10;
            result2TextView.setText(String.valueOf(score2));
            result2TextView.setBackgroundColor(Color.GREEN);
        }
        questionIndex++;
        // Example: with 5 questions, the fifth correct answer takes questionIndex to 5, so the
        // popup appears and no further question is loaded.
        if (questionIndex == questions.size()) {
            LayoutInflater layoutInflater = (LayoutInflater) getBaseContext().getSystemService(LAYOUT_INFLATER_SERVICE);
            View popupView = layoutInflater.inflate(R.layout.popup_window, null);
            PopupWindow popupWindow = new PopupWindow(
                    popupView,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            // The popup is anchored to the activity's root view at the top of the screen.
            popupWindow.showAtLocation((View) findViewById(R.id.activity_challenge), Gravity.TOP, 0, 0);
            ((TextView) popupView.findViewById(R.id.popUpResult1TV)).setText(String.valueOf(score1));
            ((TextView) popupView.findViewById(R.id.popUpResult2TV)).setText(String.valueOf(score2));
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadQuestion();
                }
            }, 1000);
        }
    }

    /**
     * Wrong taps are not guarded by answered, so each one costs 5 more, and a score can go below
     * zero.
     */
    private void onWrongAnswer(final int player) {
        playSound(R.raw.wrong_ans);
        if (player == 1) {
            score1 -= 5;
            result1TextView.setText(String.valueOf(score1));
            result1TextView.setBackgroundColor(Color.RED);
        } else {
            score2 -= 5;
            result2TextView.setText(String.valueOf(score2));
            result2TextView.setBackgroundColor(Color.RED);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_challenge);

        AdView adView = findViewById(R.id.adViewInChallenge);
        if (AppSettings.isAdFree()) {
            adView.setVisibility(View.GONE);
        } else {
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }

        Intent i = getIntent();
        ArrayList<WordEntry> words = (ArrayList<WordEntry>) i.getSerializableExtra("words");
        // Two choices per question match the two buttons on each board, which read choices 0 and
        // 1.
        int choicesNumber = 2;
        questions = QuestionGenerator.generateQuestions(words, choicesNumber);

        answerButton1a = findViewById(R.id.answer1_1);
        answerButton1b = findViewById(R.id.answer1_2);
        answerButton2a = findViewById(R.id.answer2_1);
        answerButton2b = findViewById(R.id.answer2_2);

        result1TextView = findViewById(R.id.result1TV);
        result2TextView = findViewById(R.id.result2TV);

        // The starting score of 10 is shown before the first question loads.
        result1TextView.setText(String.valueOf(score1));
        result2TextView.setText(String.valueOf(score2));

        loadQuestion();
    }

    /**
     * Each sound gets its own MediaPlayer, released when its playback completes.
     */
    void playSound(int soundId) {
        MediaPlayer mediaPlayer = MediaPlayer.create(this, soundId);
        mediaPlayer.setOnCompletionListener(MediaPlayer::release);
        mediaPlayer.start();
    }
}
