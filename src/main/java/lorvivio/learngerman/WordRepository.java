/*
 * Reads categories and words from two raw resource files when built, and answers queries from the
 * lists in memory; getInstance keeps one shared instance for the language from AppSettings. The
 * constructor picks the column names for each language and sets hasPhonetic for German, Korean and
 * Turkish, and isTurkish only for Turkish. Categories form levels through getLink, where an empty
 * link means the home level. A word belongs to a category when its note equals the category name.
 */
package lorvivio.learngerman;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import lorvivio.turkish.R;

public class WordRepository {
    /**
     * Both lists stay null until the loaders run; the constructor runs both, so they are set after
     * construction.
     */
    private ArrayList<PageItem> categories = null;
    private ArrayList<WordEntry> words = null;
    private static WordRepository instance = null;
    private final Context context;
    private String wordField;
    private String phoneticField;
    /**
     * Read by getCategories to decide whether the letters category is shown at home level.
     */
    private boolean hasPhonetic = false;
    /**
     * Public and read by CategoryAdapter, which passes it as an extra to WordsPageActivity.
     */
    public boolean isTurkish = false;
    public WordRepository(Context context, AppSettings.Language lang) {
        this.context = context;
        switch (lang) {
            case German:
                wordField = "gr_word";
                phoneticField = "gr_phonetic";
                hasPhonetic = true;
                break;
            case Hebrew:
                wordField = "hw_word";
                phoneticField = "hw_phonetic";
                break;
            case Spanish:
                wordField = "sp_word";
                phoneticField = "sp_phonetic";
                break;
            case French:
                wordField = "fr_word";
                phoneticField = "fr_phonetic";
                break;
            case English:
                wordField = "en_word";
                phoneticField = "en_phonetic";
                break;
            case Korean:
                wordField = "kr_word";
                phoneticField = "kr_phonetic";
                hasPhonetic = true;
                break;
            case Russian:
                wordField = "ru_word";
                phoneticField = "ru_phonetic";
                break;
            case Japanese:
                wordField = "jp_word";
                phoneticField = "jp_phonetic";
                break;
            case Italian:
                wordField = "it_word";
                phoneticField = "it_phonetic";
                break;
            case Hindi:
                wordField = "hn_word";
                phoneticField = "hn_phonetic";
                break;
            case Chinese:
                wordField = "ch_word";
                phoneticField = "ch_phonetic";
                break;
            case Turkish:
                wordField = "tr_word";
                phoneticField = "tr_phonetic";
                hasPhonetic = true;
                isTurkish = true;
                    break;
                case Swedish:
                    wordField = "se_word";
                    phoneticField = "se_phonetic";
                    break;
                case Greek:
                    wordField = "gk_word";
                    phoneticField = "gk_phonetic";
                    break;
                case Malay:
                    wordField = "ml_word";
                    phoneticField = "ml_phonetic";
                    break;
                case Indonesian:
                    wordField = "in_word";
                    phoneticField = "in_phonetic";
                    break;
                case Romanian:
                    wordField = "ro_word";
                    phoneticField = "ro_phonetic";
                    break;
                case Dutch:
                    wordField = "du_word";
                    phoneticField = "du_phonetic";
                    break;
                case Danish:
                    wordField = "da_word";
                    phoneticField = "da_phonetic";
                    break;
                case Portuguese:
                    wordField = "pr_word";
                    phoneticField = "pr_phonetic";
                    break;
                case Urdu:
                    wordField = "ur_word";
                    phoneticField = "ur_phonetic";
                    break;
                case Ukrainian:
                    wordField = "uk_word";
                    phoneticField = "uk_phonetic";
                    break;
            default:
                // no word fields are set; the files are still loaded
                break;
        }
        // Each loader builds a fresh list, so calling one again rereads its resource and replaces
        // the old data.
        loadCategories();
        loadWords();
    }

    /**
     * The language is read only once, when the instance is built; the context from the first call
     * is kept and later contexts are ignored.
     */
    public static WordRepository getInstance(Context context) {
        if (instance == null) {
           instance = new WordRepository(context, AppSettings.getLanguage());
        }
        return instance;
    }

    public List<PageItem> getCategories(String link) {
        ArrayList<PageItem> items = new ArrayList<>();
        // With a link given, the result is the categories whose link equals it, in file order.
        if (link != null && !link.isEmpty()) {
            for(PageItem category: categories) {
                if(link.equals(category.getLink()))
                    items.add(category);
            }
        } else { // empty link, we need the home categories
            for(PageItem category: categories) {
                // At home level a category whose translation is "letters" is kept only for a
                // language with hasPhonetic; for example, Hebrew leaves it out and German keeps
                // it.
                if( (category.getLink() == null || category.getLink().isEmpty() ) &&
                        (hasPhonetic || !category.getTranslation().equals("letters")))
                    items.add(category);
            }
        }
        return items;
    }

    // returns a random word, trying to avoid the letters category
    public WordEntry getRandomWord() {
        int count = 0;
        String category = "letters";
        WordEntry word = null;
        // At most ten draws are made; if all ten hit letters, the tenth word is still returned.
        // words must not be empty, since nextInt(0) throws IllegalArgumentException.
        while (category.equals("letters") && count < 10) { // we make sure to get something other than letters.
            Random random = new Random();
            word = (words.get(random.nextInt(words.size())));
            category = word.getNote();
            count++;
        }
        return word;
    }
    public ArrayList<WordEntry> getWordsByCategory(String categoryId) {
        ArrayList<WordEntry> items = new ArrayList<>();
        // A null or empty id gives an empty list, not every word.
        if (categoryId != null && !categoryId.isEmpty()) {
            for(WordEntry word: words) {
                if(categoryId.equals(word.getNote()))
                    items.add(word);
            }

        }
        return items;
    }
    public ArrayList<WordEntry> getFavoriteWords(ArrayList<String> favorites) {
        ArrayList<WordEntry> items = new ArrayList<>();

        for(WordEntry word: words) {
            // Matching is by the word text, so the result follows file order, not the order of the
            // favourites list.
            if(favorites.contains(word.getWord()))
                items.add(word);
        }

        return  items;
    }
    public void loadCategories() {
        categories = new ArrayList<>();
        //Reading nav-items/categories data from csv
        InputStream is = context.getResources().openRawResource(R.raw.categories);
        BufferedReader reader = new BufferedReader(
                new InputStreamReader(is, Charset.forName("UTF-8"))
        );
        String line = "";

        // load categories from file
        try (reader) {
            while ((line = reader.readLine()) != null) {
                // A plain comma split, so a field can't contain a comma; fields 0 to 4 feed the
                // constructor, and index 6 must be an integer.
                String[] tokens = line.split(",");

                PageItem pageItem = new PageItem(
                        tokens[0],
                        tokens[1],
                        tokens[2],
                        PageItem.PageType.valueOf(tokens[3]),
                        tokens[4]
                );
                // Any nonzero value marks the category as visited; for example, 0 leaves it
                // unvisited and 1 marks it visited.
                pageItem.setVisited(Integer.valueOf(tokens[6]) != 0);
                categories.add(pageItem);
            }

        } catch(IOException e) {
            Log.e("MainActivity", "Error" + line, e);
            e.printStackTrace();
        }
    }

    public void loadWords() {
        words = new ArrayList<>();
        //Reading the main word data from CSV to Object List
        InputStream is = context.getResources().openRawResource(R.raw.words);
        BufferedReader reader = new BufferedReader(
                new InputStreamReader(is, Charset.forName("UTF-8"))
        );
        String line = "";

        // load words from file
        try (reader) {
            while ((line = reader.readLine()) != null) {
                String[] tokens = line.split("\\t");
                // A line must split into exactly five tab-separated fields; any other line,
                // including a blank one, shows a toast and is skipped.
                if (tokens.length != 5) {
                    Toast.makeText(context,"line is problematic: "  + line, Toast.LENGTH_LONG).show();
                    continue;
                }
                String word = tokens[3];
                String note = tokens[0];
                String audio = tokens[4];
                String translation = tokens[1];
                String phonetic = tokens[2];

                // The file order is note, translation, phonetic, word, audio. The constructor
                // takes word, translation, phonetic, audio, note.
                WordEntry wordEntry = new WordEntry(word, translation, phonetic, audio, note);
                words.add(wordEntry);
            }
        }
        catch(IOException e) {
            Log.e("MainActivity", "Error" + line, e);
            e.printStackTrace();
            // The toast names the line being read when the read failed, after the same text has
            // been logged.
            Toast.makeText(context,"exception in line "+line+ "e1",Toast.LENGTH_LONG).show();
        }
    }


}
