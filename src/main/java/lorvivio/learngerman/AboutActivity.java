/*
 * Builds the about screen as a seven-row list and reacts to taps on its rows. Each row's title,
 * icon and subtitle sit at the same index of three parallel arrays, which go to AboutListAdapter.
 * One click listener then switches on the tapped position. Rows 0 to 5 open, in order, a dialog,
 * an email chooser, a share action, the store listing, an apps page and a privacy policy page. The
 * version row at index 6 has no case, so tapping it does nothing. The arrays must be filled before
 * the adapter is built, and the listener is attached after the adapter is set.
 */
package lorvivio.learngerman;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import lorvivio.turkish.R;

/*
Draws "about" page.
 */
public class AboutActivity extends Activity {
    /**
     * Index i of titles, icons and subtitles together describes row i, and the click switch uses
     * the same indices.
     */
    String[] titles;
    int[] icons;
    String[] subtitles;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_page);
        setTitle(getString(R.string.about));
        // Each array is sized 7, one slot per row, so adding a row means growing all three arrays
        // and adding a matching case in the switch.
        titles = new String[7];
        icons = new int[7];
        subtitles = new String[7];
        titles[0] = getString(R.string.facebook_title);
        icons[0] = R.drawable.fb;
        subtitles[0] = getString(R.string.facebook_subtitle);
        titles[1] = getString(R.string.contact);
        icons[1] = R.drawable.contact;
        subtitles[1] = getString(R.string.contact_subtitle);
        titles[2] = getString(R.string.share);
        icons[2] = R.drawable.contact;
        subtitles[2] = getString(R.string.share_subtitle);
        titles[3] = getString(R.string.rate);
        icons[3] = R.drawable.rate;
        subtitles[3] = getString(R.string.rate_subtitle);
        titles[4] = getString(R.string.more);
        icons[4] = R.drawable.more;
        subtitles[4] = getString(R.string.more);
        titles[5] = getString(R.string.author);
        icons[5] = R.drawable.about;
        subtitles[5] = getString(R.string.privacy_policy_title);
        // The version row gets an empty subtitle and, unlike the other rows, leads to no action
        // when tapped.
        titles[6] = getString(R.string.version) + " 4.4.1";
        icons[6] = R.drawable.version;
        subtitles[6] = "";

        // The adapter receives the arrays themselves, so every slot must be set before this call.
        AboutListAdapter aboutListAdapter = new AboutListAdapter(this, titles, subtitles, icons);
        ((ListView) findViewById(R.id.aboutListView)).setAdapter(aboutListAdapter);
        setItemClickListener();

    }

    /**
     * Looks up the same ListView that received the adapter, so the position passed to onItemClick
     * lines up with the array indices set in onCreate.
     */
    private void setItemClickListener() {
        ListView listView = findViewById(R.id.aboutListView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {

                // Any position without a case, which here is only the version row, falls out of
                // the switch with no effect.
                switch (position) {
                    //إعلان الفيسبوك
                    case 0:
                        final Dialog featureDialog = new Dialog(view.getContext());
                        // The no-title feature has to be requested before setContentView, which is
                        // why this call comes first.
                        featureDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        featureDialog.setContentView(R.layout.new_feature_dialog_layout);
                        // With both cancel options off, neither the back key nor a tap outside
                        // closes the dialog, so the cancel view is the only way out.
                        featureDialog.setCancelable(false);
                        featureDialog.setCanceledOnTouchOutside(false);

                        Window window = featureDialog.getWindow();
                        // If the dialog has no window, the handler returns before show, so the tap
                        // shows nothing.
                        if (window == null) return;
                        window.setGravity(Gravity.CENTER);

                        // The default window background is replaced with a transparent one, so
                        // only the inflated layout is visible.
                        featureDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                        ((TextView) featureDialog.findViewById(R.id.title)).setText(getString(R.string.facebook_title));
                        ((TextView) featureDialog.findViewById(R.id.body)).setText(getString(R.string.facebook_dialog_body));

                        // Opening the page from moreLL leaves the dialog open behind it.
                        featureDialog.findViewById(R.id.moreLL).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                WordActions.openFacebookPage(v.getContext());
                            }
                        });

                        featureDialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (featureDialog == null) return;
                                // Every tap on row 0 builds a new Dialog, so this one is dismissed.
                                featureDialog.dismiss();
                            }
                        });
                        featureDialog.show();
                        break;
                    //اتصل بنا
                    case 1:
                        // ACTION_SEND with the message/rfc822 type limits the chooser to apps that
                        // declare support for email messages.
                        final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                        emailIntent.setType("message/rfc822");
                        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{getString(R.string.contactEmail)});
                        // The subject is the contactSubject string, a space, then the app name.
                        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.contactSubject) + " " + getString(R.string.app_name));
                        try {
                            // If no app can take the intent, ActivityNotFoundException is caught
                            // and a short toast replaces the chooser.
                            startActivity(Intent.createChooser(emailIntent, getResources().getString(R.string.chooserTitle)));
                        } catch (android.content.ActivityNotFoundException ex) {
                            Toast.makeText(AboutActivity.this, getString(R.string.chooserProblem), Toast.LENGTH_SHORT).show();
                        }
                        break;
                    //شارك
                    case 2:
                        WordActions.shareApp(view.getContext());
                        break;
                    //قيّم
                    case 3:
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                        // The market scheme targets the store app. If starting it throws, the
                        // catch reuses the same intent with the web listing as its data.
                        browserIntent.setData(Uri.parse("market://details?id=com.example.turkish"));
                        try {
                            startActivity(browserIntent);
                        } catch (Exception e) {
                            String link = "https://play.google.com/store/apps/details?id=com.example.turkish";
                            browserIntent.setData(Uri.parse(link));
                            AboutActivity.this.startActivity(browserIntent);
                        }
                        break;
                    //تطبيقات أخرى
                    case 4:
                        // The apps page address comes from a string resource, and ACTION_VIEW lets
                        // the system choose what opens it.
                        String myapps = AboutActivity.this.getString(R.string.myappslink);
                        Intent allMyApps = new Intent(Intent.ACTION_VIEW);
                        allMyApps.setData(Uri.parse(myapps));
                        AboutActivity.this.startActivity(allMyApps);
                        break;
                    //سياسة الخصوصية
                    case 5:
                        // The privacy row is handled the same way as the apps row, with its
                        // address read from the privacy_policy_link resource.
                        String privacyPolicy = AboutActivity.this.getString(R.string.privacy_policy_link);
                        Intent privacyPolicyIntent = new Intent(Intent.ACTION_VIEW);
                        privacyPolicyIntent.setData(Uri.parse(privacyPolicy));
                        AboutActivity.this.startActivity(privacyPolicyIntent);
                        break;

                }
            }
        });
    }
}
