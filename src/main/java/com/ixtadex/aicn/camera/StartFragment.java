/*
 * Builds the start screen: an optional start image, an optional badge, language flags and a
 * vertical menu with one button per enabled category, in the order stored in the content database.
 * Each button's click handler calls one of the private open methods. Most of those methods run a
 * single fragment transaction that removes this fragment and adds the target fragment into the
 * main activity's content frame. The plans entry starts a separate activity instead. The activity
 * field is set in onCreateView and is read later by the click handlers and the open methods, so
 * those methods depend on the view having been created first.
 */
package com.ixtadex.aicn.camera;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.Ixtadex.Bergzicht.R;
import com.ixtadex.aicn.Classes.AppUtils;
import com.ixtadex.aicn.Classes.BackgroundStyler;
import com.ixtadex.aicn.Classes.BaseFragment;
import com.ixtadex.aicn.Classes.GlobalSettings;
import com.ixtadex.aicn.Classes.ImageCache;
import com.ixtadex.aicn.MainActivity;
import com.ixtadex.aicn.PlanActivity;
import com.ixtadex.aicn.chatservice.ChatFragment;
import com.ixtadex.aicn.database.ContentDatabase;
import com.ixtadex.aicn.model.MenuSection;
import com.ixtadex.aicn.ordering.BadgeView;
import com.ixtadex.aicn.ordering.OrderSelectShopFragment;
import com.ixtadex.aicn.webservice.WebService;

public class StartFragment extends BaseFragment{
	/**
	 * Host activity, captured at the start of onCreateView. It stays null until then. The click
	 * listeners and several open methods read it, so they rely on onCreateView having run.
	 */
	private FragmentActivity activity = null;
	/**
	 * Root of the inflated start layout. The image, badge, language flags and menu list are all
	 * looked up inside it, and onCreateView returns it.
	 */
	private RelativeLayout contentView = null;
	
	/**
	 * Looks up a text by key for the current language. It calls getActivity directly instead of
	 * reading the activity field, so it does not depend on that field having been set.
	 */
	private String getTranslation(String key){
		return ContentDatabase.getTranslation(super.getActivity(), key);
	}


	/**
	 * Each fragment-based open method below has the same shape. One transaction with fade-in and
	 * fade-out animations removes this start fragment and adds the target into
	 * activity_main_content_frame under the target's tag. Both steps are in one commit, so the
	 * frame never shows both fragments. No addToBackStack call is made here.
	 */
	private void openActivities(){
		FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
		fragmentTransaction.setCustomAnimations(R.anim.fragment_fadein, R.anim.fragment_fadeout);
		fragmentTransaction.remove(this);
		fragmentTransaction.add(R.id.activity_main_content_frame, 
				ActivitiesFragment.newInstance(),
				MainActivity.activitiesFragmentTag);
		fragmentTransaction.commit();
	}

	private void openAnimatie(){
		FragmentTransaction fragmentTransaction;
		// Debug logging of the four language-specific iframe URLs before one of them is chosen. It
		// does not affect navigation.
		android.util.Log.d("YOUR-TAG-NAME", "id IFrameDEUrl:  " + WebService.iframeDeUrl);
		android.util.Log.d("YOUR-TAG-NAME", "id IFrameFRUrl:  " + WebService.iframeFrUrl);
		android.util.Log.d("YOUR-TAG-NAME", "id IFrameENUrl:  " + WebService.iframeEnUrl);
		android.util.Log.d("YOUR-TAG-NAME", "id IFrameNLUrl:  " + WebService.iframeNlUrl);



		// With the iframe module on, a web page for the current language is opened. With it off,
		// the events list opens instead, the same as openEvents.
		if (WebService.iframeModuleEnabled){

			// Open the iframe page that matches the current language
			int languageId = GlobalSettings.getLanguageId(activity);
			// Language id 0 is grouped with 1, so it also gets the Dutch URL. For example, a
			// stored id of 0 opens WebService.iframeNlUrl. The four ifs are independent, and at
			// most one can match a given id.
			if(languageId == 1 || languageId == 0){
				fragmentTransaction = getFragmentManager().beginTransaction();
				fragmentTransaction.setCustomAnimations(R.anim.fragment_fadein, R.anim.fragment_fadeout);
				fragmentTransaction.remove(this);
				fragmentTransaction.add(R.id.activity_main_content_frame,
						WebFragment.newInstance(WebService.iframeNlUrl,  MainActivity.recreatheekFragmentTag, 0, 0, 0),
						MainActivity.recreatheekFragmentTag);
				fragmentTransaction.commit();
			}
			// Id 2 opens the English URL. All four branches pass recreatheekFragmentTag both as
			// the WebFragment argument and as the transaction tag.
			if(languageId == 2){
				fragmentTransaction = getFragmentManager().beginTransaction();
				fragmentTransaction.setCustomAnimations(R.anim.fragment_fadein, R.anim.fragment_fadeout);
				fragmentTransaction.remove(this);
				fragmentTransaction.add(R.id.activity_main_content_frame,
						WebFragment.newInstance(WebService.iframeEnUrl,  MainActivity.recreatheekFragmentTag, 0, 0, 0),
						MainActivity.recreatheekFragmentTag);
				fragmentTransaction.commit();
			}
			// Id 3 opens the German URL.
			if(languageId == 3){
				fragmentTransaction = getFragmentManager().beginTransaction();
				fragmentTransaction.setCustomAnimations(R.anim.fragment_fadein, R.anim.fragment_fadeout);
				fragmentTransaction.remove(this);
				fragmentTransaction.add(R.id.activity_main_content_frame,
						WebFragment.newInstance(WebService.iframeDeUrl,  MainActivity.recreatheekFragmentTag, 0, 0, 0),
						MainActivity.recreatheekFragmentTag);
				fragmentTransaction.commit();
			}
			// Id 4 opens the French URL. Any id other than 0 to 4 matches none of the branches, so
			// no transaction is committed and the start screen stays in place.
			if(languageId == 4){
				fragmentTransaction = getFragmentManager().beginTransaction();
				fragmentTransaction.setCustomAnimations(R.anim.fragment_fadein, R.anim.fragment_fadeout);
				fragmentTransaction.remove(this);
				fragmentTransaction.add(R.id.activity_main_content_frame,
						WebFragment.newInstance(WebService.iframeFrUrl,  MainActivity.recreatheekFragmentTag, 0, 0, 0),
						MainActivity.recreatheekFragmentTag);
				fragmentTransaction.commit();
			}
		} else {
			// Module disabled: shows the events list under eventsListFragmentTag.
			fragmentTransaction = getFragmentManager().beginTransaction();
			fragmentTransaction.setCustomAnimations(R.anim.fragment_fadein, R.anim.fragment_fadeout);
			fragmentTransaction.remove(this);
			fragmentTransaction.add(R.id.activity_main_content_frame,
					EventsListFragment.newInstance(),
					MainActivity.eventsListFragmentTag);
			fragmentTransaction.commit();
		}
	}

	/**
	 * Replaces the start screen with the bulletin board, following the transaction pattern above.
	 */
	private void openBulletinBoard(){
		FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
		fragmentTransaction.setCustomAnimations(R.anim.fragment_fadein, R.anim.fragment_fadeout);
		fragmentTransaction.remove(this);
		fragmentTransaction.add(R.id.activity_main_content_frame,
				BulletinBoardFragment.newInstance(),
				MainActivity.bulletinBoardFragmentTag);
		fragmentTransaction.commit();
	}

	/**
	 * Replaces the start screen with the camera fragment.
	 */
	private void openCamera(){
		FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
		fragmentTransaction.setCustomAnimations(R.anim.fragment_fadein, R.anim.fragment_fadeout);
		fragmentTransaction.remove(this);
		fragmentTransaction.add(R.id.activity_main_content_frame,
				CameraFragment.newInstance(),
				MainActivity.cameraFragmentTag);
		fragmentTransaction.commit();
	}

	/**
	 * The chat fragment is created with its constructor rather than a newInstance factory, and is
	 * added under chatFragmentTag.
	 */
	private void openMessageBoard(){
		FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
		fragmentTransaction.setCustomAnimations(R.anim.fragment_fadein, R.anim.fragment_fadeout);
		fragmentTransaction.remove(this);
		fragmentTransaction.add(R.id.activity_main_content_frame,
				new ChatFragment(),
				MainActivity.chatFragmentTag);
		fragmentTransaction.commit();
	}

	/**
	 * Replaces the start screen with the complaints fragment.
	 */
	private void openComplaints(){
		FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
		fragmentTransaction.setCustomAnimations(R.anim.fragment_fadein, R.anim.fragment_fadeout);
		fragmentTransaction.remove(this);
		fragmentTransaction.add(R.id.activity_main_content_frame,
				ComplaintsFragment.newInstance(),
				MainActivity.complaintsFragmentTag);
		fragmentTransaction.commit();
	}


	/**
	 * Replaces the start screen with the destinations fragment, created with the argument 0.
	 */
	private void openDestinations(){
		FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
		fragmentTransaction.setCustomAnimations(R.anim.fragment_fadein, R.anim.fragment_fadeout);
		fragmentTransaction.remove(this);
		fragmentTransaction.add(R.id.activity_main_content_frame, 
				DestinationsFragment.newInstance(0),
				MainActivity.destinationsFragmentTag);
		fragmentTransaction.commit();
	}

	/**
	 * Replaces the start screen with the events list. The disabled-iframe branch of openAnimatie
	 * does the same.
	 */
	private void openEvents(){
		FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
		fragmentTransaction.setCustomAnimations(R.anim.fragment_fadein, R.anim.fragment_fadeout);
		fragmentTransaction.remove(this);
		fragmentTransaction.add(R.id.activity_main_content_frame, 
				EventsListFragment.newInstance(),
				MainActivity.eventsListFragmentTag);
		fragmentTransaction.commit();
	}


	/**
	 * Replaces the start screen with the facilities fragment.
	 */
	private void openFacilities(){
		FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
		fragmentTransaction.setCustomAnimations(R.anim.fragment_fadein, R.anim.fragment_fadeout);
		fragmentTransaction.remove(this);
		fragmentTransaction.add(R.id.activity_main_content_frame, 
				FacilitiesFragment.newInstance(),
				MainActivity.facilitiesFragmentTag);
		fragmentTransaction.commit();
	}

	/**
	 * Replaces the start screen with the shop selection for ordering.
	 */
	private void openOrdering(){
		FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
		fragmentTransaction.setCustomAnimations(R.anim.fragment_fadein, R.anim.fragment_fadeout);
		fragmentTransaction.remove(this);
		fragmentTransaction.add(R.id.activity_main_content_frame, 
				OrderSelectShopFragment.newInstance(),
				MainActivity.orderSelectShopFragmentTag);
		fragmentTransaction.commit();
	}


	/**
	 * Opens plans as a separate activity, not a fragment. This fragment is not removed and stays
	 * underneath. It uses the activity field, so it needs onCreateView to have run.
	 */
	private void openPlans(){
		activity.startActivity(new Intent(activity, PlanActivity.class));
	}


	/**
	 * Replaces the start screen with the videos fragment.
	 */
	private void openVideos(){
		FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
		fragmentTransaction.setCustomAnimations(R.anim.fragment_fadein, R.anim.fragment_fadeout);
		fragmentTransaction.remove(this);
		fragmentTransaction.add(R.id.activity_main_content_frame, 
				VideosFragment.newInstance(),
				MainActivity.videosFragmentTag);
		fragmentTransaction.commit();
	}

	/**
	 * The transaction is begun before the page address is chosen and is committed only after the
	 * remove and add calls below. The address choice itself touches no fragment state.
	 */
	private void openEditoo(){
		FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
		fragmentTransaction.setCustomAnimations(R.anim.fragment_fadein, R.anim.fragment_fadeout);
		android.util.Log.d("YOUR-TAG-NAME", "id getname:  " + WebService.clientKey);

		// These parks use their name as the photo page path, all others use the app id
		String sourceURL;
		// The client key is matched by case-sensitive substring, so a key that merely contains one
		// of these names also matches. The method reads clientKey without a null check.
		if(WebService.clientKey.contains("Bad Hulckesteijn")
				|| WebService.clientKey.contains("Bad Hoophuizen")
				|| WebService.clientKey.contains("Beekbergen")
				|| WebService.clientKey.contains("Buitenhuizen")
				|| WebService.clientKey.contains("De Zanding")
				|| WebService.clientKey.contains("Hooge Veluwe")
				|| WebService.clientKey.contains("Maasduinen")
				|| WebService.clientKey.contains("Marina Strandbad")
				|| WebService.clientKey.contains("Molengroet")
				|| WebService.clientKey.contains("Schoneveld")
				|| WebService.clientKey.contains("Spaarnwoude")){
			// For a matching key, spaces are removed and the result is lower-cased to form the
			// path. For example, a key "Ab Cd" gives the path "abcd".
			sourceURL = "https://foto.editoo.nl/"+ (WebService.clientKey.replace(" ", "")).toLowerCase();
		} else {
            // Any other client key uses the app id as the path instead.
            sourceURL = "https://foto.editoo.nl/" + WebService.appId;
			android.util.Log.d("YOUR-TAG-NAME", "id url:  " + sourceURL);
        }

		fragmentTransaction.remove(this);
		// The web editor gets editooFragmentTag as its second argument, while the transaction
		// registers it under webFragmentTag.
		fragmentTransaction.add(R.id.activity_main_content_frame, 
				WebEditorFragment.newInstance(sourceURL, MainActivity.editooFragmentTag, 0, 0, 0),
				MainActivity.webFragmentTag
				);
		fragmentTransaction.commit();
	}


	/**
	 * The Variable category can be either a native page or a web address. ContentDatabase.isPage
	 * decides which kind of fragment is shown.
	 */
	private void openVariable(){
		if(ContentDatabase.isPage(activity, MenuSection.Variable)){
			FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
			fragmentTransaction.setCustomAnimations(R.anim.fragment_fadein, R.anim.fragment_fadeout);
			fragmentTransaction.remove(this);
			fragmentTransaction.add(R.id.activity_main_content_frame,
					VariablePageFragment.newInstance(),
					MainActivity.variablePageFragmentTag);
			fragmentTransaction.commit();
		} else {
			// Web case: the category's stored URL is loaded in a WebFragment, which is tagged
			// webFragmentTag in the transaction and given variableFragmentTag as its argument.
			String sourceURL = ContentDatabase.getCategoryUrl(activity, MenuSection.Variable);
			FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
			fragmentTransaction.setCustomAnimations(R.anim.fragment_fadein, R.anim.fragment_fadeout);
			fragmentTransaction.remove(this);
			fragmentTransaction.add(R.id.activity_main_content_frame, 
					WebFragment.newInstance(sourceURL, MainActivity.variableFragmentTag, 0, 0, 0),
					MainActivity.webFragmentTag
					);
			fragmentTransaction.commit();
		}
	}

	/**
	 * Replaces the start screen with the welcome fragment.
	 */
	private void openWelcome(){
		FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
		fragmentTransaction.setCustomAnimations(R.anim.fragment_fadein, R.anim.fragment_fadeout);
		fragmentTransaction.remove(this);
		fragmentTransaction.add(R.id.activity_main_content_frame, 
				WelcomeFragment.newInstance(),
				MainActivity.welcomeFragmentTag);
		fragmentTransaction.commit();
	}

	/**
	 * Factory that takes no arguments. No Bundle is set, so the fragment carries no state across
	 * recreation except what onCreateView reads from settings and the database.
	 */
	public static final StartFragment newInstance(){
		return new StartFragment();
	}

	/**
	 * Builds the whole screen on each call. It reads settings and the content database for the
	 * image, badge, languages and menu, then hides the loading indicator. It is also where the
	 * activity field is assigned.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Must come first: every later step and every click handler reads this field.
		activity = super.getActivity();

		// attachToRoot is false because the fragment framework attaches the returned view to the
		// container itself.
		contentView = (RelativeLayout)inflater.inflate(R.layout.fragment_start, container, false);

		// Applies the start section's background through a MainActivity helper, then shows the
		// start title as the drawer's current selection.
		MainActivity.setFragmentBackground(activity, contentView, MenuSection.Start);

		MainActivity.showDrawerSelection(activity, getTranslation("category_start"));

		// The corner radius is stored in dp as an integer resource and converted to pixels for the
		// current screen. It is used for the start image and for the last menu button.
		int cornerRadius = AppUtils.dpToPx(activity, getResources().getInteger(R.integer.rounded_corner_radius));

		// global_alpha is a float-valued resource, so it is read through TypedValue and getFloat.
		// The same alpha is applied to the image and to every button style.
		TypedValue typedValue = new TypedValue();
		getResources().getValue(R.dimen.global_alpha, typedValue, true);
		float globalAlpha = typedValue.getFloat();
		
		// The start image block runs only for a non-null, non-empty URL. The URL is final so the
		// click listener can capture it.
		final String startImageUrl = GlobalSettings.getStartImage(activity);
		if(startImageUrl != null && !startImageUrl.isEmpty()){
			ImageView imageView = contentView.findViewById(R.id.activity_start_image);
			if(imageView != null){
				// The bitmap comes from ImageCache. If it is null, the view keeps its layout
				// content and alpha, but it still gets the click listener below.
				Bitmap bitmap = ImageCache.loadBitmap(activity, startImageUrl);
				if(bitmap != null){
					imageView.setImageBitmap(AppUtils.createRoundedBitmap(activity, bitmap, cornerRadius, true, true, false, false));
					AppUtils.setViewAlpha(imageView, globalAlpha);
				}
				// Tapping the image opens it through MainActivity.openImageActivity with the same
				// URL.
				imageView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						MainActivity.openImageActivity(activity, startImageUrl);
					}
				});
			}
		}
		
		// The badge is shown only when the settings mark this as the inrichtapp build. BadgeView
		// is built with the badge layout as its host and is not kept in a field.
		RelativeLayout badge = contentView.findViewById(R.id.activity_start_badge);
		if(badge != null){
			if(GlobalSettings.isInrichtApp(activity)){
				badge.setVisibility(View.VISIBLE);
				new BadgeView(activity, getTranslation("global_inrichtapp"), badge, false);
			} else {
				badge.setVisibility(View.GONE);
			}
		}

		// Flags appear only when more than one language is available. With one language or none,
		// the loop is skipped and the flag views keep the visibility set in the layout.
		int[] languageIds = ContentDatabase.getLanguageIds(activity);
		if(languageIds.length > 1){
			// Each id from 1 to 4 makes its own flag visible and clickable. Ids outside that range
			// are ignored. A click first shows the loading indicator, then asks MainActivity to
			// switch to that id.
			for(int i=0;i<languageIds.length;i++){
				if(languageIds[i] == 1){
					ImageView imageView = contentView.findViewById(R.id.activity_start_language_nl);
					if(imageView != null){
						imageView.setVisibility(View.VISIBLE);
						imageView.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								MainActivity.showLoading(activity, activity);
								MainActivity.changeLanguage(activity, activity, 1);
							}
						});
					}
				} else if(languageIds[i] == 2){
					ImageView imageView = contentView.findViewById(R.id.activity_start_language_en);
					if(imageView != null){
						imageView.setVisibility(View.VISIBLE);
						imageView.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								MainActivity.showLoading(activity, activity);
								MainActivity.changeLanguage(activity, activity, 2);
							}
						});
					}
				} else if(languageIds[i] == 3){
					ImageView imageView = contentView.findViewById(R.id.activity_start_language_de);
					if(imageView != null){
						imageView.setVisibility(View.VISIBLE);
						imageView.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								MainActivity.showLoading(activity, activity);
								MainActivity.changeLanguage(activity, activity, 3);
							}
						});
					}
				} else if(languageIds[i] == 4){
					ImageView imageView = contentView.findViewById(R.id.activity_start_language_fr);
					if(imageView != null){
						imageView.setVisibility(View.VISIBLE);
						imageView.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								MainActivity.showLoading(activity, activity);
								MainActivity.changeLanguage(activity, activity, 4);
							}
						});
					}
				}
			}
		}
		
		// Without a menu container, the method returns here. This skips the menu and also the
		// hideLoading call at the end of the method.
		LinearLayout menuList = contentView.findViewById(R.id.activity_start_menulist);
		//Check if the LinearLayout was found to prevent NullPointerException
		if(menuList == null){
			return contentView;
		}

		// The button colours are read once from the settings and shared by all menu buttons.
		int backgroundColor = GlobalSettings.getButtonBackgroundColor(activity);
		int textColor = GlobalSettings.getButtonTextColor(activity);

		// A separate inflater is taken from the activity. container is passed only so the inflated
		// rows get matching layout params; they are not attached to it.
		LayoutInflater inflaterMenu = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A single LayoutParams instance is set on every row, giving each row full width and a
		// height that wraps its content.
		LinearLayout.LayoutParams layoutParamsFullWidth = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		Button button;

		// The category ids in display order. The loop turns each id into a MenuSection and skips
		// any section that ContentDatabase reports as disabled.
		int[] menuIds = ContentDatabase.getCategoryOrder(activity);

		for (int j=0; j< menuIds.length; j++) {
			MenuSection section = MenuSection.fromId(menuIds[j]);
			if(ContentDatabase.isCategoryEnabled(activity, section)){
				// Each case inflates that category's row layout, finds its button, sets the title,
				// applies the style and click handler, and adds the row to the menu. The row is
				// added even when the button is not found.
				switch(section){
					case Activities:
						View viewActivities = inflaterMenu.inflate(R.layout.start_button_activities, container, false);
						viewActivities.setLayoutParams(layoutParamsFullWidth);
						button = viewActivities.findViewById(R.id.activity_start_button_activities);
						if(button != null){
							String text = ContentDatabase.getCategoryTitle(activity, MenuSection.Activities);
							// If the database has no title for this category, the translated
							// default name for the category is used instead.
							if(text == null || text.isEmpty()){
								text = getTranslation("category_activities");
							}
							button.setText(text);
							button.setVisibility(View.VISIBLE);
							// Only the item at the last index of the full order gets the rounded
							// full style. Disabled categories count toward this index. For
							// example, with order [A, B, C] and C disabled, B uses the plain style
							// and no button gets the rounded one.
							if(j==menuIds.length-1){
								BackgroundStyler.applyPressableButtonStyleFull(button, backgroundColor, textColor, cornerRadius, globalAlpha, false, false, true, true);
							} else {
								BackgroundStyler.applyPressableButtonStyle(button, backgroundColor, textColor, globalAlpha);
							}
							button.setOnClickListener(new OnClickListener(){
								public void onClick(View view){
									// Runs the transaction that replaces this fragment, so this
									// listener fires at most once before the fragment leaves the
									// frame.
									openActivities();
								}
							});
						}
						menuList.addView(viewActivities);
						break;
					// The button only calls openAnimatie. Whether a language-specific web page or
					// the events list opens is decided at click time.
					case Animatie:
						View viewAnimatie = inflaterMenu.inflate(R.layout.start_button_animatie, container, false);
						viewAnimatie.setLayoutParams(layoutParamsFullWidth);
						button = viewAnimatie.findViewById(R.id.activity_start_button_animatie);
						if(button != null){
							String text = ContentDatabase.getCategoryTitle(activity, MenuSection.Animatie);
							if(text == null || text.isEmpty()){
								text = getTranslation("category_animatie");
							}
							button.setText(text);
							button.setVisibility(View.VISIBLE);
							if(j==menuIds.length-1){
								BackgroundStyler.applyPressableButtonStyleFull(button, backgroundColor, textColor, cornerRadius, globalAlpha, false, false, true, true);
							} else {
								BackgroundStyler.applyPressableButtonStyle(button, backgroundColor, textColor, globalAlpha);
							}
							button.setOnClickListener(new OnClickListener(){
								public void onClick(View view){
									openAnimatie();
								}
							});
						}
						menuList.addView(viewAnimatie);
						break;

					// Bulletin board row: same title fallback and styling rules as the rows above.
					case BulletinBoard:
						View viewBulletinBoard = inflaterMenu.inflate(R.layout.start_button_bulletinboard, container, false);
						viewBulletinBoard.setLayoutParams(layoutParamsFullWidth);
						button = viewBulletinBoard.findViewById(R.id.activity_start_button_bulletinboard);
						if(button != null){
							String text = ContentDatabase.getCategoryTitle(activity, MenuSection.BulletinBoard);
							if(text == null || text.isEmpty()){
								text = getTranslation("category_bulletinboard");
							}
							button.setText(text);
							button.setVisibility(View.VISIBLE);
							if(j==menuIds.length-1){
								BackgroundStyler.applyPressableButtonStyleFull(button, backgroundColor, textColor, cornerRadius, globalAlpha, false, false, true, true);
							} else {
								BackgroundStyler.applyPressableButtonStyle(button, backgroundColor, textColor, globalAlpha);
							}
							button.setOnClickListener(new OnClickListener(){
								public void onClick(View view){
									openBulletinBoard();
								}
							});
						}
						menuList.addView(viewBulletinBoard);
						break;

					// Camera row: title falls back to category_camera.
					case Camera:
						View viewCamera= inflaterMenu.inflate(R.layout.start_button_camera, container, false);
						viewCamera.setLayoutParams(layoutParamsFullWidth);
						button = viewCamera.findViewById(R.id.activity_start_button_camera);
						if(button != null){
							String text = ContentDatabase.getCategoryTitle(activity, MenuSection.Camera);
							if(text == null || text.isEmpty()){
								text = getTranslation("category_camera");
							}
							button.setText(text);
							button.setVisibility(View.VISIBLE);
							if(j==menuIds.length-1){
								BackgroundStyler.applyPressableButtonStyleFull(button, backgroundColor, textColor, cornerRadius, globalAlpha, false, false, true, true);
							} else {
								BackgroundStyler.applyPressableButtonStyle(button, backgroundColor, textColor, globalAlpha);
							}
							button.setOnClickListener(new OnClickListener(){
								public void onClick(View view){
									openCamera();
								}
							});
						}
						menuList.addView(viewCamera);
						break;

					// Complaints row: title falls back to category_complaints.
					case Complaints:
						View viewComplaints= inflaterMenu.inflate(R.layout.start_button_complaints, container, false);
						viewComplaints.setLayoutParams(layoutParamsFullWidth);
						button = viewComplaints.findViewById(R.id.activity_start_button_complaints);
						if(button != null){
							String text = ContentDatabase.getCategoryTitle(activity, MenuSection.Complaints);
							if(text == null || text.isEmpty()){
								text = getTranslation("category_complaints");
							}
							button.setText(text);
							button.setVisibility(View.VISIBLE);
							if(j==menuIds.length-1){
								BackgroundStyler.applyPressableButtonStyleFull(button, backgroundColor, textColor, cornerRadius, globalAlpha, false, false, true, true);
							} else {
								BackgroundStyler.applyPressableButtonStyle(button, backgroundColor, textColor, globalAlpha);
							}
							button.setOnClickListener(new OnClickListener(){
								public void onClick(View view){
									openComplaints();
								}
							});
						}
						menuList.addView(viewComplaints);
						break;

						// Destinations row: the click opens the destinations fragment created with
						// argument 0.
						case Destinations:
							View viewDestinations = inflaterMenu.inflate(R.layout.start_button_destinations, container, false);
							viewDestinations.setLayoutParams(layoutParamsFullWidth);
							button = viewDestinations.findViewById(R.id.activity_start_button_destinations);
							if(button != null){
								String text = ContentDatabase.getCategoryTitle(activity, MenuSection.Destinations);
								if(text == null || text.isEmpty()){
									text = getTranslation("category_destinations");
								}
								button.setText(text);
								button.setVisibility(View.VISIBLE);
								if(j==menuIds.length-1){
									BackgroundStyler.applyPressableButtonStyleFull(button, backgroundColor, textColor, cornerRadius, globalAlpha, false, false, true, true);
								} else {
									BackgroundStyler.applyPressableButtonStyle(button, backgroundColor, textColor, globalAlpha);
								}
								button.setOnClickListener(new OnClickListener(){
									public void onClick(View view){
										openDestinations();
									}
								});
							}
							menuList.addView(viewDestinations);
							break;

						// Row for the web editor. The page address is built at click time from
						// WebService.clientKey or WebService.appId.
						case Editoo:
							View viewEditoo = inflaterMenu.inflate(R.layout.start_button_editoo, container, false);
							viewEditoo.setLayoutParams(layoutParamsFullWidth);
							button = viewEditoo.findViewById(R.id.activity_start_button_editoo);
							if(button != null){
								String text = ContentDatabase.getCategoryTitle(activity, MenuSection.Editoo);
								if(text == null || text.isEmpty()){
									text = getTranslation("category_editoo");
								}
								button.setText(text);
								button.setVisibility(View.VISIBLE);
								if(j==menuIds.length-1){
									BackgroundStyler.applyPressableButtonStyleFull(button, backgroundColor, textColor, cornerRadius, globalAlpha, false, false, true, true);
								} else {
									BackgroundStyler.applyPressableButtonStyle(button, backgroundColor, textColor, globalAlpha);
								}
								button.setOnClickListener(new OnClickListener(){
									public void onClick(View view){
										openEditoo();
									}
								});
							}
							menuList.addView(viewEditoo);
							break;

					// Events row: opens the events list directly, whatever the iframe module
					// setting.
					case Events:
						View viewEvents = inflaterMenu.inflate(R.layout.start_button_events, container, false);
						viewEvents.setLayoutParams(layoutParamsFullWidth);
						button = viewEvents.findViewById(R.id.activity_start_button_events);
						if(button != null){
							String text = ContentDatabase.getCategoryTitle(activity, MenuSection.Events);
							if(text == null || text.isEmpty()){
								text = getTranslation("category_events");
							}
							button.setText(text);
							button.setVisibility(View.VISIBLE);
							if(j==menuIds.length-1){
								BackgroundStyler.applyPressableButtonStyleFull(button, backgroundColor, textColor, cornerRadius, globalAlpha, false, false, true, true);
							} else {
								BackgroundStyler.applyPressableButtonStyle(button, backgroundColor, textColor, globalAlpha);
							}
							button.setOnClickListener(new OnClickListener(){
								public void onClick(View view){
									openEvents();
								}
							});
						}
						menuList.addView(viewEvents);
						break;

					// Facilities row: title falls back to category_facilities.
					case Facilities:
						View viewFacilities = inflaterMenu.inflate(R.layout.start_button_facilities, container, false);
						viewFacilities.setLayoutParams(layoutParamsFullWidth);
						button = viewFacilities.findViewById(R.id.activity_start_button_facilities);
						if(button != null){
							String text = ContentDatabase.getCategoryTitle(activity, MenuSection.Facilities);
							if(text == null || text.isEmpty()){
								text = getTranslation("category_facilities");
							}
							button.setText(text);
							button.setVisibility(View.VISIBLE);
							if(j==menuIds.length-1){
								BackgroundStyler.applyPressableButtonStyleFull(button, backgroundColor, textColor, cornerRadius, globalAlpha, false, false, true, true);
							} else {
								BackgroundStyler.applyPressableButtonStyle(button, backgroundColor, textColor, globalAlpha);
							}
							button.setOnClickListener(new OnClickListener(){
								public void onClick(View view){
									openFacilities();
								}
							});
						}
						menuList.addView(viewFacilities);
						break;

					// Ordering row: the click opens shop selection.
					case Ordering:
						View viewOrdering = inflaterMenu.inflate(R.layout.start_button_ordering, container, false);
						viewOrdering.setLayoutParams(layoutParamsFullWidth);
						button = viewOrdering.findViewById(R.id.activity_start_button_ordering);
						if(button != null){
							String text = ContentDatabase.getCategoryTitle(activity, MenuSection.Ordering);
							if(text == null || text.isEmpty()){
								text = getTranslation("category_ordering");
							}
							button.setText(text);
							button.setVisibility(View.VISIBLE);
							if(j==menuIds.length-1){
								BackgroundStyler.applyPressableButtonStyleFull(button, backgroundColor, textColor, cornerRadius, globalAlpha, false, false, true, true);
							} else {
								BackgroundStyler.applyPressableButtonStyle(button, backgroundColor, textColor, globalAlpha);
							}
							button.setOnClickListener(new OnClickListener(){
								public void onClick(View view){
									openOrdering();
								}
							});
						}
						menuList.addView(viewOrdering);
						break;

					// Plans row: the click starts a separate activity, and this fragment stays in
					// the frame.
					case Plans:
						View viewPlans = inflaterMenu.inflate(R.layout.start_button_plans, container, false);
						viewPlans.setLayoutParams(layoutParamsFullWidth);
						button = viewPlans.findViewById(R.id.activity_start_button_plans);
						if(button != null){
							String text = ContentDatabase.getCategoryTitle(activity, MenuSection.Plans);
							if(text == null || text.isEmpty()){
								text = getTranslation("category_plans");
							}
							button.setText(text);
							button.setVisibility(View.VISIBLE);
							if(j==menuIds.length-1){
								BackgroundStyler.applyPressableButtonStyleFull(button, backgroundColor, textColor, cornerRadius, globalAlpha, false, false, true, true);
							} else {
								BackgroundStyler.applyPressableButtonStyle(button, backgroundColor, textColor, globalAlpha);
							}
							button.setOnClickListener(new OnClickListener(){
								public void onClick(View view){
									openPlans();
								}
							});
						}
						menuList.addView(viewPlans);
						break;

					// Welcome row: title falls back to category_welcome.
					case Welcome:
						View viewWelcome = inflaterMenu.inflate(R.layout.start_button_welcome, container, false);
						viewWelcome.setLayoutParams(layoutParamsFullWidth);
						button = viewWelcome.findViewById(R.id.activity_start_button_welcome);
						if(button != null){
							String text = ContentDatabase.getCategoryTitle(activity, MenuSection.Welcome);
							if(text == null || text.isEmpty()){
								text = getTranslation("category_welcome");
							}
							button.setText(text);
							button.setVisibility(View.VISIBLE);
							if(j==menuIds.length-1){
								BackgroundStyler.applyPressableButtonStyleFull(button, backgroundColor, textColor, cornerRadius, globalAlpha, false, false, true, true);
							} else {
								BackgroundStyler.applyPressableButtonStyle(button, backgroundColor, textColor, globalAlpha);
							}
							button.setOnClickListener(new OnClickListener(){
								public void onClick(View view){
									openWelcome();
								}
							});
						}
						menuList.addView(viewWelcome);
						break;

					// Unlike the other rows, the title is taken from the database with no
					// translated fallback. The styling uses applyButtonStyle with textColor and
					// Color.BLACK instead of the settings' background colour.
					case Variable:
						View viewVariable = inflaterMenu.inflate(R.layout.start_button_editoo, container, false);
						viewVariable.setLayoutParams(layoutParamsFullWidth);
						button = viewVariable.findViewById(R.id.activity_start_button_variable);
						if(button != null){
							button.setText(ContentDatabase.getCategoryTitle(activity, MenuSection.Variable));
							button.setVisibility(View.VISIBLE);
							if(j==menuIds.length-1){
								BackgroundStyler.applyButtonStyleFull(button, textColor, Color.BLACK, cornerRadius, globalAlpha, false, false, true, true);
							} else {
								BackgroundStyler.applyButtonStyle(button, textColor, Color.BLACK, globalAlpha);
							}
							button.setOnClickListener(new OnClickListener(){
								public void onClick(View view){
									openVariable();
								}
							});
						}
						menuList.addView(viewVariable);
						break;

					// Video row: looks up activity_start_button_videos, and its fallback key is
					// category_videos.
					case VideoImpression:
						View viewVideoImpression = inflaterMenu.inflate(R.layout.start_button_videoimpression, container, false);
						viewVideoImpression.setLayoutParams(layoutParamsFullWidth);
						button = viewVideoImpression.findViewById(R.id.activity_start_button_videos);
						if(button != null){
							String text = ContentDatabase.getCategoryTitle(activity, MenuSection.VideoImpression);
							if(text == null || text.isEmpty()){
								text = getTranslation("category_videos");
							}
							button.setText(text);
							button.setVisibility(View.VISIBLE);
							if(j==menuIds.length-1){
								BackgroundStyler.applyPressableButtonStyleFull(button, backgroundColor, textColor, cornerRadius, globalAlpha, false, false, true, true);
							} else {
								BackgroundStyler.applyPressableButtonStyle(button, backgroundColor, textColor, globalAlpha);
							}
							button.setOnClickListener(new OnClickListener(){
								public void onClick(View view){
									openVideos();
								}
							});
						}
						menuList.addView(viewVideoImpression);
						break;

					// Message board row: looks up activity_start_button_chat, and its fallback key
					// is category_chat.
					case MessageBoard:
						View viewMessageBoard = inflaterMenu.inflate(R.layout.start_button_messageboard, container, false);
						viewMessageBoard.setLayoutParams(layoutParamsFullWidth);
						button = viewMessageBoard.findViewById(R.id.activity_start_button_chat);
						if(button != null){
							String text = ContentDatabase.getCategoryTitle(activity, MenuSection.MessageBoard);
							if(text == null || text.isEmpty()){
								text = getTranslation("category_chat");
							}
							button.setText(text);
							button.setVisibility(View.VISIBLE);
							if(j==menuIds.length-1){
								BackgroundStyler.applyPressableButtonStyleFull(button, backgroundColor, textColor, cornerRadius, globalAlpha, false, false, true, true);
							} else {
								BackgroundStyler.applyPressableButtonStyle(button, backgroundColor, textColor, globalAlpha);
							}
							button.setOnClickListener(new OnClickListener(){
								public void onClick(View view){
									openMessageBoard();
								}
							});
						}
						menuList.addView(viewMessageBoard);
						break;

					//Skip the ones above that are not present
					default:
						break;
				}
			}
		}

		// Hides the loading indicator once the menu is built. This step is reached only when the
		// menu container exists.
		MainActivity.hideLoading(activity, activity);
		return contentView;
	}
}
