/*
 * Drives the category list screen and holds the app's shared ad and launch plumbing. onCreate
 * loads preferences, may show one promo dialog, schedules word alarms, fills a ListView from the
 * word repository (adding a favorites entry on the top-level page) and starts banner, interstitial
 * and rewarded ads unless the app is ad-free. Static fields keep the repository, preferences and
 * loaded ads, and launchWithAd uses them to open an activity either directly or after an
 * interstitial whose dismissal callback starts the parked intent. The search icon toggles a custom
 * action-bar view that filters the adapter, and Back closes that view before leaving the screen.
 */
package lorvivio.learngerman;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import lorvivio.turkish.R;

public class MainActivity extends AppCompatActivity {
    /**
     * Static so it can be read without a reference to this activity; it stays null until onCreate
     * assigns it from the repository's getInstance.
     */
    public static WordRepository categoryRepository;
    /**
     * Assigned in onCreate; showNewFeatureIfNeeded and launchWithAd both read it, so it must be
     * set before either runs.
     */
    public static AppPreferences preferences;
    /**
     * launchWithAd offers an interstitial only when the stored click count is a multiple of this
     * value; with 5, counts 0, 5 and 10 qualify, while 3 and 7 do not.
     */
    public static int adInterval = 5;
    /**
     * Holds the one loaded interstitial, or null when none is ready; the load callback sets it and
     * load failure, dismissal or a failed show clear it, so a non-null value means an unshown or
     * on-screen ad.
     */
    public static InterstitialAd interstitialAd;
    /**
     * Filled asynchronously by loadRewardedAd and cleared on load failure; nothing in this class
     * shows or resets it after a successful load.
     */
    public static RewardedAd rewardedAd;
    /**
     * Intent parked by launchWithAd while an interstitial is on screen; the full-screen callbacks
     * take it, clear the field and then start it, so each parked intent is started at most once.
     */
    public static Intent pendingIntent;

    private MenuItem searchItem;
    private Toolbar toolbar;
    /**
     * Display labels built from categories in the same order, so adapter position i names
     * categories.get(i).
     */
    private String[]  categoryNames;
    private List<PageItem> categories;

    private EditText searchEditText;
    CategoryAdapter adapter;
    /**
     * True while the search view replaces the title; toggleSearchBar flips it and onBackPressed
     * reads it.
     */
    private boolean searchVisible = false;

    /**
     * Filters on the text typed so far; it is only called from the keyboard's search action, so
     * typing alone does not filter the list.
     */
    private void performSearch(){
        adapter.getFilter().filter(searchEditText.getText());
    }

    /**
     * Requests one interstitial and, on success, attaches callbacks that hand control back to the
     * parked intent. The context given here is captured by those callbacks and used to start
     * pendingIntent. onCreate passes the application context, which is why launchWithAd adds
     * FLAG_ACTIVITY_NEW_TASK to the intent.
     */
    public static void loadInterstitialAd(final Context context){
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(context,context.getString(R.string.interstitial_ad_unit_id), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                interstitialAd = null;
            }

            @Override
            public void onAdLoaded(InterstitialAd ad) {
                interstitialAd = ad;
                // Dismissal and a failed show both clear the ad first so the next launchWithAd
                // reloads, then start any parked intent; without the failure branch a failed show
                // would leave the requested screen unopened.
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        interstitialAd=null;
                        Intent intent = pendingIntent;
                        if(pendingIntent != null) {
                            pendingIntent = null;
                            context.startActivity(intent);
                        }
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        interstitialAd=null;
                        Intent intent = pendingIntent;
                        if(pendingIntent != null) {
                            pendingIntent = null;
                            context.startActivity(intent);
                        }
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {

                    }
                });
            }
        });
    }

    /**
     * Loads a rewarded ad into the static field; on failure the field becomes null, so callers
     * have to check it before use.
     */
    public static void loadRewardedAd(final Context context){
        AdRequest adRequest = new AdRequest.Builder().build();

        RewardedAd.load(
                context,
                context.getString(R.string.rewarded_ad_unit_id),
                adRequest,
                new RewardedAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        rewardedAd = null;

                    }

                    @Override
                    public void onAdLoaded(RewardedAd ad) {
                        rewardedAd  = ad;
                    }
                });
    }

    /**
     * Shows at most one promo dialog per calendar day, queues version-based promo words and
     * records the current version code. The day check runs before any version work, so a second
     * run on the same day neither queues words nor updates the stored version code.
     */
    private void showNewFeatureIfNeeded(){
        Date lastTimestamp = preferences.getLastTimestamp();
        Date today = new Date();

        // On the first run only the timestamp is stored, so no promo or version words are queued
        // until a later day.
        if(lastTimestamp.getYear() == 90){
            // that's the first run
            preferences.setLastTimestamp(today);
            return;
        }
        // Compares the calendar days of the two dates; a day not later than the stored one skips
        // the promo on this call.
        SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd");
        if(day.format(today).compareTo(day.format(lastTimestamp)) < 1)
            return;

        // Words are queued by comparing against the version that last ran, before it is
        // overwritten below; a last code of 100 queues both Turkish words (the second only when
        // ads are on), while 120 queues only the first.
        int lastVersionCode = preferences.getLastVersionCode();

        if(AppSettings.getLanguage() == AppSettings.Language.Turkish){
            if( lastVersionCode < 136 )
                preferences.addNotificationWord("turkish_phrases");

            if ( lastVersionCode < 101 && !AppSettings.isAdFree())
                preferences.addNotificationWord("paid_turkish");
        }


        int versionCode = AppSettings.getVersionCode();
        if(lastVersionCode != versionCode){
            preferences.setLastVersionCode(versionCode);
        }
        // Takes the next queued word; an empty result means nothing to show and leaves the
        // timestamp unchanged, so the check repeats on the next run.
        String promoWord = preferences.getNotificationWord();
        if(promoWord.isEmpty())return;


        // The factory may return null for a word it does not handle; the word is still removed
        // below, so it cannot block the queue.
        PromoItem promo = PromoFactory.createPromo(promoWord);
        if(promo != null){
            // show dialog
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            dialog.setContentView(R.layout.new_feature_dialog_layout);
            // The dialog closes only through its two buttons, so the user has to pick one of them.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.getWindow().setGravity(Gravity.CENTER);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            //noinspection ConstantConditions
            dialog.findViewById(R.id.moreLL).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    promo.show(v.getContext());
                    dialog.dismiss();
                }
            });

            dialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });


            ((TextView)dialog.findViewById(R.id.body)).setText(promo.getName());
            dialog.show();
        }
        // Removal and the timestamp update happen whether or not a dialog was built, which limits
        // promos to one word per day.
        preferences.removeNotificationWord(promoWord);
        preferences.setLastTimestamp(today);
    }

    /**
     * Opens intent, putting an interstitial first when the click count is a multiple of adInterval
     * and an ad is ready. The count is only read here, never incremented. context has to be an
     * Activity whenever an ad is shown, because of the cast passed to show. With adInterval 5, 10
     * clicks and a loaded ad, the intent is parked and the ad shown; with 7 clicks, or no ad
     * loaded, the intent starts at once.
     */
    public static void launchWithAd(Context context, Intent intent){
        int clicks = preferences.getClicks();
        boolean shown = false;
        if(clicks % adInterval == 0){
            if(interstitialAd != null){
                // show ad; the callbacks start the intent from the application context
                pendingIntent = intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                interstitialAd.show((Activity) context);
                shown = true;
            }
        }
        // Reloads when no ad is held; a shown ad stays non-null until its dismissal callback
        // clears it, so no second load begins while it is on screen.
        if(interstitialAd == null)
            loadInterstitialAd(context);
        // When an ad was shown, the callback starts the intent instead; starting it here as well
        // would open the screen twice.
        if(!shown)
            context.startActivity(intent);
    }
    /**
     * Switches the action bar between the title and an editable search view. searchItem must
     * already have been set by onPrepareOptionsMenu, and hiding uses the searchEditText created by
     * the previous show.
     */
    protected void toggleSearchBar(){
        final ActionBar actionBar = getSupportActionBar();

        if(searchVisible){
            actionBar.setDisplayShowCustomEnabled(false);
            actionBar.setDisplayShowTitleEnabled(true);

            InputMethodManager imm = (InputMethodManager)getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);

            searchItem.setIcon(getResources().getDrawable(R.drawable.ic_search_white_48dp));
            searchVisible = false;
            // Clearing the filter restores the full list when search closes.
            adapter.getFilter().filter("");
        }else {
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setCustomView(R.layout.search_bar);
            actionBar.setDisplayShowTitleEnabled(false);
            // A fresh custom view is inflated on each show, so the listener below is attached to
            // the new EditText every time.
            searchEditText = (EditText)actionBar.getCustomView().findViewById(R.id.editSearch);
            searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        performSearch();
                        return true;
                    }
                    return false;
                }
            });

            // Focus is requested before asking for the keyboard so the implicit show targets this
            // field.
            searchEditText.requestFocus();
            InputMethodManager imm = (InputMethodManager)getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(searchEditText, InputMethodManager.SHOW_IMPLICIT);

            searchItem.setIcon(getResources().getDrawable(R.drawable.ic_clear));
            searchVisible = true;
        }
    }
    /**
     * Back first closes an open search bar and only leaves the screen when search is already
     * hidden.
     */
    @Override
    public void onBackPressed(){
        if(searchVisible){
            toggleSearchBar();
            return;
        }
        super.onBackPressed();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The toast shows the layout failure on screen, and rethrowing stops the activity from
        // continuing without its content view.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.main_page);

        } catch (Exception e){
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
            throw e;
        }

        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);

        // initialize singletons
        preferences =  AppPreferences.getInstance(getApplicationContext());
        showNewFeatureIfNeeded();

        // The flag is set before scheduling so later launches do not schedule the today-word alarm
        // again, while the ask-me alarm below is scheduled on every create.
        if(!preferences.isStopNewTodayWord() && !preferences.isNewTodayWordWorking()){
            preferences.setNewTodayWordWorking(true);
            WordActions.scheduleTodayWordAlarm(this, AlarmManager.INTERVAL_FIFTEEN_MINUTES);
        }
        WordActions.scheduleAskMeAlarm(this);

        categoryRepository = WordRepository.getInstance(getApplicationContext());

        // Extras can exist without this key, in which case getString yields null; the check below
        // therefore treats null and empty alike as the top-level page.
        String categoryId = "";
        if(getIntent().getExtras() != null)
            categoryId = getIntent().getExtras().getString("categoryId");

        // The favorites entry goes in at index 0 only on the top-level page, shifting every
        // repository category down one place.
        categories  = categoryRepository.getCategories(categoryId);
        // top category should always have the hearts icon as its icon
        if(categoryId == null || categoryId.isEmpty())
            categories.add(0,new PageItem("fav" , "الكلمات المفضلة", "hearts", PageItem.PageType.WORDS_PAGE ,null));

        // Fills the parallel label array that the adapter uses alongside the item list.
        categoryNames  = new String[categories.size()];
        for (int i=0; i<categories.size(); i++){
            categoryNames[i]  = categories.get(i).getTranslation();
        }

        adapter = new CategoryAdapter(this, categoryNames, categories);
        ListView categoryListView = (ListView) findViewById(R.id.categoryListView);
        categoryListView.setAdapter(adapter);

        // Ad-free builds hide the banner and skip every ad load in this method, so the static ad
        // fields are not filled from here.
        AdView mAdView = (AdView) findViewById(R.id.adView);
        if(AppSettings.isAdFree()){
            mAdView.setVisibility(View.GONE);
        }else {
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                }
            });
            // The interstitial gets the application context, from which its callbacks later start
            // the parked intent; the rewarded ad is loaded with the activity itself.
            loadInterstitialAd(getApplicationContext());
            loadRewardedAd(this);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public void onDestroy(){
        super.onDestroy();

    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        if (id == R.id.action_search) {
            toggleSearchBar();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause(){
        super.onPause();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu){
        // Caches the search item each time the menu is prepared so toggleSearchBar can swap its
        // icon.
        searchItem = menu.findItem(R.id.action_search);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onResume(){
        super.onResume();

    }
}
