/*
 * Settings screen for the self-massage module: a chime checkbox and a volume seek bar, filled from
 * the "SMDefaults" preferences, with a button to store the current values as defaults. Two image
 * buttons copy the current values into the config holder. One starts SMPlay directly; the other
 * shows SMATP inside SecondGroup's activity group to add the module to a playlist. Tapping the
 * instruction text or image shows DetailedInstructions in the same group.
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

public class SMConfig extends PzActivity {
    /**
     * One holder reused by both buttons; each click copies the widget values into it just before
     * sending it.
     */
    SMConfigHolder config = new SMConfigHolder();
    CheckBox chimeChekBox;
    SeekBar volume;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.self_massage_config);
        Header();
        configItems();
        // Only attaches a click listener; setDefaults needs configItems to have bound the widgets
        // first.
        saveDefaults();
        setDefaults();
        beginNow();
        addPlaylist();
        showDetails();
    }
    void showDetails(){
        TextView textView = (TextView)findViewById(R.id.textView5);
        ImageView imageView = (ImageView)findViewById(R.id.imageView1);
        textView.setOnClickListener(clickListener);
        imageView.setOnClickListener(clickListener);
    }

    /**
     * Starts DetailedInstructions inside the activity group and swaps its window's decor view into
     * the group's display, passing which panel to show.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        	DetailedInstructions.callerName panelName = DetailedInstructions.callerName.SelfMassage;
            Intent intent = new Intent(SMConfig.this, DetailedInstructions.class);
            intent.putExtra("ActivityDetail", panelName);
            final View view = SecondGroup.group.getLocalActivityManager()
            .startActivity("DetailedInstructions",
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
            .getDecorView();
            SecondGroup.group.replaceView(view);
        }
    };
    void addPlaylist(){
        ImageButton imgButton= (ImageButton) findViewById(R.id.imageButton2);
        imgButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                config.isChime = chimeChekBox.isChecked();
                config.volume = volume.getProgress();

                Intent intent = new Intent(SMConfig.this,
                        SMATP.class);
                intent.putExtra("Config",config);
                // Marks the caller as "ConfigScreen", which makes SMATP return through
                // SecondGroup.group.back() after saving.
                intent.putExtra("PriviousActivity", "ConfigScreen");

                final View view = SecondGroup.group
                        .getLocalActivityManager()
                        .startActivity("SMATP",
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
                        .getDecorView();
                SecondGroup.group.replaceView(view);
            }
        });
    }
    void beginNow(){
        ImageButton imgButton= (ImageButton) findViewById(R.id.imageButton1);
        imgButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                config.isChime = chimeChekBox.isChecked();
                config.volume = volume.getProgress();
                SMPlay.SMCallerActivity caller = SMPlay.SMCallerActivity.Config;
                Intent intent = new Intent(SMConfig.this, SMPlay.class);
                intent.putExtra("Config", config);
                intent.putExtra("Caller", caller);
                // Started as a normal activity, not inside the activity group.
                startActivity(intent);
            }
        });
    }
    void setDefaults(){
        // Any error is printed and the widgets keep their layout values.
        try{
        SharedPreferences myPrefs = this.getSharedPreferences("SMDefaults", MODE_PRIVATE);

        // Volume defaults to 100 and chime to false when no defaults were saved.
        volume.setProgress(myPrefs.getInt("Volume",100));
        chimeChekBox.setChecked(myPrefs.getBoolean("Chime",false));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    void saveDefaults(){
        Button saveDefaultsBtn = (Button)findViewById(R.id.button3);
        saveDefaultsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences myPrefs = getSharedPreferences("SMDefaults", MODE_PRIVATE);
                SharedPreferences.Editor prefsEditor = myPrefs.edit();
                prefsEditor.putBoolean("Chime", chimeChekBox.isChecked());
                prefsEditor.putInt("Volume", volume.getProgress());
                // commit writes the values synchronously before the toast is shown.
                prefsEditor.commit();
                Toast.makeText(SMConfig.this,"Settings saved as Default",Toast.LENGTH_SHORT).show();
            }
        });
    }
    void configItems(){
        chimeChekBox = (CheckBox)findViewById(R.id.checkBox1);
        volume = (SeekBar)findViewById(R.id.seekBar1);
    }
    void Header() {
        Button b1 = (Button) findViewById(R.id.button01);
        Button b2 = (Button) findViewById(R.id.button02);
        Button b3 = (Button) findViewById(R.id.button03);
        TextView textView1 = (TextView) findViewById(R.id.textview01);
        b1.setVisibility(View.GONE);
        b2.setVisibility(View.GONE);
        b3.setVisibility(View.GONE);
        textView1.setText("5-Minute Self-Massage");
        textView1.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
    }

    /**
     * Walks the view tree recursively and gives each TextView, buttons and checkboxes included, a
     * normal sans-serif black font unless its tag is "useNormalFont".
     */
    private void fontizeForm(ViewGroup group)
    {
        int count = group.getChildCount();
        View v;
        for (int i = 0; i < count; i++) {
            v = group.getChildAt(i);
            if (v instanceof TextView) {
                TextView tv = (TextView) v;
                if (tv.getTag() == null
                        || (tv.getTag() != null && !(tv.getTag().toString().equals("useNormalFont")))) {
                    tv.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
                    tv.setTextColor(Color.BLACK);
                }
            }
            if (v instanceof ViewGroup && ((ViewGroup) v).getChildCount() > 0)
                fontizeForm((ViewGroup) v);
        }
    }
}
