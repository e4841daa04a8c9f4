/*
 * Stores app-wide layout and configuration values in one private SharedPreferences file, with
 * static getters and setters keyed by the strings below. applyServerSettings writes most values in
 * one batch from a server JSON payload, and also copies the social links into static WebService
 * fields that live only in memory. The other setters each write a single value. Every write ends
 * with commit, so it finishes synchronously before the method returns. Getters return a fixed
 * default when a key has never been written.
 */
package com.ixtadex.aicn.Classes;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import java.util.Calendar;
import java.util.Date;
import java.util.UUID;

import org.json.JSONObject;

public class GlobalSettings {
	
	/**
	 * These are the preference keys. A getter and its setter must use the same string, and
	 * renaming one leaves values already stored under the old key unreachable.
	 */
	private static String languageIdKey = "global_selected_language_id";
	private static String lastUpdateKey = "global_last_update";
	private static String backgroundColorKey = "global_background_color";
	private static String backgroundColorHexKey = "global_background_color_hex";
	private static String textColorKey = "global_text_color";
	private static String textColorHexKey = "global_text_color_hex";
	private static String buttonBackgroundColorKey = "global_button_background_color";
	private static String buttonTextColorKey = "global_button_text_color";
	private static String startImageKey = "global_start_image";
	private static String headerImageKey = "global_header_image";
	private static String startBackgroundImageKey = "global_start_background_image";
	private static String startBackgroundColorKey = "global_start_background_color";
	private static String welcomeTextKey = "welcome_text";
	private static String currentShopKey = "current_shop";
	private static String uuidKey = "uuid";
	private static String enableBannersKey = "enable_banners";
	private static String facilitiesListTypeKey = "facilities_list_type";
	private static String activitiesListTypeKey = "activities_list_type";
	private static String welcomeBannerKey = "welcome_banner";
	private static String bannerSpeedKey = "banner_speed";
	private static String numberOfPlansKey = "number_of_plans";
	private static String lastTranslationUpdateKey = "last_translation_update";
	private static String backofficeAppIdKey = "Backoffice_App_ID";
	private static String isInrichtAppKey = "Is_Inricht_App";

	public static int getActivitiesListType(Context context) {
		return getPreferences( context ).getInt( activitiesListTypeKey, 1 );
	}

	public static void setBackofficeAppId(int backofficeAppId, Context context) {
		SharedPreferences.Editor editor = getPreferences( context ).edit();
		editor.putInt( backofficeAppIdKey, backofficeAppId );
		editor.commit();
	}
	
	public static void setCurrentShop( Context context, int shopId ) {
		Editor editor = getPreferences( context ).edit();
		editor.putInt( currentShopKey, shopId );
		editor.commit();
	}
	
	public static void setLastUpdate( Context context, Date date ) {
		Editor editor = getPreferences( context ).edit();
		// A null date is stored as -1, which getLastUpdate reads back as null.
		editor.putLong( lastUpdateKey, date == null ? -1 : date.getTime() );
		editor.commit();
	}

	/**
	 * Expects appData to contain "settings", "startpage" and "welcome" objects. optJSONObject
	 * returns null for a missing one, and the dereferences below then throw NullPointerException
	 * before anything is committed. Only "social" and the three image objects may be absent.
	 */
	public static void applyServerSettings(Context context, JSONObject appData )
	{
		JSONObject settings = appData.optJSONObject( "settings" );
		JSONObject startPage = appData.optJSONObject( "startpage" );
		JSONObject welcome = appData.optJSONObject( "welcome" );
		JSONObject social = settings.optJSONObject( "social" );
		if( social == null ) social = new JSONObject();

		Editor editor = getPreferences( context ).edit();

		editor.putInt( backgroundColorKey, AppUtils.parseHexColor( settings.optString( "backgroundcolor" ) ) );
		// The hex key keeps the raw server string with a "#" prefix, next to the int produced by
		// AppUtils.parseHexColor; an absent field stores just "#".
		editor.putString( backgroundColorHexKey, "#" + settings.optString( "backgroundcolor" ) );
		editor.putInt( textColorKey, AppUtils.parseHexColor( settings.optString( "textcolor" ) ) );
		editor.putString( textColorHexKey, "#" + settings.optString( "textcolor" ) );
		editor.putInt( buttonBackgroundColorKey, AppUtils.parseHexColor( settings.optString( "buttonbackgroundcolor" ) ) );
		editor.putInt( buttonTextColorKey, AppUtils.parseHexColor( settings.optString( "buttontextcolor" ) ) );

		JSONObject startImageObject = startPage.optJSONObject( "image" );
		// A missing image object stores an empty string, the same value the getters return when
		// the key is absent.
		editor.putString( startImageKey, startImageObject != null ? startImageObject.optString( "url" ) : "" );
		JSONObject headerImageObject = startPage.optJSONObject( "headerimage" );
		editor.putString( headerImageKey, headerImageObject != null ? headerImageObject.optString( "url" ) : "" );
		JSONObject backgroundImageObject = startPage.optJSONObject( "backgroundimage" );
		editor.putString( startBackgroundImageKey, backgroundImageObject != null ? backgroundImageObject.optString( "url" ) : "" );
		editor.putString( startBackgroundColorKey, startPage.optString( "backgroundcolor" ) );
		editor.putString( welcomeTextKey, welcome.optString( "welcometext" ) );
		// Missing fields store the optBoolean/optInt defaults, false and 0. These overwrite the
		// getters' own fallbacks, such as 1 for the list types and banner speed.
		editor.putBoolean( enableBannersKey, settings.optBoolean( "enablebanners" ) );
		editor.putInt( facilitiesListTypeKey, settings.optInt( "facilitieslisttype" ) );
		editor.putInt( activitiesListTypeKey, settings.optInt( "activitieslisttype" ) );
		editor.putString( welcomeBannerKey, welcome.optString( "welcomebanner" ) );
		editor.putInt( bannerSpeedKey, settings.optInt( "bannerspeed" ) );
		editor.putInt( numberOfPlansKey, settings.optInt( "numberofplans" ) );

		// These fields are not written to the preferences, so they hold these values only for the
		// current process.
		com.ixtadex.aicn.webservice.WebService.facebookUrl = social.optString( "facebookurl" );
		com.ixtadex.aicn.webservice.WebService.facebookImageUrl = social.optString( "facebookimageurl" );
		com.ixtadex.aicn.webservice.WebService.socialFacebookUrl = social.optString( "socialfacebookurl" );
		com.ixtadex.aicn.webservice.WebService.socialTwitterUrl = social.optString( "socialtwitterurl" );
		com.ixtadex.aicn.webservice.WebService.socialInstagramUrl = social.optString( "socialinstagramurl" );

		// Nothing from this payload is stored until this single commit.
		editor.commit();
	}

	public static void setIsInrichtApp( boolean isApp, Context context ) {
		Editor editor = getPreferences( context ).edit();
		editor.putBoolean( isInrichtAppKey, isApp );
		editor.commit();
	}
	
	public static int getBackgroundColor( Context context ) {
		return getPreferences( context ).getInt( backgroundColorKey, 0 );
	}
	
	public static void setLanguageId( Context context, int languageId ) {
		Editor editor = getPreferences( context ).edit();
		editor.putInt( languageIdKey, languageId );
		editor.commit();
	}
	
	public static int getBackofficeAppId( Context context ) {
		// Returns -1 when no back-office app id has been saved.
		return getPreferences( context ).getInt( backofficeAppIdKey, -1 );
	}

	public static int getBannerSpeed(Context context) {
		return getPreferences( context ).getInt( bannerSpeedKey, 1 );
	}

	public static int getButtonBackgroundColor(Context context) {
		return getPreferences( context ).getInt( buttonBackgroundColorKey, 0 );
	}

	public static int getButtonTextColor(Context context) {
		return getPreferences( context ).getInt( buttonTextColorKey, 0 );
	}
	
	public static int getCurrentShop( Context context ) {
		return getPreferences( context ).getInt( currentShopKey, 0 );
	}
	
	public static boolean isBannersEnabled( Context context ) {
		return getPreferences( context ).getBoolean( enableBannersKey, false );
	}

	public static int getFacilitiesListType(Context context) {
		return getPreferences( context ).getInt( facilitiesListTypeKey, 1 );
	}
	
	public static String getHeaderImage( Context context ) {
		return getPreferences( context ).getString( headerImageKey, "" );
	}
	
	/**
	 * Returns 0 when nothing is stored under this key.
	 */
	public static int getLastTranslationUpdate(Context context) {
		return getPreferences( context ).getInt( lastTranslationUpdateKey, 0 );
	}
	
	public static Date getLastUpdate(Context context) {
		long timeMS = getPreferences( context ).getLong( lastUpdateKey, 0 );
		// Both the -1 written for a null date and the missing-key default 0 end here as null; a
		// stored time of exactly 0 also reads as null.
		if( timeMS <= 0 ) return null;
		
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis( timeMS );
		return cal.getTime();
	}

	public static int getNumberOfPlans( Context context ) {
		// Returns 42 only if applyServerSettings has never stored a value, because that method
		// always writes this key, with 0 when the field is missing.
		return getPreferences( context ).getInt( numberOfPlansKey, 42 );
	}
	
	public static int getLanguageId(Context context) {
		return getPreferences( context ).getInt( languageIdKey, 0 );
	}
	
	public static String getStartBackgroundColor(Context context) {
		return getPreferences( context ).getString( startBackgroundColorKey, "" );
	}
	
	public static String getStartBackgroundImage(Context context) {
		return getPreferences( context ).getString( startBackgroundImageKey, "" );
	}
	
	public static String getStartImage( Context context ) {
		return getPreferences( context ).getString( startImageKey, "" );
	}

	public static int getTextColor(Context context) {
		return getPreferences( context ).getInt( textColorKey, 0 );
	}
	
	public static String getTextColorHex(Context context) {
		// Unlike getTextColor's default of 0, the hex default is "#000000".
		return getPreferences( context ).getString( textColorHexKey, "#000000" );
	}
	
	/**
	 * On the first call, creates a random UUID and persists it, so later calls return the same
	 * string while the preferences survive. An empty stored value counts as absent and is
	 * replaced.
	 */
	public static String getOrCreateUuid( Context context ) {
		SharedPreferences preferences = getPreferences( context );
		String uuid = preferences.getString( uuidKey, "" );
		
		if( uuid.length() == 0 ) {
			uuid = UUID.randomUUID().toString();
			Editor editor = preferences.edit();
			editor.putString( uuidKey, uuid );
			editor.commit();
		}
		
		return uuid;
	}
	
	public static String getWelcomeBanner( Context context ) {
		return getPreferences( context ).getString( welcomeBannerKey, "" );
	}
	
	public static String getWelcomeText( Context context ) {
		return getPreferences( context ).getString( welcomeTextKey, "" );
	}

	public static boolean isInrichtApp( Context context ) {
		return getPreferences( context ).getBoolean( isInrichtAppKey, false );
	}

	/**
	 * Every accessor opens the same private preferences file by this fixed name; changing the name
	 * would make previously stored values unreachable.
	 */
	private static SharedPreferences getPreferences( Context context ) {
    	return context.getSharedPreferences( "aicn_gastgemakapp_layout_2_global", Context.MODE_PRIVATE );    	
    }
}
