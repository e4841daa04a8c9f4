/*
 * Defines the app's local SQLite schema as pairs of column-name arrays and CREATE TABLE strings,
 * then hands it to SQLiteOpenHelper. Each array lists column names in the same order as the typed
 * placeholders of its format string, so index i of the array gets the i-th type. onCreate runs all
 * 39 create statements on a new file. onUpgrade drops those same 39 tables and calls onCreate, so
 * any version change leaves an empty schema. No table declares a key or constraint, so nothing
 * here stops duplicate ids.
 */
package com.ixtadex.aicn.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DatabaseHelper extends SQLiteOpenHelper {
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on the next open, which wipes
	 * every table. Lowering it below the stored version reaches the default onDowngrade, which
	 * throws.
	 */
	private static final int VERSION = 61;
	/**
	 * The file name on the device. A different name opens a separate, fresh database and leaves
	 * the old file untouched.
	 */
	private static final String DATABASE_NAME = "aicn_data_v31.db";

	/**
	 * Holds only eight of the ten modules columns. complaintsmodule and iframemodule are written
	 * as literals in CREATE_MODULES. The array is private, so it serves only to build that
	 * statement.
	 */
	private static final String[] MODULE_COLUMNS = new String[] { "bulletinboardmodule", "cafetariamodule",
			"extendedshopmodule", "idealmodule", "ordermodule", "randomizemodule", "selectionmodule",
			"postcodecheckmodule" };

	/**
	 * Eleven arguments fill the placeholders: the table name, then ten integer columns in this
	 * order: bulletinboardmodule, cafetariamodule, complaintsmodule, extendedshopmodule,
	 * idealmodule, ordermodule, randomizemodule, selectionmodule, postcodecheckmodule,
	 * iframemodule.
	 */
	private static final String CREATE_MODULES = String.format(
			"create table %s (%s integer, %s integer, %s integer, %s integer, %s integer, %s integer, %s integer, %s integer, %s integer, %s integer);",
			"modules", MODULE_COLUMNS[0], MODULE_COLUMNS[1], "complaintsmodule", MODULE_COLUMNS[2], MODULE_COLUMNS[3],
			MODULE_COLUMNS[4], MODULE_COLUMNS[5], MODULE_COLUMNS[6], MODULE_COLUMNS[7], "iframemodule");

	/**
	 * The three shown-field tables share one shape, a single integer fieldid column, and differ
	 * only in table name.
	 */
	public static final String[] SHOWN_COMPLAINT_FIELDS_COLUMNS = new String[] { "fieldid" };
	private static final String CREATE_SHOWN_COMPLAINT_FIELDS = String.format("create table %s (%s integer);",
			"showncomplaintfields", SHOWN_COMPLAINT_FIELDS_COLUMNS[0]);

	public static final String[] SHOWN_ORDER_FIELDS_COLUMNS = new String[] { "fieldid" };
	private static final String CREATE_SHOWN_ORDER_FIELDS = String.format("create table %s (%s integer);",
			"shownorderfields", SHOWN_ORDER_FIELDS_COLUMNS[0]);

	public static final String[] SHOWN_EVENT_FIELDS_COLUMNS = new String[] { "fieldid" };
	private static final String CREATE_SHOWN_EVENT_FIELDS = String.format("create table %s (%s integer);",
			"showneventfields", SHOWN_EVENT_FIELDS_COLUMNS[0]);

	/**
	 * These seventeen names must match the seventeen typed placeholders below one to one. A name
	 * added here without a placeholder is silently ignored by String.format. A placeholder added
	 * without a name throws MissingFormatArgumentException, which in a static initializer stops
	 * the whole class from loading.
	 */
	public static final String[] SETTINGS_COLUMNS = new String[] { "enablebanners", "activitieslisttype",
			"backgroundcolor", "buttonbackgroundcolor", "buttontextcolor", "bannerspeed", "destinationssearchlist",
			"facebookimageurl", "facebookurl", "facilitieslisttype", "lastlanguageupdate", "numberofplans",
			"socialfacebookurl", "socialtwitterurl", "socialinstagramurl", "reportstarttext", "textcolor" };

	/**
	 * Types by index are 0-1 integer, 2-3 text, 4-6 integer, 7-8 text, 9-11 integer and 12-16
	 * text. So backgroundcolor is text while buttontextcolor is integer.
	 */
	private static final String CREATE_SETTINGS = String.format(
			"create table %s (%s integer, %s integer, %s text, %s text, %s integer, %s integer, %s integer, %s text, %s text, %s integer, %s integer, %s integer, %s text, %s text, %s text, %s text, %s text);",
			"settings", SETTINGS_COLUMNS[0], SETTINGS_COLUMNS[1], SETTINGS_COLUMNS[2], SETTINGS_COLUMNS[3],
			SETTINGS_COLUMNS[4], SETTINGS_COLUMNS[5], SETTINGS_COLUMNS[6], SETTINGS_COLUMNS[7], SETTINGS_COLUMNS[8],
			SETTINGS_COLUMNS[9], SETTINGS_COLUMNS[10], SETTINGS_COLUMNS[11], SETTINGS_COLUMNS[12], SETTINGS_COLUMNS[13],
			SETTINGS_COLUMNS[14], SETTINGS_COLUMNS[15], SETTINGS_COLUMNS[16]);

	/**
	 * An integer id with a text name. Nothing enforces unique ids.
	 */
	public static final String[] LANGUAGES_COLUMNS = new String[] { "id", "name" };
	private static final String CREATE_LANGUAGES = String.format("create table %s (%s integer, %s text);", "languages",
			LANGUAGES_COLUMNS[0], LANGUAGES_COLUMNS[1]);

	/**
	 * Key/value pairs, both stored as text. With no unique key, the same key can be stored more
	 * than once.
	 */
	public static final String[] TRANSLATIONS_COLUMNS = new String[] { "key", "value" };
	private static final String CREATE_TRANSLATIONS = String.format("create table %s (%s text, %s text);",
			"translations", TRANSLATIONS_COLUMNS[0], TRANSLATIONS_COLUMNS[1]);

	/**
	 * Two integer columns, id and lastupdate.
	 */
	public static final String[] TRANSLATION_UPDATE_COLUMNS = new String[] { "id", "lastupdate" };
	private static final String CREATE_TRANSLATION_UPDATE = String.format(
			"create table %s (%s integer, %s integer );", "translationupdate", TRANSLATION_UPDATE_COLUMNS[0],
			TRANSLATION_UPDATE_COLUMNS[1]);

	/**
	 * Ten columns. Index 0, 4, 5 and 9 (category, catorder, showinmainmenu, page) are integer and
	 * the rest are text.
	 */
	public static final String[] SHOW_CATEGORIES_COLUMNS = new String[] { "category", "backgroundimage",
			"backgroundcolor", "title", "catorder", "showinmainmenu", "buttontitle", "info", "url", "page" };
	private static final String CREATE_SHOW_CATEGORIES = String.format(
			"create table %s (%s integer, %s text, %s text, %s text, %s integer, %s integer, %s text, %s text, %s text,  %s integer);",
			"showcategories", SHOW_CATEGORIES_COLUMNS[0], SHOW_CATEGORIES_COLUMNS[1], SHOW_CATEGORIES_COLUMNS[2],
			SHOW_CATEGORIES_COLUMNS[3], SHOW_CATEGORIES_COLUMNS[4], SHOW_CATEGORIES_COLUMNS[5],
			SHOW_CATEGORIES_COLUMNS[6], SHOW_CATEGORIES_COLUMNS[7], SHOW_CATEGORIES_COLUMNS[8],
			SHOW_CATEGORIES_COLUMNS[9]);

	public static final String[] EVENT_BANNER_COLUMNS = new String[] { "banner" };
	private static final String CREATE_EVENT_BANNER = String.format("create table %s (%s text);", "eventbanner",
			EVENT_BANNER_COLUMNS[0]);

	/**
	 * id sits at index 3 and is the only integer. The other four columns are text.
	 */
	public static final String[] EVENTS_COLUMNS = new String[] { "backgroundcolor", "backgroundimage", "bodytext", "id",
			"title" };
	private static final String CREATE_EVENTS = String.format(
			"create table %s (%s text, %s text, %s text, %s integer, %s text);", "events", EVENTS_COLUMNS[0],
			EVENTS_COLUMNS[1], EVENTS_COLUMNS[2], EVENTS_COLUMNS[3], EVENTS_COLUMNS[4]);

	/**
	 * eventid and the two size columns are integer, and slideshowimage is text.
	 */
	public static final String[] EVENT_IMAGES_COLUMNS = new String[] { "eventid", "slideshowimage", "width", "heigth" };
	private static final String CREATE_EVENT_IMAGES = String.format(
			"create table %s (%s integer, %s text, %s integer, %s integer);", "eventimages", EVENT_IMAGES_COLUMNS[0],
			EVENT_IMAGES_COLUMNS[1], EVENT_IMAGES_COLUMNS[2], EVENT_IMAGES_COLUMNS[3]);

	/**
	 * id and eventid are integer columns, with link and title as text.
	 */
	public static final String[] EVENT_VIDEOS_COLUMNS = new String[] { "id", "eventid", "link", "title" };
	private static final String CREATE_EVENT_VIDEOS = String.format(
			"create table %s (%s integer, %s integer, %s text, %s text);", "eventvideos", EVENT_VIDEOS_COLUMNS[0],
			EVENT_VIDEOS_COLUMNS[1], EVENT_VIDEOS_COLUMNS[2], EVENT_VIDEOS_COLUMNS[3]);

	/**
	 * Only id and numberofpersons (index 0 and 7) are integer. The six columns between them are
	 * text.
	 */
	public static final String[] DESTINATIONS_COLUMNS = new String[] { "id", "title", "subtitle", "introtext",
			"listimage", "backgroundimage", "backgroundcolor", "numberofpersons" };
	private static final String CREATE_DESTINATIONS = String.format(
			"create table %s (%s integer, %s text, %s text, %s text, %s text, %s text, %s text, %s integer);",
			"destinations", DESTINATIONS_COLUMNS[0], DESTINATIONS_COLUMNS[1], DESTINATIONS_COLUMNS[2],
			DESTINATIONS_COLUMNS[3], DESTINATIONS_COLUMNS[4], DESTINATIONS_COLUMNS[5], DESTINATIONS_COLUMNS[6],
			DESTINATIONS_COLUMNS[7]);

	/**
	 * destinationid is integer and the other four columns are text.
	 */
	public static final String[] DESTINATION_BLOCKS_COLUMNS = new String[] { "destinationid", "title", "body",
			"linktitle", "link" };
	private static final String CREATE_DESTINATION_BLOCKS = String.format(
			"create table %s (%s integer, %s text, %s text, %s text, %s text);", "destinationblocks",
			DESTINATION_BLOCKS_COLUMNS[0], DESTINATION_BLOCKS_COLUMNS[1], DESTINATION_BLOCKS_COLUMNS[2],
			DESTINATION_BLOCKS_COLUMNS[3], DESTINATION_BLOCKS_COLUMNS[4]);

	public static final String[] DESTINATION_IMAGES_COLUMNS = new String[] { "destinationid", "slideshowimage" };
	private static final String CREATE_DESTINATION_IMAGES = String.format("create table %s (%s integer, %s text);",
			"destinationimages", DESTINATION_IMAGES_COLUMNS[0], DESTINATION_IMAGES_COLUMNS[1]);

	/**
	 * Index 0 and 6 (id, parentfacilityid) are integer. Every other column, including
	 * backgroundcolor, icon and banner, is text.
	 */
	public static final String[] FACILITIES_COLUMNS = new String[] { "id", "title", "subtitle", "introtext",
			"listimage", "backgroundimage", "parentfacilityid", "backgroundcolor", "icon", "banner" };
	private static final String CREATE_FACILITIES = String.format(
			"create table %s (%s integer, %s text, %s text, %s text, %s text, %s text, %s integer, %s text, %s text, %s text);",
			"facilities", FACILITIES_COLUMNS[0], FACILITIES_COLUMNS[1], FACILITIES_COLUMNS[2], FACILITIES_COLUMNS[3],
			FACILITIES_COLUMNS[4], FACILITIES_COLUMNS[5], FACILITIES_COLUMNS[6], FACILITIES_COLUMNS[7],
			FACILITIES_COLUMNS[8], FACILITIES_COLUMNS[9]);

	/**
	 * Same five-column shape as destinationblocks, led by an integer facilityid instead.
	 */
	public static final String[] FACILITY_BLOCKS_COLUMNS = new String[] { "facilityid", "title", "body", "linktitle",
			"link" };
	private static final String CREATE_FACILITY_BLOCKS = String.format(
			"create table %s (%s integer, %s text, %s text, %s text, %s text);", "facilityblocks",
			FACILITY_BLOCKS_COLUMNS[0], FACILITY_BLOCKS_COLUMNS[1], FACILITY_BLOCKS_COLUMNS[2],
			FACILITY_BLOCKS_COLUMNS[3], FACILITY_BLOCKS_COLUMNS[4]);

	public static final String[] FACILITY_IMAGES_COLUMNS = new String[] { "facilityid", "slideshowimage" };
	private static final String CREATE_FACILITY_IMAGES = String.format("create table %s (%s integer, %s text);",
			"facilityimages", FACILITY_IMAGES_COLUMNS[0], FACILITY_IMAGES_COLUMNS[1]);

	/**
	 * Twelve columns, of which only index 0 and 9 (id, parentactivityid) are integer. The type
	 * list is split over two string literals joined with +. The second part starts with a space so
	 * the SQL tokens stay apart.
	 */
	public static final String[] ACTIVITIES_COLUMNS = new String[] { "id", "title", "subtitle", "listtext", "introtext",
			"body", "listimage", "backgroundimage", "backgroundcolor", "parentactivityid", "icon", "banner" };
	private static final String CREATE_ACTIVITIES = String.format(
			"create table %s (%s integer, %s text, %s text, %s text, %s text, %s text, %s text, %s text, %s text,"
					+ " %s integer, %s text, %s text);", "activities", ACTIVITIES_COLUMNS[0], ACTIVITIES_COLUMNS[1],
			ACTIVITIES_COLUMNS[2], ACTIVITIES_COLUMNS[3], ACTIVITIES_COLUMNS[4], ACTIVITIES_COLUMNS[5],
			ACTIVITIES_COLUMNS[6], ACTIVITIES_COLUMNS[7], ACTIVITIES_COLUMNS[8], ACTIVITIES_COLUMNS[9],
			ACTIVITIES_COLUMNS[10], ACTIVITIES_COLUMNS[11]);
	
	public static final String[] ACTIVITY_IMAGES_COLUMNS = new String[] {"activityid", "slideshowimage"};
	private static final String CREATE_ACTIVITY_IMAGES = String.format("create table %s (%s integer, %s text);",
			"activityimages", ACTIVITY_IMAGES_COLUMNS[0], ACTIVITY_IMAGES_COLUMNS[1]);

	public static final String[] VIDEOS_COLUMNS = new String[] { "id", "title", "link" };
	private static final String CREATE_VIDEOS = String.format("create table %s (%s integer, %s text, %s text);",
			"videos", VIDEOS_COLUMNS[0], VIDEOS_COLUMNS[1], VIDEOS_COLUMNS[2]);

	/**
	 * id is integer, then title, message and image as text.
	 */
	public static final String[] BULLETIN_BOARD_COLUMNS = new String[] { "id", "title", "message", "image" };
	private static final String CREATE_BULLETIN_BOARD = String.format("create table %s (%s integer, %s text, %s text, %s text);",
			"bulletinboard", BULLETIN_BOARD_COLUMNS[0], BULLETIN_BOARD_COLUMNS[1], BULLETIN_BOARD_COLUMNS[2], BULLETIN_BOARD_COLUMNS[3]);
	
	/**
	 * Forty-one names. Indices 3 to 23 hold seven per-day triples starting with Sunday. For day k
	 * (Sunday is 0), the flag is at 3+3k, the from value at 4+3k and the to value at 5+3k.
	 * Wednesday is k=3, giving 12, 13 and 14: canorderwednesday, wednesdayfrom and wednesdayto.
	 */
	public static final String[] SHOPS_COLUMNS = new String[] { "id", "name", "minimalminutesbefore", "canordersunday",
			"sundayfrom", "sundayto", "canordermonday", "mondayfrom", "mondayto", "canordertuesday", "tuesdayfrom",
			"tuesdayto", "canorderwednesday", "wednesdayfrom", "wednesdayto", "canorderthursday", "thursdayfrom",
			"thursdayto", "canorderfriday", "fridayfrom", "fridayto", "canordersaturday", "saturdayfrom", "saturdayto",
			"candeliver", "canpickup", "enablecash", "enableideal", "deliverycosts", "starttext", "banner",
			"iscafetaria", "isextendedshop", "ispossynced", "ispossynconline", "startimage", "cartcolor",
			"discountenabled", "discountamount", "postcodecheck", "allpostcodes" };
	/**
	 * Placeholder types by index: 0 integer, 1 text, 2-27 integer, 28 float (deliverycosts), 29-30
	 * text (starttext, banner), 31-34 integer, 35 text (startimage), 36-40 integer. The five
	 * joined literals plus the trailing " );" must keep exactly forty-one %s entries after the
	 * table name. Otherwise String.format throws or silently drops names, as described for
	 * settings.
	 */
	private static final String CREATE_SHOPS = String.format(
			"create table %s (%s integer, %s text, %s integer, %s integer, %s integer, %s integer, %s integer,"
					+ " %s integer, %s integer, %s integer, %s integer, %s integer, %s integer, %s integer, %s integer, %s integer,"
					+ " %s integer, %s integer, %s integer, %s integer, %s integer, %s integer, %s integer, %s integer, %s integer,"
					+ " %s integer, %s integer, %s integer, %s float, %s text, %s text, %s integer, %s integer,"
					+ " %s integer, %s integer, %s text, %s integer, %s integer, %s integer, %s integer, %s integer" + " );",
			"shops", SHOPS_COLUMNS[0], SHOPS_COLUMNS[1], SHOPS_COLUMNS[2], SHOPS_COLUMNS[3], SHOPS_COLUMNS[4],
			SHOPS_COLUMNS[5], SHOPS_COLUMNS[6], SHOPS_COLUMNS[7], SHOPS_COLUMNS[8], SHOPS_COLUMNS[9], SHOPS_COLUMNS[10],
			SHOPS_COLUMNS[11], SHOPS_COLUMNS[12], SHOPS_COLUMNS[13], SHOPS_COLUMNS[14], SHOPS_COLUMNS[15],
			SHOPS_COLUMNS[16], SHOPS_COLUMNS[17], SHOPS_COLUMNS[18], SHOPS_COLUMNS[19], SHOPS_COLUMNS[20],
			SHOPS_COLUMNS[21], SHOPS_COLUMNS[22], SHOPS_COLUMNS[23], SHOPS_COLUMNS[24], SHOPS_COLUMNS[25],
			SHOPS_COLUMNS[26], SHOPS_COLUMNS[27], SHOPS_COLUMNS[28], SHOPS_COLUMNS[29], SHOPS_COLUMNS[30],
			SHOPS_COLUMNS[31], SHOPS_COLUMNS[32], SHOPS_COLUMNS[33], SHOPS_COLUMNS[34], SHOPS_COLUMNS[35],
			SHOPS_COLUMNS[36], SHOPS_COLUMNS[37], SHOPS_COLUMNS[38], SHOPS_COLUMNS[39], SHOPS_COLUMNS[40]);
	
	/**
	 * Private, unlike most column arrays here, so code outside this class can't refer to these
	 * names through it. day is integer and time is text.
	 */
	private static final String[] SHOP_ORDER_TIME_COLUMNS = new String[] {"id", "shopid", "day", "time"};
	private static final String CREATE_SHOP_ORDER_TIMES = String.format(
			"create table %s (%s integer, %s integer, %s integer, %s text);",
			"shopordertimes", SHOP_ORDER_TIME_COLUMNS[0], SHOP_ORDER_TIME_COLUMNS[1], SHOP_ORDER_TIME_COLUMNS[2], SHOP_ORDER_TIME_COLUMNS[3]);

	/**
	 * id and shopid are integer, and name is text.
	 */
	public static final String[] SHOP_CATEGORIES_COLUMNS = new String[] { "id", "shopid", "name" };
	private static final String CREATE_SHOP_CATEGORIES = String.format(
			"create table %s (%s integer, %s integer, %s text);", "shopcategories", SHOP_CATEGORIES_COLUMNS[0],
			SHOP_CATEGORIES_COLUMNS[1], SHOP_CATEGORIES_COLUMNS[2]);
	
	/**
	 * Two integer ids followed by a text url. shoparticleicons below has the same shape.
	 */
	public static final String[] SHOP_ARTICLE_IMAGES_COLUMNS = new String[] { "shopitemid", "shopimageid", "url" };
	private static final String CREATE_SHOP_ARTICLE_IMAGES = String.format(
			"create table %s (%s integer, %s integer, %s text);", "shoparticleimages", SHOP_ARTICLE_IMAGES_COLUMNS[0],
			SHOP_ARTICLE_IMAGES_COLUMNS[1], SHOP_ARTICLE_IMAGES_COLUMNS[2]);
	
	/**
	 * Same shape as shoparticleimages, with shopiconid in the middle column.
	 */
	public static final String[] SHOP_ARTICLE_ICONS_COLUMNS = new String[] { "shopitemid", "shopiconid", "url" };
	private static final String CREATE_SHOP_ARTICLE_ICONS = String.format(
			"create table %s (%s integer, %s integer, %s text);", "shoparticleicons", SHOP_ARTICLE_ICONS_COLUMNS[0],
			SHOP_ARTICLE_ICONS_COLUMNS[1], SHOP_ARTICLE_ICONS_COLUMNS[2]);
	
	/**
	 * price is a float column between the integer id and the text name.
	 */
	public static final String[] SHOP_OPTIONS_COLUMNS = new String[] {"id", "price", "name"};
	private static final String CREATE_SHOP_OPTIONS = String.format(
			"create table %s (%s integer, %s float, %s text);",
			"shopoptions", SHOP_OPTIONS_COLUMNS[0], SHOP_OPTIONS_COLUMNS[1], SHOP_OPTIONS_COLUMNS[2]);
	
	/**
	 * Pairs of integer ids with no key, so one shopitemid can list many options and the same pair
	 * can repeat.
	 */
	public static final String[] SHOP_ARTICLE_OPTIONS_COLUMNS = new String[] {"shopitemid", "shopoptionid"};
	private static final String CREATE_SHOP_ARTICLE_OPTIONS = String.format(
			"create table %s (%s integer, %s integer);",
			"shoparticleoptions", SHOP_ARTICLE_OPTIONS_COLUMNS[0], SHOP_ARTICLE_OPTIONS_COLUMNS[1]);

	/**
	 * Seventeen names matched by position: 0-1 integer, 2-5 text, 6-9 float (price, priceL,
	 * priceM, priceS), 10-13 integer, 14 text (unit), 15-16 integer.
	 */
	public static final String[] SHOP_ARTICLES_COLUMNS = new String[] { "id", "shopid", "name", "description", "icon",
			"image", "price", "priceL", "priceM", "priceS", "saleactive", "selectportion", "portionsize", "unittype", 
			"unit", "portionarticle", "parentshopitemid" };
	private static final String CREATE_SHOP_ARTICLES = String.format(
			"create table %s (%s integer, %s integer, %s text, %s text, %s text, %s text, %s float, %s float, %s float, %s float, %s integer, %s integer, %s integer, %s integer, %s text, %s integer, %s integer);",
			"shoparticles", SHOP_ARTICLES_COLUMNS[0], SHOP_ARTICLES_COLUMNS[1], SHOP_ARTICLES_COLUMNS[2], SHOP_ARTICLES_COLUMNS[3], 
			SHOP_ARTICLES_COLUMNS[4], SHOP_ARTICLES_COLUMNS[5], SHOP_ARTICLES_COLUMNS[6], SHOP_ARTICLES_COLUMNS[7], 
			SHOP_ARTICLES_COLUMNS[8], SHOP_ARTICLES_COLUMNS[9], SHOP_ARTICLES_COLUMNS[10], SHOP_ARTICLES_COLUMNS[11], 
			SHOP_ARTICLES_COLUMNS[12], SHOP_ARTICLES_COLUMNS[13], SHOP_ARTICLES_COLUMNS[14], SHOP_ARTICLES_COLUMNS[15],
			SHOP_ARTICLES_COLUMNS[16]);
	
	/**
	 * shopid, start and end are integer, while costs and threshold are float.
	 */
	public static final String[] SHOP_PCC_LIST_COLUMNS = new String[] {"shopid", "start", "end", "costs", "threshold"};
	private static final String CREATE_SHOP_PCC_LIST = String.format(
			"create table %s (%s integer, %s integer, %s integer, %s float, %s float);",
			"shoppcclist", SHOP_PCC_LIST_COLUMNS[0], SHOP_PCC_LIST_COLUMNS[1], SHOP_PCC_LIST_COLUMNS[2], SHOP_PCC_LIST_COLUMNS[3], 
			SHOP_PCC_LIST_COLUMNS[4]);

	/**
	 * Integer pairs of articleid and categoryid with no key, so one articleid can appear in
	 * several rows.
	 */
	public static final String[] SHOP_ARTICLE_CATEGORIES_COLUMNS = new String[] { "articleid", "categoryid" };
	private static final String CREATE_SHOP_ARTICLE_CATEGORIES = String.format(
			"create table %s (%s integer, %s integer);", "shoparticlecategories", SHOP_ARTICLE_CATEGORIES_COLUMNS[0],
			SHOP_ARTICLE_CATEGORIES_COLUMNS[1]);

	/**
	 * Private array. id and count are integer, name is text and price is float.
	 */
	private static final String[] ORDER_LINES_COLUMNS = new String[] { "id", "name", "price", "count" };
	private static final String CREATE_ORDER_LINES = String.format("create table %s (%s integer, %s text, %s float, %s integer);",
			"orderlines", ORDER_LINES_COLUMNS[0], ORDER_LINES_COLUMNS[1], ORDER_LINES_COLUMNS[2], ORDER_LINES_COLUMNS[3]);

	/**
	 * Private array; both columns are text.
	 */
	private static final String[] WELCOME_COLUMNS = new String[] { "banner", "text" };
	private static final String CREATE_WELCOME = String.format("create table %s (%s text, %s text);", "welcome",
			WELCOME_COLUMNS[0], WELCOME_COLUMNS[1]);

	public static final String[] WELCOME_IMAGES_COLUMNS = new String[] { "slideshowimage" };
	private static final String CREATE_WELCOME_IMAGES = String.format("create table %s (%s text);", "welcomeimages",
			WELCOME_IMAGES_COLUMNS[0]);

	/**
	 * iconid and catid are integer, while type and label are text.
	 */
	public static final String[] REPORT_ICON_COLUMNS = new String[] { "iconid", "catid", "type", "label" };
	private static final String CREATE_REPORT_ICONS = String.format(
			"create table %s (%s integer, %s integer, %s text, %s text);", "reporticons", REPORT_ICON_COLUMNS[0],
			REPORT_ICON_COLUMNS[1], REPORT_ICON_COLUMNS[2], REPORT_ICON_COLUMNS[3]);

	public static final String[] REPORT_CATEGORY_COLUMNS = new String[] { "id", "type", "label" };
	private static final String CREATE_REPORT_CATEGORIES = String.format(
			"create table %s (%s integer, %s text, %s text);", "reporticoncategories", REPORT_CATEGORY_COLUMNS[0],
			REPORT_CATEGORY_COLUMNS[1], REPORT_CATEGORY_COLUMNS[2]);

	/**
	 * Private array; all four columns are text.
	 */
	private static final String[] START_PAGE_COLUMNS = new String[] { "headerimage", "backgroundimage", "image",
			"backgroundcolor" };
	private static final String CREATE_START_PAGE = String.format(
			"create table %s (%s text, %s text, %s text, %s text);", "startpage", START_PAGE_COLUMNS[0],
			START_PAGE_COLUMNS[1], START_PAGE_COLUMNS[2], START_PAGE_COLUMNS[3]);
	
	/**
	 * Passing null as the cursor factory uses the default cursor. No database is opened here:
	 * SQLiteOpenHelper creates or upgrades the file on the first getReadableDatabase or
	 * getWritableDatabase call.
	 */
	public DatabaseHelper(Context context){
		super(context, DATABASE_NAME, null, VERSION);
	}

	/**
	 * Runs when the file has no stored version, inside the transaction SQLiteOpenHelper opens for
	 * it, so a failing statement rolls back every table made so far. No table references another,
	 * so these 39 statements can run in any order. Each is a plain create table without if not
	 * exists, so running this on a database that already holds any of the tables throws.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_SETTINGS);
		db.execSQL(CREATE_REPORT_ICONS);
		db.execSQL(CREATE_REPORT_CATEGORIES);
		db.execSQL(CREATE_SHOWN_COMPLAINT_FIELDS);
		db.execSQL(CREATE_SHOWN_EVENT_FIELDS);
		db.execSQL(CREATE_SHOWN_ORDER_FIELDS);
		db.execSQL(CREATE_WELCOME);
		db.execSQL(CREATE_MODULES);
		db.execSQL(CREATE_EVENTS);
		db.execSQL(CREATE_EVENT_BANNER);
		db.execSQL(CREATE_EVENT_IMAGES);
		db.execSQL(CREATE_EVENT_VIDEOS);
		db.execSQL(CREATE_START_PAGE);
		db.execSQL(CREATE_LANGUAGES);
		db.execSQL(CREATE_SHOW_CATEGORIES);
		db.execSQL(CREATE_DESTINATIONS);
		db.execSQL(CREATE_DESTINATION_BLOCKS);
		db.execSQL(CREATE_DESTINATION_IMAGES);
		db.execSQL(CREATE_FACILITIES);
		db.execSQL(CREATE_FACILITY_BLOCKS);
		db.execSQL(CREATE_FACILITY_IMAGES);
		db.execSQL(CREATE_ACTIVITIES);
		db.execSQL(CREATE_ACTIVITY_IMAGES);
		db.execSQL(CREATE_VIDEOS);
		db.execSQL(CREATE_SHOPS);
		db.execSQL(CREATE_SHOP_CATEGORIES);
		db.execSQL(CREATE_SHOP_ARTICLES);
		db.execSQL(CREATE_SHOP_ARTICLE_CATEGORIES);
		db.execSQL(CREATE_ORDER_LINES);
		db.execSQL(CREATE_WELCOME_IMAGES);
		db.execSQL(CREATE_BULLETIN_BOARD);
		db.execSQL(CREATE_TRANSLATIONS);
		db.execSQL(CREATE_TRANSLATION_UPDATE);
		db.execSQL(CREATE_SHOP_ARTICLE_OPTIONS);
		db.execSQL(CREATE_SHOP_OPTIONS);
		db.execSQL(CREATE_SHOP_ARTICLE_ICONS);
		db.execSQL(CREATE_SHOP_ARTICLE_IMAGES);
		db.execSQL(CREATE_SHOP_ORDER_TIMES);
		db.execSQL(CREATE_SHOP_PCC_LIST);		
	}

	/**
	 * Ignores both version numbers. An upgrade from 60 to 61 or from 1 to 61 alike drops the same
	 * 39 tables and rebuilds them empty, so all stored rows are lost.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.w(DatabaseHelper.class.getName(),
				"Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
		// if exists lets each drop pass when an older schema never had that table. Every name here
		// matches one created in onCreate, which is what lets the onCreate call below succeed.
		db.execSQL("drop table if exists " + "languages");
		db.execSQL("drop table if exists " + "settings");
		db.execSQL("drop table if exists " + "reporticons");
		db.execSQL("drop table if exists " + "reporticoncategories");
		db.execSQL("drop table if exists " + "showncomplaintfields");
		db.execSQL("drop table if exists " + "showneventfields");
		db.execSQL("drop table if exists " + "shownorderfields");
		db.execSQL("drop table if exists " + "welcome");
		db.execSQL("drop table if exists " + "modules");
		db.execSQL("drop table if exists " + "events");
		db.execSQL("drop table if exists " + "eventbanner");
		db.execSQL("drop table if exists " + "eventimages");
		db.execSQL("drop table if exists " + "eventvideos");
		db.execSQL("drop table if exists " + "startpage");
		db.execSQL("drop table if exists " + "showcategories");
		db.execSQL("drop table if exists " + "destinations");
		db.execSQL("drop table if exists " + "destinationblocks");
		db.execSQL("drop table if exists " + "destinationimages");
		db.execSQL("drop table if exists " + "facilities");
		db.execSQL("drop table if exists " + "facilityblocks");
		db.execSQL("drop table if exists " + "facilityimages");
		db.execSQL("drop table if exists " + "activities");
		db.execSQL("drop table if exists " + "activityimages");
		db.execSQL("drop table if exists " + "videos");
		db.execSQL("drop table if exists " + "shops");
		db.execSQL("drop table if exists " + "shopcategories");
		db.execSQL("drop table if exists " + "shoparticles");
		db.execSQL("drop table if exists " + "shoparticlecategories");
		db.execSQL("drop table if exists " + "orderlines");
		db.execSQL("drop table if exists " + "welcomeimages");
		db.execSQL("drop table if exists " + "bulletinboard");
		db.execSQL("drop table if exists " + "translations");
		db.execSQL("drop table if exists " + "translationupdate");
		db.execSQL("drop table if exists " + "shopoptions");
		db.execSQL("drop table if exists " + "shoparticleoptions");
		db.execSQL("drop table if exists " + "shoparticleimages");
		db.execSQL("drop table if exists " + "shoparticleicons");
		db.execSQL("drop table if exists " + "shopordertimes");
		db.execSQL("drop table if exists " + "shoppcclist");
		// Rebuilds the now-empty schema. Without the drops above, the plain create statements
		// would fail on the first table that still exists.
		onCreate(db);
	}

}
