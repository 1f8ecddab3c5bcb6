package lorvivio.learngerman;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * PromoFactory passes the message text as name, not the lookup key.
 */
public abstract class PromoItem {
    String name;
    public PromoItem(String name) {
        this.name = name;
    }
    public abstract void show(Context context);
    public String getName() {
        return name;
    }

    /**
     * Opens an app's store page, or its web page when no store app takes it, as the more-apps list
     * does.
     */
    static void openStorePage(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=" + packageName));
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
            context.startActivity(intent);
        }
    }

}
