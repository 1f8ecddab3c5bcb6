/*
 * Base for promos: subclasses implement show, and the constructor's string is kept and returned by
 * getName.
 */
package lorvivio.learngerman;

import android.content.Context;

public abstract class PromoItem {
    String name;
    public PromoItem(String name) {
        this.name = name;
    }
    public abstract void show(Context context);
    public String getName() {
        return name;
    }

}
