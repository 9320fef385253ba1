/*
 * Drives the "More" screen: five buttons route through a MoreClickListner to open the tutorial,
 * vision and feature-request screens inside FourthGroup, a rate-app dialog, or a share menu, and a
 * checkbox keeps a stay-awake flag in SplashScreen.isStayAwake and in the "MoreDefaults"
 * preferences. Sharing goes to Facebook, Twitter, email or SMS. The Facebook and Twitter paths
 * each build a fresh client, post at once when a stored session or token exists, and otherwise
 * start a login whose success callback re-enters the same post method, so a successful login ends
 * in a post. Network calls run on plain threads and report back through Handlers or a posted
 * Runnable, which show toasts on the UI thread.
 */
package com.pelridex.myspirittools;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvorio.androidfacebook.AsyncFacebookRunner;
import com.dorvorio.androidfacebook.BaseRequestListener;
import com.dorvorio.androidfacebook.DialogError;
import com.dorvorio.androidfacebook.Facebook;
import com.dorvorio.androidfacebook.FacebookError;
import com.dorvorio.androidfacebook.SessionStore;
import com.dorvorio.androidtwitter.TwitterApp;
import com.dorvorio.classes.AppRater;
import com.dorvorio.classes.PzActivity;

import java.util.Calendar;

import org.json.JSONObject;
import org.json.JSONTokener;

public class MoreActivity extends PzActivity {

	Button buttonTutorial, buttonVision, buttonFRB, buttonRateApp,
			buttonShare;
	ScrollView scrollView;
	CheckBox boxIsAwake;
	/**
	 * Created in postToFacebook and then shown by getFbName and fbLogout and dismissed by
	 * mFbHandler, so those methods must run only after postToFacebook has set it.
	 */
	private ProgressDialog mProgress;
	
	/**
	 * Replaced on every postToFacebook call; onFacebookClick, FbLoginDialogListener and the
	 * background threads all read this one field.
	 */
	private Facebook mFacebook;
	/**
	 * Bound to the thread that creates the activity, so WallPostListener uses it to move its toast
	 * onto the UI thread.
	 */
	private Handler mRunOnUi = new Handler();
	/**
	 * Rebuilt on each postToTwitter call; onTwitterClick and mTwLoginDialogListener read it, so
	 * they depend on postToTwitter having run first.
	 */
	private TwitterApp mTwitter;
	/**
	 * Receives the status-update thread's result: what 0 means success, any other value means
	 * failure.
	 */
	private final Handler twHandler = new Handler() {
  		@Override
  		public void handleMessage(Message msg) {
  			String text = (msg.what == 0) ? "Posted to Twitter" : "Post to Twitter failed";
  			Toast.makeText(MoreActivity.this, text, Toast.LENGTH_SHORT).show();
  		}
  	};
  	/**
  	 * On a completed Twitter login it toasts the account name and calls postToTwitter again, which
  	 * builds a new client and posts if that client reports a stored token.
  	 */
  	private final TwitterApp.TwDialogListener mTwLoginDialogListener =
	        new TwitterApp.TwDialogListener() {
        @Override
		public void onComplete(String value) {
			String username = mTwitter.getUsername();
			// An empty name is shown as "No Name"; getUsername must return a non-null string,
			// since equals is called on it.
			username		= (username.equals("")) ? "No Name" : "" + username;
			Toast.makeText(MoreActivity.this, "Connected to Twitter as " + username, Toast.LENGTH_LONG).show();
			postToTwitter();
		}
		@Override
		public void onError(String value) {
			Log.w("error", value);
			 Toast.makeText(MoreActivity.this, "Twitter connection failed", Toast.LENGTH_LONG).show();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_layout);
		header();
		// initilize attaches checkedChangeListener before setDefaults restores the saved state, so
		// a restored value that differs from the layout's initial state passes through the
		// listener.
		initilize();
		setDefaults();
	}
	
	/*  method for top header */
	private void header() {
		// The header uses shared ids; this screen hides all three header buttons and shows only a
		// bold "More" title.
		Button leftButton = (Button) findViewById(R.id.button01);
		Button rightButton = (Button) findViewById(R.id.button02);
		Button btnLike = (Button) findViewById(R.id.button03);
		TextView tv_title = (TextView) findViewById(R.id.textview01);
		
		leftButton.setVisibility(View.GONE);
		rightButton.setVisibility(View.GONE);
		btnLike.setVisibility(View.GONE);
		
		tv_title.setText("More");
		tv_title.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
	}

	private void initilize() {
		
		boxIsAwake = (CheckBox) findViewById(R.id.checkBox1);
		boxIsAwake.setOnCheckedChangeListener(checkedChangeListener);
		
		buttonTutorial	= (Button)	findViewById(R.id.button1);
		buttonVision 	= (Button)	findViewById(R.id.button2);
		buttonFRB 		= (Button)	findViewById(R.id.button3);
		buttonRateApp 	= (Button)	findViewById(R.id.button4);
		buttonShare 	= (Button)	findViewById(R.id.button5);
		
		scrollView 		= (ScrollView)findViewById(R.id.scrollView1);
		
		// All five buttons share one listener, which dispatches on the view id to the callbacks
		// below.
		buttonTutorial.setOnClickListener(clickListner);
		buttonVision.setOnClickListener(clickListner);
		buttonFRB.setOnClickListener(clickListner);
		buttonRateApp.setOnClickListener(clickListner);
		buttonShare.setOnClickListener(clickListner);
	}
	
	/*  Click Listner class for more click events*/
	MoreClickListner clickListner = new MoreClickListner() {
		
		@Override
		public void onClickVision() {
			
			Log.w("ButtonClick", "Vision click");
			Intent intent = new Intent(MoreActivity.this, Vision.class);
			
			// Each navigation callback starts its target inside the LocalActivityManager of
			// FourthGroup.group under a fixed id ("VisionScreen" here) and hands that activity's
			// decor view to replaceView under the same id.
			View someView = FourthGroup.group.getLocalActivityManager()
			.startActivity("VisionScreen",
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();

			FourthGroup.group.replaceView(someView, "VisionScreen");
		}
		
		@Override
		public void onClickTutorial() {
			
			Log.w("ButtonClick", "Tutorial click");
			Intent intent = new Intent(MoreActivity.this, Tutorial.class);
			View someView = FourthGroup.group.getLocalActivityManager()
			.startActivity("TutorialScreen",
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();

			FourthGroup.group.replaceView(someView, "TutorialScreen");
		}
		
		@Override
		public void onClickShare() {
			
			share();
		}
		
		@Override
		public void onClickRateApp() {
			
			// The dialog's message comes from the RateAppText string resource.
			showAleart(getString(R.string.RateAppText));
		}
		@Override
		public void onClickFRB() {
			
			Log.w("ButtonClick", "Feature Requests & Bugs click");
			Intent intent = new Intent(MoreActivity.this, FeatureRequest.class);
			View someView = FourthGroup.group.getLocalActivityManager()
			.startActivity("FeatureScreen",
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();

			FourthGroup.group.replaceView(someView, "FeatureScreen");
		}
	};
	
	/* Handler class to display error message and post in facebook */

    private Handler mFbHandler = new Handler() {
        // Handles both getFbName and fbLogout results; in every case it dismisses mProgress and
        // then calls postToFacebook, so a logout result also leads into a new session check.
        @Override
        public void handleMessage(Message msg) {
            mProgress.dismiss();
            // what 0 with a name means the "me" request parsed; the name is saved through
            // SessionStore for later reads. fbLogout sends no obj, so its result always takes the
            // else branch.
            if (msg.what == 0 && msg.obj != null) {
                String username = (String)msg.obj;
                username = (username.equals("")) ? "No Name" : username;
                SessionStore.saveName(username, MoreActivity.this.getParent());
                Toast.makeText(MoreActivity.this, "Connected to Facebook as " + username, Toast.LENGTH_SHORT).show();
                
            } else {
                Toast.makeText(MoreActivity.this, "Connected to Facebook", Toast.LENGTH_SHORT).show();
            }
            postToFacebook();
        }
    };

	CheckBox.OnCheckedChangeListener checkedChangeListener = new CheckBox.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			
			// The flag lives in a static field of SplashScreen and is also persisted so
			// setDefaults can restore it on the next launch.
			SplashScreen.isStayAwake = isChecked;
			Log.w("StaAwake", ""+isChecked);
			saveDefaults(isChecked);
		}
	};
	
	/* method for retrieve default values */
	private void setDefaults() {
		SharedPreferences myPrefs = getSharedPreferences("MoreDefaults",
				MODE_PRIVATE);
		
		// Defaults to true when nothing is saved. setChecked notifies checkedChangeListener only
		// when this differs from the box's current state, so SplashScreen.isStayAwake is written
		// here only in that case.
		boxIsAwake.setChecked(myPrefs.getBoolean("IsStayAwake", true));
		
	}
	
	/* method for handle defaults settings */
	private void saveDefaults(boolean isTrue) {
		SharedPreferences myPrefs = getSharedPreferences("MoreDefaults",
				MODE_PRIVATE);
		
		SharedPreferences.Editor prefsEditor = myPrefs.edit();
		
		// Stores the box's current state, which equals the listener's isChecked when called from
		// there; commit writes synchronously.
		prefsEditor.putBoolean("IsStayAwake", boxIsAwake.isChecked());
		
		prefsEditor.commit();
	}
	
	 /* Method to hold Alert dialog for rate app */
	private void showAleart(String message) {
		AlertDialog.Builder alert = new AlertDialog.Builder(this.getParent());
		AlertDialog alertDialog;

		alert.setTitle("Rate This App")
		.setIcon(R.drawable.five_start)
		.setMessage(message)
		.setNegativeButton("Not Yet", null)
		.setPositiveButton("Rate It Now",
				new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// AppRater.rateApp is handed this activity and null.
				AppRater.rateApp(MoreActivity.this, null);
			}
		});

		// The icon view is looked up only after show(), since the dialog's views exist once it is
		// shown; the icon is then stretched to full width, centred and given a new background.
		alertDialog = alert.show();

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER;

		ImageView imgView = (ImageView) alertDialog
				.findViewById(android.R.id.icon);
		imgView.setBackgroundResource(R.drawable.transparent_check_btn_blank);
		imgView.setLayoutParams(layoutParams);
		imgView.setScaleType(ImageView.ScaleType.FIT_CENTER);
	}
	
	/* displayed share with listing of apps */
	private void share() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this.getParent());
		// Item positions must match the order of Constants.actionSheetOptions: 0 Facebook, 1
		// Twitter, 2 email, 3 SMS; any other position does nothing.
		builder.setItems(Constants.actionSheetOptions,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {
						switch (item) {

						case 0:
							postToFacebook();
							break;
						case 1:
							postToTwitter();
							break;
						case 2:
							sendEmail();
							break;
						case 3:
							sendSMS();
							break;
						}
					}
				}).show();
	}

	
	/* method for handle SMS */
	public void sendSMS() {
		// Opens an "sms:" URI addressed to Constants.MESSAGE_SEND_TO, with the share text in the
		// "sms_body" extra.
		Intent sendIntent = new Intent(Intent.ACTION_VIEW, Uri
				.parse("sms:" + Constants.MESSAGE_SEND_TO));
		sendIntent.putExtra("sms_body", Constants.MESSAGE_TEXT_SHARE);
		startActivity(sendIntent);
	}

	/* method for handle email */
	public void sendEmail() {
		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		// The intent is pinned to one named compose activity; recipients, subject and body all
		// come from Constants, and it is sent as "text/html" through a chooser with an empty
		// title.
		emailIntent.setClassName("com.google.android.gm",
				"com.google.android.gm.ComposeActivityGmail");
				
		String[] tmp = Constants.EMAIL_RECIPIENTS;
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, tmp);
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
				Constants.EMAIL_SUBJECT);
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT,
				Constants.EMAIL_TEXT_SHARE);
		emailIntent.setType("text/html");
		startActivity(Intent.createChooser(emailIntent, ""));
	}

	/* method for handle Twitter */
	public void postToTwitter() {
	
		mTwitter = new TwitterApp(getParent(), Constants.TWITTER_CONSUMER_KEY,
				Constants.TWITTER_SECRET_KEY);
		mTwitter.setListener(mTwLoginDialogListener);
		if (mTwitter.hasAccessToken()) {
			
			String username	= mTwitter.getUsername();
			username		= (username.equals("")) ? "No Name" : "" + username;
			
			// postReview only shows a "Review posted" toast before the update starts; the real
			// outcome arrives later through twHandler.
			postReview();

			// The status is the share text, then TWITTER_LINK, then day, hour, minute and second
			// joined with no separators or padding: on day 5 at 14:07:09 the suffix is
			// "5"+"14"+"7"+"9" = "51479".
			Calendar calendar = Calendar.getInstance();
			int day = calendar.get(Calendar.DAY_OF_MONTH);
			int hour = calendar.get(Calendar.HOUR_OF_DAY);
			int minute = calendar.get(Calendar.MINUTE);
			int second = calendar.get(Calendar.SECOND);

			postToTwitter(Constants.TWITTER_TEXT_SHARE
					+ Constants.TWITTER_LINK + "" + day + "" + hour + ""
					+ minute + "" + second);
			
		} else {
			// With no token, onTwitterClick starts authorization and mTwLoginDialogListener calls
			// back into this method on success.
			onTwitterClick();
		}
	}
	public void onTwitterClick() {
		
		// From postToTwitter this runs only when hasAccessToken returned false, so that path goes
		// to authorize; the other branch asks before resetting the stored token.
		if (mTwitter.hasAccessToken()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this.getParent());
	        builder.setMessage("Delete current Twitter connection?")
	               .setCancelable(false)
	               .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
	                   public void onClick(DialogInterface dialog, int id) {
	                       mTwitter.resetAccessToken();
	                   }
	               })
	               .setNegativeButton("No", new DialogInterface.OnClickListener() {
	                   public void onClick(DialogInterface dialog, int id) {
	                        dialog.cancel();
	                   }
	               });
	        AlertDialog alert = builder.create();
	        alert.show();
	        
		} else {
			mTwitter.authorize();
		}
	}
	private void postReview() {
		Toast.makeText(getParent(), "Review posted", Toast.LENGTH_SHORT).show();
	}

	private void postToTwitter(final String review) {
		
		// updateStatus runs off the UI thread; any exception it throws turns into what 1, and
		// twHandler, created on the UI thread, shows the matching toast.
		new Thread() {
			@Override 
			public void run() {
				int what = 0;
				try {
					mTwitter.updateStatus(review);
				} catch (Exception e) {
					what = 1;
				}
				twHandler.sendMessage(twHandler.obtainMessage(what));
			}
		}.start();
	}
	
	/* method for handle facebook */
	public void postToFacebook() {

		// A new progress dialog and Facebook client are made on every call, and
		// SessionStore.restore loads any saved session into the client before isSessionValid
		// checks it.
		mProgress = new ProgressDialog(this.getParent());
		mFacebook = new Facebook(Constants.FACEBOOK_ID);
        
        SessionStore.restore(mFacebook, this.getParent());
	        if (mFacebook.isSessionValid()) {
	        	
	            String name = SessionStore.getName(this.getParent());
	            name        = (name.equals("")) ? "No Name" : name;
	            
	            Toast.makeText(MoreActivity.this, "Posting to wall", Toast.LENGTH_SHORT).show();
	            // The wall post is an asynchronous POST to "me/feed" with the message and link
	            // from Constants; WallPostListener reports success.
	            AsyncFacebookRunner mAsyncFbRunner = new AsyncFacebookRunner(mFacebook);
	            Bundle params = new Bundle();
	            params.putString("message", Constants.FACEBOOK_TEXT_SHARE);
	            params.putString("link", Constants.FACEBOOK_LINK);
	            mAsyncFbRunner.request("me/feed", params, "POST", new WallPostListener());
	        } else {
	        	onFacebookClick();
	        }
		
		
	}

	private void onFacebookClick() {
		
		// From postToFacebook this runs only after isSessionValid returned false, so that path
		// goes to authorize with FbLoginDialogListener; the other branch logs out through fbLogout
		// when the user confirms.
		if (mFacebook.isSessionValid()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this.getParent());
            builder.setMessage("Delete current Facebook connection?")
                   .setCancelable(false)
                   .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                       public void onClick(DialogInterface dialog, int id) {
                           fbLogout();
                       }
                   })
                   .setNegativeButton("No", new DialogInterface.OnClickListener() {
                       public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                       }
                   });
            AlertDialog alert = builder.create();
            alert.show();
        } else {
            mFacebook.authorize(this.getParent(), Constants.PERMISSIONS, -1, new FbLoginDialogListener());
        }
		
	}

	private void getFbName() {
        // Shows the mProgress set by postToFacebook while the "me" request runs on a background
        // thread.
        mProgress.setMessage("Finalizing ...");
        mProgress.show();

        new Thread() {
            @Override public void run() {
                String name = "";
                // name starts empty and what at 1, so a failed request or JSON parse sends what 1
                // with an empty name; only a complete parse sets what 0.
                int what = 1;
                try {
                    String me = mFacebook.request("me");
                    JSONObject jsonObj = (JSONObject) new JSONTokener(me).nextValue();
                    name = jsonObj.getString("name");
                    what = 0;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                mFbHandler.sendMessage(mFbHandler.obtainMessage(what, name));
            }
        }.start();
    }
	private void fbLogout() {
        mProgress.setMessage("Disconnecting from Facebook");
        mProgress.show();
        new Thread() {
            @Override public void run() {
                // The saved session is cleared before the logout request, so it stays cleared even
                // if logout throws; what becomes 0 only when logout returns normally.
                SessionStore.clear(MoreActivity.this.getParent());
                int what = 1;
                try {
                    mFacebook.logout(MoreActivity.this.getParent());
                    what = 0;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                mFbHandler.sendMessage(mFbHandler.obtainMessage(what));
            }
        }.start();
    }
	
	@Override
	public void onBackPressed() {
		// Back starts TabForSplash with extra "CT" set to 0 and CLEAR_TOP and NEW_TASK set, then
		// lets the default back handling run.
		startActivity(new Intent(this, TabForSplash.class).putExtra("CT", 0).addFlags(
				Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK));
		super.onBackPressed();
	}
	
	private final class WallPostListener extends BaseRequestListener {
        
		/**
		 * The toast is posted through mRunOnUi so it runs on the UI thread, whichever thread
		 * delivers the response.
		 */
		@Override public void onComplete(final String response) {
            mRunOnUi.post(new Runnable() {
                @Override
                public void run() {
                	Toast.makeText(MoreActivity.this, "Posted to Facebook", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
	private final class FbLoginDialogListener implements Facebook.DialogListener {
		@Override
		public void onComplete(Bundle values) {
			// A completed login first saves the session, then getFbName fetches the account name;
			// its handler then calls postToFacebook, which restores the saved session and posts.
			SessionStore.save(mFacebook, MoreActivity.this.getParent());
			getFbName();
		}
	
		@Override
		public void onFacebookError(FacebookError error) {
			Toast.makeText(MoreActivity.this, "Facebook connection failed", Toast.LENGTH_SHORT).show();
		}
		
		@Override
		public void onError(DialogError error) {
			Toast.makeText(MoreActivity.this, "Facebook connection failed", Toast.LENGTH_SHORT).show();
		}
	
		/**
		 * Cancelling the login does nothing: no post is made and no message is shown.
		 */
		@Override
		public void onCancel() {}
	}
}
