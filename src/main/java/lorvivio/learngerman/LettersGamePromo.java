package lorvivio.learngerman;

import android.content.Context;
import android.content.Intent;

/**
 * Promo that opens the write-letter game, started as the letters category starts it.
 */
public class LettersGamePromo extends PromoItem {
    public LettersGamePromo(String name) {
        super(name);
    }

    @Override
    public void show(Context context) {
        Intent next = new Intent(context, WriteLetterGame.class);
        context.startActivity(next);
    }
}
