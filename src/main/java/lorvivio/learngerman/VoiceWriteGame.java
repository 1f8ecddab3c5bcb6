/*
 * Runs a listen-and-spell round: each question's audio plays, and the player rebuilds the hidden
 * answer word by tapping shuffled letter tiles. onCreate sets up ads, a shared answer dialog and
 * the next button, turns the "words" intent extra into questions, and calls showQuestion.
 * showQuestion rebuilds both tile grids and resets wordIndex, answered and wordViews, which the
 * tile listeners then read and advance; finishing the word calls onCorrectAnswer, which sets
 * answered and offers the next question. The next button and the dialog move questionIndex forward
 * only once answered is true.
 */
package lorvivio.learngerman;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import lorvivio.turkish.R;

/**
 * Activity whose state lives in plain fields shared by the click listeners; soundPlayer,
 * playSound, setMuteButtonOnClickListener and initServices come from BaseSoundActivity.
 */
public class VoiceWriteGame extends BaseSoundActivity {

	/**
	 * Tiles per row in both grids; when a row reaches this count a fresh row is started, so a
	 * 9-letter word gives rows of 7 and 2.
	 */
	private static final int TILES_PER_ROW = 7;

	int questionIndex = 0;
	/**
	 * Starts at 10, loses 5 per wrong tap but never goes below 0, and gains 10 per completed word.
	 */
	int score = 10;

	TextView resultView;

	ArrayList<Question> questions;

	/**
	 * Set only by onCorrectAnswer and cleared by showQuestion; while true, letter taps are ignored
	 * and the next button may advance.
	 */
	boolean answered = false;

	LinearLayout wordBoxesLayout, lettersLayout;
	AlphaAnimation fadeIn;
	Dialog answerDialog;
	boolean isRtl = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_voice_and_write);

		setMuteButtonOnClickListener(findViewById(R.id.gameSoundsMute));
		initServices(getApplicationContext());
		
        AdView gAdView = (AdView) findViewById(R.id.adView);
       
		if(AppSettings.isAdFree()){
			gAdView.setVisibility(View.GONE);

		}else {
			AdRequest adRequest = new AdRequest.Builder().build();
	        gAdView.loadAd(adRequest);	
		}
        
		
		fadeIn = new AlphaAnimation(0, 1);
		fadeIn.setDuration(1200);
		fadeIn.setFillAfter(true);

		// One dialog serves for correct-answer, must-answer and end-of-level messages; each caller
		// rewrites its title, body, button text and the nextLL click listener before showing it.
		answerDialog = new Dialog(this);
		answerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		answerDialog.setContentView(R.layout.answer_dialog_layout);

		// Non-cancelable, so the dialog closes only through its own cancel or next controls, by
		// hide or dismiss.
		answerDialog.setCancelable(false);
		answerDialog.setCanceledOnTouchOutside(false);

		answerDialog.getWindow().setGravity(Gravity.CENTER);
		
		answerDialog.getWindow().setBackgroundDrawable(
				new android.graphics.drawable.ColorDrawable(
						android.graphics.Color.TRANSPARENT));

		answerDialog.findViewById(R.id.cancel).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						answerDialog.hide();
					}
				});

		// Get the selected words from the intent
		@SuppressWarnings("unchecked")
		ArrayList<WordEntry> selectedWords = (ArrayList<WordEntry>) getIntent()
				.getSerializableExtra("words");

		// Generate the questions
		questions = QuestionGenerator.generateWordAudioQuestions(getBaseContext(),
				selectedWords);

		wordBoxesLayout = (LinearLayout) findViewById(R.id.wordBoxesLL);
		lettersLayout = (LinearLayout) findViewById(R.id.lettersBoxesLL);

		resultView = (TextView) findViewById(R.id.resultTV);
		resultView.setText(String.valueOf(score));

		findViewById(R.id.backTV).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						answerDialog.dismiss();
						finish();
					}
				});

		// isRtl drives row gravity and word-row reversal in showQuestion, so it must be set before
		// the first showQuestion call below.
		isRtl = !AppSettings.isHebrew();
		findViewById(R.id.nextBtn).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Without an answer, the dialog explains that one is needed and its button
						// just hides it; with one, either the next question is shown or, on the
						// last question, an end dialog appears whose button finishes the activity.
						if (answered) {
							if (questionIndex < questions.size() - 1) {
								questionIndex++;
								showQuestion();
							} else {
								((TextView) answerDialog
										.findViewById(R.id.title))
										.setText("");
								((TextView) answerDialog
										.findViewById(R.id.body))
										.setText("أنهيت المستوى!");
								((TextView) answerDialog
										.findViewById(R.id.nextLLTV))
										.setText("العودة");
								answerDialog.findViewById(R.id.nextLL)
										.setOnClickListener(
												new View.OnClickListener() {
													@Override
													public void onClick(View v) {
														answerDialog.dismiss();
														finish();
													}
												});
								answerDialog.show();
							}
						} else {
							((TextView) answerDialog.findViewById(R.id.title))
									.setText("");
							((TextView) answerDialog.findViewById(R.id.body))
									.setText("يجب عليك الإجابة عن السؤال قبل المتابعة للسؤال التالي!");
							((TextView) answerDialog
									.findViewById(R.id.nextLLTV))
									.setText("متابعة");
							answerDialog.findViewById(R.id.nextLL)
									.setOnClickListener(
											new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													answerDialog.hide();
												}
											});
							answerDialog.show();
						}
					}
				});

		// The first question is shown only after the listeners, layouts and isRtl are ready.
		showQuestion();
	}

	/**
	 * Answer for the current question, its hidden letter views in order, and the position of the
	 * next letter the player must find.
	 */
	String currentWord;
	List<TextView> wordViews;
	int wordIndex;

	/**
	 * Rebuilds the screen for questions[questionIndex]: the letter tile grid, the hidden word grid
	 * and the audio; it returns after clearing both grids if the index is past the end.
	 */
	private void showQuestion() {
		wordBoxesLayout.removeAllViews();
		lettersLayout.removeAllViews();

		answered = false;

		if (questionIndex >= questions.size()) {
			return;
		}

		// A set, so each lowercase letter gets one tile even if the word repeats it; the same tile
		// is tapped again for each repeat.
		HashSet<Character> letterSet = new HashSet<Character>();

		Question question = questions.get(questionIndex);
		for (StringFlag c : question.getChoices()) {

			// The flagged choice is the answer; letters of every choice, including the others, go
			// into the set, so the tiles can include decoys.
			if (c.isFlag())
				currentWord = c.getLabel();

			for (int i = 0; i < c.getLabel().length(); i++)
				letterSet.add(Character.toLowerCase(c.getLabel().charAt(i)));

		}

		List<Character> letterList = new ArrayList<Character>();

		for (Character ch : letterSet)
			letterList.add(ch);

		Collections.shuffle(letterList);

		LinearLayout letterRow = new LinearLayout(this);
		letterRow.setOrientation(LinearLayout.HORIZONTAL);

		if (!isRtl) {
			letterRow.setGravity(Gravity.RIGHT);
		}

		lettersLayout.addView(letterRow);

		int letterNum = 0;

		// Letters fill rows of TILES_PER_ROW; a full row starts a new one, which stays empty if
		// the count is an exact multiple.
		for (Character letter : letterList) {
			// Skip white spaces
			if (letter.charValue() == ' ')
				continue;

			letterNum++;
			TextView letterView = new TextView(this);
			letterView.setText(letter.toString());
			letterView.setPadding(0, 0, 10, 0);
			letterView.setTextColor(getResources().getColor(R.color.mygold));

			letterView.setTextSize(16);
			letterView.setTag("char");

			final LinearLayout tile = new LinearLayout(this);
			tile.setBackgroundResource(R.drawable.button);
			tile.setClickable(true);

			tile.setGravity(Gravity.CENTER);
			LayoutParams lp = new LayoutParams(96, 96);
			lp.setMargins(10, 0, 0, 10);
			tile.setLayoutParams(lp);
			tile.addView(letterView);

			tile.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Taps after the word is complete, or past its end, do nothing.
					if (answered)
						return;
					// Check if the user selected the correct letter

					TextView letterTv = (TextView) tile
							.findViewWithTag("char");

					if (wordIndex >= wordViews.size())
						return;
					TextView wordTv = wordViews.get(wordIndex);

					// Tile and word letters were both lowercased, so the match ignores case; a
					// correct tap reveals the next hidden letter.
					if (letterTv.getText().equals(wordTv.getText())) {
						wordTv.setVisibility(View.VISIBLE);
						wordIndex++;
						if (wordIndex == wordViews.size()) {
							onCorrectAnswer();
						} else {
							playSound(R.raw.correct);
							// A space in the word has no tile, so after a correct letter one
							// following space is skipped: for "ab cd", finding 'b' moves wordIndex
							// from 1 to 2, sees " " and goes on to 3.
							if (wordIndex < wordViews.size() && !wordViews.get(wordIndex).getText().equals(" "))
								return;

							wordIndex++;
						}
					} else {
						// Wrong letter: lose points
						playSound(R.raw.wrong_ans);

						// Example: from 10, two wrong taps give 5 then 0, and a third stays at 0.
						score -= 5;
						if (score < 0)
							score = 0;

						resultView.setText(String.valueOf(score));
					}
				}
			});

			letterRow.addView(tile);

			if (letterNum >= TILES_PER_ROW) {
				letterNum = 0;
				letterRow = new LinearLayout(this);
				letterRow.setOrientation(LinearLayout.HORIZONTAL);

				if (!isRtl) {
					letterRow.setGravity(Gravity.RIGHT);
				}
				lettersLayout.addView(letterRow);
			}
		}

		// Resets answer progress for the new question; each word letter gets a tile whose text
		// view starts GONE and is revealed in order.
		wordIndex = 0;
		wordViews = new ArrayList<TextView>();
		LinearLayout wordRow = new LinearLayout(this);
		wordRow.setOrientation(LinearLayout.HORIZONTAL);
		if (!isRtl) {
			wordRow.setGravity(Gravity.RIGHT);
		}
		wordBoxesLayout.addView(wordRow);

		int wordCurrRowNum = 0;

		for (int i = 0; i < currentWord.length(); i++) {
			wordCurrRowNum++;
			TextView wordTV = new TextView(this);
			wordTV.setPadding(0, 0, 10, 0);
			wordTV.setTextColor(getResources().getColor(R.color.mygold));
			wordTV.setTextSize(16);
			wordTV.setText(String.valueOf(Character.toLowerCase(currentWord.charAt(i))));
			wordTV.setVisibility(View.GONE);
			wordViews.add(wordTV);

			final LinearLayout tile = new LinearLayout(this);
			tile.setBackgroundResource(R.drawable.button);
			tile.setClickable(true);

			tile.setGravity(Gravity.CENTER);
			LayoutParams lp = new LayoutParams(96, 96);
			lp.setMargins(10, 0, 0, 10);
			tile.setLayoutParams(lp);

			tile.addView(wordTV);

			wordRow.addView(tile);

			if (wordCurrRowNum >= TILES_PER_ROW) {
				// When isRtl is false, each full row's children are re-added in reverse, so under
				// right gravity the first letter sits rightmost and the row reads right to left.
				if (!isRtl){
					List<View> views = new ArrayList<View>();
					for (int x=0;x<wordRow.getChildCount();x++) 
					     views.add(wordRow.getChildAt(x));
					wordRow.removeAllViews();
					for (int i2=views.size()-1;i2>=0;i2--) {
					     wordRow.addView(views.get(i2));
					 }
				}
				wordCurrRowNum = 0;
				wordRow = new LinearLayout(this);
				wordRow.setOrientation(LinearLayout.HORIZONTAL);

				if (!isRtl) {
					wordRow.setGravity(Gravity.RIGHT);
				}
				wordBoxesLayout.addView(wordRow);
			}
		}

		// The last, partly filled row gets the same reversal; a full last row was already reversed
		// inside the loop, and the empty row after it fails the count check.
		if(!isRtl &&  wordCurrRowNum != 0){
			List<View> views = new ArrayList<View>();
			for (int x=0;x<wordRow.getChildCount();x++) 
			     views.add(wordRow.getChildAt(x));
			wordRow.removeAllViews();
			for (int i2=views.size()-1;i2>=0;i2--) {
			     wordRow.addView(views.get(i2));
			 }
		}
		
		// The question's word names a raw sound resource in this package; it is loaded now, played
		// once after a one-second delay, and replayed from the speaker image.
		int rawId = getBaseContext().getResources().getIdentifier(
				question.getWord(), "raw", getBaseContext().getPackageName());

		soundPlayer.loadSound(rawId);

		findViewById(R.id.playSoundImageView).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						soundPlayer.play(rawId, 1);
					}
				});

		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				soundPlayer.play(rawId, 1);
			}
		}, 1000);

	}

	/**
	 * Runs once per question because answered guards re-entry; it awards 10 points and shows the
	 * dialog, whose button either finishes the activity on the last question or hides the dialog,
	 * advances questionIndex and calls showQuestion.
	 */
	private synchronized void onCorrectAnswer() {
		if (answered)
			return;
		answered = true;

		// Play the correct sound
		playSound(R.raw.correct);

		// Change score
		resultView.setText(String.valueOf(score += 10));

		// Check if we finished all our questions
		if (questionIndex == questions.size()) {
			LayoutInflater inflater = (LayoutInflater) getBaseContext()
					.getSystemService(LAYOUT_INFLATER_SERVICE);
			View popupView = inflater.inflate(R.layout.popup_window, null);
			final PopupWindow popupWindow = new PopupWindow(popupView,
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			popupWindow.showAtLocation((View) findViewById(R.id.activity_challenge),
					Gravity.TOP, 0, 0);
			((TextView) popupView.findViewById(R.id.popUpResult1TV))
					.setText(String.valueOf(score));
			popupView.findViewById(R.id.popUpResultSepTV).setVisibility(
					View.INVISIBLE);
			popupView.findViewById(R.id.popUpResult2TV).setVisibility(
					View.INVISIBLE);

		} else {
			((TextView) answerDialog.findViewById(R.id.title))
					.setTextColor(getResources().getColor(R.color.mygreen));
			((TextView) answerDialog.findViewById(R.id.title))
					.setText("إجابة صحيحة");
			((TextView) answerDialog.findViewById(R.id.body)).setText("");
			LinearLayout nextLayout = (LinearLayout) answerDialog
					.findViewById(R.id.nextLL);
			TextView bodyTV = ((TextView) answerDialog.findViewById(R.id.body));
			bodyTV.setGravity(Gravity.CENTER);

			String answerText = currentWord;

			View.OnClickListener oc;
			// On the last question the body adds the end-of-level message and the button leaves
			// the activity instead of advancing.
			if (questionIndex == questions.size() - 1) {
				answerText += "\n" + "أنهيت المستوى!";
				((TextView) nextLayout.findViewById(R.id.nextLLTV))
						.setText("العودة");
				oc = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						answerDialog.dismiss();
						finish();
					}
				};
			} else {
				((TextView) nextLayout.findViewById(R.id.nextLLTV))
						.setText("السؤال التالي");
				oc = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						answerDialog.hide();
						// Change the question index and show the next question
						questionIndex++;
						showQuestion();
					}
				};
			}

			// The listener is replaced on each answer, since the next-button handler in onCreate
			// also reassigns it.
			nextLayout.setOnClickListener(oc);

			bodyTV.setText(answerText);
			answerDialog.show();
		}
	}

	/**
	 * Sound resources are released before the activity's own teardown.
	 */
	@Override
	protected void onDestroy() {
		soundPlayer.release();

		super.onDestroy();
	}
}
