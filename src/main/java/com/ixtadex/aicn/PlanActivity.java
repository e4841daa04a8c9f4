/*
 * Shows a plan image fetched by its place number. When settings report more than one plan, a
 * search row lets the user type a number and press Done to reload. Otherwise the row is hidden and
 * only the default plan loads. Each load asks WebService for the image URL, then hands it to
 * ImageLoader. The location field carries the last submitted number across layout rebuilds.
 */
package com.ixtadex.aicn;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.Ixtadex.Bergzicht.R;
import com.ixtadex.aicn.Classes.DialogUtils;
import com.ixtadex.aicn.Classes.GlobalSettings;
import com.ixtadex.aicn.Classes.AppUtils;
import com.ixtadex.aicn.Classes.ImageLoader;
import com.ixtadex.aicn.database.ContentDatabase;
import com.ixtadex.aicn.webservice.WebService;

import org.json.JSONObject;

public class PlanActivity extends Activity {

	/**
	 * Last place number submitted from the search field; empty means the default plan. It is kept
	 * as a field so a configuration change can refill the field and reload the same plan.
	 */
	private String location = "";
	/**
	 * Request object set in loadPlan and cleared in every callback of its listener.
	 */
	private WebService webService;

	private static String lookupText(Context context, String key) {
        return ContentDatabase.getTranslation(context, key);
    }
	
	private String translate(String key) {
		return lookupText(this, key);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_plan);
			
        LinearLayout searchArea = findViewById(R.id.plan_searcharea);
        
        if(searchArea != null)
        {
        	// With zero or one plan there is nothing to choose, so the search row is removed and
        	// only the default plan is loaded below.
        	if(GlobalSettings.getNumberOfPlans(this) <= 1)
        	{
        		searchArea.setVisibility(View.GONE);
        	}
        	else
        	{
        		TextView label = findViewById(R.id.plan_label);        		
			
        		if(label != null)
        		{
        			label.setText(translate("plans_header_title_placenr"));
        			label.setTextColor(Color.WHITE);
        		}
        			
        		final EditText editText = findViewById(R.id.plan_editlocation);
        			
        		if(editText != null)
        		{
        			editText.setTextColor(Color.WHITE);
        			editText.setHint(translate("global_placenr"));
        			editText.setText(location);
        			editText.setOnEditorActionListener(new OnEditorActionListener()
        			{        				
        				@Override
        				public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
        				{
        					// Only the Done key submits, and returning false lets the keyboard
        					// also run its own handling for the action. A blank or whitespace-only
        					// entry loads nothing, but location still becomes empty.
        					if (actionId == EditorInfo.IME_ACTION_DONE)
        					{
        						location = editText.getText().toString().trim();
								
        						if(location.length() > 0)
        						{
        							loadPlan(location);
        						}
        					}
        					return false;
        				}
        			});
        		}
        	}
			
        	// Runs whether or not the search row is shown; with an empty location, loadPlan falls
        	// back to the default plan. Nothing loads if the layout lacks the search area.
        	this.loadPlan(location);
        }
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		// The activity handles this configuration change itself, so the layout is inflated again
		// and the same setup as onCreate is repeated. Because location keeps the last submitted
		// number, both the field and the plan are restored.
		setContentView(R.layout.activity_plan);
		
		LinearLayout searchArea = findViewById(R.id.plan_searcharea);
    
		if(searchArea != null)
		{
			if(GlobalSettings.getNumberOfPlans(this) <= 1)
			{
				searchArea.setVisibility(View.GONE);
			}
			else
			{
				TextView label = findViewById(R.id.plan_label);
		
				if(label != null)
				{
					label.setText(translate("plans_header_title_placenr"));
					label.setTextColor(Color.WHITE);
				}
			
				final EditText editText = findViewById(R.id.plan_editlocation);
			
				if(editText != null)
				{
					editText.setTextColor(Color.WHITE);
					editText.setHint(translate("global_placenr"));
					editText.setText(location);
					editText.setOnEditorActionListener(new OnEditorActionListener()
					{                				
    					@Override
    					public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
    					{
    						if (actionId == EditorInfo.IME_ACTION_DONE)
    						{
    							location = editText.getText().toString().trim();
    						
    							if(location.length() > 0)
    							{
    								loadPlan(location);
    							}
    						}
    						return false;
    					}
					});
				}
			}
		
			this.loadPlan(location);
		}
	}

	private void loadPlan(String plan) {
    	final ImageView planImage = findViewById(R.id.plan_image);
        // An empty plan number is sent as "default"; only the local copy changes, and the location
        // field stays empty.
        if(plan.isEmpty()) {
        	plan = "default";
        }
        // Without the image view there is nowhere to show the result, so no request is made.
        if (planImage != null) {
        	WebService.ResultListener getPlanUrlListener = new WebService.ResultListener()
			{

				@Override
				public void onResult(String method, JSONObject result)
				{
					// Plan
					if(method.equalsIgnoreCase(WebService.getPlanUrlMethod))
					{
						webService = null;
						// A missing url key gives an empty string, which is passed to ImageLoader
						// as is.
						String url = result.optString("url");

						ImageLoader.loadImage(PlanActivity.this, planImage, url);
					}
				}

				@Override
				public void onError(String method, String errorMessage)
				{
					webService = null;
					DialogUtils.show(PlanActivity.this, PlanActivity.this.getResources().getString(R.string.alert_error_general_title), errorMessage);
				}
				
				@Override
				public void onNoResponse()
				{
					webService = null;
					DialogUtils.show(PlanActivity.this, PlanActivity.this.getResources().getString(R.string.alert_error_general_title), "Webservice error");
				}

			};

        	webService = new WebService(this);
			webService.setListener(getPlanUrlListener);
			// When offline, only a dialog is shown and the request is never sent, though
			// webService still holds the new instance.
			if(!AppUtils.isOnline(this))
				DialogUtils.show(PlanActivity.this, PlanActivity.this.getResources().getString(R.string.alert_error_general_title), "No network");
			else
				webService.fetchPlanUrl(plan);
        }
    }
}
