/*
 * Runs a listening quiz: it builds questions from the word list passed in the launching intent,
 * shows each one with three answer buttons, and plays a raw sound resource named after the
 * question's word. A correct answer adds 10 points and a wrong one takes off 5, starting from 10.
 * One shared dialog is reused for answer feedback, the "answer first" warning, errors and the
 * final message, so each path rewrites its title, body and button listener before showing it.
 * `onCreate` must set up the dialog, views, animation and questions before the first
 * `showQuestion` call. `showQuestion` rebinds every listener for the current question, and
 * `answered` and `currentIndex` tie the answer handlers to the next-button logic.
 */
package lorvivio.learngerman;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

import lorvivio.turkish.R;

public class VoiceGame extends BaseSoundActivity {

    /**
     * Built once in onCreate and read by index through currentIndex.
     */
    ArrayList<Question> questions;
    /**
     * Advances only after the current question is answered, either from the dialog's next button
     * or from the screen's next button.
     */
    int currentIndex = 0;
    /**
     * Running score shown in resultTextView. For example, one correct and one wrong answer give 10
     * + 10 - 5 = 15.
     */
    int score = 10;
    LinearLayout answer1Layout, answer2Layout, answer3Layout;
    TextView answer1TextView, answer2TextView, answer3TextView, resultTextView;
    AlphaAnimation fadeInAnimation;
    Dialog answerDialog;
    /**
     * Cleared in showQuestion and set by the answer handlers. It blocks further taps on the
     * choices and lets the next button move on.
     */
    boolean answered = false;
    /**
     * Set in showQuestion from a choice whose flag is true; when several are flagged, the last one
     * wins. onWrongAnswer uses both fields to name and highlight the right choice.
     */
    String correctAnswerText;
    LinearLayout correctAnswerLayout;
    /**
     * Holds the delayed play of the current question's sound.
     */
    Handler soundHandler = new Handler();

    /**
     * Resets the screen for questions.get(currentIndex), rebinds the sound, next and choice
     * listeners so they capture this question, and schedules one automatic play of its sound.
     */
    private void showQuestion() {
        // Backgrounds are reset because the answer handlers paint the tapped and correct choices
        // green or red.
        answer1Layout.setBackgroundResource(R.drawable.button);
        answer2Layout.setBackgroundResource(R.drawable.button);
        answer3Layout.setBackgroundResource(R.drawable.button);
        findViewById(R.id.playSoundImageView).startAnimation(fadeInAnimation);
        answered = false;
        resultTextView.setBackgroundColor(android.graphics.Color.TRANSPARENT);

        // Also reached on the first call when the question list is empty. This shows the dialog,
        // whose button then closes the activity.
        if (currentIndex >= questions.size()) {
            TextView answerText = (TextView) answerDialog.findViewById(R.id.body);
            answerText.setText("حدثت مشكلة ما! الرجاء المحاولة مرة أخرى");
            LinearLayout nextLayout = (LinearLayout) answerDialog.findViewById(R.id.nextLL);
            TextView nextText = (TextView) nextLayout.findViewById(R.id.nextLLTV);
            nextText.setText("العودة");
            // The dialog is shared, so its next button must be rebound here; otherwise it would
            // keep a listener that advances to another question.
            nextLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    answerDialog.dismiss();
                    finish();
                }
            });
            answerDialog.show();
            return;
        }

        final Question q = questions.get(currentIndex);

        if (q.getChoices().size() != 3) { // TODO: cover this error
            TextView answerText = (TextView) answerDialog.findViewById(R.id.body);
            answerText.setText("حدثت مشكلة ما! الرجاء المحاولة مرة أخرى");
            LinearLayout nextLayout = (LinearLayout) answerDialog.findViewById(R.id.nextLL);
            TextView nextText = (TextView) nextLayout.findViewById(R.id.nextLLTV);
            nextText.setText("العودة");
            nextLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    answerDialog.dismiss();
                    finish();
                }
            });
            return;
        }

        //load sounds
        final int soundId = getBaseContext().getResources().getIdentifier(q.getWord(),
                "raw", getBaseContext().getPackageName());
        soundPlayer.loadSound(soundId);

        // Replaced for each question so a tap always plays the sound loaded for the current word.
        findViewById(R.id.playSoundImageView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                soundPlayer.play(soundId, 1.0f);
            }
        });


        // Once the question is answered, this advances to the next question or, on the last one,
        // shows the finish dialog. If it is not answered yet, it shows a warning whose button only
        // hides the dialog. For example, with 5 questions, pressing next at index 3 shows index 4,
        // and pressing it at index 4 shows the finish dialog.
        findViewById(R.id.nextBtn).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                View.OnClickListener ocl;
                if (answered) {
                    if (currentIndex < questions.size() - 1) {
                        currentIndex++;
                        showQuestion();
                    } else {
                        // The title is cleared because onCorrectAnswer and onWrongAnswer leave a
                        // colored title in the shared dialog.
                        TextView title = (TextView) answerDialog.findViewById(R.id.title);
                        title.setText("");
                        TextView answerText = (TextView) answerDialog.findViewById(R.id.body);
                        answerText.setText("أنهيت المستوى!");
                        TextView nextText = (TextView) answerDialog.findViewById(R.id.nextLLTV);
                        nextText.setText("العودة");
                        LinearLayout nextLayout = (LinearLayout) answerDialog.findViewById(R.id.nextLL);
                        ocl = new OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                answerDialog.dismiss();
                                finish();
                            }
                        };
                        nextLayout.setOnClickListener(ocl);
                        answerDialog.show();
                    }
                } else {
                    TextView title = (TextView) answerDialog.findViewById(R.id.title);
                    title.setText("");
                    TextView answerText = (TextView) answerDialog.findViewById(R.id.body);
                    answerText.setText("يجب عليك الإجابة عن السؤال قبل المتابعة للسؤال التالي!");
                    TextView nextText = (TextView) answerDialog.findViewById(R.id.nextLLTV);
                    nextText.setText("متابعة");
                    LinearLayout nextLayout = (LinearLayout) answerDialog.findViewById(R.id.nextLL);
                    // hide keeps the dialog instance for reuse; the question stays unanswered, so
                    // the choices can still be tapped.
                    ocl = new OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            answerDialog.hide();
                        }
                    };
                    nextLayout.setOnClickListener(ocl);
                    answerDialog.show();
                }
            }
        });


        // The label is trimmed only for display; correctAnswerText keeps the raw label.
        answer1TextView.setText(q.getChoices().get(0).getLabel().trim());
        if (q.getChoices().get(0).flag) {
            correctAnswerText = q.getChoices().get(0).getLabel();
            correctAnswerLayout = answer1Layout;
        }
        // The listener captures the final q, so it always checks this question's first choice. A
        // wrong tap paints the tapped choice red and the correct layout green, then scores.
        answer1Layout.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                if (answered)
                    return;
                if (q.getChoices().get(0).flag) {
                    view.setBackgroundResource(R.drawable.rounded_corner_green);
                    onCorrectAnswer();
                } else {
                    view.setBackgroundResource(R.drawable.rounded_corner_red);
                    correctAnswerLayout.setBackgroundResource(R.drawable.rounded_corner_green);
                    onWrongAnswer();
                }
            }
        });


        // Same handling as the first choice, for index 1.
        answer2TextView.setText(q.getChoices().get(1).getLabel().trim());
        if (q.getChoices().get(1).flag) {
            correctAnswerText = q.getChoices().get(1).getLabel();
            correctAnswerLayout = answer2Layout;
        }
        answer2Layout.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                if (answered)
                    return;
                if (q.getChoices().get(1).flag) {
                    view.setBackgroundResource(R.drawable.rounded_corner_green);
                    onCorrectAnswer();
                } else {
                    view.setBackgroundResource(R.drawable.rounded_corner_red);
                    correctAnswerLayout.setBackgroundResource(R.drawable.rounded_corner_green);
                    onWrongAnswer();
                }
            }
        });


        // Same handling for index 2, the last of the three choices this screen shows.
        answer3TextView.setText(q.getChoices().get(2).getLabel().trim());
        if (q.getChoices().get(2).flag) {
            correctAnswerText = q.getChoices().get(2).getLabel();
            correctAnswerLayout = answer3Layout;
        }
        answer3Layout.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                if (answered)
                    return;
                if (q.getChoices().get(2).flag) {
                    view.setBackgroundResource(R.drawable.rounded_corner_green);
                    onCorrectAnswer();
                } else {
                    view.setBackgroundResource(R.drawable.rounded_corner_red);
                    correctAnswerLayout.setBackgroundResource(R.drawable.rounded_corner_green);
                    onWrongAnswer();
                }
            }
        });

        // Plays the sound once automatically, one second after setup, in addition to plays on tap.
        // A play still pending for the previous question is dropped.
        soundHandler.removeCallbacksAndMessages(null);
        soundHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                soundPlayer.play(soundId, 1.0f);
            }
        }, 1000);
    }


    /**
     * The answered check makes sure a correct answer is scored at most once per question, even if
     * two taps arrive.
     */
    private synchronized void onCorrectAnswer() {
        if (answered)
            return;
        answered = true;
        playSound(R.raw.correct);
        score += 10;
        resultTextView.setText(String.valueOf(score));
        // if past the last question then show final result pop-up and return
        if (currentIndex == questions.size()) {
            LayoutInflater layoutInflater
                    = (LayoutInflater) getBaseContext().getSystemService(LAYOUT_INFLATER_SERVICE);
            View popupView = layoutInflater.inflate(R.layout.popup_window, null);
            final PopupWindow popupWindow = new PopupWindow(
                    popupView,
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            popupWindow.showAtLocation((View) findViewById(R.id.activity_challenge), Gravity.TOP, 0, 0);
            TextView result = (TextView) popupView.findViewById(R.id.popUpResult1TV);
            result.setText(String.valueOf(score));
            popupView.findViewById(R.id.popUpResultSepTV).setVisibility(View.INVISIBLE);
            popupView.findViewById(R.id.popUpResult2TV).setVisibility(View.INVISIBLE);
            return;
        }
        // The dialog's title is colored green, and the body is cleared of any text left from
        // earlier use.
        TextView title = (TextView) answerDialog.findViewById(R.id.title);
        title.setTextColor(getResources().getColor(R.color.mygreen));
        title.setText("إجابة صحيحة");
        TextView answerText = (TextView) answerDialog.findViewById(R.id.body);
        answerText.setText("");
        LinearLayout nextLayout = (LinearLayout) answerDialog.findViewById(R.id.nextLL);
        View.OnClickListener ocl;
        // On the last index, the dialog reports the level as finished and its button closes the
        // activity. Otherwise, its button hides the dialog, increments currentIndex and shows the
        // next question.
        if (currentIndex == questions.size() - 1) {
            answerText = (TextView) answerDialog.findViewById(R.id.body);
            answerText.setText("أنهيت المستوى!");
            TextView nextText = (TextView) nextLayout.findViewById(R.id.nextLLTV);
            nextText.setText("العودة");
            ocl = new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    answerDialog.dismiss();
                    finish();
                }
            };
        } else {
            TextView nextText = (TextView) nextLayout.findViewById(R.id.nextLLTV);
            nextText.setText("السؤال التالي");
            ocl = new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    answerDialog.hide();
                    currentIndex++;
                    showQuestion();
                }
            };
        }
        nextLayout.setOnClickListener(ocl);
        answerDialog.show();
    }

    /**
     * Marks the question answered, takes 5 points off, and shows the correct label from
     * correctAnswerText in the shared dialog, using the same last-question branching as
     * onCorrectAnswer.
     */
    private void onWrongAnswer() {
        answered = true;
        playSound(R.raw.wrong_ans);
        score -= 5;
        resultTextView.setText(String.valueOf(score));
        TextView title = (TextView) answerDialog.findViewById(R.id.title);
        title.setText("إجابة خاطئة");
        title.setTextColor(getResources().getColor(R.color.myred));
        TextView answerText = (TextView) answerDialog.findViewById(R.id.body);
        // The message is built first and, on the last question, extended with the finish line
        // before being set on the body.
        String message = "الإجابة الصحيحة هي:\n" + correctAnswerText;
        LinearLayout nextLayout = (LinearLayout) answerDialog.findViewById(R.id.nextLL);
        View.OnClickListener ocl;
        if (currentIndex == questions.size() - 1) {
            message += "\n";
            message += "أنهيت المستوى!";
            TextView nextText = (TextView) nextLayout.findViewById(R.id.nextLLTV);
            nextText.setText("العودة");
            ocl = new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    answerDialog.dismiss();
                    finish();
                }
            };
        } else {
            TextView nextText = (TextView) nextLayout.findViewById(R.id.nextLLTV);
            nextText.setText("السؤال التالي");
            ocl = new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    answerDialog.hide();
                    currentIndex++;
                    showQuestion();
                }
            };
        }
        nextLayout.setOnClickListener(ocl);
        answerText.setText(message);
        answerDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before any findViewById call below.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_voice);

        // mute
        setMuteButtonOnClickListener(findViewById(R.id.gameSoundsMute));
        // The mute button is wired up first, then services are set up with the application context
        // rather than the activity.
        initServices(getApplicationContext());

        // ads
        AdView adView = (AdView) this.findViewById(R.id.adView);
        // When ad-free, the ad view is removed from layout and no ad request is made.
        if (AppSettings.isAdFree())
            adView.setVisibility(View.GONE);
        else {
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }

        // animation
        fadeInAnimation = new AlphaAnimation(0, 1);
        fadeInAnimation.setDuration(1200);
        fadeInAnimation.setFillAfter(true);

        // answer dialog
        answerDialog = new Dialog(this);
        answerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        answerDialog.setContentView(R.layout.answer_dialog_layout);
        answerDialog.setCancelable(false);
        answerDialog.setCanceledOnTouchOutside(false);
        answerDialog.getWindow().setGravity(Gravity.CENTER);
        answerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // Action when user clicks cancel button on answer dialog
        answerDialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answerDialog.hide();
            }
        });

        // questions
        questions = QuestionGenerator.generateMeaningAudioQuestions(getBaseContext(), (ArrayList) getIntent().getSerializableExtra("words"));

        // TextViews and layouts
        answer1TextView = (TextView) findViewById(R.id.answer1);
        answer2TextView = (TextView) findViewById(R.id.answer2);
        answer3TextView = (TextView) findViewById(R.id.answer3);
        answer1Layout = (LinearLayout) findViewById(R.id.ans1LL);
        answer2Layout = (LinearLayout) findViewById(R.id.ans2LL);
        answer3Layout = (LinearLayout) findViewById(R.id.ans3LL);
        resultTextView = (TextView) findViewById(R.id.resultTV);
        // Shows the starting score of 10 before any answer.
        resultTextView.setText(String.valueOf(score));

        // return button
        findViewById(R.id.backTV).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answerDialog.dismiss();
                finish();
            }
        });

        // show the first question
        showQuestion();
    }

    @Override
    protected void onDestroy() {
        // The sound player's resources are released before the base class tears down the activity.
        soundPlayer.release();
        super.onDestroy();
    }
}
