package lorvivio.learngerman;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import lorvivio.turkish.R;

public class MainActivityTest extends AppTestCase {

    @Test
    public void launchShowsFavouritesThenHomeCategories() {
        MainActivity home = launch();
        ListView list = home.findViewById(R.id.categoryListView);
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            shown.append(((TextView) row(list, i).findViewById(R.id.categoryTextView)).getText()).append('\n');
        }
        System.out.print("Home screen:\n" + shown);
        assertEquals("الكلمات المفضلة\nالطعام والشراب\nالألوان\nالأرقام\nالحيوانات\nالحروف\nكلمة اليوم\nحول التطبيق\nتطبيقات أخرى\n", shown.toString());
    }
}
