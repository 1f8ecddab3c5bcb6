/*
 * A touch canvas that draws thick green strokes into an offscreen bitmap and reports each finished
 * stroke to the letter-tracing game. Touch-down starts a path, and moves extend it with smoothed
 * quadratic segments. Touch-up commits the path to the bitmap and calls
 * WriteLetterGame.checkLetterComplete. onDraw paints the committed bitmap, then the in-progress
 * path on top. onSizeChanged must run before onDraw or endStroke, since both use the bitmap or its
 * canvas.
 */
package lorvivio.learngerman;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

public class DrawingView extends View {

    Context context;
    boolean ready = true;

    //drawing path
    private Path path;
    //drawing and canvas paint
    private Paint bitmapPaint;
    private Paint strokePaint;

    //canvas
    private Canvas canvas;
    //canvas bitmap
    private Bitmap bitmap;
    private float lastX;
    private float lastY;

    public DrawingView(Context context) {
        super(context);
        this.context = context;
        path = new Path();
        bitmapPaint = new Paint(Paint.DITHER_FLAG);

        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setDither(true);
        strokePaint.setColor(Color.GREEN);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeWidth(144);

        setDrawingCacheEnabled(true);

    }

    private void extendStroke(float x, float y) {
        float dx = Math.abs(x - lastX);
        float dy = Math.abs(y - lastY);
        // Moves under 4 pixels on both axes are dropped and lastX/lastY stay put, so the next move
        // is measured from the last accepted point. The previous point becomes the control point
        // and the midpoint becomes the end, e.g. from (0,0) to (10,0) the curve ends at (5,0).
        if (dx >= 4 || dy >= 4) {
            path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
            lastX = x;
            lastY = y;
        }
    }

    private void startStroke(float x, float y) {
        path.reset();
        path.moveTo(x, y);
        lastX = x;
        lastY = y;
    }

    private void endStroke() {
        // lineTo finishes the last half-segment up to the last accepted point, not the lift-off
        // point. The path is then drawn into the bitmap and cleared, and only then is completion
        // checked.
        path.lineTo(lastX, lastY);
        canvas.drawPath(path, strokePaint);
        path.reset();
        WriteLetterGame.checkLetterComplete();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
        canvas.drawPath(path, strokePaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // Without an exact size the view asks for 7 by 7 pixels, capped by any AT_MOST limit, and
        // stays 7 when UNSPECIFIED. With EXACTLY it takes the given size.
        int width = 7;
        int height = 7;
        if (widthMode != MeasureSpec.EXACTLY) {
            if (widthMode == MeasureSpec.AT_MOST) {
                width = Math.min(width, widthSize);
            }
        } else {
            width = widthSize;
        }
        if (heightMode != MeasureSpec.EXACTLY) {
            if (heightMode == MeasureSpec.AT_MOST) {
                height = Math.min(height, heightSize);
            }
        } else {
            height = heightSize;
        }

        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Each size change makes a new blank bitmap, so previously committed strokes are lost.
        bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startStroke(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                extendStroke(x, y);
                break;
            case MotionEvent.ACTION_UP:
                endStroke();
                break;
            // Other actions return without invalidate, and any partial path stays until the next
            // touch-down resets it.
            default:
                return true;
        }
        invalidate();
        return true;
    }
}
