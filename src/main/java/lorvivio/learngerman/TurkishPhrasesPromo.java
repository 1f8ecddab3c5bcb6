package lorvivio.learngerman;

import android.content.Context;

/**
 * Promo that opens the store page of the Turkish phrases app.
 */
public class TurkishPhrasesPromo extends PromoItem {
    public TurkishPhrasesPromo(String name) {
        super(name);
    }

    @Override
    public void show(Context context) {
        AppsListAdapter.openStorePage(context, "palooapps.phrases.tr.ar");
    }
}
