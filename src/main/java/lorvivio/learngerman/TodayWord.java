/*
 * Shows one word with its meaning, pronunciation and sound, and lets the user set how often a
 * new-word notification is scheduled or stop it. onCreate wires the parts that do not depend on a
 * word: the interval spinner, the stop/start toggle, the link to the word list and the ad.
 * onResume rebuilds the sound player and fills the word views from the WordEntry that
 * TodayWordAlarmReceiver puts under the "word" extra. When no word is available, onResume shows an
 * intro or error state instead. The prefs and infoDialog fields are read and written by the popup
 * menu listeners, so they are shared state, not private to this class.
 */
package lorvivio.learngerman;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import lorvivio.turkish.R;

public class TodayWord extends Activity {

    /**
     * Released in onDestroy, and replaced on every onResume after the previous one is released.
     */
    SoundPlayer soundPlayer;
    /**
     * Reassigned in onResume and can be null, so the code paths here check it before use.
     */
    AppPreferences prefs;
    /**
     * Stays null until WordMenuItemListener builds it on the first ask-me choice, which it then
     * reuses; DismissClickListener hides it.
     */
    Dialog infoDialog = null;

    /**
     * Used when there is no intent or no WordEntry: it shows the error text and hides the sound
     * and favourite buttons, because both need a word.
     */
    private void showErrorState() {
        TextView wordTextView = (TextView) findViewById(R.id.wordTextView);
        wordTextView.setText(getString(R.string.error_message));
        View soundIV = findViewById(R.id.playSoundImageView);
        soundIV.setVisibility(View.GONE);
        View favIV = findViewById(R.id.likeUnlikeWordIB);
        favIV.setVisibility(View.GONE);
    }

    private void showErrorToast(Context context) {
        Toast.makeText(context, getString(R.string.error_message), Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.today_word_page);
        // The auto-start card and its two links are made visible and wired only when
        // Build.MANUFACTURER matches this string, ignoring case; on other devices the card keeps
        // its layout visibility.
        if ("xiaomi".equalsIgnoreCase(Build.MANUFACTURER)) {
            findViewById(R.id.autoStartCardView).setVisibility(View.VISIBLE);
            findViewById(R.id.autoStartLL).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    // Targets a settings activity in another package by its explicit component
                    // name.
                    intent.setComponent(new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"));
                    startActivity(intent);
                }
            });
            findViewById(R.id.youtubeLL).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WordActions.openYoutubeVideo(v.getContext(), "9Hseqibb168");
                }
            });
        }
        Context context = getApplicationContext();
        soundPlayer = new SoundPlayer(context);
        prefs = AppPreferences.getInstance(context);
        if (prefs != null) {
            Spinner spinner = (Spinner) findViewById(R.id.todayWordCountSpinner);
            // Maps the stored interval to a spinner position; positions 0 to 4 here must mirror
            // the switch in onItemSelected, for example INTERVAL_HALF_HOUR gives 3 and position 3
            // gives back INTERVAL_HALF_HOUR.
            long storedInterval = prefs.getAlarmInterval();
            int spinnerSelection;
            if (storedInterval == AlarmManager.INTERVAL_DAY) {
                spinnerSelection = 0;
            } else if (storedInterval == AlarmManager.INTERVAL_HALF_DAY) {
                spinnerSelection = 1;
            } else if (storedInterval == AlarmManager.INTERVAL_HOUR) {
                spinnerSelection = 2;
            } else if (storedInterval == AlarmManager.INTERVAL_HALF_HOUR) {
                spinnerSelection = 3;
            } else if (storedInterval == AlarmManager.INTERVAL_FIFTEEN_MINUTES) {
                spinnerSelection = 4;
            } else {
                // Any other stored value selects position 2, which is hourly, the same value the
                // listener's default branch produces.
                spinnerSelection = 2;
            }
            // The selection is set before the listener is attached; any callback that reports the
            // interval already stored changes nothing, because of the comparison in
            // onItemSelected.
            spinner.setSelection(spinnerSelection);
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                    long alarmInterval;
                    switch (pos) {
                        case 0:
                            alarmInterval = AlarmManager.INTERVAL_DAY;
                            break;
                        case 1:
                            alarmInterval = AlarmManager.INTERVAL_HALF_DAY;
                            break;
                        case 3:
                            alarmInterval = AlarmManager.INTERVAL_HALF_HOUR;
                            break;
                        case 4:
                            alarmInterval = AlarmManager.INTERVAL_FIFTEEN_MINUTES;
                            break;
                        // Position 2 and any unexpected position both map to hourly.
                        default:
                            alarmInterval = AlarmManager.INTERVAL_HOUR;
                            break;
                    }
                    // The interval is saved and rescheduled only when it changed and notifications
                    // are running. While they are stopped, a new selection is neither stored nor
                    // scheduled, so starting again uses the last stored interval.
                    if (prefs.getAlarmInterval() != alarmInterval && !prefs.isStopNewTodayWord()) {
                        prefs.setAlarmInterval(alarmInterval);
                        WordActions.scheduleTodayWordAlarm(getBaseContext(), alarmInterval);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                    return;
                }
            });
        }

        // This moreWords view opens MainActivity; the separate moreIB button, wired in onResume,
        // opens the popup menu instead.
        View moreIV = findViewById(R.id.moreWords);
        moreIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context baseContext = getBaseContext();
                if (baseContext == null) {
                    showErrorToast(v.getContext());
                    return;
                }
                startActivity(new Intent(baseContext, MainActivity.class));
            }
        });
        LinearLayout stopLL = (LinearLayout) findViewById(R.id.stopTodayWord);
        TextView stopTV = (TextView) findViewById(R.id.stopTodayWordTV);
        if (prefs != null) {
            // The label names the action a click will take: stop while notifications run, start
            // while they are stopped.
            if (!prefs.isStopNewTodayWord()) {
                stopTV.setText(getResources().getString(R.string.stop_today_word));
            } else {
                stopTV.setText(getResources().getString(R.string.start_today_word));
            }
            stopLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // prefs is reassigned in onResume, so it is checked again when the click
                    // happens.
                    if (prefs == null) {
                        showErrorToast(v.getContext());
                        return;
                    } else if (!prefs.isStopNewTodayWord()) {
                        // Stopping only sets the flag; TodayWordAlarmReceiver returns early while
                        // the flag is set, so later alarms post nothing.
                        prefs.setStopNewTodayWord(true);
                        stopTV.setText(getBaseContext().getResources().getString(R.string.start_today_word));
                    } else if (prefs.isStopNewTodayWord()) {
                        // Starting clears the flag, marks the feature as working and schedules the
                        // alarm again with the stored interval.
                        prefs.setStopNewTodayWord(false);
                        stopTV.setText(getBaseContext().getResources().getString(R.string.stop_today_word));
                        prefs.setNewTodayWordWorking(true);
                        WordActions.scheduleTodayWordAlarm(getBaseContext(), prefs.getAlarmInterval());
                    }
                }
            });
        }

        // load the ad
        AdView adView = (AdView) findViewById(R.id.adViewInTodayWords);
        // When AppSettings.isAdFree is true, the view is hidden and no ad request is made.
        if (AppSettings.isAdFree()) {
            adView.setVisibility(View.GONE);
        } else {
            AdRequest ad_request = new AdRequest.Builder().build();
            if (adView != null && ad_request != null) {
                adView.loadAd(ad_request);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the player created by the most recent onResume.
        soundPlayer.release();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Context context = getApplicationContext();
        // The player from onCreate or the last resume is released before it is replaced.
        soundPlayer.release();
        soundPlayer = new SoundPlayer(context);
        // Both fields are refreshed on every resume, so each return to the page rebuilds its state
        // from the current intent.
        prefs = AppPreferences.getInstance(context);
        Intent intent = getIntent();
        if (intent == null) {
            showErrorState();
            return;
        }
        Bundle bundle = intent.getExtras();
        // No extras means no word was passed: the page shows the intro text and hides the sound,
        // favourite and menu buttons, since each of them acts on a word.
        if (bundle == null) {
            TextView wordTextView = (TextView) findViewById(R.id.wordTextView);
            wordTextView.setText(getString(R.string.today_word_intro));
            View playSoundIV = findViewById(R.id.playSoundImageView);
            playSoundIV.setVisibility(View.GONE);
            View favIV = findViewById(R.id.likeUnlikeWordIB);
            favIV.setVisibility(View.GONE);
            View moreIV = findViewById(R.id.moreIB);
            moreIV.setVisibility(View.GONE);
            return;
        }

        // TodayWordAlarmReceiver stores the WordEntry under this key; if extras are present but
        // this key is missing, the error state is shown.
        WordEntry currentWord = (WordEntry) intent.getSerializableExtra("word");
        if (currentWord == null) {
            showErrorState();
            return;
        }
        // The page link button is wired and shown only once a word is present.
        View facebookButton = findViewById(R.id.facebookLikeButton);
        facebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WordActions.openFacebookPage(v.getContext());
            }
        });
        facebookButton.setVisibility(View.VISIBLE);
        TextView wordTextView = (TextView) findViewById(R.id.wordTextView);
        String word = currentWord.getWord();
        // A null word or meaning leaves the view's current text unchanged; non-null text is shown
        // with surrounding whitespace trimmed.
        if (word != null) {
            wordTextView.setText(word.trim());
        }
        TextView meaningTextView = (TextView) findViewById(R.id.meaningTextView);
        String meaning = currentWord.getMeaning();
        if (meaning != null) {
            meaningTextView.setText(meaning.trim());
        }
        TextView pronounceTextView = (TextView) findViewById(R.id.pronounceTextView);
        String pronounce = currentWord.getPronunciation();
        // The view is hidden for null or empty text; a string of only spaces passes this check and
        // shows as blank after trimming.
        if (pronounce != null && !pronounce.isEmpty()) {
            pronounceTextView.setText(pronounce.trim());
        } else {
            pronounceTextView.setVisibility(View.GONE);
        }
        // resID stays 0 unless the audio name resolves; getIdentifier also returns 0 when no raw
        // resource has that name, so both cases hide the sound button. For an audio name "abc" the
        // lookup returns the id of R.raw.abc in this package.
        int resID = 0;
        String audioName = currentWord.getAudioName();
        Resources res = getResources();
        Context baseContext = getBaseContext();
        if (audioName != null && !audioName.isEmpty() && res != null && baseContext != null) {
            resID = res.getIdentifier(audioName, "raw", baseContext.getPackageName());
        }
        View soundIV = findViewById(R.id.playSoundImageView);
        if (resID == 0) {
            soundIV.setVisibility(View.GONE);
        } else {
            // The sound is loaded here, before the click listener plays it under the same resource
            // id captured in soundId.
            soundPlayer.loadSound(resID);
            final int soundId = resID;
            soundIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    soundPlayer.play(soundId, 1.0f);
                }
            });
            soundIV.setVisibility(View.VISIBLE);
        }
        if (prefs != null) {
            // The button's tag holds the word, so the click handler reads the word from the view
            // rather than from currentWord.
            ImageButton b = (ImageButton) findViewById(R.id.likeUnlikeWordIB);
            boolean isFavourite = prefs.isFavourite(currentWord.getWord());
            if (isFavourite) {
                b.setBackgroundResource(R.drawable.filled_heart);
            } else {
                b.setBackgroundResource(R.drawable.empty_heart);
            }
            b.setTag(currentWord.getWord());
            b.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Status is read from prefs at click time, so repeated clicks toggle it: a
                    // favourite becomes non-favourite with the empty heart and the reverse; the
                    // inverted value is stored last.
                    boolean isFavourite = prefs.isFavourite((String) v.getTag());
                    String id = (String) v.getTag();
                    String toastMessage;
                    if (isFavourite) {
                        v.setBackgroundResource(R.drawable.empty_heart);
                        Context c = v.getContext();
                        toastMessage = "تم ازالة الكلمة من المفضلة";
                        Toast.makeText(c, toastMessage, Toast.LENGTH_SHORT).show();
                    } else {
                        v.setBackgroundResource(R.drawable.filled_heart);
                        Context c = v.getContext();
                        toastMessage = "تم اضافة الكلمة الى المفضلة";
                        Toast.makeText(c, toastMessage, Toast.LENGTH_SHORT).show();
                    }
                    prefs.setFavourite(id, !isFavourite);
                }
            });
        }
        // The three text views are handed to the menu listener, so share, report and ask-me act on
        // the text shown on screen.
        ImageButton moreIV = (ImageButton) findViewById(R.id.moreIB);
        moreIV.setOnClickListener(new TodayWordMenuListener(this, moreIV, wordTextView, meaningTextView, pronounceTextView));
    }
}
