/*
 * Shows a page of word cards for the word names passed in the launching intent's "words" list,
 * which AskMeAlarmReceiver fills. WordRepository resolves the names to WordEntry objects.
 * WordActions inflates each entry into a card that shares this page's preferences and sound
 * player. The page also wires a like button and a link to MainActivity, and loads a banner ad
 * unless the app is ad-free. onDestroy releases the sound player and clears the dialog that
 * WordActions holds statically.
 */
package lorvivio.learngerman;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

import lorvivio.turkish.R;

public class AskMe extends Activity {

    AppPreferences settingsManager;
    WordRepository wordRepository;
    SoundPlayer soundPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ask_me_page);

        Context context = getApplicationContext();

        // One SoundPlayer serves every card on the page and is released in onDestroy.
        soundPlayer = new SoundPlayer(context);

        settingsManager = AppPreferences.getInstance(context);

        wordRepository = WordRepository.getInstance(context);

        Intent i = getIntent();

        // With no intent, or with extras that lack a "words" list, the error state is shown. An
        // intent with no extras at all matches neither branch, and the page keeps its layout
        // defaults.
        if (i != null) {
            if (i.getExtras() != null) {
                ArrayList<String> alarmWords = i.getStringArrayListExtra("words");
                if (alarmWords != null) {
                    // The returned entries are added to cardViewLL in list order, one card each.
                    ArrayList<WordEntry> words = wordRepository.getFavoriteWords(alarmWords);
                    LinearLayout linearLayout = findViewById(R.id.cardViewLL);
                    for (WordEntry word : words) {
                        View card = WordActions.inflateWordCard(AskMe.this, settingsManager, soundPlayer, word, false);
                        linearLayout.addView(card);
                    }
                } else {
                    showErrorState();
                }
            }
        } else {
            showErrorState();
        }

        View fbLikeButton = findViewById(R.id.facebookLikeButton);
        fbLikeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WordActions.openFacebookPage(view.getContext());
            }
        });
        // The like button is shown whether or not the words loaded.
        fbLikeButton.setVisibility(View.VISIBLE);

        findViewById(R.id.moreWords).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If the base context is null, a toast appears instead of MainActivity.
                Context context = AskMe.this.getBaseContext();
                if (context == null) {
                    showErrorToast(view.getContext());
                    return;
                }
                Intent main = new Intent(context, MainActivity.class);
                startActivity(main);
            }
        });

        AdView adView = findViewById(R.id.adView);

        // On ad-free builds the banner is hidden and no ad request is made.
        if (AppSettings.isAdFree()) {
            adView.setVisibility(View.GONE);
        } else {
            AdRequest adRequest = new AdRequest.Builder().build();
            if (adView != null && adRequest != null) adView.loadAd(adRequest);
        }

    }

    @Override
    protected void onDestroy() {
        // The player is released before super.onDestroy so no card can keep using it after the
        // page is gone.
        soundPlayer.release();
        // The cards' shared ask-me dialog belongs to this page, so it goes with it.
        if (WordActions.infoDialog != null) WordActions.infoDialog.dismiss();
        WordActions.infoDialog = null;
        super.onDestroy();
    }

    /**
     * Replaces the placeholder word text with the error message and hides the play and like
     * controls, since no word backs them.
     */
    private void showErrorState() {
        ((TextView) findViewById(R.id.wordTextView)).setText(getString(R.string.error_message));
        findViewById(R.id.playSoundImageView).setVisibility(View.GONE);
        findViewById(R.id.likeUnlikeWordIB).setVisibility(View.GONE);
    }

    private void showErrorToast(Context context) {
        Toast.makeText(context, getString(R.string.error_message), Toast.LENGTH_LONG).show();
    }

}
