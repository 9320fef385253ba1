/*
 * Collects a feature request or bug report and hands it to an email app. onCreate sets the layout
 * and header, where the third header button becomes a submit button, then initilizeItems binds the
 * three text fields and the two nested scroll views. Pressing submit runs prepairRequest, which
 * joins the typed name, email and comment with device details from Build. The result goes to
 * submitRequest, which opens a chooser for an ACTION_SEND intent. A PZKeyboardTracer watching the
 * outer scroll view hides the bottom tab bar while the keyboard shows and shows it again
 * afterward.
 */
package com.pelridex.myspirittools;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dorvorio.classes.PzActivity;

public class FeatureRequest extends PzActivity 
{
	final int layoutResID = R.layout.feature_request_screen;
	EditText textName;
	EditText textEmail;
	EditText textComment;
	ScrollView parentScrollView;
	ScrollView childScrollView;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(layoutResID);
        header();
        
        // This must run before the tracer setup below, because it assigns parentScrollView, and
        // the field would still be null there otherwise.
        initilizeItems();
        
        View activityRootView = (View)parentScrollView;
        // The tracer is told which view to watch and is then registered as that view's global
        // layout listener, so it is notified on each layout pass of the view tree.
        pzKeyboardTracer.setViewForObserv(activityRootView);
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(pzKeyboardTracer);
    }

	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
	}
	
	
    void header()
    {
    	Button button1 = (Button) findViewById(R.id.button01);
        button1.setVisibility(View.GONE);
        Button button2 = (Button) findViewById(R.id.button02);
        button2.setVisibility(View.GONE);
        Button button3 = (Button) findViewById(R.id.button03);
        button3.setBackgroundResource(R.drawable.submit_btn);
        button3.setOnClickListener(listner);
        
        
        TextView text = (TextView) findViewById(R.id.textview01);
        text.setText(formateTitleText("Feature Requests & Bugs"));
        text.setTypeface(Typeface.SANS_SERIF,Typeface.BOLD);
        
    }
    
    /**
     * Caps the title at 14 characters plus an ellipsis. For example, "Feature Requests & Bugs" (23
     * characters) becomes "Feature Reques...", while a title of 14 or fewer characters is returned
     * unchanged.
     */
    private String formateTitleText(String txt)
    {
    	String text = txt;
    	if (text.length()>14)
    		text = text.toString().substring(0, 14)+"...";
    	return text;
    }
    
    View.OnClickListener listner = new View.OnClickListener() 
    {
		
		@Override
		public void onClick(View v)
		{
			submitRequest(prepairRequest());
		}
	};
	
	View.OnTouchListener parentScroll = new View.OnTouchListener()
	{
	
	@Override
	public boolean onTouch(View v, MotionEvent event) 
	{
		// Touching the outer scroll view lets the child's parent intercept touches again, undoing
		// the block set by childScroll. Returning false leaves the normal scrolling to the view
		// itself.
		findViewById(R.id.childScrollView).getParent().requestDisallowInterceptTouchEvent(false);
		
		return false;
	}
	}; 
	
	View.OnTouchListener childScroll = new View.OnTouchListener() 
	{
	
	@Override
	public boolean onTouch(View v, MotionEvent event)
		{
			// While the inner scroll view is touched, its parent is asked not to intercept, so the
			// gesture scrolls the inner view instead of the outer one.
			v.getParent().requestDisallowInterceptTouchEvent(true);
			return false;
		}
	};
    
    private void initilizeItems() 
    {
    	textName = (EditText) findViewById(R.id.editText1);
        textEmail = (EditText) findViewById(R.id.editText2);
        textComment = (EditText) findViewById(R.id.editText3);
        parentScrollView = (ScrollView) findViewById(R.id.parentScrollView);
        childScrollView = (ScrollView) findViewById(R.id.childScrollView);
        parentScrollView.setOnTouchListener(parentScroll);
        childScrollView.setOnTouchListener(childScroll);
	}

	private String prepairRequest()
    {
    	String Name = "Name: "+textName.getText().toString() + "\n";
    	String Email = "Email: "+textEmail.getText().toString() + "\n";
    	
    	String phoneId = "Phone Id: "+Build.ID + "\n";
    	String manufacturer = "Phone Manufacturer: "+Build.MANUFACTURER + "\n";
    	String model = "Model: "+Build.MODEL + "\n";
    	String product = "Product: "+Build.PRODUCT + "\n";
    	String serial = "Serial: "+Build.SERIAL + "\n";
    	String time = "Time: "+Build.TIME + "\n";
    	String versionRelease = "Version Release: "+Build.VERSION.RELEASE + "\n";
    	String versionSDK = "Version SDK: "+Build.VERSION.SDK + "\n\n";
    	
    	String Comment = "Comments: "+textComment.getText().toString();
    	
    	// The body lists the name, the email and the device details, then a blank line from
    	// versionSDK, and then the comments.
    	String txt = Name+Email+phoneId+manufacturer+model+product+serial+time+versionRelease+versionSDK+Comment;
    	return txt;
    }
    
    private void submitRequest(String txt)
    {
    	Intent mailintent = new Intent(Intent.ACTION_SEND);  
        mailintent.putExtra(Intent.EXTRA_EMAIL, new String[] {"support@helpdesk.example"});    
        mailintent.putExtra(Intent.EXTRA_SUBJECT, "My Spirit Tools - Features & Requests");     
        mailintent.putExtra(Intent.EXTRA_TEXT, txt);    
        // The message/rfc822 type targets apps that handle email messages, and the chooser is
        // shown with an empty title.
        mailintent.setType("message/rfc822");   
        startActivity(Intent.createChooser(mailintent, ""));
    }
    
    
    private void onKeyboardShows()
    {
    	// This relies on the static BottomTabs.bottomTabs field being set when the keyboard state
    	// changes.
    	BottomTabs.bottomTabs.hideTabBar();
    }
    
    private void onKeyboardHde()
    {
    	BottomTabs.bottomTabs.showTabBar();
    }
    
    PZKeyboardTracer pzKeyboardTracer = new PZKeyboardTracer()
    {
    	@Override
    	public void onKyboardShown() 
    	{
    		onKeyboardShows();
    	}
    	
    	@Override
    	public void onKeyboardHide()
    	{
    		onKeyboardHde();
    	}
    };
}
