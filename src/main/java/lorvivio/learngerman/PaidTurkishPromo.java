package lorvivio.learngerman;

import android.content.Context;

/**
 * Promo that opens the store page of the ad-free Turkish app.
 */
public class PaidTurkishPromo extends PromoItem {
    public PaidTurkishPromo(String name) {
        super(name);
    }

    @Override
    public void show(Context context) {
        AppsListAdapter.openStorePage(context, "appmaker.turkish_paid");
    }
}
