package lorvivio.learngerman;

import android.content.Context;

/**
 * Promo that opens the store page of the English app.
 */
public class EnglishAppPromo extends PromoItem {
    public EnglishAppPromo(String name) {
        super(name);
    }

    @Override
    public void show(Context context) {
        AppsListAdapter.openStorePage(context, "appmaker.english");
    }
}
