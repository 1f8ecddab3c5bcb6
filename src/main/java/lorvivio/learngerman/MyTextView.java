/*
 * Text view that swaps in a font loaded from assets when inflated from XML.
 */
package lorvivio.learngerman;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class MyTextView extends TextView {

    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyCustomFont(context);
    }

    private void applyCustomFont(Context context) {
        // Reloads the asset for each instance; a missing file makes createFromAsset throw.
        Typeface customFont = Typeface.createFromAsset(context.getAssets(), "fonts/mothanna.ttf");
        super.setTypeface(customFont);
    }
}
