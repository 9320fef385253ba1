/*
 * Shows the formatted instructions for one module in a scrolling screen. onCreate inflates the
 * layout, reads a callerName from the launching intent under "ActivityDetail", fills the main text
 * view from the matching HTML string resource, recolours the text views in the scroll view, and
 * sets up the header. The header's three buttons are hidden and its title reads "Tell Me More", so
 * the screen offers no header actions.
 */
package com.pelridex.myspirittools;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dorvorio.classes.PzActivity;

public class DetailedInstructions extends PzActivity
{
	/**
	 * Must be looked up before setModuleInfo runs, since that method writes into it.
	 */
	TextView viewDetailText;
	String cameFrom;
	/**
	 * Set once in onCreate from the intent and read only by setModuleInfo.
	 */
	public callerName activityName;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detailed_instructions);
		
		viewDetailText = (TextView)findViewById(R.id.textView1);
		// Makes links in the rendered HTML tappable.
		viewDetailText.setMovementMethod(LinkMovementMethod.getInstance());
		
		// The extras must hold a callerName under this key; a missing bundle throws here, and a
		// missing key leaves null, which throws in the switch.
		activityName = (callerName) getIntent().getExtras().get("ActivityDetail");
		setModuleInfo();
				
		ViewGroup vg =(ViewGroup) this.findViewById(R.id.scrollView1);
		// Runs after the text is set, so the instruction view is coloured along with the rest.
		fontizeForm(vg);
		
		Header();
	}
	
	private void Header()
	{
		Button btnFirst = (Button) findViewById(R.id.button01);
		Button btnSecond = (Button) findViewById(R.id.button02);
		Button btnThird = (Button) findViewById(R.id.button03);
		TextView tViewText = (TextView) findViewById(R.id.textview01);
		
		btnFirst.setVisibility(View.GONE);
		btnSecond.setVisibility(View.GONE);
		btnThird.setVisibility(View.GONE);
		tViewText.setText("Tell Me More");
		tViewText.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);		
	}
	/**
	 * Depth-first walk of the tree. Buttons and EditTexts are TextView subclasses, so they are
	 * also turned black unless tagged "useNormalFont".
	 */
	private void fontizeForm(ViewGroup v) {

		int count = v.getChildCount();
		for (int i = 0; i < count; i++) {
			View v1 = v.getChildAt(i);

			if (v1 instanceof TextView) {
				// text views not tagged "useNormalFont" are drawn in black
				TextView tv1 = (TextView) v1;

				if (tv1.getTag() == null) {
					tv1.setTextColor(Color.BLACK);
				} else if (tv1.getTag() != null && !tv1.getTag().toString().equals("useNormalFont")) {
					tv1.setTextColor(Color.BLACK);
				}

			}

			if (v1 instanceof ViewGroup) {
				// Groups without children are skipped, as there is nothing to visit.
				if (((ViewGroup) v1).getChildCount() > 0)
					fontizeForm((ViewGroup) v1);

			}

		}
	}
	private void setModuleInfo()
	{
		// Every constant has a case, so the default branch, which keeps the layout's own text, is
		// reached by no current value.
		switch (activityName)
		{
			case WakeUpSlow:
				viewDetailText.setText(Html.fromHtml(getString(R.string.WakeUpSlowInstruction)));
				break;
			case ConsciousBreathing:
				viewDetailText.setText(Html.fromHtml(getString(R.string.ConciousnessBreathInstruction)));
				break;
			case GroundingMeditation:
				viewDetailText.setText(Html.fromHtml(getString(R.string.GroundingInstruction)));
				break;
			case SelfMassage:
				viewDetailText.setText(Html.fromHtml(getString(R.string.SelfMassageInstruction)));
				break;
			case BreathAsOne:
				viewDetailText.setText(Html.fromHtml(getString(R.string.BAOInstruction)));
				break;
			case Relaxation:
				viewDetailText.setText(Html.fromHtml(getString(R.string.RelaxationInstruction)));
				break;
			case QuiteMind:
				viewDetailText.setText(Html.fromHtml(getString(R.string.QuietMindInstruction)));
				break;
			case Affiramation:
				viewDetailText.setText(Html.fromHtml(getString(R.string.AffirmationInstruction)));
				break;
			case MindfulnessMeditation:
				viewDetailText.setText(Html.fromHtml(getString(R.string.MindfullnessMindInstruction)));
				break;
			case MindBodyWellBegin:
				viewDetailText.setText(Html.fromHtml(getString(R.string.MBWBInstruction)));
				break;
			case EternalPerspective:
				viewDetailText.setText(Html.fromHtml(getString(R.string.EternalPInstruction)));
				break;
			case IntoSleep:
				viewDetailText.setText(Html.fromHtml(getString(R.string.IntoSleepInstruction)));
				break;
			case MeditationTimer:
				viewDetailText.setText(Html.fromHtml(getString(R.string.MeditationTimerInstruction)));
				break;
			case ChosenPrayers:
				viewDetailText.setText(Html.fromHtml(getString(R.string.ChoosenPrayersInstruction)));
				break;
			case Mantra:
				viewDetailText.setText(Html.fromHtml(getString(R.string.MantrasInstruction)));
				break;
			case GuidedOriginalPrayer:
				viewDetailText.setText(Html.fromHtml(getString(R.string.GuidedOriginalInstruction)));
				break;
			case SpaciousnessMeditation:
				viewDetailText.setText(Html.fromHtml(getString(R.string.SpaciousnessInstruction)));
				break;
			case ShamansJourney:
				viewDetailText.setText(Html.fromHtml(getString(R.string.ShamanInstruction)));
				break;
			case EvolutionaryCommunion:
				viewDetailText.setText(Html.fromHtml(getString(R.string.EvoCommInstruction)));
				break;				
			case EvolutionaryChakraMeditation:
				viewDetailText.setText(Html.fromHtml(getString(R.string.EvoChakraInstruction)));
				break;				
			case ReikiLove:
				viewDetailText.setText(Html.fromHtml(getString(R.string.ReikiLoveInstruction)));
				break;
			case Alarm:
				viewDetailText.setText(Html.fromHtml(getString(R.string.AlarmInstruction)));
				break;
			default:
				break;
		}
		
	}
	/**
	 * Adding a constant needs a matching case and string resource in setModuleInfo, or the screen
	 * keeps the layout's default text.
	 */
	enum callerName
	{		
		WakeUpSlow,        		
		ConsciousBreathing,     	
		GroundingMeditation,   	
		SelfMassage,         	
		BreathAsOne,         
		Relaxation,           
		QuiteMind,          
		Affiramation,             		
		MindfulnessMeditation, 	
		MindBodyWellBegin,
		
		EternalPerspective,
		IntoSleep,
		
		MeditationTimer,
		ChosenPrayers,
		Mantra,
		GuidedOriginalPrayer,
		SpaciousnessMeditation,
		
		ShamansJourney,
		EvolutionaryCommunion,
		EvolutionaryChakraMeditation,
		ReikiLove,
		
		Alarm,
	}
}
