/*
 * Tints the drawable with the layout's unnamespaced mycolor attribute, or a gold resource color
 * when that attribute is absent or empty.
 */
package lorvivio.learngerman;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.ImageView;

import lorvivio.turkish.R;

public class MyImageView extends ImageView {

    public int tintColor;

    public MyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        String tintColorString = attrs.getAttributeValue(null, "mycolor");
        if ((tintColorString == null) || (tintColorString.isEmpty())) {
            applyDefaultTint();
        } else {
            // parseColor accepts forms like #RRGGBB and throws IllegalArgumentException otherwise;
            // MULTIPLY turns white into the tint and leaves black black.
            tintColor = Color.parseColor(tintColorString);
            getDrawable().setColorFilter(tintColor, PorterDuff.Mode.MULTIPLY);
        }
    }

    private void applyDefaultTint() {
        tintColor = getResources().getColor(R.color.mygold);
        getDrawable().setColorFilter(tintColor, PorterDuff.Mode.MULTIPLY);
    }
}
