/*
 * Checks the rules under the home screen against a freshly reset app. These are how
 * CategoryAdapter's filter treats alef with hamza, how WordRepository builds its category tree and
 * parses its tab-separated word lines, and when a category row shows its lock. The filter runs off
 * the main thread, so its results are awaited with waitFor. The parsing test builds its own
 * repository over substituted resources instead of using the singleton.
 */
package lorvivio.learngerman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import lorvivio.turkish.R;

/** The rules that the home screen's jobs rest on. */
public class HomeRulesTest extends AppTestCase {

    /**
     * Category lists are compared by their translations, the Arabic titles shown on screen.
     */
    private static List<String> titles(List<PageItem> items) {
        List<String> titles = new ArrayList<>();
        for (PageItem item : items) titles.add(item.getTranslation());
        return titles;
    }

    @Test
    public void filterMatchesAlefWithHamzaOnlyOneWayAndEmptyRestoresAll() throws Exception {
        MainActivity home = launch();
        CategoryAdapter adapter = home.adapter;
        // The typed plain alef still finds the title written with hamza, الأرقام.
        adapter.getFilter().filter("ارقام");
        waitFor(() -> adapter.getCount() == 1);
        assertEquals("الأرقام", adapter.getItem(0));
        // أ typed does not find a title written with ا
        adapter.getFilter().filter("ألطعام");
        waitFor(() -> adapter.getCount() == 0);
        adapter.getFilter().filter("");
        // Empty text brings back all nine rows: the eight home categories plus the favourites row
        // on top, which is not in the repository's home list.
        waitFor(() -> adapter.getCount() == 9);
        assertEquals("الكلمات المفضلة", adapter.getItem(0));
    }

    @Test
    public void categoriesForALinkAreItsChildrenAndTheHomeListHasNoLink() {
        WordRepository repository = WordRepository.getInstance(RuntimeEnvironment.getApplication());
        // A link's children come back in the repository's order. Empty and null both mean the home
        // level, and numbers, a word category, has no children.
        assertEquals(List.of("الفواكه", "المشروبات"), titles(repository.getCategories("food")));
        List<String> home = List.of("الطعام والشراب", "الألوان", "الأرقام", "الحيوانات", "الحروف", "كلمة اليوم", "حول التطبيق", "تطبيقات أخرى");
        assertEquals(home, titles(repository.getCategories("")));
        assertEquals(home, titles(repository.getCategories(null)));
        assertEquals(PageItem.PageType.CATEGORY_PAGE, repository.getCategories("").get(0).getPageType());
        assertTrue(repository.getCategories("numbers").isEmpty());
    }

    @Test
    public void wordsLoadInTheirFieldsAndALineThatIsNotFiveFieldsIsSkipped() {
        WordRepository shipped = WordRepository.getInstance(RuntimeEnvironment.getApplication());
        // In the shipped word data, elma is the first word among fruits.
        WordEntry elma = shipped.getWordsByCategory("fruits").get(0);
        assertEquals("elma", elma.getWord());
        assertEquals("تفاحة", elma.getMeaning());
        assertEquals("إلما", elma.getPronunciation());
        assertEquals("tr_elma", elma.getAudioName());
        assertEquals("fruits", elma.getNote());
        assertEquals(7, shipped.getWordsByCategory("colors").size());
        assertTrue(shipped.getWordsByCategory("").isEmpty());

        Context app = RuntimeEnvironment.getApplication();
        Resources base = app.getResources();
        Resources resources = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
            @Override
            public InputStream openRawResource(int id) {
                if (id != R.raw.words) return base.openRawResource(id);
                // The fields run category, meaning, pronunciation, word, audio name, as the
                // shipped elma shows. The second line has only four fields, so it is dropped, with
                // a toast that quotes it.
                return new ByteArrayInputStream("fruits\tتفاحة\tإلما\telma\ttr_elma\nfruits\tموز\tmuz\ttr_muz\n".getBytes(StandardCharsets.UTF_8));
            }
        };
        // Built directly rather than through getInstance, so the singleton keeps the shipped data.
        // The wrapper hands the repository the substituted Resources.
        WordRepository repository = new WordRepository(new ContextWrapper(app) {
            @Override
            public Resources getResources() {
                return resources;
            }
        }, AppSettings.Language.Turkish);
        assertEquals(1, repository.getWordsByCategory("fruits").size());
        assertEquals("line is problematic: fruits\tموز\tmuz\ttr_muz", ShadowToast.getTextOfLatestToast());
        // The eight home categories still appear with just one fruit loaded, so the category tree
        // does not come from the words resource.
        assertEquals(10, titles(repository.getCategories("")).size() + 2);
    }

    @Test
    public void lockShowsOnlyOnAVisitedCategoryNotYetUnlocked() {
        // Unlocked before launch, so the home list sees it when it is first built. With the
        // favourites row at 0, rows 2, 3 and 4 are الألوان, الأرقام and الحيوانات. The lock shows
        // on the numbers row, but not on animals, which is unlocked, nor on colours.
        AppPreferences.getInstance(RuntimeEnvironment.getApplication()).unlock("animals");
        MainActivity home = launch();
        ListView list = home.findViewById(R.id.categoryListView);
        assertEquals(View.VISIBLE, row(list, 3).findViewById(R.id.categoryLockImageView).getVisibility());
        assertEquals(View.GONE, row(list, 4).findViewById(R.id.categoryLockImageView).getVisibility());
        assertEquals(View.GONE, row(list, 2).findViewById(R.id.categoryLockImageView).getVisibility());
        // an unlocked category opens its page directly
        clickCategory(home, "الحيوانات");
        next(home, WordsPageActivity.class);
    }
}
