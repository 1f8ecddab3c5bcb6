/*
 * Runs a letter-tracing game: a letter image is the background, a trace image sits over it, and a
 * DrawingView catches the player's strokes. After layout, every strongly red pixel in a snapshot
 * of the board is queued as a target. Each finished stroke calls checkLetterComplete, which drops
 * covered targets. Once none remain, it plays a sound and shows a dialog that moves to the next
 * letter or exits. State is static and shared with DrawingView, so onCreate must set gameLayout
 * before showLetter.
 */
package lorvivio.learngerman;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.LinkedList;
import java.util.Queue;

import lorvivio.turkish.R;

public class WriteLetterGame extends BaseSoundActivity
{
    static boolean clearing = false;
    static DrawingView drawView;
    static RelativeLayout gameLayout;
    /**
     * Stays false from showLetter until the layout listener has filled targetPixels, so strokes
     * made before then are not checked.
     */
    static boolean pixelsLoaded;
    /**
     * Red target pixels not yet covered, in row-major order from the top-left. checkLetterComplete
     * removes them only from the front.
     */
    static Queue<Point> targetPixels;
    public Dialog answerDialog;
    static Bitmap cachedBitmap;
    /**
     * One index picks both a letter image and its trace, so the two arrays must keep the same
     * length and order.
     */
    static int letterIndex;
    /**
     * Set in onCreate so the static methods and listeners can reach the dialog, the sound player
     * and finish().
     */
    static WriteLetterGame instance;

    static int[] letterTraceImages =
            {R.drawable.capital_a_t, R.drawable.small_a_t, R.drawable.capital_b_t, R.drawable.small_b_t,
                    R.drawable.capital_c_t, R.drawable.small_c_t, R.drawable.capital_c_with_cedilla_t,
                    R.drawable.small_c_with_cedilla_t, R.drawable.capital_d_t, R.drawable.small_d_t,
                    R.drawable.capital_e_t, R.drawable.small_e_t, R.drawable.capital_f_t, R.drawable.small_f_t,
                    R.drawable.capital_g_t, R.drawable.small_g_t, R.drawable.capital_g_with_breve_t,
                    R.drawable.small_g_with_breve_t, R.drawable.capital_h_t, R.drawable.small_h_t,
                    R.drawable.capital_i_without_dote_t, R.drawable.small_i_without_dot_t,
                    R.drawable.capital_i_with_dot_t, R.drawable.small_i_with_dot_t, R.drawable.capital_j_t,
                    R.drawable.small_j_t, R.drawable.capital_k_t, R.drawable.small_k_t, R.drawable.capital_l_t,
                    R.drawable.small_l_t, R.drawable.capital_m_t, R.drawable.small_m_t, R.drawable.capital_n_t,
                    R.drawable.small_n_t, R.drawable.capital_o_t, R.drawable.small_o_t,
                    R.drawable.capital_o_with_dots_t, R.drawable.small_o_with_dots_t, R.drawable.capital_p_t,
                    R.drawable.small_p_t, R.drawable.capital_s_t, R.drawable.small_s_t,
                    R.drawable.capital_s_with_cedilla_t, R.drawable.small_s_with_cedilla_t,
                    R.drawable.capital_t_t, R.drawable.small_t_t, R.drawable.capital_u_t, R.drawable.small_u_t,
                    R.drawable.capital_u_with_dots_t, R.drawable.small_u_with_dots_t, R.drawable.capital_v_t,
                    R.drawable.small_v_t, R.drawable.capital_y_t, R.drawable.small_y_t, R.drawable.capital_z_t,
                    R.drawable.small_z_t};

    static int[] letterImages =
            {R.drawable.capital_a, R.drawable.small_a, R.drawable.capital_b, R.drawable.small_b,
                    R.drawable.capital_c, R.drawable.small_c, R.drawable.capital_c_with_cedilla,
                    R.drawable.small_c_with_cedilla, R.drawable.capital_d, R.drawable.small_d,
                    R.drawable.capital_e, R.drawable.small_e, R.drawable.capital_f, R.drawable.small_f,
                    R.drawable.capital_g, R.drawable.small_g, R.drawable.capital_g_with_breve,
                    R.drawable.small_g_with_breve, R.drawable.capital_h, R.drawable.small_h,
                    R.drawable.capital_i_without_dote, R.drawable.small_i_without_dot,
                    R.drawable.capital_i_with_dot, R.drawable.small_i_with_dot, R.drawable.capital_j,
                    R.drawable.small_j, R.drawable.capital_k, R.drawable.small_k, R.drawable.capital_l,
                    R.drawable.small_l, R.drawable.capital_m, R.drawable.small_m, R.drawable.capital_n,
                    R.drawable.small_n, R.drawable.capital_o, R.drawable.small_o,
                    R.drawable.capital_o_with_dots, R.drawable.small_o_with_dots, R.drawable.capital_p,
                    R.drawable.small_p, R.drawable.capital_s, R.drawable.small_s,
                    R.drawable.capital_s_with_cedilla, R.drawable.small_s_with_cedilla,
                    R.drawable.capital_t, R.drawable.small_t, R.drawable.capital_u, R.drawable.small_u,
                    R.drawable.capital_u_with_dots, R.drawable.small_u_with_dots, R.drawable.capital_v,
                    R.drawable.small_v, R.drawable.capital_y, R.drawable.small_y, R.drawable.capital_z,
                    R.drawable.small_z};

    /**
     * Snapshots the whole board with its strokes and removes targets from the front while they are
     * no longer red. It stops at the first target still red, so covered pixels behind it wait. For
     * example, the queue [A still red, B covered] removes nothing until A is covered too.
     */
    public static void checkLetterComplete()
    {
        if (pixelsLoaded)
        {
            gameLayout.setDrawingCacheEnabled(true);
            gameLayout.buildDrawingCache();
            Bitmap bitmap = gameLayout.getDrawingCache();
            while (!targetPixels.isEmpty())
            {
                Point pixel = targetPixels.peek();
                if (isRedPixel(bitmap.getPixel(pixel.x, pixel.y)))
                    break;
                targetPixels.poll();
            }
            if (targetPixels.isEmpty())
            {
                instance.playSound(R.raw.correct);
                // letterIndex moves on only when the next letter is shown, so another stroke on the
                // finished letter shows the dialog again without skipping a letter.
                LinearLayout linearLayout =
                        (LinearLayout) instance.answerDialog.findViewById(R.id.nextLL);
                View.OnClickListener clickHandler = null;
                // A next letter exists only while letterIndex + 1 is below the length. With 56
                // entries, index 54 offers the next letter and index 55 offers going back.
                if (letterIndex + 1 < letterImages.length)
                {
                    ((TextView) linearLayout.findViewById(R.id.nextLLTV)).setText("الحرف التالي");
                    clickHandler = new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            // hide keeps the dialog for reuse on the next letter. The last-letter
                            // branch dismisses it because the activity is finishing.
                            instance.answerDialog.hide();
                            letterIndex++;
                            showLetter(instance);
                        }
                    };
                }
                else
                {
                    ((TextView) linearLayout.findViewById(R.id.nextLLTV)).setText("العودة");
                    clickHandler = new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            instance.answerDialog.dismiss();
                            instance.finish();
                        }
                    };
                }
                // The listener is replaced on every completion, so the button acts on the branch
                // chosen for the letter just finished.
                linearLayout.setOnClickListener(clickHandler);
                instance.answerDialog.show();
            }
        }
    }

    /**
     * Red means a red channel above 240 with green and blue both below 50, ignoring alpha. For
     * example, (255,30,20) counts, but (255,60,20) or the green stroke colour does not.
     */
    private static boolean isRedPixel(int pixel)
    {
        int redValue = Color.red(pixel);
        int blueValue = Color.blue(pixel);
        int greenValue = Color.green(pixel);
        return (redValue > 240 && greenValue < 50 && blueValue < 50);
    }

    /**
     * Rebuilds the board for letterIndex: clears the layout, resets the queue and pixelsLoaded,
     * sets the background, and adds the drawing view and then the trace. Scanning waits for a
     * global layout listener, because the trace's size and pixels are known only after layout.
     */
    public static void showLetter(final Context context)
    {
        clearing = true;
        gameLayout.removeAllViews();
        targetPixels = new LinkedList<Point>();
        pixelsLoaded = false;
        gameLayout.setBackgroundResource(letterImages[letterIndex]);
        drawView = new DrawingView(context);
        gameLayout.addView(drawView);
        final ImageView letterTrace = new ImageView(context);
        letterTrace.setImageResource(letterTraceImages[letterIndex]);
        letterTrace.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT));
        ViewTreeObserver vto = letterTrace.getViewTreeObserver();

        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {

            @Override
            public void onGlobalLayout()
            {
                // The listener removes itself first, so the full scan runs once per letter and not
                // on every later layout pass.
                letterTrace.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                int h = letterTrace.getMeasuredHeight();
                int w = letterTrace.getMeasuredWidth();
                // The drawing view takes the trace's measured size, so both start at the layout's
                // top-left and strokes can reach the target area.
                drawView.setLayoutParams(new RelativeLayout.LayoutParams(w, h));
                gameLayout.setDrawingCacheEnabled(true);
                gameLayout.buildDrawingCache();
                cachedBitmap = gameLayout.getDrawingCache();
                // Every pixel of the whole board snapshot is tested, so the cost grows with the
                // layout's area, not just the trace's.
                for (int y = 0; y < cachedBitmap.getHeight(); y++)
                {
                    for (int x = 0; x < cachedBitmap.getWidth(); x++)
                    {
                        if (isRedPixel(cachedBitmap.getPixel(x, y)))
                            targetPixels.add(new Point(x, y));
                    }
                }
                // Only now does checkLetterComplete start testing, so it never sees a partly
                // filled queue.
                pixelsLoaded = true;
            }
        });
        gameLayout.addView(letterTrace);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write_letter);
        // The sound fields must be set here before checkLetterComplete can reach playSound.
        initServices(getApplicationContext());
        setMuteButtonOnClickListener(findViewById(R.id.gameSoundsMute));

        AdView adView = (AdView) this.findViewById(R.id.adView);
        if (AppSettings.isAdFree())
        {
            adView.setVisibility(View.GONE);
        }
        else
        {
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }
        findViewById(R.id.scoreLL).setVisibility(View.INVISIBLE);

        // Built once and reused for every letter. Being non-cancelable, it closes only through its
        // own buttons, not the back key or an outside touch.
        answerDialog = new Dialog(this);
        answerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        answerDialog.setContentView(R.layout.answer_dialog_layout);
        answerDialog.setCancelable(false);
        answerDialog.setCanceledOnTouchOutside(false);
        answerDialog.getWindow().setGravity(Gravity.CENTER);
        answerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        answerDialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                answerDialog.hide();
            }
        });
        final TextView title = ((TextView) answerDialog.findViewById(R.id.title));
        title.setTextColor(getResources().getColor(R.color.mygreen));
        title.setText("أحسنت!");
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) title.getLayoutParams();
        // removeRule exists only from API 17, so older versions clear the right-align rule by
        // setting it to 0. Either way the title ends up centred.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
        {
            params.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }
        else
        {
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
        }
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        ((TextView) answerDialog.findViewById(R.id.body)).setText("");

        gameLayout = (RelativeLayout) findViewById(R.id.mtile);
        // letterIndex is static, so it is reset here, and each new activity starts from the first
        // letter.
        letterIndex = 0;
        showLetter(this);
        // Assigning instance after showLetter is enough, because no stroke can finish before
        // onCreate returns.
        instance = this;
        findViewById(R.id.backTV).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The dialog is dismissed before finishing so it does not outlive its activity.
                answerDialog.dismiss();
                WriteLetterGame.this.finish();
            }
        });
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }
}
