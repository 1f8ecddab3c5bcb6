/*
 * Runs a three-choice word quiz over the word list sent in the launching intent, keeping a running
 * score and reporting each result in one reused dialog. onCreate sets up the views, the dialog and
 * the fade animation, builds the questions and shows index 0. showQuestion fills in the word and
 * the three choices and rebinds every click listener to the current question. A choice click calls
 * onCorrectAnswer or onWrongAnswer, which set answered, change the score and point the dialog
 * button either at the next question or at finishing the activity. The fields currentIndex,
 * answered, correctAnswer and correctLayout carry state between these calls.
 */
package lorvivio.learngerman;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

import lorvivio.turkish.R;

public class WordMeaningGame extends BaseSoundActivity {

    AlphaAnimation fadeAnimation;
    /**
     * One dialog serves every message (result, prompt, finish, error); each caller overwrites the
     * title, body, button label and button listener it needs before showing it, so anything a
     * caller leaves alone keeps its previous value.
     */
    Dialog answerDialog;
    ArrayList<Question> questions;
    /**
     * Index of the question on screen; only the next-button handlers increase it, and each of them
     * then calls showQuestion.
     */
    int currentIndex = 0;
    /**
     * Starts at 10, gains 10 per right answer and loses 5 per wrong one, so it can go below zero:
     * 10 → 5 → 0 → -5 after three wrong answers.
     */
    int score = 10;
    /**
     * Untrimmed label of the flagged choice in the current question, shown in the wrong-answer
     * dialog.
     */
    String correctAnswer;
    TextView resultText, answerText1, answerText2, answerText3;
    /**
     * correctLayout is the row holding the flagged choice, painted green when the user picks a
     * different row.
     */
    LinearLayout answerLayout1, answerLayout2, answerLayout3, correctLayout;
    /**
     * Set once a choice is picked; it blocks further picks on the same question and gates the next
     * button. showQuestion clears it.
     */
    boolean answered = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.activity_word_meaning);
        setMuteButtonOnClickListener(findViewById(R.id.gameSoundsMute));
        initServices(getApplicationContext());
        AdView adView = (AdView) this.findViewById(R.id.adView);
        // Ad-free users get the banner removed from the layout; everyone else gets a request
        // loaded.
        if(AppSettings.isAdFree())
            adView.setVisibility(View.GONE);
        else {
            adView.loadAd(new AdRequest.Builder().build());
        }

        // Fades from transparent to opaque over 1200 ms; fill-after keeps the view opaque once the
        // animation ends.
        fadeAnimation = new AlphaAnimation(0.0f, 1.0f);
        fadeAnimation.setDuration(1200);
        fadeAnimation.setFillAfter(true);

        answerDialog = new Dialog(this);
        answerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        answerDialog.setContentView(R.layout.answer_dialog_layout);
        // Not cancelable by back or outside touch, so only the dialog's own buttons close it.
        answerDialog.setCancelable(false);
        answerDialog.setCanceledOnTouchOutside(false);
        answerDialog.getWindow().setGravity(Gravity.CENTER);
        // Transparent window background lets the dialog layout's own shape show through.
        answerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The cancel button only hides the dialog, so the listener last set on the next button
        // stays in place for the next show.
        answerDialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                answerDialog.hide();
            }
        });
        // Builds questions with 3 choices each from the "words" extra; the unchecked cast requires
        // that extra to be an ArrayList of WordEntry.
        questions = QuestionGenerator.generateQuestions((ArrayList<WordEntry>) this.getIntent().getSerializableExtra("words"), 3);
        answerText1 = ((TextView) findViewById(R.id.answer1));
        answerText2 = ((TextView) findViewById(R.id.answer2));
        answerText3 = ((TextView) findViewById(R.id.answer3));

        answerLayout1 = (LinearLayout) findViewById(R.id.ans1LL);
        answerLayout2 = (LinearLayout) findViewById(R.id.ans2LL);
        answerLayout3 = (LinearLayout) findViewById(R.id.ans3LL);

        resultText = (TextView) findViewById(R.id.resultTV);
        resultText.setText(String.valueOf(score));

        // Closes the dialog before finishing so its window does not outlive the activity.
        findViewById(R.id.backTV).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answerDialog.dismiss();
                finish();
            }
        });
        // Starts at index 0; every later question comes through the next handlers below.
        showQuestion();
    }

    /**
     * Resets the answer rows and the answered flag, then either shows the error dialog when the
     * index is past the list, or shows the word and three choices at currentIndex and rebinds the
     * next, share and answer listeners to that question.
     */
    private void showQuestion() {

                answerLayout1.setBackgroundResource(R.drawable.button);
                answerLayout2.setBackgroundResource(R.drawable.button);
                answerLayout3.setBackgroundResource(R.drawable.button);
                // Replays the fade on the word view for every question, including the first.
                findViewById(R.id.questionBodyTV).startAnimation(fadeAnimation);
                answered = false;
                resultText.setBackgroundColor(Color.TRANSPARENT);
        // Also covers an empty question list. It stops before questions.get and shows the dialog,
        // whose button is wired to close the activity.
        if(currentIndex >= questions.size()) {
            ((TextView) answerDialog.findViewById(R.id.body)).setText("حدثت مشكلة ما! الرجاء المحاولة مرة أخرى");
            LinearLayout next = (LinearLayout) answerDialog.findViewById(R.id.nextLL);
            ((TextView) next.findViewById(R.id.nextLLTV)).setText("العودة");
            next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    answerDialog.dismiss();
                    finish();
                }
            });
            answerDialog.show();
            return;
        } else {
            // Final so each listener below captures this question object and not whatever
            // currentIndex points to when it fires.
            final Question question = questions.get(currentIndex);
            // Every later get(0), get(1) and get(2) assumes exactly three choices; any other count
            // returns here, after the dialog's text and button are set, before any choice is read.
            if(question.getChoices().size() != 3) {
                ((TextView) answerDialog.findViewById(R.id.body)).setText("حدثت مشكلة ما! الرجاء المحاولة مرة أخرى");
                LinearLayout next = (LinearLayout) answerDialog.findViewById(R.id.nextLL);
                ((TextView) next.findViewById(R.id.nextLLTV)).setText("العودة");
                next.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        answerDialog.dismiss();
                        finish();
                    }
                });
                return;
            }
            ((TextView) findViewById(R.id.questionBodyTV)).setText(question.getWord());

            //set next button handler
            findViewById(R.id.nextBtn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(answered) {
                        // With 5 questions, indices 0 to 3 advance and index 4 shows the finish
                        // dialog whose button ends the activity.
                        if (currentIndex < questions.size() - 1) {
                            currentIndex++;
                            showQuestion();
                        } else {
                            ((TextView) answerDialog.findViewById(R.id.title)).setText("");
                            ((TextView) answerDialog.findViewById(R.id.body)).setText("أنهيت المستوى!");
                            ((TextView) answerDialog.findViewById(R.id.nextLLTV)).setText("العودة");
                            answerDialog.findViewById(R.id.nextLL).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    answerDialog.dismiss();
                                    finish();
                                }
                            });
                            answerDialog.show();
                        }
                    } else {
                            ((TextView) answerDialog.findViewById(R.id.title)).setText("");
                            ((TextView) answerDialog.findViewById(R.id.body)).setText("يجب عليك الإجابة عن السؤال قبل المتابعة للسؤال التالي!");
                            ((TextView) answerDialog.findViewById(R.id.nextLLTV)).setText("متابعة");
                            answerDialog.findViewById(R.id.nextLL).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    answerDialog.hide();
                                }
                            });
                            answerDialog.show();
                    }
                }
            });
            //set share handler
            findViewById(R.id.shareBtn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    Context context = view.getContext();
                    sendIntent.setType("text/plain");
                    String body = "ما معنى كلمة " + question.getWord() + "؟\n";
                    body += "- " + question.getChoices().get(0).getLabel() + "\n";
                    body += "- " + question.getChoices().get(1).getLabel() + "\n";
                    body += "- " + question.getChoices().get(2).getLabel() + "\n";
                    body += "\n";
                    body += "للمزيد من الأسئلة من خلال تطبيق " + context.getString(R.string.app_name) + " على الرابط";
                    body += "\n";
                    body += context.getString(R.string.applink);
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, "ما معنى الكلمة التالية");
                    sendIntent.putExtra(Intent.EXTRA_TEXT, body);
                    context.startActivity(Intent.createChooser(sendIntent, context.getString(R.string.sharingChooserTitle)));
                }
            });



            //set answers
            answerText1.setText(question.getChoices().get(0).getLabel().trim());

            // Each flagged choice overwrites correctAnswer and correctLayout, so if more than one
            // is flagged the last one wins.
            if (question.getChoices().get(0).flag) {
                correctAnswer = question.getChoices().get(0).getLabel();
                correctLayout = answerLayout1;
            }
            // Clicks after an answer are ignored; a right pick turns this row green, a wrong pick
            // turns it red and the correct row green.
            answerLayout1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(answered)
                        return;
                    if (question.getChoices().get(0).flag) {
                        v.setBackgroundResource(R.drawable.rounded_corner_green);
                        onCorrectAnswer();
                    } else {
                        v.setBackgroundResource(R.drawable.rounded_corner_red);
                        correctLayout.setBackgroundResource(R.drawable.rounded_corner_green);
                        onWrongAnswer();
                    }
                }
            });
            // Same flag check and listener as the first row, for the second choice.
            answerText2.setText(question.getChoices().get(1).getLabel().trim());
            if (question.getChoices().get(1).flag) {
                correctAnswer = question.getChoices().get(1).getLabel();
                correctLayout = answerLayout2;
            }
            answerLayout2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(answered)
                        return;
                    if (question.getChoices().get(1).flag) {
                        view.setBackgroundResource(R.drawable.rounded_corner_green);
                        onCorrectAnswer();
                    } else {
                        view.setBackgroundResource(R.drawable.rounded_corner_red);
                        correctLayout.setBackgroundResource(R.drawable.rounded_corner_green);
                        onWrongAnswer();
                    }
                }
            });
            // Same flag check and listener as the first row, for the third choice.
            answerText3.setText(question.getChoices().get(2).getLabel().trim());
            if (question.getChoices().get(2).flag) {
                correctAnswer = question.getChoices().get(2).getLabel();
                correctLayout = answerLayout3;
            }
            answerLayout3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(answered)
                        return;
                    if (question.getChoices().get(2).flag) {
                        view.setBackgroundResource(R.drawable.rounded_corner_green);
                        onCorrectAnswer();
                    } else {
                        view.setBackgroundResource(R.drawable.rounded_corner_red);
                        correctLayout.setBackgroundResource(R.drawable.rounded_corner_green);
                        onWrongAnswer();
                    }
                }
            });
        }
    }



    /**
     * Synchronized and guarded by answered, so the score rises only once per question even if
     * called again.
     */
    private synchronized void onCorrectAnswer() {

        if(answered)
            return;
        answered = true;
        playSound(R.raw.correct);
        // The compound assignment stores the new score and shows it in one step, e.g. 10 becomes
        // 20 after the first right answer.
        resultText.setText(String.valueOf(score += 10));
        if(currentIndex == questions.size()) {
                // When currentIndex equals the list size, the score goes in a popup at the top of
                // the challenge layout, with the second result and its separator hidden.
                LayoutInflater inflater = (LayoutInflater) getBaseContext()
                        .getSystemService(LAYOUT_INFLATER_SERVICE);
                View popupView = inflater.inflate(R.layout.popup_window, null);

                final PopupWindow popupWindow = new PopupWindow(popupView,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                popupWindow.showAtLocation((View) findViewById(R.id.activity_challenge),
                        Gravity.TOP, 0, 0);
                ((TextView) popupView.findViewById(R.id.popUpResult1TV)).setText(String.valueOf(score));
                popupView.findViewById(R.id.popUpResultSepTV).setVisibility(View.INVISIBLE);
                popupView.findViewById(R.id.popUpResult2TV).setVisibility(View.INVISIBLE);
        } else {
            TextView resultTitle = ((TextView) answerDialog.findViewById(R.id.title));
            // Green title marks a right answer; onWrongAnswer sets red on the same view.
            resultTitle.setTextColor(getResources().getColor(R.color.mygreen));
            resultTitle.setText("إجابة صحيحة");
            ((TextView) answerDialog.findViewById(R.id.body)).setText("");

            LinearLayout next = (LinearLayout) answerDialog.findViewById(R.id.nextLL);
            // On the last question the button ends the activity; otherwise it hides the dialog,
            // advances the index and shows the next question.
            if(currentIndex == questions.size() - 1) {
                ((TextView) answerDialog.findViewById(R.id.body)).setText("أنهيت المستوى!");
                ((TextView) next.findViewById(R.id.nextLLTV)).setText("العودة");
                next.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        answerDialog.dismiss();
                        finish();
                    }
                });
            } else {
                ((TextView) next.findViewById(R.id.nextLLTV)).setText("السؤال التالي");

                next.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // hide rather than dismiss keeps the single dialog alive for reuse.
                        answerDialog.hide();
                        currentIndex++;
                        showQuestion();
                    }
                });
            }
            answerDialog.show();
        }
    }

    /**
     * Has no answered guard of its own; the answer listeners check answered before calling it.
     */
    private void onWrongAnswer() {
        answered = true;
        playSound(R.raw.wrong_ans);
        // Subtracts 5 and shows the new score, e.g. 20 becomes 15.
        resultText.setText(String.valueOf(score -= 5));

        ((TextView) answerDialog.findViewById(R.id.title)).setText("إجابة خاطئة");
        ((TextView) answerDialog.findViewById(R.id.title)).setTextColor(getResources().getColor(R.color.myred));
        TextView bodyTV = (TextView) answerDialog.findViewById(R.id.body);
        String body;
        // The body always names the correct label; on the last question a finish line is appended
        // after a line break.
        body = "الإجابة الصحيحة هي:\n" + correctAnswer;
        LinearLayout next = (LinearLayout) answerDialog.findViewById(R.id.nextLL);
        if(currentIndex == questions.size() - 1) {
            body += "\n";
            body += "أنهيت المستوى!";
            ((TextView) next.findViewById(R.id.nextLLTV)).setText("العودة");
            next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    answerDialog.dismiss();
                    finish();
                }
            });
        } else {
            ((TextView)next.findViewById(R.id.nextLLTV)).setText("السؤال التالي");

            // Same advance path as a right answer: hide, increment, then redraw.
            next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    answerDialog.hide();
                    currentIndex++;
                    showQuestion();
                }
            });
        }
        bodyTV.setText(body);
        // The body is set only after the branch above, since that branch may extend it.
        answerDialog.show();
    }

}
