/*
 * Startup screen that brings local content up to date before opening the main activity. When
 * online, it refreshes translations if the stored and database stamps disagree. It then resolves
 * the app id, possibly through a license login dialog, and fetches app contents. The contents are
 * imported in background tasks and three images are prefetched before startMain. When offline, it
 * goes straight to startMain if content was ever fetched; otherwise it shows an error and
 * finishes. pageIndex carries the language id through the whole chain and is replaced by the
 * server's languageid.
 */
package com.ixtadex.aicn;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.Ixtadex.Bergzicht.R;
import com.ixtadex.aicn.Classes.DialogUtils;
import com.ixtadex.aicn.Classes.GlobalSettings;
import com.ixtadex.aicn.Classes.ImageCache;
import com.ixtadex.aicn.Classes.AppUtils;
import com.ixtadex.aicn.database.ContentDatabase;
import com.ixtadex.aicn.model.AppInitializer;
import com.ixtadex.aicn.webservice.WebService;

import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

public class WelcomeActivity extends Activity {

	/**
	 * Language id used for every request. It starts from saved settings and is overwritten by the
	 * contents response before startMain saves it.
	 */
	private int pageIndex;

	/**
	 * Main request object, shared by onCreate, SyncTask and the login listener, each of which
	 * calls fetchAppContents on it.
	 */
	private WebService webService;

	/**
	 * Synchronize translations
	 * 
	 */
	private class SyncTask extends AsyncTask<JSONObject, Void, Void>
	{

		@Override
		protected void onPreExecute()
		{
			WebService.logDebug("Starting to go backgrounding...");
		}

		@Override
		protected Void doInBackground(JSONObject... params)
		{
			WebService.logDebug("Backgrounding...");
			// Runs off the main thread; params[0] is the translations response passed in by the
			// listener.
			ContentDatabase.importTranslations(WelcomeActivity.this, params[0]);
			return (null);
		}

		@Override
		protected void onPostExecute(Void result)
		{
			WebService.logDebug("Done backgrounding...");
			
			// An app id of -1 means the id must come from a stored back-office login. A missing or
			// non-positive stored id opens the login dialog and stops here, leaving the contents
			// fetch to the login listener. Any other id clears a stored back-office login.
			if(WebService.appId == -1) {
				int appId = GlobalSettings.getBackofficeAppId(WelcomeActivity.this);
				
				if(appId <= 0) {
					showLoginDialog();
					return;
				}
				else {
					WebService.appId = appId;
				}
			}
			else {
				GlobalSettings.setBackofficeAppId(-1, WelcomeActivity.this);
				GlobalSettings.setIsInrichtApp(false, WelcomeActivity.this);
			}

			// Chained here so contents are requested only after translations are stored.
			webService.fetchAppContents(pageIndex);
		}

	}

	/**
	 * Parse contents
	 * 
	 */
	private class ParseTask extends AsyncTask<JSONObject, Void, Void>
	{

		@Override
		protected void onPreExecute() { }

		@Override
		protected Void doInBackground(JSONObject... params)
		{
			// Imports the whole contents response in the background. The prefetch task starts only
			// after this finishes, which keeps the chain ordered up to startMain.
			ContentDatabase.importAll(WelcomeActivity.this, params[0]);

			return (null);
		}

		@Override
		protected void onPostExecute(Void result) {
			new PrefsCacheTask().execute();
		}

	}

	/**
	 * Last background step: warms the image cache for the start, header and start-background
	 * images, then opens the main activity.
	 */
	private class PrefsCacheTask extends AsyncTask<Void, Void, Void>
	{

		@Override
		protected void onPreExecute() { }

		@Override
		protected Void doInBackground(Void... params)
		{
			String[] images = {
					GlobalSettings.getStartImage(WelcomeActivity.this),
					GlobalSettings.getHeaderImage(WelcomeActivity.this),
					GlobalSettings.getStartBackgroundImage(WelcomeActivity.this)
			};

			for(int i=0; i<images.length; i++) {
				String url = images[i];
				// A setting with no image gives an empty URL, which is skipped rather than
				// fetched.
				if(url.isEmpty()) {
					continue;
				}
				ImageCache.prefetchImage(WelcomeActivity.this, url);
			}

			return (null);
		}

		@Override
		protected void onPostExecute(Void result) {
			startMain();
		}

	}

	private String translate(String key) {
		return ContentDatabase.getTranslation(this, key);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		Boolean isOnLine = AppUtils.isOnline(this);
		Date lastUpdate = GlobalSettings.getLastUpdate(this);
		pageIndex = GlobalSettings.getLanguageId(this);

		setContentView(R.layout.activity_welcome);

		// Spinner: a linear turn from 0 to 350 degrees around the view's centre every 1.5 seconds,
		// repeated without end.
		Animation rotate = new RotateAnimation(0.0F, 350.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
		rotate.setInterpolator(new LinearInterpolator());
		rotate.setRepeatCount(Animation.INFINITE);
		rotate.setDuration(1500);

		ImageView loading_image = findViewById(R.id.welcome_loading_image);
		if(loading_image != null)
			loading_image.startAnimation(rotate);

		WebService.ResultListener listener = new WebService.ResultListener()
		{

			@Override
			public void onResult(String method, JSONObject result)
			{
				try {
					// The same listener serves both request types, and the method name tells which
					// one answered.
					if(method.equalsIgnoreCase(WebService.getAppContentsMethod)) {
						// Start in language
						pageIndex = result.optInt("languageid", 0);
								
						// Before this line, pageIndex took the server's languageid, or 0 if the
						// key is missing.
						GlobalSettings.applyServerSettings(WelcomeActivity.this, result);

						Calendar calendar = Calendar.getInstance();
						// Recording the update time lets a later offline start go straight to the
						// main activity.
						GlobalSettings.setLastUpdate(WelcomeActivity.this, calendar.getTime());
						webService = null;
						
						ParseTask parseTask = new ParseTask();
						// Parsing starts in the background while the settings below are still
						// being read on this thread.
						parseTask.execute(result);

						AppInitializer appInitializer = AppInitializer.getInstance();
						JSONObject settings = result.optJSONObject("settings");
						webService.iframeNlUrl = settings.optString("iframenl");
						webService.iframeDeUrl = settings.optString("iframede");
						webService.iframeEnUrl = settings.optString("iframeen");
						webService.iframeFrUrl = settings.optString("iframefr");
						JSONObject modules = settings.optJSONObject("modules");
						webService.iframeModuleEnabled = modules != null && modules.optBoolean("iframemodule", false);

						if(settings != null) {
							appInitializer.init(WelcomeActivity.this, settings);
						}
					}
					else if(method.equalsIgnoreCase(WebService.getAppTranslationsMethod)) {
						SyncTask syncTask = new SyncTask();
						syncTask.execute(result);
					}
				}
				catch(Exception e)
				{
					// Any exception while handling a result is printed and not rethrown.
					e.printStackTrace();
				}
			}


			@Override
			public void onError(String method, String errorMessage)
			{
				// Errors and missing responses end the chain with a dialog. The spinner keeps
				// running and no retry is made.
				webService = null;
				DialogUtils.show(WelcomeActivity.this, WelcomeActivity.this.getResources().getString(R.string.alert_error_general_title), errorMessage);
			}
			
			@Override
			public void onNoResponse()
			{
				webService = null;
				DialogUtils.show(WelcomeActivity.this, WelcomeActivity.this.getResources().getString(R.string.alert_error_general_title), "Webservice error");
			}

		};

		webService = new WebService(this);
		webService.setListener(listener);

		// Offline, a recorded last update means content exists locally, so the main activity opens
		// with it; with none there is nothing to show.
		if(!isOnLine)
		{
			if(lastUpdate == null)
			{
				DialogUtils.show(this, this.getResources().getString(R.string.alert_error_general_title), "No network, no contents");
				finish();
				return;
			}
			else
			{
				startMain();
			}
		}
		else {
			int contentTranslationDate = ContentDatabase.getTranslationUpdate(this);
			int translationUpdate = GlobalSettings.getLastTranslationUpdate(this);

			// Translations are refetched when either stamp is unset (zero or below) or the two
			// differ. For example, stamps 12 and 12 skip straight to the contents fetch, while 12
			// and 0 fetch translations first; that listener then leads to SyncTask and
			// fetchAppContents.
			if(contentTranslationDate <= 0 || translationUpdate <= 0 || contentTranslationDate != translationUpdate) {
				webService.fetchTranslations(pageIndex);

				// Fetch updated translations, will call fetchAppContents
			}
			else {
				// Same app id resolution as SyncTask.onPostExecute, used when translations are
				// already current.
				if(WebService.appId == -1) {
					int appId = GlobalSettings.getBackofficeAppId(this);
					
					if(appId <= 0) {
						showLoginDialog();
						return;
					}
					else {
						WebService.appId = appId;
					}
				}
				else {
					GlobalSettings.setBackofficeAppId(-1, this);
					GlobalSettings.setIsInrichtApp(false, this);
				}
				
				webService.fetchAppContents(pageIndex);
			}
		}
	}
	
	private void showLoginDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Login");
		builder.setMessage(this.translate("login_alert_body"));
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		
		final EditText licenseField = new EditText(this);
		final EditText usernameField = new EditText(this);
		// Caps the license at 14 characters and upper-cases typed letters, matching the length
		// check and hex parsing below.
		licenseField.setFilters(new InputFilter[] {
            	new InputFilter.LengthFilter(14),
            	new InputFilter.AllCaps()
        });
		licenseField.setHint(this.translate("login_label_licensecode"));
		usernameField.setHint(this.translate("login_label_username"));
		layout.addView(licenseField);
		layout.addView(usernameField);
		builder.setView(layout);
		
		
		// An empty handler is needed so the button exists. The real handler is attached after
		// show, which keeps the dialog open on invalid input.
		builder.setPositiveButton(this.translate("global_button_next"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
		
		final AlertDialog dialog = builder.create();
	    dialog.show();
	    
		// getButton returns the button only after the dialog is shown, so this must follow
		// dialog.show().
		Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
		
		positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	final String license = licenseField.getText().toString();
        		final String username = usernameField.getText().toString();
        		// Every rejected entry clears both fields and shows a short toast.
        		if(license.isEmpty() || username.isEmpty()) {
        			licenseField.setText("");
        			usernameField.setText("");
        			Toast.makeText(WelcomeActivity.this, WelcomeActivity.this.translate("login_alert_body"), Toast.LENGTH_SHORT).show();
        			return;
        		}
        		if(license.length() != 14) {
        			licenseField.setText("");
        			usernameField.setText("");
        			Toast.makeText(WelcomeActivity.this, WelcomeActivity.this.translate("login_alert_license"), Toast.LENGTH_SHORT).show();
        			return;
        		}
        		
        		int hex16;
        		try {
        			// Characters at indexes 5 to 8 are read as a hexadecimal number. A non-hex
        			// character throws, and the entry is reported as an invalid license.
        			hex16 = Integer.parseInt(license.substring(5, 9), 16);
        		}
        		catch(NumberFormatException e) {
        			// Not a valid license code
        			licenseField.setText("");
        			usernameField.setText("");
        			Toast.makeText(WelcomeActivity.this, WelcomeActivity.this.translate("login_alert_license"), Toast.LENGTH_SHORT).show();
        			return;
        		}
        		// Halved with integer division, then offset. For a segment "00F0", hex16 is 240,
        		// 240/2 is 120 and newAppId is 78; an odd value such as 241 also gives 78.
        		final int newAppId = (hex16/2)-42;
        		WebService loginService = new WebService(WelcomeActivity.this);
        		WebService.ResultListener listener2 = new WebService.ResultListener() {
					@Override
					public void onResult(final String name, final JSONObject json) {
						// On success the id is stored as a back-office login so later starts skip
						// this dialog, and the contents fetch resumes on the main request object.
						if(name.equalsIgnoreCase(WebService.loginUserMethod)) {
							dialog.dismiss();
							WebService.appId = newAppId;
							GlobalSettings.setBackofficeAppId(newAppId, WelcomeActivity.this);
							GlobalSettings.setIsInrichtApp(true, WelcomeActivity.this);
							webService.fetchAppContents(pageIndex);
						}
					}

					@Override
					public void onError(final String name, final String errorMessage) {
						if(name.equalsIgnoreCase(WebService.loginUserMethod)) {
		        			licenseField.setText("");
		        			usernameField.setText("");
		        			// The server's error message is used as a translation key.
		        			Toast.makeText(WelcomeActivity.this, WelcomeActivity.this.translate(errorMessage), Toast.LENGTH_SHORT).show();
						}
					}
					
					@Override
					public void onNoResponse()
					{
						DialogUtils.show(WelcomeActivity.this, WelcomeActivity.this.translate("global_error"), "Webservice error");
						// With no response the stored login is cleared, while the dialog stays
						// open for another try.
						GlobalSettings.setBackofficeAppId(-1, WelcomeActivity.this);
						GlobalSettings.setIsInrichtApp(false, WelcomeActivity.this);
					}

				};

        		loginService.setListener(listener2);
        		// A separate request object is used for the login, leaving webService free for the
        		// contents fetch.
        		loginService.loginUser(license, newAppId, username);
            }
        });
	}
	
	private void startMain()
	{
		 // Use new pageIndex
		GlobalSettings.setLanguageId(this, pageIndex);
		// Saves the language from the contents response and applies its locale before MainActivity
		// is launched.
		AppUtils.setAppLocale(this, pageIndex);
		
		Intent intent = getIntent();
		WebService.logDebug(intent != null ? "WelcomeActivity Action: " + intent.getAction() : "WelcomeActivity Intent is null");

		Intent mainIntent = new Intent(WelcomeActivity.this, MainActivity.class);

		final String action = getIntent().getAction();
		// The launching intent's action is passed on to MainActivity in upper case.
		mainIntent.setAction(action.toUpperCase());
		
		startActivity(mainIntent);
		// Finishing removes this screen from the back stack, and the fade pair replaces the
		// default transition.
		finish();
	
		overridePendingTransition(R.anim.activity_fadein, R.anim.activity_fadeout);
	}
}
