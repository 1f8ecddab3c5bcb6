/*
 * Runs a drag-and-drop matching round over six words passed in the launching intent's "words"
 * extra. onCreate builds questions from those words, labels six draggable word views with their
 * answers, shuffles six drop targets and gives each the sound of one word, linking word and target
 * by a shared index. DragStartListener starts a drag that carries the word view, and DropListener
 * compares the indexes: a match moves the view into the target, marks it filled and adds 10
 * points, while a mismatch takes 5 away. Filling every target or falling to zero points shows the
 * shared answer dialog, whose button closes the screen.
 */
package lorvivio.learngerman;

import android.app.Dialog;
import android.content.ClipData;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.DragEvent;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import lorvivio.turkish.R;

public class MatchGame extends BaseSoundActivity {

    TextView resultText;
    /**
     * Each correct drop adds 10 and each wrong one subtracts 5, so two wrong drops from the start
     * reach 0 and end the round.
     */
    int score = 10;//starting score
    /**
     * Once set, drops are still checked and sounded, but the score no longer changes and no
     * further dialog opens.
     */
    boolean gameOver = false;
    Dialog answerDialog;
    /**
     * The six drop targets in shuffled order; list position i equals the question index stored on
     * that target, and the completion check walks this list.
     */
    List<View> dropTargets;
    /**
     * Question i supplies both the label on word view i and the sound on drop target i, so at
     * least six items are needed.
     */
    ArrayList<Question> wordItems;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_match_game);
        initServices(getApplicationContext());

        // +++ setting up the buttons on click listeners +++
        setMuteButtonOnClickListener(findViewById(R.id.gameSoundsMute));
        //init the result text
        resultText = (TextView)findViewById(R.id.resultTV);
        resultText.setText(String.valueOf(score));
        // the explaining video link
        View tvYoutube = findViewById(R.id.gameExplainingTV);
        tvYoutube.setVisibility(View.VISIBLE);
        tvYoutube.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WordActions.openYoutubeVideo(v.getContext(), "GQdR4q7Fvbo");
            }
        });

        // Dismisses the answer dialog before closing; the listener only runs after onCreate has
        // finished, so the dialog exists by then.
        findViewById(R.id.backTV).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // closing the game
                answerDialog.dismiss();
                finish();

            }
        });

        // setting up the app banner
        {
            com.google.android.gms.ads.AdView mAdView = (com.google.android.gms.ads.AdView) findViewById(R.id.adView);
            if (AppSettings.isAdFree()) {
                mAdView.setVisibility(View.GONE);
            } else {
                AdRequest adRequest = new AdRequest.Builder().build();
                mAdView.loadAd(adRequest);
            }
        }
        // - - - finshed setting up the app banner - - -

        // setting up the width OnTouchListener and tag
        {
            List<View> wordsTargets =
                    new LinkedList<View>(Arrays.asList(
                            findViewById(R.id.wordLL1),
                            findViewById(R.id.wordLL2),
                            findViewById(R.id.wordLL3),
                            findViewById(R.id.wordLL4),
                            findViewById(R.id.wordLL5),
                            findViewById(R.id.wordLL6)
                    ));
            // Each word view's plain tag is its index from 0 to 5, which DropListener compares
            // with a target's question index.
            for (int i = 0; i < wordsTargets.size(); i++) {
                View view = wordsTargets.get(i);
                view.setOnTouchListener(new DragStartListener());
                view.setTag(i);
            }
        }
        // - - - finished setting up the width OnTouchListener, and tag - - -
        // setting up the answerDialog
        {
            // One dialog serves both the win and the loss message; its text and button handler are
            // filled in when either case happens.
            answerDialog = new Dialog(this);
            answerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            answerDialog.setContentView(R.layout.answer_dialog_layout);
            answerDialog.setCancelable(false);
            answerDialog.setCanceledOnTouchOutside(false);
            answerDialog.getWindow().setGravity(Gravity.CENTER);
            answerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            //noinspection ConstantConditions
            answerDialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hiding keeps the dialog so it can be shown again later with new text.
                    answerDialog.hide();
                }
            });
        }
        // - - - finished setting up the answerDialog - - -
        {
            // The extra is read as a raw list and handed to the generator together with the base
            // context.
            wordItems = QuestionGenerator.generateMeaningAudioQuestions(
                    getBaseContext(),
                    (ArrayList) getIntent().getSerializableExtra("words"));
            List<TextView> wordsTargets =
                    new LinkedList<TextView>(Arrays.asList(
                            (TextView) findViewById(R.id.wordTV1),
                            (TextView) findViewById(R.id.wordTV2),
                            (TextView) findViewById(R.id.wordTV3),
                            (TextView) findViewById(R.id.wordTV4),
                            (TextView) findViewById(R.id.wordTV5),
                            (TextView) findViewById(R.id.wordTV6)
                    ));

            //setting up the texts
            for(int i=0; i<wordsTargets.size(); i++) {
                // Word view i shows the correct choice's label of question i, matching the index
                // tag set earlier.
                wordsTargets.get(i).setText(wordItems.get(i).getCorrectChoice().getLabel());
            }

            //setting up the OnDragListener and the OnClickListener
            dropTargets =
                    new LinkedList<View>(Arrays.asList(
                            findViewById(R.id.dropLL1),
                            findViewById(R.id.dropLL2),
                            findViewById(R.id.dropLL3),
                            findViewById(R.id.dropLL4),
                            findViewById(R.id.dropLL5),
                            findViewById(R.id.dropLL6)
                    ));
            //randomize the drop list
            Collections.shuffle(dropTargets);
            // After the shuffle, target i receives question i, so where the correct target sits on
            // screen changes with each shuffle.
            for(int i=0; i<dropTargets.size(); i++) {
                Resources resources = getBaseContext().getResources();

                // The word string is looked up as a raw resource name; the resulting id is
                // preloaded and stored on the target's first child so a click there plays that
                // word.
                final int resourceId = resources.getIdentifier(wordItems.get(i).getWord(), "raw",
                        getBaseContext().getPackageName());
                soundPlayer.loadSound(resourceId);
                View view = dropTargets.get(i);
                view.setOnDragListener(new DropListener());
                // The question index uses a keyed tag, leaving the plain tag free for the filled
                // flag that DropListener sets.
                view.setTag(R.id.questionTagId, i);
                ((ViewGroup) view).getChildAt(0).setTag(resourceId);
                ((ViewGroup) view).getChildAt(0).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        soundPlayer.play((Integer) v.getTag(), 1f);
                    }
                });
            }
        }
        // - - - finished setting up the text view - - -


    }
    @Override
    protected void onDestroy(){
        // Frees the preloaded sounds before the activity is torn down.
        soundPlayer.release();
        super.onDestroy();
    }

    /**
     * Starts a drag on touch-down and passes the word view as local state so the drop handler can
     * read its index tag; the original stays hidden until the drag ends.
     */
    private final class DragStartListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                ClipData clipData = ClipData.newPlainText("", "");
                View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(view);
                view.startDrag(clipData, shadowBuilder, view, 0);
                view.setVisibility(View.INVISIBLE);
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Handles drops on a target: a filled target ignores further drops, a matching word moves in
     * and scores, and a wrong word only costs points. When the drag ends it makes the dragged view
     * visible again, undoing the hiding done when the drag began.
     */
    class DropListener implements View.OnDragListener {
        @Override
        public boolean onDrag(View v, DragEvent e) {
            switch (e.getAction()) {

                case DragEvent.ACTION_DRAG_ENTERED:
                    break;

                case DragEvent.ACTION_DRAG_EXITED:
                    break;

                case DragEvent.ACTION_DROP:
                    LinearLayout target = (LinearLayout) v;
                    // The plain tag stays null until a correct word lands here, and is true after
                    // that.
                    if (target.getTag() != null && (boolean)target.getTag() == true)
                        break;
                    // The dragged view's plain tag holds its word index and the target's keyed tag
                    // holds its question index; equal values mean a match.
                    View dndView = (View) e.getLocalState();
                    //check whether the dropped word belongs to this target

                        if (((Integer)dndView.getTag()).intValue() == ((Integer )v.getTag(R.id.questionTagId)).intValue()) {
                            ((ViewGroup)dndView.getParent()).removeView(dndView);
                            target.addView(dndView);
                            dndView.setVisibility(View.VISIBLE);
                            dndView.setBackgroundResource(R.drawable.rounded_corner_green);



                            // Marking the target filled both blocks later drops here and counts
                            // toward completion.
                            target.setTag(true);
                            playSound(R.raw.correct);
                            if(!MatchGame.this.gameOver)
                            {
                                score+=10;
                                resultText.setText(String.valueOf(score));
                                // checking if the game is finished or not
                                boolean finished = true;
                                // The round is won only when every target's plain tag is true; a
                                // null or false tag on any target means words remain.
                                for(View view : MatchGame.this.dropTargets){
                                    if(view.getTag() == null || (boolean)view.getTag() == false){
                                       finished = false;
                                       break;
                                    }
                                }

                                if(finished){
                                    ((TextView)answerDialog.findViewById(R.id.title)).setText("");
                                    ((TextView)answerDialog.findViewById(R.id.body)).setText("أنهيت المستوى!");
                                    ((TextView)answerDialog.findViewById(R.id.nextLLTV)).setText("العودة");

                                    //noinspection ConstantConditions
                                    View okView = answerDialog.findViewById(R.id.nextLL);
                                    okView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            answerDialog.dismiss();
                                            finish();
                                        }
                                    });
                                    answerDialog.show();
                                    // Leaves the switch early, so the correct-answer toast is
                                    // skipped when the win dialog opens.
                                    break;
                                }
                            }
                            Toast.makeText(v.getContext(), "إجابة صحيحة", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(v.getContext(), "إجابة خاطئة", Toast.LENGTH_SHORT).show();
                            playSound(R.raw.wrong_ans);
                            if(!MatchGame.this.gameOver)
                            {
                                // Starting from 10, one miss gives 5 and play goes on; another
                                // miss gives 0, which meets the zero-or-less test and ends the
                                // round.
                                score-=5;
                                resultText.setText(String.valueOf(score));
                                //show game over if the score has is zero or less
                                if(score<=0){
                                    MatchGame.this.gameOver = true;
                                    ((TextView)answerDialog.findViewById(R.id.title)).setText("");
                                    ((TextView)answerDialog.findViewById(R.id.body)).setText("خسرت الجولة!");
                                    ((TextView)answerDialog.findViewById(R.id.nextLLTV)).setText("العودة");

                                    //noinspection ConstantConditions
                                    View okView = answerDialog.findViewById(R.id.nextLL);
                                    okView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            answerDialog.dismiss();
                                            finish();
                                        }
                                    });
                                    answerDialog.show();
                                    break;
                                }
                            }



                        }


                    break;
                case DragEvent.ACTION_DRAG_ENDED:
                    View exitedView = (View) e.getLocalState();
                    // Every target with this listener receives the drag-end event; making the
                    // dragged view visible covers drops on a wrong target or outside any target,
                    // where the view would otherwise stay hidden.
                    exitedView.setVisibility(View.VISIBLE);

                default:
                    break;
            }
            return true;
        }
    }
}
