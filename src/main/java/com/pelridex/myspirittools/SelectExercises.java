/*
 * Routes taps on the exercise-selection buttons to their configuration screens. onClick matches
 * the tapped view's id against a fixed set of button ids; on a match it builds an Intent for that
 * config activity, starts it through the local activity manager of the shared SecondGroup.group,
 * and swaps the host's content for the new activity's decor view. SecondGroup.group is static
 * state held outside this class and must be set before any tap arrives, since every case uses it.
 * Ids outside the set reach default and leave the screen unchanged.
 */
package com.pelridex.myspirittools;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

public class SelectExercises implements View.OnClickListener{
	/**
	 * Used only as the Context for each Intent; the started activity runs under SecondGroup.group,
	 * not under this activity.
	 */
	Activity current;
	
	/**
	 * The activity is kept for the listener's lifetime, so one instance can be registered on every
	 * button of that activity.
	 */
	public SelectExercises(Activity activity){
		this.current = activity;
	}

	/**
	 * Every case ends with break, so each tap starts at most one child activity.
	 */
	@Override
	public void onClick(View v) {
		// Each case below repeats the same three steps: build an explicit Intent, start it in the
		// embedded manager under a string key, then pass the child window's decor view to
		// replaceView.
		switch (v.getId()) {
		
		/*
		 * RELAXATION MEDITATIONS SELECTION
		 
		  */
		
		case R.id.relaxation_btn:
			// Explicit intent naming the target class, so no intent filter takes part in resolving
			// it.
			Intent intent_relaxation = new Intent(current, RelaxationConfig.class);
			// The first argument is the key the LocalActivityManager stores this child under.
			// FLAG_ACTIVITY_CLEAR_TOP makes the manager finish any child already held under that
			// key and start a new one, so reopening the screen shows a newly created config
			// activity rather than its earlier state. startActivity returns the child's Window,
			// whose decor view is the whole view tree to embed.
			View sub_Relaxation = SecondGroup.group
					.getLocalActivityManager()
					.startActivity("RelaxationConfig",
							intent_relaxation.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
			// The view exists only after startActivity returns, so the swap must come second.
			SecondGroup.group.replaceView(sub_Relaxation);
			break;

			
		
		// Same pattern as the relaxation case; only the target class and key differ.
		case R.id.Wakeupslow_btn:
			
			Intent intent_wakeup = new Intent(current, WakeUpSlowConfig.class);
			View sub_WakeUp = SecondGroup.group
					.getLocalActivityManager()
					.startActivity("WakeupslowConfig",
							intent_wakeup.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
			SecondGroup.group.replaceView(sub_WakeUp);

			break;

		// Keys are plain strings and each case uses its own; two cases sharing a key would share
		// one slot in the manager, each start finishing the other's activity.
		case R.id.sb_btn:
			
			Intent intent_sb = new Intent(current, SBConfig.class);
			View sub_SB = SecondGroup.group
					.getLocalActivityManager()
					.startActivity("SBConfig",
							intent_sb.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
			SecondGroup.group.replaceView(sub_SB);
			break;

		case R.id.GMeditaion_Btn:
			Intent intent_gm = new Intent(current, GroundingConfig.class);
			View sub_GM = SecondGroup.group
					.getLocalActivityManager()
					.startActivity("GroundingConfig",
							intent_gm.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
			SecondGroup.group.replaceView(sub_GM);
			break;

		case R.id.button_selfmassage:
			Intent intent_sm = new Intent(current, SMConfig.class);
			View sub_SM = SecondGroup.group
					.getLocalActivityManager()
					.startActivity("SMConfig",
							intent_sm.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
			SecondGroup.group.replaceView(sub_SM);
			break;

		case R.id.button_quitemind:
			Intent intent_qm = new Intent(current, QMConfig.class);
			View sub_QM = SecondGroup.group
					.getLocalActivityManager()
					.startActivity("QMConfig",
							intent_qm.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
			SecondGroup.group.replaceView(sub_QM);
			break;

		case R.id.button_affiramation:
			Intent intent_Affiramtion = new Intent(current, AffirmationConfig.class);
			View sub_Affiramtion = SecondGroup.group
					.getLocalActivityManager()
					.startActivity("AffiramationConfig",
							intent_Affiramtion.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
			SecondGroup.group.replaceView(sub_Affiramtion);
			break;

		case R.id.Awareness_btn:
			Intent intent_awareness = new Intent(current, AwarenessConfig.class);
			View sub_Awareness = SecondGroup.group
					.getLocalActivityManager()
					.startActivity("AwarenessConfig",
							intent_awareness.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
			SecondGroup.group.replaceView(sub_Awareness);
			break;

		case R.id.Mind_Body_btn:
			Intent intent_mbwb = new Intent(current, MBWBConfig.class);
			View sub_MBWB= SecondGroup.group
					.getLocalActivityManager()
					.startActivity("MBWBConfig",
							intent_mbwb.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
			SecondGroup.group.replaceView(sub_MBWB);
			break;

		case R.id.Eternal_Perspective_Btn:
			Intent intent_ep = new Intent(current, EPConfig.class);
			View sub_EP= SecondGroup.group
					.getLocalActivityManager()
					.startActivity("EPConfig",
							intent_ep.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
			SecondGroup.group.replaceView(sub_EP);
			break;

		case R.id.button_intosleep:
			Intent intent_its = new Intent(current, ITSConfig.class);
			View sub_ITS= SecondGroup.group
					.getLocalActivityManager()
					.startActivity("ITSConfig",
							intent_its.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
			SecondGroup.group.replaceView(sub_ITS);
			break;

		case R.id.button_meditation_timer:
			Intent intent_mt = new Intent(current, MTConfig.class);
			View sub_MT= SecondGroup.group
					.getLocalActivityManager()
					.startActivity("MTConfig",
							intent_mt.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
			SecondGroup.group.replaceView(sub_MT);
			break;

		case R.id.button_prayer:
			Intent intent_pr = new Intent(current, PrayersConfig.class);
			View sub_PR= SecondGroup.group
					.getLocalActivityManager()
					.startActivity("PrayersConfig",
							intent_pr.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
			SecondGroup.group.replaceView(sub_PR);
			break;
			
		// Keys are chosen per case regardless of local names: sub_MT above is stored under
		// MTConfig and sub_MT2 here under MantraConfig, so they stay separate children.
		case R.id.button_mantra:
			Intent intent_mantra = new Intent(current, MantraConfig.class);
			View sub_MT2 = SecondGroup.group
					.getLocalActivityManager()
					.startActivity("MantraConfig",
							intent_mantra.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
			SecondGroup.group.replaceView(sub_MT2);
			break;
			
		case R.id.Guided_Original_Btn:
			Intent intent_guided = new Intent(current, GuidedConfig.class);
			View sub_Guided = SecondGroup.group
					.getLocalActivityManager()
					.startActivity("GuidedConfig",
							intent_guided.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
			SecondGroup.group.replaceView(sub_Guided);
			break;
			
		case R.id.button_spaciousness_meditation:
			Intent intent_spaciousness = new Intent(current, SpaciousnessConfig.class);
			View sub_spaciousness = SecondGroup.group
					.getLocalActivityManager()
					.startActivity("SpaciousnessConfig",
							intent_spaciousness.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
			SecondGroup.group.replaceView(sub_spaciousness);
			break;
			
		case R.id.button_shamansjourny:
			Intent intent_shaman = new Intent(current, ShamanJourneyConfig.class);
			View sub_shaman = SecondGroup.group
					.getLocalActivityManager()
					.startActivity("ShamanJourneyConfig",
							intent_shaman.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
			SecondGroup.group.replaceView(sub_shaman);
			break;
			
		case R.id.EvoCommun_Btn:
			Intent intent_evo = new Intent(current, EvoCommunConfig.class);
			View sub_evo = SecondGroup.group
					.getLocalActivityManager()
					.startActivity("EvoCommunConfig",
							intent_evo.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
			SecondGroup.group.replaceView(sub_evo);
			break;
					
		case R.id.EvoChakra_Btn:
			Intent intent_evochakra = new Intent(current, EvoChakraConfig.class);
			View sub_evoChakra = SecondGroup.group
					.getLocalActivityManager()
					.startActivity("EvoChakraConfi",
							intent_evochakra.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
			SecondGroup.group.replaceView(sub_evoChakra);
			break;
			
		case R.id.ReikiLove_Btn:
			Intent intent_reiki = new Intent(current, ReikiConfig.class);
			View sub_reiki = SecondGroup.group
					.getLocalActivityManager()
					.startActivity("ReikiConfig",
							intent_reiki.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
			SecondGroup.group.replaceView(sub_reiki);
			break;
			
			
			
		case R.id.ChoKuRei_Btn:
			Intent intent_choku = new Intent(current, ChoKuReiConfig.class);
			View sub_choku = SecondGroup.group
					.getLocalActivityManager()
					.startActivity("ChoKuReiConfig",
							intent_choku.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
			SecondGroup.group.replaceView(sub_choku);
			break;
			
		// Adding another exercise means another case with its own button id, target class and
		// distinct key, following this same shape.
		case R.id.BAO_Btn:
			Intent intent_bao = new Intent(current, BAOConfig.class);
			View sub_bao = SecondGroup.group
					.getLocalActivityManager()
					.startActivity("BAOConfig",
							intent_bao.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
			SecondGroup.group.replaceView(sub_bao);
			break;
	

		// Any other view id, including a view this listener was attached to without a matching
		// case, is ignored and nothing is started.
		default:
			break;
		}
		
		
	}
}
