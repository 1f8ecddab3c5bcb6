/*
 * Builds a screen listing other apps grouped under language headings in an ExpandableListView.
 * onCreate first fills languageNames, moving the heading whose name fragment appears in the
 * app_name string to the front. buildAppsByLanguage then turns each heading into a filtered list
 * of title and identifier pairs, kept in a LinkedHashMap. The shared filteredApps field carries
 * each filtered list from filterApps back to buildAppsByLanguage, so those two calls must
 * alternate per heading. The list and map go to AppsListAdapter, and the group indicator is then
 * pinned near the right edge of the screen.
 */
package lorvivio.learngerman;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.widget.ExpandableListView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import lorvivio.turkish.R;

public class MoreAppsActivity extends Activity {
    /**
     * Group headings in display order; built by loadLanguageNames and later used as the key set of
     * appsByLanguage.
     */
    List<String> languageNames;
    /**
     * Maps each heading to its app pairs; LinkedHashMap keeps iteration in the same order as
     * languageNames.
     */
    Map<String, List<Pair<String, String>>> appsByLanguage;
    /**
     * Result of the latest filterApps call; a new list is created each time, so lists already
     * stored in appsByLanguage are not altered.
     */
    List<Pair<String, String>> filteredApps;

    ExpandableListView appList;

    /**
     * For each heading, picks the matching hard-coded array, filters it and stores the result
     * under that heading, so languageNames must already be filled. Each pair holds an Arabic title
     * first and a package-style identifier second, and the identifier is what filterApps compares.
     */
    private void buildAppsByLanguage() {
        Pair<String, String>[] trApps = new Pair[]{
                new Pair<>("تعلم اللغة التركية", "appmaker.turkish"),
                new Pair<>("تعلم اللغة التركية - بدون إعلانات", "appmaker.turkish_paid"),
                new Pair<>("تعلم كتابة الحروف التركية", "com.palooapps.writeletter"),
                new Pair<>("جُمل تركية", "palooapps.phrases.tr.ar"),
                new Pair<>("لعبة الكلمات التركية", "langula.trwordsgame")};

        Pair<String, String>[] enApps = new Pair[]{
                new Pair<>("تعلّم اللغة الإنجليزية", "appmaker.english"),
                new Pair<>("جُمل إنجليزية", "palooapps.phrases.en.ar"),
                new Pair<>("لعبة الكلمات الإنجليزية", "appmaker.englishwordsgame")
        };

        Pair<String, String>[] grApps = new Pair[]{
                new Pair<>("تعلم اللغة الألمانية", "appmaker.learngerman"),
                new Pair<>("لعبة der die das", "appmaker.derdiedas"),
                new Pair<>("جمل المانية", "palooapps.phrases.gr.ar"),
                new Pair<>("قواعد اللغة الألمانية: المفرد والجمع", "langula.grplural"),
                new Pair<>("لعبة الكلمات الألمانية", "appmaker.germanwordsgame"),
                new Pair<>("لعبة الكلمات الألمانية - جزء ٢", "langula.grwordsgame2")
        };

        Pair<String, String>[] duApps = new Pair[]{
                new Pair<>("تعلم اللغة الهولندية", "appmaker.dutch"),
                new Pair<>("جمل هولندية", "palooapps.phrases.du.ar"),
                new Pair<>("لعبة الكلمات الهولندية", "appmaker.dutchwordsgame"),
        };

        Pair<String, String>[] spApps = new Pair[]{
                new Pair<>("تعلم اللغة الإسبانية", "appmaker.spanish"),
                new Pair<>("جمل اسبانية", "palooapps.phrases.sp.ar"),
                new Pair<>("لعبة الكلمات الإسبانية", "appmaker.spanishwordsgame"),
        };

        Pair<String, String>[] itApps = new Pair[]{
                new Pair<>("تعلم اللغة الايطالية", "appmaker.italian"),
                new Pair<>("جمل ايطالية", "palooapps.phrases.it.ar"),
                new Pair<>("لعبة الكلمات الإيطالية", "appmaker.italianwordsgame"),
        };

        Pair<String, String>[] prApps = new Pair[]{
                new Pair<>("تعلم اللغة البرتغالية", "appmaker.portuguese"),
                new Pair<>("جمل برتغالية", "palooapps.phrases.pr.ar"),
                new Pair<>("لعبة الكلمات البرتغالية", "appmaker.portuguesewordsgame"),
        };

        Pair<String, String>[] daApps = new Pair[]{
                new Pair<>("تعلم اللغة الدنماركية", "appmaker.danish"),
                new Pair<>("جمل دنماركية", "palooapps.phrases.da.ar"),
                new Pair<>("لعبة الكلمات الدنماركية", "appmaker.danishwordsgame"),
        };

        Pair<String, String>[] roApps = new Pair[]{
                new Pair<>("تعلم اللغة الرومانية", "appmaker.romanian"),
                new Pair<>("لعبة الكلمات الرومانية", "appmaker.romanianwordsgame"),
        };

        Pair<String, String>[] chApps = new Pair[]{
                new Pair<>("تعلم اللغة الصينية", "appmaker.chinese"),
                new Pair<>("جمل صينية", "palooapps.phrases.ch.ar"),
                new Pair<>("لعبة الكلمات الصينية", "appmaker.chinesewordsgame")
        };

        Pair<String, String>[] frApps = new Pair[]{
                new Pair<>("تعلم اللغة الفرنسية", "appmaker.french"),
                new Pair<>("جمل فرنسية", "palooapps.phrases.fr.ar"),
                new Pair<>("لعبة الكلمات الفرنسية", "appmaker.frenchwordsgame")
        };

        Pair<String, String>[] koApps = new Pair[]{
                new Pair<>("تعلم اللغة الكورية", "appmaker.korean"),
                new Pair<>("جمل كورية", "palooapps.phrases.ko.ar"),
                new Pair<>("لعبة الكلمات الكورية", "appmaker.koreanwordsgame")
        };

        Pair<String, String>[] hiApps = new Pair[]{
                new Pair<>("تعلم اللغة الهندية", "appmaker.hindi"),
                new Pair<>("لعبة الكلمات الهندية", "appmaker.hindiwordsgame")
        };

        Pair<String, String>[] jpApps = new Pair[]{
                new Pair<>("تعلم اللغة اليابانية", "appmaker.japanese"),
                new Pair<>("جمل يابانية", "palooapps.phrases.jp.ar"),
                new Pair<>("لعبة الكلمات اليابانية", "appmaker.japanesewordsgame"),
        };

        Pair<String, String>[] ruApps = new Pair[]{
                new Pair<>("تعلّم اللغة الروسية", "appmaker.russian"),
                new Pair<>("جمل روسية - 6 آلاف جُملة", "palooapps.phrases.ru.ar"),
                new Pair<>("لعبة الكلمات الروسية", "appmaker.russianwordsgame")};

        Pair<String, String>[] heApps = new Pair[]{
                new Pair<>("تعلم اللغة العبرية", "appbox.playground"),
                new Pair<>("لعبة الكلمات العبرية", "appmaker.hebrewwordsgame")
        };

        // A fresh map on every call, so rerunning this replaces earlier groupings rather than
        // merging with them.
        appsByLanguage = new LinkedHashMap<>();
        // Headings are matched by exact string equality, so they must match the strings added in
        // loadLanguageNames character for character.
        for (String langName : languageNames) {
            if (langName.equals("اللغة التركية")) {
                filterApps(trApps);
            } else if (langName.equals("اللغة الإنجليزية")) {
                filterApps(enApps);

            } else if (langName.equals("اللغة الألمانية")) {
                filterApps(grApps);

            } else if (langName.equals("اللغة الهولندية")) {
                filterApps(duApps);

            } else if (langName.equals("اللغة الإسبانية")) {
                filterApps(spApps);

            } else if (langName.equals("اللغة الإيطالية")) {
                filterApps(itApps);

            } else if (langName.equals("اللغة البرتغالية")) {
                filterApps(prApps);

            } else if (langName.equals("اللغة الدنماركية")) {
                filterApps(daApps);

            } else if (langName.equals("اللغة الرومانية")) {
                filterApps(roApps);

            } else if (langName.equals("اللغة الصينية")) {
                filterApps(chApps);
            } else if (langName.equals("اللغة العبرية")) {
                filterApps(heApps);
            } else if (langName.equals("اللغة الفرنسية")) {
                filterApps(frApps);
            } else if (langName.equals("اللغة الكورية")) {
                filterApps(koApps);
            } else if (langName.equals("اللغة الهندية")) {
                filterApps(hiApps);
            } else if (langName.equals("اللغة اليابانية")) {
                filterApps(jpApps);
            } else if (langName.equals("اللغة الروسية")) {
                filterApps(ruApps);
            }
            // Stores whatever filteredApps references at this point, so this put must follow the
            // filterApps call of the same iteration.
            appsByLanguage.put(langName, filteredApps);
        }
    }

    // The language matching this app's name is moved to the front of the list.
    private void loadLanguageNames() {
        // Starts from an empty list on each call. Unmatched headings are appended in the fixed
        // order of the checks below, and a matched one is inserted at index 0. If the app name
        // contains several fragments, each later match pushes the earlier ones back, so the last
        // matching check ends up first. Example: if only the second check matches, add yields
        // [first]; add(0, second) yields [second, first]; later headings are appended after them.
        languageNames = new ArrayList<>();
        // A substring test on the app_name resource decides whether this heading goes to the
        // front; getString is called again for every check.
        if (getString(R.string.app_name).contains("نجليز"))
            languageNames.add(0, "اللغة الإنجليزية");
        else
            languageNames.add("اللغة الإنجليزية");

        if (getString(R.string.app_name).contains("ترك"))
            languageNames.add(0, "اللغة التركية");
        else
            languageNames.add("اللغة التركية");

        if (getString(R.string.app_name).contains("فرنس"))
            languageNames.add(0, "اللغة الفرنسية");
        else
            languageNames.add("اللغة الفرنسية");

        if (getString(R.string.app_name).contains("عبر"))
            languageNames.add(0, "اللغة العبرية");
        else
            languageNames.add("اللغة العبرية");

        if (getString(R.string.app_name).contains("صين"))
            languageNames.add(0, "اللغة الصينية");
        else
            languageNames.add("اللغة الصينية");

        if (getString(R.string.app_name).contains("روم"))
            languageNames.add(0, "اللغة الرومانية");
        else
            languageNames.add("اللغة الرومانية");

        if (getString(R.string.app_name).contains("دنم"))
            languageNames.add(0, "اللغة الدنماركية");
        else
            languageNames.add("اللغة الدنماركية");

        if (getString(R.string.app_name).contains("برتغ"))
            languageNames.add(0, "اللغة البرتغالية");
        else
            languageNames.add("اللغة البرتغالية");

        if (getString(R.string.app_name).contains("يطالي"))
            languageNames.add(0, "اللغة الإيطالية");
        else
            languageNames.add("اللغة الإيطالية");

        if (getString(R.string.app_name).contains("سباني"))
            languageNames.add(0, "اللغة الإسبانية");
        else
            languageNames.add("اللغة الإسبانية");

        if (getString(R.string.app_name).contains("هولند"))
            languageNames.add(0, "اللغة الهولندية");
        else
            languageNames.add("اللغة الهولندية");

        if (getString(R.string.app_name).contains("ماني"))
            languageNames.add(0, "اللغة الألمانية");
        else
            languageNames.add("اللغة الألمانية");

        if (getString(R.string.app_name).contains("هند"))
            languageNames.add(0, "اللغة الهندية");
        else
            languageNames.add("اللغة الهندية");

        if (getString(R.string.app_name).contains("يابا"))
            languageNames.add(0, "اللغة اليابانية");
        else
            languageNames.add("اللغة اليابانية");

        if (getString(R.string.app_name).contains("روس"))
            languageNames.add(0, "اللغة الروسية");
        else
            languageNames.add("اللغة الروسية");

        if (getString(R.string.app_name).contains("كوري"))
            languageNames.add(0, "اللغة الكورية");
        else
            languageNames.add("اللغة الكورية");
    }

    // Leaves out this app's own package.
    private void filterApps(Pair<String, String>[] allApps) {
        // A new list on each call keeps the list stored for the previous heading intact.
        filteredApps = new ArrayList<>();
        for (Pair<String, String> app : allApps) {
            // Pairs keep their array order; only pairs whose identifier equals this exact string
            // are dropped, and an array without it passes through whole.
            if (!app.second.equals("appmaker.turkish"))
                filteredApps.add(app);
        }
    }

    /**
     * Places the expand and collapse indicator of group rows in a 30dp band that runs from 35dp to
     * 5dp left of the screen's right edge. Example at width 1080 and density 3.0: dpToPx(35)=105
     * and dpToPx(5)=15, which gives bounds from 975 to 1065.
     */
    private void updateIndicatorBounds() {
        DisplayMetrics metrics = new DisplayMetrics();
        // Bounds are computed from the default display's full pixel width, not from the list
        // view's own width.
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        appList.setIndicatorBounds(width - dpToPx(35), width - dpToPx(5));
    }

    /**
     * Multiplies by display density and adds 0.5 before the int cast, which rounds to nearest for
     * non-negative input. Example: 35dp at density 1.5 gives 52.5+0.5=53.0, so 53.
     */
    public int dpToPx(float dp) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        return (int) (dp * metrics.density + 0.5f);
    }

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        // The layout must be set before findViewById can locate the list.
        setContentView(R.layout.activity_moreapps);
        // Names are loaded first because buildAppsByLanguage iterates over them.
        loadLanguageNames();
        buildAppsByLanguage();
        appList = findViewById(R.id.laptop_list);
        AppsListAdapter app_list_adapter = new AppsListAdapter(this, languageNames, appsByLanguage);
        appList.setAdapter(app_list_adapter);
        // Runs only after appList is assigned and given its adapter, since it dereferences
        // appList.
        updateIndicatorBounds();
    }
}
