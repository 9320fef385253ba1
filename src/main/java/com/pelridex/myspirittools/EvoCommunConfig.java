/*
 * Edits the settings for an evolutionary communion session, a chime checkbox and a volume seek
 * bar, starting from defaults kept in shared preferences. Its buttons copy the current control
 * values into one EvoCommunConfigPass. That object goes either to EvoCommunPlay, started as an
 * ordinary activity, or to EvoCommunAddToPlaylist, started inside SecondGroup's embedded activity
 * manager. Another button stores the current values as the defaults, and tapping the details text
 * or image opens DetailedInstructions inside SecondGroup.
 */
package com.pelridex.myspirittools;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvorio.classes.PzActivity;

public class EvoCommunConfig extends PzActivity {

	EvoCommunConfigPass config = new EvoCommunConfigPass();
	CheckBox chimeChekBox;
	SeekBar volume;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.evo_commun_config);

		Header();

		// Must run before setDefaults and before any click handler fires, since they all use
		// chimeChekBox and volume.
		configItems();

		// Only attaches the save-defaults handler; setDefaults then loads the stored values into
		// the controls.
		saveDefaults();
		setDefaults();

		beginNow();
		addPlaylist();
		showDetails();

	}

	void showDetails() {

		TextView txt = (TextView) findViewById(R.id.textView5);
		ImageView img = (ImageView) findViewById(R.id.imageView1);

		txt.setOnClickListener(clickListener);
		img.setOnClickListener(clickListener);

	}

	View.OnClickListener clickListener = new View.OnClickListener() {

		public void onClick(View arg0) {

			DetailedInstructions.callerName activityName = DetailedInstructions.callerName.EvolutionaryCommunion;
			Intent intent = new Intent(EvoCommunConfig.this,
					DetailedInstructions.class);
			intent.putExtra("ActivityDetail", activityName);

			// Started through SecondGroup's local activity manager and shown by swapping in its
			// decor view, so it stays inside the group.
			View currentView = SecondGroup.group.getLocalActivityManager()
					.startActivity(
							"DetailedInstructions",
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
					.getDecorView();
			SecondGroup.group.replaceView(currentView);
		}
	};

	void addPlaylist() {

		ImageButton addPlaylist = (ImageButton) findViewById(R.id.imageButton2);
		addPlaylist.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Reading the controls at click time passes on changes that were never saved as
				// defaults.
				config.isChime = chimeChekBox.isChecked();
				config.volume = volume.getProgress();

				Intent i = new Intent(EvoCommunConfig.this,
						EvoCommunAddToPlaylist.class);
				i.putExtra("Config", config);
				// Any value other than "PlayScreen" makes EvoCommunAddToPlaylist return through
				// SecondGroup.group.back() after saving.
				i.putExtra("PriviousActivity",
						"ConfigScreen");

				View currentView = SecondGroup.group
						.getLocalActivityManager()
						.startActivity("EvoCommunAddToPlaylist",
								i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
						.getDecorView();
				SecondGroup.group.replaceView(currentView);

			}

		});
	}

	void beginNow() {
		ImageButton play = (ImageButton) findViewById(R.id.imageButton1);
		play.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				config.isChime = chimeChekBox.isChecked();
				config.volume = volume.getProgress();

				EvoCommunPlay.EvoCommunCallerActivity activityName = EvoCommunPlay.EvoCommunCallerActivity.EvoCommunConfig;
				Intent intent = new Intent(EvoCommunConfig.this,
						EvoCommunPlay.class);
				intent.putExtra("Config", config);
				intent.putExtra("Caller", activityName);
				startActivity(intent);

			}

		});
	}

	void setDefaults() {

		try {

			SharedPreferences myPrefs = this.getSharedPreferences(
					"EvoCommunDefaults", MODE_PRIVATE);

			// Missing keys fall back to volume 100 and chime off; on an exception the stack trace
			// is printed and the controls keep their layout values.
			volume.setProgress(myPrefs.getInt("Volume", 100));
			chimeChekBox.setChecked(myPrefs.getBoolean("Chime", false));

		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	void saveDefaults() {

		Button saveDefaults = (Button) findViewById(R.id.button3);
		saveDefaults.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SharedPreferences myPrefs = getSharedPreferences(
						"EvoCommunDefaults", MODE_PRIVATE);
				SharedPreferences.Editor prefsEditor = myPrefs.edit();

				prefsEditor.putBoolean("Chime", chimeChekBox.isChecked());
				prefsEditor.putInt("Volume", volume.getProgress());

				// commit writes the preferences synchronously before the toast appears.
				prefsEditor.commit();

				Toast.makeText(EvoCommunConfig.this,
						"Settings saved as Default", Toast.LENGTH_SHORT).show();
			}

		});
	}

	void configItems() {
		chimeChekBox = (CheckBox) findViewById(R.id.checkBox1);
		volume = (SeekBar) findViewById(R.id.seekBar1);
	}

	void Header() {
		Button btn1 = (Button) findViewById(R.id.button01);
		Button btn2 = (Button) findViewById(R.id.button02);
		Button btn3 = (Button) findViewById(R.id.button03);
		TextView txt = (TextView) findViewById(R.id.textview01);
		btn1.setVisibility(View.GONE);
		btn2.setVisibility(View.GONE);
		btn3.setVisibility(View.GONE);
		txt.setText("Evolutionary Communion");
		txt.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
	}

	/**
	 * Walks the view tree recursively. Every TextView descendant, Buttons included since they
	 * extend TextView, gets a normal sans-serif black font unless its tag is "useNormalFont".
	 * Child groups that have children are entered in turn.
	 */
	private void fontizeForm(ViewGroup v) {

		ViewGroup contTemp;

		TextView txtTemp;
		int tot_v = v.getChildCount();
		for (int i = 0; i < tot_v; i++) {
			View glo = v.getChildAt(i);
			if (glo instanceof TextView) {

				txtTemp = (TextView) glo;

				if (txtTemp.getTag() == null
						|| (txtTemp.getTag() != null && !txtTemp.getTag()
								.toString().equals("useNormalFont"))) {
					txtTemp.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
					txtTemp.setTextColor(Color.BLACK);
				}
			}
			if (glo instanceof ViewGroup
					&& ((ViewGroup) glo).getChildCount() > 0) {
				contTemp = (ViewGroup) glo;
				fontizeForm(contTemp);
			}
		}
	}
}
