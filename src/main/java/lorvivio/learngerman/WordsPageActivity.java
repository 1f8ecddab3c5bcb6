/*
 * Shows the word list from the launching intent through WordListAdapter, sharing one SoundPlayer
 * for audio, or a help text when an empty favorites list is passed; the player is released on
 * destroy.
 */
package lorvivio.learngerman;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

import lorvivio.turkish.R;

public class WordsPageActivity extends Activity {
	ArrayList<WordEntry> words;
	SoundPlayer soundPlayer;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent=getIntent();
		// getExtras is used directly below, so the launching intent must carry extras.
		Bundle extra=intent.getExtras();

		// A true "verticalscreen" extra forces landscape.
		if(extra.getBoolean("verticalscreen")==true){
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}

		words=(ArrayList<WordEntry>) intent.getSerializableExtra("words");
		soundPlayer=new SoundPlayer(getApplicationContext());
		String category=extra.getString("category");

		setContentView(R.layout.words_page);
		setTitle(category);

		// An empty favorites list gets a help TextView inserted first in the layout and no adapter
		// at all.
		if(intent.getBooleanExtra("isFav",false) && words.isEmpty()) {
			TextView textView = new TextView(this);
			textView.setText("في هذه الصفحة يمكنك التمرن على الكلمات المُفضّلة. لإضافة كلمة معيّنة للكلمات المُفضّلة قم بالنقر على" +
					" أيقونة القلب التي تظهر بجانب الكلمة، عند النقر سيمتلئ القلب باللون الزهري. أما إزالة كلمة من الكلمات المفضلة " +
					"فتكون بالنقر على أيقونة القلب الممتلئ.");
			textView.setTextSize(24);
			((RelativeLayout)findViewById(R.id.rl)).addView(textView,0);
		} else {
			// IS_TURKISH defaults to false when the extra is absent.
			WordListAdapter adapter = new WordListAdapter(this,words, soundPlayer, category,extra.getBoolean(Extras.IS_TURKISH,false));
			ListView wordsListView = (ListView) findViewById(R.id.wordsListView);

			wordsListView.setAdapter(adapter);
		}
		AdView adView = (AdView) this.findViewById(R.id.adView);
		if(AppSettings.isAdFree())
			adView.setVisibility(View.GONE);
		else {
			adView.loadAd(new AdRequest.Builder().build());
		}
	}

	@Override
	protected void onDestroy() {
		// Frees the player's resources before the activity is torn down.
		soundPlayer.release();
		super.onDestroy();
	}
}
