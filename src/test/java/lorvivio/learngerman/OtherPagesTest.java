package lorvivio.learngerman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import lorvivio.turkish.R;

/** Jobs 20 and 21: the about and more-apps pages, opened from the home screen. */
public class OtherPagesTest extends AppTestCase {

    static void clickRow(ListView list, int position) {
        // The position is also passed as the id, and idle() lets the click handler finish.
        list.performItemClick(row(list, position), position, position);
        idle();
    }

    /** Lets web addresses open, as a browser on the device would. */
    static void installBrowser() throws Exception {
        // A made-up component with a VIEW filter for the https scheme and the default category, so
        // that only web addresses find an activity.
        ComponentName browser = new ComponentName("browser", "browser.Browser");
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.addActivityIfNotPresent(browser);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("https");
        packages.addIntentFilterForActivity(browser, web);
        // With checkActivities on, starting an intent that no activity resolves fails, which
        // switches the pages to their fallbacks.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
    }

    @Test
    public void aboutRowsOpenFacebookContactShareRateMoreAppsAndPrivacy() throws Exception {
        MainActivity home = launch();
        clickCategory(home, "حول التطبيق");
        AboutActivity about = next(home, AboutActivity.class);
        assertEquals(about.getString(R.string.about), about.getTitle());
        ListView list = about.findViewById(R.id.aboutListView);
        assertEquals(about.getString(R.string.facebook_title), text(row(list, 0), R.id.aboutListTextView));
        // Row 5's description line holds the privacy-policy title.
        assertEquals(about.getString(R.string.privacy_policy_title), text(row(list, 5), R.id.aboutListDescTextView));

        clickRow(list, 0);
        Dialog facebook = latestDialog();
        assertEquals(about.getString(R.string.facebook_dialog_body), text(facebook.getWindow().getDecorView(), R.id.body));
        facebook.findViewById(R.id.moreLL).performClick();
        assertEquals("https://social.example/profile.php?id=100000000000000", shadowOf(about).getNextStartedActivity().getDataString());
        // Cancel closes the dialog without starting anything more.
        facebook.findViewById(R.id.cancel).performClick();
        assertFalse(facebook.isShowing());

        clickRow(list, 1);
        // Contact and share are wrapped in choosers, so the real intent is read from EXTRA_INTENT.
        Intent contact = shadowOf(about).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(about.getString(R.string.contactEmail), contact.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        clickRow(list, 2);
        Intent share = shadowOf(about).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The share text contains the app name followed by a space and ends with the app link; the
        // subject ends with a space and the app name.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(about.getString(R.string.applink)));
        String appName = about.getString(R.string.app_name);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(appName + " "));
        assertTrue(share.getStringExtra(Intent.EXTRA_SUBJECT).endsWith(" " + appName));
        clickRow(list, 3);
        assertEquals("market://details?id=com.example.turkish", shadowOf(about).getNextStartedActivity().getDataString());
        clickRow(list, 4);
        assertEquals(about.getString(R.string.myappslink), shadowOf(about).getNextStartedActivity().getDataString());
        clickRow(list, 5);
        assertEquals(about.getString(R.string.privacy_policy_link), shadowOf(about).getNextStartedActivity().getDataString());
        clickRow(list, 6);
        // Row 6 starts nothing.
        assertNull(shadowOf(about).getNextStartedActivity());

        // without a store app rating opens the web page, and without a mail app a toast tells so
        installBrowser();
        clickRow(list, 3);
        assertEquals("https://play.google.com/store/apps/details?id=com.example.turkish", shadowOf(about).getNextStartedActivity().getDataString());
        // The mail chooser cannot start, so a toast with the chooserProblem text is shown.
        clickRow(list, 1);
        assertEquals(about.getString(R.string.chooserProblem), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void moreAppsPutsTheAppsOwnLanguageFirstWithoutItsOwnPackage() throws Exception {
        MainActivity home = launch();
        clickCategory(home, "تطبيقات أخرى");
        MoreAppsActivity more = next(home, MoreAppsActivity.class);
        ExpandableListView list = more.findViewById(R.id.laptop_list);
        AppsListAdapter adapter = (AppsListAdapter) list.getExpandableListAdapter();
        // Sixteen language groups; the app's own language comes first and English second.
        assertEquals(16, adapter.getGroupCount());
        assertEquals("اللغة التركية", adapter.getGroup(0));
        assertEquals("اللغة الإنجليزية", adapter.getGroup(1));
        // The own-language group has four apps, led by the ad-free one, and leaves out this app's
        // own package.
        assertEquals(4, adapter.getChildrenCount(0));
        assertEquals("تعلم اللغة التركية - بدون إعلانات", adapter.getChild(0, 0));
        assertEquals(3, adapter.getChildrenCount(1));

        // A null convertView makes the adapter build a fresh child view, whose click opens that
        // app's store page.
        adapter.getChildView(0, 3, false, null, list).performClick();
        assertEquals("market://details?id=langula.trwordsgame", shadowOf(more).getNextStartedActivity().getDataString());
        installBrowser();
        // With the browser installed, a child falls back to the https store page.
        adapter.getChildView(1, 0, false, null, list).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=appmaker.english", shadowOf(more).getNextStartedActivity().getDataString());
    }
}
