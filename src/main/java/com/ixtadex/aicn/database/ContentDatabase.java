/*
 * Mirrors downloaded JSON content into a local SQLite database and serves it back to screens as
 * arrays and model objects. Three import entry points (importAll, importShops, importTranslations)
 * each open the database and run one transaction in which every content area has its tables
 * emptied and refilled from the matching JSON key. The public readers each open a fresh connection
 * through openDatabase, run a query, map cursor columns by fixed index into results, close the
 * cursor and call closeDatabase. The static helper and database fields are shared by all methods,
 * so the private clear and insert helpers only work while an import holds the connection open.
 * Readers that call other readers go through several open and close cycles within one call.
 */
package com.ixtadex.aicn.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.ixtadex.aicn.Classes.Destination;
import com.ixtadex.aicn.Classes.Item;
import com.ixtadex.aicn.Classes.ListEntry;
import com.ixtadex.aicn.Classes.PlaceholderHolder;
import com.ixtadex.aicn.Classes.ReportPopupCell;
import com.ixtadex.aicn.Classes.Section;
import com.ixtadex.aicn.Classes.TextEntry;
import com.ixtadex.aicn.Classes.TextRecord;
import com.ixtadex.aicn.model.MenuSection;
import com.ixtadex.aicn.ordering.Article;
import com.ixtadex.aicn.ordering.ItemLabel;
import com.ixtadex.aicn.ordering.ProductOption;
import com.ixtadex.aicn.ordering.Shop;
import com.ixtadex.aicn.ordering.Tariff;
import com.ixtadex.aicn.ordering.Unit;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stores the downloaded app content in the local database and reads it back.
 */
public class ContentDatabase
{
	/**
	 * Shared helper behind the current connection; openDatabase replaces it with a new instance on
	 * each call and closeDatabase closes it.
	 */
	private static DatabaseHelper helper;
	/**
	 * The connection that every clear, insert and query helper uses; the private helpers never
	 * open it themselves and rely on the calling import or reader to have done so.
	 */
	private static SQLiteDatabase database;

    /**
     * Empties the startpage table; insertAllContent calls it just before insertStartPage, so one
     * import leaves at most the one row it wrote.
     */
    private static void clearStartPage()
    {
        database.delete("startpage", null, null);
    }

    /**
     * Stores the URLs of three nested image objects plus the background color; when an image
     * object or its url is missing, an empty string is stored for that column.
     */
    private static void insertStartPage(JSONObject startPage)
    {
        JSONObject headerImage = startPage.optJSONObject("headerimage");
        JSONObject backgroundImage = startPage.optJSONObject("backgroundimage");
        JSONObject image = startPage.optJSONObject("image");
        ContentValues values = new ContentValues();
        values.put("headerimage", headerImage != null ? headerImage.optString("url", "") : "");
        values.put("backgroundcolor", startPage.optString("backgroundcolor", ""));
        values.put("backgroundimage", backgroundImage != null ? backgroundImage.optString("url", "") : "");
        values.put("image", image != null ? image.optString("url", "") : "");
        database.insert("startpage", null, values);
    }

    /**
     * Empties the table that insertSettings refills with the id 1 row that getTranslationUpdate
     * reads back.
     */
    private static void clearTranslationUpdate()
    {
        database.delete("translationupdate", null, null);
    }

    /**
     * Only called from insertSettings, with id 1 and the settings' lastlanguageupdate value.
     */
    private static void insertTranslationUpdate(int id, int lastUpdate)
    {
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("lastupdate", lastUpdate);
        database.insert("translationupdate", null, values);
    }

    private static void clearTranslations()
    {
        database.delete("translations", null, null);
    }

    /**
     * One row per translation key; insertTranslations writes one row for each key of the
     * translations object.
     */
    private static void insertTranslation(String key, String value)
    {
        ContentValues values = new ContentValues();
        values.put("key", key);
        values.put("value", value);
        database.insert("translations", null, values);
    }

    /**
     * Looks up a translation through a bound argument rather than string concatenation. A missing
     * key returns the key wrapped in braces, e.g. a missing "title" gives "{title}", so the gap
     * stays visible on screen.
     */
    public static String getTranslation(Context context, String key)
	{
		openDatabase(context);
		String selection = "key = ?";
		final Cursor cursor = database.query("translations", DatabaseHelper.TRANSLATIONS_COLUMNS, selection, new String[] { String.valueOf(key) }, null, null, null);
        if (cursor.getCount() == 0) {
            cursor.close();
            closeDatabase();
            return "{" + key + "}";
        }
		// If the same key was inserted more than once, only the first row the query returns is
		// used.
		cursor.moveToFirst();
		String k = cursor.getString(0);
		String v = cursor.getString(1);
		// The value from column 1 is passed through a TextEntry and returned; the key from column
		// 0 is only used to build that entry.
		TextEntry entry = new TextEntry(k, v);
		cursor.close();
		closeDatabase();
		return entry.value;
	}

    /**
     * Returns the int in column 1 of the first translationupdate row, or 0 when the table is
     * empty, such as before any import that contained a settings object.
     */
    public static int getTranslationUpdate(Context context)
    {
        openDatabase(context);
        final Cursor cursor = database.query("translationupdate", DatabaseHelper.TRANSLATION_UPDATE_COLUMNS, null, null, null, null, null);
        // On an empty cursor moveToFirst only returns false, so calling it before the count check
        // has no effect on the empty case.
        cursor.moveToFirst();
        if (cursor.getCount() <= 0)
        {
            cursor.close();
            closeDatabase();
            return 0;
        }
        int lastUpdate = cursor.getInt(1);
        cursor.close();
        closeDatabase();
        return lastUpdate;
    }

    private static void clearLanguages()
    {
        database.delete("languages", null, null);
    }

    private static void insertLanguage(int id, String name)
    {
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("name", name);
        database.insert("languages", null, values);
    }

    /**
     * Collects column 0 of every languages row in query order; an empty table yields a zero-length
     * array rather than null.
     */
    public static int[] getLanguageIds(Context context)
    {
        openDatabase(context);
        final Cursor cursor = database.query("languages", DatabaseHelper.LANGUAGES_COLUMNS, null, null, null, null, null);
        cursor.moveToFirst();
        // The array is sized from getCount and filled once per row, so the index never runs past
        // its length.
        int[] ids = new int[cursor.getCount()];
        int i=0;
        while (!cursor.isAfterLast())
        {
            ids[i++] = cursor.getInt(0);
            cursor.moveToNext();
        }
        cursor.close();
        closeDatabase();
        return ids;
    }


    /**
     * Clears events and eventbanner together; the eventimages and eventvideos child tables are
     * emptied by clearEventImages and clearEventVideos, which insertAllContent calls right after
     * this.
     */
    private static void clearEvents()
    {
        database.delete("events", null, null);
        database.delete("eventbanner", null, null);
    }

    /**
     * insertAllContent writes one banner row whenever an events object is present, even if its
     * bannertext is missing, in which case the banner is empty.
     */
    private static void insertEventBanner(String banner)
    {
        ContentValues values = new ContentValues();
        values.put("banner", banner);
        database.insert("eventbanner", null, values);
    }

    /**
     * Writes one events row, then one child row per image and per video, each keyed by the event's
     * id, with -1 when the event has no id. Missing strings default to empty, except the
     * background color which defaults to FFFFFF. Array entries that are not JSON objects are
     * skipped.
     */
    private static void insertEvent(JSONObject event)
    {
        JSONObject backgroundImage = event.optJSONObject("backgroundimage");
        JSONArray images = event.optJSONArray("images");
        JSONArray videos = event.optJSONArray("videos");

        ContentValues values = new ContentValues();
        values.put("backgroundcolor", event.optString("backgroundcolor", "FFFFFF"));
        values.put("backgroundimage", backgroundImage != null ? backgroundImage.optString("url", "") : "");
        values.put("bodytext", event.optString("bodytext", ""));
        values.put("id", event.optInt("id", -1));
        values.put("title", event.optString("title", ""));
        database.insert("events", null, values);

        if (images != null) {
            for (int i = 0; i < images.length(); i ++) {
                JSONObject image = images.optJSONObject(i);
                if (image == null) {
                    continue;
                }
                // Width and height default to 42 when missing. The JSON key and the eventimages
                // column are both spelled heigth, so renaming either side on its own would lose
                // the height.
                insertEventImage(event.optInt("id", -1),
                        image.optString("url", ""),
                        image.optInt("width", 42),
                        image.optInt("heigth", 42));
            }
        }

        if (videos != null) {
            for (int i = 0; i < videos.length(); i ++) {
                JSONObject video = videos.optJSONObject(i);
                if (video == null) {
                    continue;
                }
                insertEventVideo(event.optInt("id", -1),
                        video.optInt("id", -1),
                        video.optString("link", ""),
                        video.optString("title", ""));
            }
        }
    }

    /**
     * The row carries both the video's own id and the parent event id, so getEventVideos can
     * filter by event.
     */
    private static void insertEventVideo(int eventId, int id, String link, String title)
    {
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("eventid", eventId);
        values.put("link", link);
        values.put("title", title);
        database.insert("eventvideos", null, values);
    }

    /**
     * The image URL is stored in the slideshowimage column together with the parent event id,
     * which getEventImages filters on.
     */
    private static void insertEventImage(int eventId, String slideshowImage, int width, int height)
    {
        ContentValues values = new ContentValues();
        values.put("eventid", eventId);
        values.put("slideshowimage", slideshowImage);
        values.put("width", width);
        values.put("heigth", height);
        database.insert("eventimages", null, values);
    }

    /**
     * Returns column 0 of the first eventbanner row, or an empty string when no import has written
     * a banner.
     */
    public static String getEventBanner(Context context)
    {
        openDatabase(context);
        final Cursor cursor = database.query("eventbanner", DatabaseHelper.EVENT_BANNER_COLUMNS, null, null, null, null, null);
        String banner = cursor.moveToFirst() ? cursor.getString(0) : "";
        cursor.close();
        closeDatabase();
        return banner;
    }

    /**
     * Builds one Section per events row, taking eventId from column 3 and title from column 4, and
     * filling items with the images stored for that event.
     */
    public static Section[] getEvents(Context context)
    {
        openDatabase(context);
        final Cursor cursor = database.query("events", DatabaseHelper.EVENTS_COLUMNS, null, null, null, null, null);
        cursor.moveToFirst();
        Section[] items = new Section[cursor.getCount()];
        int i=0;
        while (!cursor.isAfterLast())
        {
            Section item = new Section();
            int eventId = cursor.getInt(3);
            item.eventId = eventId;
            item.title = cursor.getString(4);
            cursor.getString(2);
            cursor.getString(1);
            cursor.getString(0);
            item.items = getEventImages(context, eventId);
            getEventVideos(context, eventId);
            items[i++] = item;
            cursor.moveToNext();
        }
        cursor.close();
        closeDatabase();
        return items;
    }

    /**
     * Filters on eventid with the number formatted into a quoted literal, e.g. eventId 7 gives
     * eventid = '7'. Each row becomes an Item built from column 1 and the ints in columns 2 and 3;
     * getEventImageUrls later reads the Item name back as the image URL.
     */
    private static ArrayList<Item> getEventImages(Context context, int eventId)
    {
        openDatabase(context);
        String selection = String.format("%s = '%s'", "eventid", eventId);
        final Cursor cursor = database.query("eventimages", DatabaseHelper.EVENT_IMAGES_COLUMNS, selection, null, null, null, null);
        cursor.moveToFirst();
        ArrayList<Item> images = new ArrayList<Item>();
        while (!cursor.isAfterLast())
        {
            images.add(new Item(cursor.getString(1), cursor.getInt(2), cursor.getInt(3)));
            cursor.moveToNext();
        }
        cursor.close();
        closeDatabase();
        return images;
    }

    /**
     * Uses the same quoted eventid filter; each row becomes a PlaceholderHolder built from the int
     * in column 0 and the strings in columns 2 and 3.
     */
    private static ArrayList<PlaceholderHolder> getEventVideos(Context context, int eventId)
    {
        openDatabase(context);
        String selection = String.format("%s = '%s'", "eventid", eventId);
        final Cursor cursor = database.query("eventvideos", DatabaseHelper.EVENT_VIDEOS_COLUMNS, selection, null, null, null, null);
        cursor.moveToFirst();
        ArrayList<PlaceholderHolder> videos = new ArrayList<PlaceholderHolder>();
        while (!cursor.isAfterLast())
        {
            videos.add(new PlaceholderHolder(cursor.getInt(0), cursor.getString(2), cursor.getString(3)));
            cursor.moveToNext();
        }
        cursor.close();
        closeDatabase();
        return videos;
    }

    /**
     * Returns one entry per stored image, with a null or empty name turned into "". An event with
     * no images gives null rather than an empty array, so callers must check for null.
     */
    public static String[] getEventImageUrls(Context context, int eventId) {
        ArrayList<Item> images = getEventImages(context, eventId);
        if (images != null && !images.isEmpty() && images.size() > 0) {
            String[] urls = new String[images.size()];
            for (int i = 0; i < images.size(); i++) {
                Item image = images.get(i);
                urls[i] = image.name != null && !image.name.isEmpty() ? image.name : "";
            }
            return urls;
        }
        return null;
    }

    /**
     * Called by insertAllContent after clearEvents, so event images are replaced on every full
     * import.
     */
    private static void clearEventImages()
    {
        database.delete("eventimages", null, null);
    }

    /**
     * Called by insertAllContent after clearEventImages, so event videos are replaced together
     * with the images.
     */
    private static void clearEventVideos()
    {
        database.delete("eventvideos", null, null);
    }

    /**
     * Reads column 15 of the first settings row without checking the row count. Precondition: an
     * import has written a settings row; on an empty table getString on the unpositioned cursor
     * throws.
     */
    public static String getReportStartText(Context context)
	{
		openDatabase(context);
		final Cursor cursor = database.query("settings", DatabaseHelper.SETTINGS_COLUMNS, null, null, null, null, null);
		cursor.moveToFirst();
		String text = cursor.getString(15);
		cursor.close();
		closeDatabase();
		return text;
	}

    /**
     * Writes one settings row, then the rows that depend on it: the translationupdate row, a
     * modules row when modules is present, and one shown-field row per entry of each shownfields
     * array. Missing ints default to 0, except numberofplans which defaults to 42; missing
     * booleans default to false and missing strings to empty.
     */
    private static void insertSettings(JSONObject settings)
    {
        JSONObject modules = settings.optJSONObject("modules");
        JSONObject social = settings.optJSONObject("social");
        JSONObject shownFields = settings.optJSONObject("shownfields");

        ContentValues values = new ContentValues();
        values.put("activitieslisttype", settings.optInt("activitieslisttype", 0));
        values.put("backgroundcolor", settings.optString("backgroundcolor", ""));
        values.put("bannerspeed", settings.optInt("bannerspeed", 0));
        values.put("buttonbackgroundcolor", settings.optString("buttonbackgroundcolor", ""));
        values.put("buttontextcolor", settings.optString("buttontextcolor", ""));
        values.put("destinationssearchlist", settings.optInt("destinationsearchlist", 0));
        values.put("enablebanners", settings.optBoolean("enablebanners", false));
        values.put("facilitieslisttype", settings.optInt("facilitieslisttype", 0));
        values.put("lastlanguageupdate", settings.optInt("lastlanguageupdate", 0));
        values.put("numberofplans", settings.optInt("numberofplans", 42));
        values.put("textcolor", settings.optString("textcolor", ""));
        // Every social URL is stored as an empty string when the social object is absent, so the
        // columns are filled even then.
        values.put("facebookimageurl", social != null ? social.optString("facebookimageurl", "") : "");
        values.put("facebookurl", social != null ? social.optString("facebookurl", "") : "");
        values.put("socialfacebookurl", social != null ? social.optString("socialfacebookurl", "") : "");
        values.put("socialtwitterurl", social != null ? social.optString("socialtwitterurl", "") : "");
        values.put("socialinstagramurl", social != null ? social.optString("socialinstagramurl", "") : "");
        values.put("reportstarttext", settings.optString("reportstarttext", ""));
        database.insert("settings", null, values);

        // The same lastlanguageupdate value is copied into translationupdate under id 1, which is
        // the value getTranslationUpdate returns.
        insertTranslationUpdate(1, settings.optInt("lastlanguageupdate", 0));

        if (modules != null) {
            insertModules(modules);
        }

        // Type codes passed to insertShownField are 1 for complaint fields, 2 for event fields and
        // 3 for order fields; array entries that are not ints are stored as field -1.
        if (shownFields != null) {
            JSONArray complaintFields = shownFields.optJSONArray("complaintfields");
            if (complaintFields != null) {
                for (int i = 0; i < complaintFields.length(); i ++) {
                    insertShownField(1, complaintFields.optInt(i, -1));
                }
            }
            JSONArray eventFields = shownFields.optJSONArray("eventfields");
            if (eventFields != null) {
                for (int i = 0; i < eventFields.length(); i ++) {
                    insertShownField(2, eventFields.optInt(i, -1));
                }
            }
            JSONArray orderFields = shownFields.optJSONArray("orderfields");
            if (orderFields != null) {
                for (int i = 0; i < orderFields.length(); i ++) {
                    insertShownField(3, orderFields.optInt(i, -1));
                }
            }
        }
    }

    private static void clearSettings()
    {
        database.delete("settings", null, null);
    }

    /**
     * Writes a single modules row in which every module flag defaults to false when its key is
     * missing.
     */
    private static void insertModules(JSONObject modules)
    {
        ContentValues values = new ContentValues();
        values.put("bulletinboardmodule", modules.optBoolean("bulletinboardmodule", false));
        values.put("cafetariamodule", modules.optBoolean("cafetariamodule", false));
        values.put("complaintsmodule", modules.optBoolean("complaintsmodule", false));
        values.put("extendedshopmodule", modules.optBoolean("extendedshopmodule", false));
        values.put("idealmodule", modules.optBoolean("idealmodule", false));
        values.put("ordermodule", modules.optBoolean("ordermodule", false));
        values.put("randomizemodule", modules.optBoolean("randomizemodule", false));
        values.put("selectionmodule", modules.optBoolean("selectionmodule", false));
        values.put("postcodecheckmodule", modules.optBoolean("postcodecheckmodule", false));
        database.insert("modules", null, values);
    }

    private static void clearModules()
    {
        database.delete("modules", null, null);
    }

    /**
     * The parent table and both child tables are cleared together, so no blocks or images from a
     * previous import stay behind.
     */
    private static void clearDestinations()
    {
		database.delete("destinations", null, null);
		database.delete("destinationblocks", null, null);
		database.delete("destinationimages", null, null);
	}

	/**
	 * Called once per destination by insertAllContent with the list and background image objects
	 * already reduced to their URLs.
	 */
	private static void insertDestination(int id, String title, String subTitle, String introText, String listImage, String backgroundImage, String backgroundColor, int numberOfPersons)
	{
		ContentValues values = new ContentValues();
		values.put("id", id);
		values.put("title", title);
		values.put("subtitle", subTitle);
		values.put("introtext", introText);
		values.put("listimage", listImage);
		values.put("backgroundimage", backgroundImage);
		values.put("backgroundcolor", backgroundColor);
		values.put("numberofpersons", numberOfPersons);
		database.insert("destinations", null, values);
	}

	/**
	 * One row per slideshow image, linked to its destination by destinationid.
	 */
	private static void insertDestinationImage(int destinationId, String slideshowImage)
	{
		ContentValues values = new ContentValues();
		values.put("destinationid", destinationId);
		values.put("slideshowimage", slideshowImage);
		database.insert("destinationimages", null, values);
	}

	/**
	 * One row per text block, linked by destinationid; getDestinationBlocks returns these rows for
	 * a destination.
	 */
	private static void insertDestinationBlock(int destinationId, String title, String body, String linkTitle, String link)
	{
		ContentValues values = new ContentValues();
		values.put("destinationid", destinationId);
		values.put("title", title);
		values.put("body", body);
		values.put("linktitle", linkTitle);
		values.put("link", link);
		database.insert("destinationblocks", null, values);
	}

	/**
	 * List view: only id, title, listImage and numberOfPersons are filled, from columns 0, 1, 4
	 * and 7; the other fields keep their Destination defaults and are loaded by getDestination.
	 */
	public static Destination[] getDestinations(Context context)
    {
		openDatabase(context);
		final Cursor cursor = database.query("destinations", DatabaseHelper.DESTINATIONS_COLUMNS, null, null, null, null, null);
		cursor.moveToFirst();
		Destination[] items = new Destination[cursor.getCount()];
		int i=0;
		while (!cursor.isAfterLast())
		{
			Destination item = new Destination();
			item.id = cursor.getInt(0);
			item.title = cursor.getString(1);
			item.listImage = cursor.getString(4);
			item.numberOfPersons = cursor.getInt(7);
			items[i++] = item;
			cursor.moveToNext();
		}
		cursor.close();
		closeDatabase();
		return items;
	}

	/**
	 * Selects one destination by id, with the int concatenated into the clause. Returns null when
	 * no row matches; otherwise maps columns 0 to 7 onto the Destination fields.
	 */
	public static Destination getDestination(Context context, int id)
    {
		openDatabase(context);
		String selection = "id = " + id;
		final Cursor cursor = database.query("destinations", DatabaseHelper.DESTINATIONS_COLUMNS, selection, null, null, null, null);
		if (cursor.getCount() <= 0)
		{
			cursor.close();
			return null;
		}
		cursor.moveToFirst();
		Destination item = new Destination();
		item.id = cursor.getInt(0);
		item.title = cursor.getString(1);
		item.subtitle = cursor.getString(2);
		item.introText = cursor.getString(3);
		item.listImage = cursor.getString(4);
		item.backgroundImage = cursor.getString(5);
		item.backgroundColor = cursor.getString(6);
		item.numberOfPersons = cursor.getInt(7);
		cursor.close();
		closeDatabase();
		return item;
	}

	/**
	 * Each element is itself an Object[4] holding the strings in columns 1 to 4; column 0 is
	 * skipped. A destination with no blocks gives an empty array.
	 */
	public static Object[] getDestinationBlocks(Context context, int id)
    {
		openDatabase(context);
		String selection = "destinationid = " + id;
		final Cursor cursor = database.query("destinationblocks", DatabaseHelper.DESTINATION_BLOCKS_COLUMNS, selection, null, null, null, null);
		cursor.moveToFirst();
		Object[] items = new Object[cursor.getCount()];
		int i=0;
		while (!cursor.isAfterLast())
		{
			items[i++] = new Object[]
            {
                cursor.getString(1),
                cursor.getString(2),
                cursor.getString(3),
                cursor.getString(4)
            };
			cursor.moveToNext();
		}
		cursor.close();
		closeDatabase();
		return items;
	}

	/**
	 * Returns column 1 of each image row for the destination; an empty array when it has none.
	 */
	public static String[] getDestinationImages(Context context, int id)
    {
		openDatabase(context);
		String selection = "destinationid = " + id;
		final Cursor cursor = database.query("destinationimages", DatabaseHelper.DESTINATION_IMAGES_COLUMNS, selection, null, null, null, null);
		cursor.moveToFirst();
		String[] items = new String[cursor.getCount()];
		int i=0;
		while (!cursor.isAfterLast())
		{
			items[i++] = cursor.getString(1);
			cursor.moveToNext();
		}
		cursor.close();
		closeDatabase();
		return items;
	}

	/**
	 * Activities and their images are cleared together before insertAllContent rewrites both.
	 */
	private static void clearActivities()
    {
		database.delete("activities", null, null);
		database.delete("activityimages", null, null);
	}

	/**
	 * parentActivityId encodes the hierarchy: insertAllContent passes -1 for a top-level activity
	 * with sub-activities, -2 for a top-level one without, and the parent's id for each
	 * sub-activity.
	 */
	private static void insertActivity(int id, String title, String subtitle, String listText, String introText, String body, String listImage, String backgroundImage, String backgroundColor, int parentActivityId, String icon, String banner)
    {
		ContentValues values = new ContentValues();
		values.put("id", id);
		values.put("title", title);
		values.put("subtitle", subtitle);
		values.put("listtext", listText);
		values.put("introtext", introText);
		values.put("body", body);
		values.put("listimage", listImage);
		values.put("backgroundimage", backgroundImage);
		values.put("backgroundcolor", backgroundColor);
		values.put("parentactivityid", parentActivityId);
		values.put("icon", icon);
        values.put("banner", banner);
		database.insert("activities", null, values);
	}

	/**
	 * One row per slideshow image, linked by activityid for getActivityImages.
	 */
	private static void insertActivityImage(int id, String slideshowImage) {
		ContentValues values = new ContentValues();
		values.put("activityid", id);
		values.put("slideshowimage", slideshowImage);
		database.insert("activityimages", null, values);
	}

	/**
	 * Returns the children of one activity by matching parentactivityid; each element is an
	 * Object[5] of column 0 as an int and columns 1, 3, 6 and 10 as strings.
	 */
	public static Object[] getSubActivities(Context context, int activityId) {
		openDatabase(context);
		String selection = "parentactivityid = " + activityId;
		final Cursor cursor = database.query("activities", DatabaseHelper.ACTIVITIES_COLUMNS, selection, null, null, null, null);
		cursor.moveToFirst();
		Object[] items = new Object[cursor.getCount()];
		int i=0;
		while (!cursor.isAfterLast()) {
			items[i++] = new Object[] {
					cursor.getInt(0),
					cursor.getString(1),
					cursor.getString(3),
					cursor.getString(6),
					cursor.getString(10)
			};
			cursor.moveToNext();
		}
		cursor.close();
		closeDatabase();
		return items;
	}

	/**
	 * Returns column 1 of each image row for the activity, or an empty array when there are none.
	 */
	public static String[] getActivityImages(Context context, int id)
    {
		openDatabase(context);
		String selection = "activityid = " + id;
		final Cursor cursor = database.query("activityimages", DatabaseHelper.ACTIVITY_IMAGES_COLUMNS, selection, null, null, null, null);
		cursor.moveToFirst();
		String[] items = new String[cursor.getCount()];
		int i=0;
		while (!cursor.isAfterLast())
		{
			items[i++] = cursor.getString(1);
			cursor.moveToNext();
		}
		cursor.close();
		closeDatabase();
		return items;
	}

	/**
	 * Returns an Object[7] of the strings in columns 1, 2, 4, 5, 7, 8 and 11 for one activity, or
	 * null when the id is not found.
	 */
	public static Object[] getActivityDetails(Context context, int id)
	{
		openDatabase(context);
		String selection = "id = " + id;
		final Cursor cursor = database.query("activities", DatabaseHelper.ACTIVITIES_COLUMNS, selection, null, null, null, null);
		if (cursor.getCount() <= 0)
		{
			cursor.close();
			return null;
		}
		cursor.moveToFirst();
		Object[] data = new Object[] {
				cursor.getString(1),
				cursor.getString(2),
				cursor.getString(4),
				cursor.getString(5),
				cursor.getString(7),
				cursor.getString(8),
				cursor.getString(11)
		};
		cursor.close();
		closeDatabase();
		return data;
	}

	/**
	 * parentactivityid < 0 matches both -1 and -2, so every top-level activity is returned whether
	 * or not it has children. Example: parents -1, -2 and 12 give the first two rows. Each element
	 * adds the int in column 9 as a sixth entry.
	 */
	public static Object[] getTopLevelActivities(Context context)
    {
		openDatabase(context);
		String selection = "parentactivityid < 0";
		final Cursor cursor = database.query("activities", DatabaseHelper.ACTIVITIES_COLUMNS, selection, null, null, null, null);
		cursor.moveToFirst();
		Object[] items = new Object[cursor.getCount()];
		int i=0;
		while (!cursor.isAfterLast())
		{
			items[i++] = new Object[] {
					cursor.getInt(0),
					cursor.getString(1),
					cursor.getString(3),
					cursor.getString(6),
					cursor.getString(10),
					cursor.getInt(9)
			};
			cursor.moveToNext();
		}
		cursor.close();
		closeDatabase();
		return items;
	}

	/**
	 * All three facility tables are cleared together before insertAllContent rewrites them.
	 */
	private static void clearFacilities()
    {
		database.delete("facilities", null, null);
		database.delete("facilityblocks", null, null);
		database.delete("facilityimages", null, null);
	}

	/**
	 * parentFacilityId as written by insertAllContent: -1 for a group facility that has a
	 * subfacilities array, 0 for a standalone facility, and the group's id for each subfacility.
	 */
	private static void insertFacility(int id, String title, String subtitle, String introText, String listImage, String backgroundImage, int parentFacilityId, String backgroundColor, String icon, String banner)
    {
		ContentValues values = new ContentValues();
		values.put("id", id);
		values.put("title", title);
		values.put("subtitle", subtitle);
		values.put("introtext", introText);
		values.put("listimage", listImage);
		values.put("backgroundimage", backgroundImage);
		values.put("parentfacilityid", parentFacilityId);
		values.put("backgroundcolor", backgroundColor);
		values.put("icon", icon);
        values.put("banner", banner);
		database.insert("facilities", null, values);
	}

	/**
	 * One row per slideshow image, linked by facilityid for getFacilityImages.
	 */
	private static void insertFacilityImage(int facilityId, String slideshowImage)
    {
		ContentValues values = new ContentValues();
		values.put("facilityid", facilityId);
		values.put("slideshowimage", slideshowImage);
		database.insert("facilityimages", null, values);
	}

	/**
	 * One row per text block, linked by facilityid for getFacilityBlocks.
	 */
	private static void insertFacilityBlock(int facilityId, String title, String body, String linkTitle, String link)
    {
		ContentValues values = new ContentValues();
		values.put("facilityid", facilityId);
		values.put("title", title);
		values.put("body", body);
		values.put("linktitle", linkTitle);
		values.put("link", link);
		database.insert("facilityblocks", null, values);
	}

	/**
	 * Reads every facility and filters in Java: rows whose int in column 6 is zero or negative are
	 * kept. The list then sizes the returned array to the kept count; each element is an Object[3]
	 * of column 0 as an int and columns 1 and 8 as strings.
	 */
	public static Object[] getFacilitiesWithoutParent(Context context)
    {
		openDatabase(context);
		final Cursor cursor = database.query("facilities", DatabaseHelper.FACILITIES_COLUMNS, null, null, null, null, null);
		cursor.moveToFirst();
		List<Object> items = new ArrayList();
		while (!cursor.isAfterLast())
		{
			if (cursor.getInt(6) <= 0)
			{
				items.add(new Object[] {
						cursor.getInt(0),
						cursor.getString(1),
						cursor.getString(8)
				});
			}
			cursor.moveToNext();
		}
		cursor.close();
		closeDatabase();
		return items.toArray(new Object[items.size()]);
	}

	/**
	 * Returns an Object[7] for one facility with column 6 as an int and columns 1, 2, 3, 5, 7 and
	 * 9 as strings, or null when the id is not found.
	 */
	public static Object[] getFacility(Context context, int id) {
		openDatabase(context);
		String selection = "id = " + id;
		final Cursor cursor = database.query("facilities", DatabaseHelper.FACILITIES_COLUMNS, selection, null, null, null, null);
		if (cursor.getCount() <= 0) {
			cursor.close();
			return null;
		}
		cursor.moveToFirst();
		Object[] data = new Object[] {
				cursor.getString(1),
				cursor.getString(2),
				cursor.getString(3),
				cursor.getString(5),
				cursor.getInt(6),
				cursor.getString(7),
				cursor.getString(9)
		};
		cursor.close();
		closeDatabase();
		return data;
	}

	/**
	 * Returns the children of one facility by parentfacilityid; each element is an Object[4] of
	 * the id from column 0 and the strings in columns 1, 4 and 8.
	 */
	public static Object[] getSubFacilities(Context context, int id)
    {
		openDatabase(context);
		String selection = "parentfacilityid = " + id;
		final Cursor cursor = database.query("facilities", DatabaseHelper.FACILITIES_COLUMNS, selection, null, null, null, null);
		cursor.moveToFirst();
		Object[] items = new Object[cursor.getCount()];
		int i=0;
		while (!cursor.isAfterLast())
		{
			items[i++] = new Object[]
            {
                cursor.getInt(0),
                cursor.getString(1),
                cursor.getString(4),
                cursor.getString(8)
            };
			cursor.moveToNext();
		}
		cursor.close();
		closeDatabase();
		return items;
	}

	/**
	 * Each element is an Object[4] of the strings in columns 1 to 4 of the facility's block rows;
	 * an empty array when there are none.
	 */
	public static Object[] getFacilityBlocks(Context context, int id)
    {
		openDatabase(context);
		String selection = "facilityid = " + id;
		final Cursor cursor = database.query("facilityblocks", DatabaseHelper.FACILITY_BLOCKS_COLUMNS, selection, null, null, null, null);
		cursor.moveToFirst();
		Object[] items = new Object[cursor.getCount()];
		int i=0;
		while (!cursor.isAfterLast())
		{
			items[i++] = new Object[]
            {
                cursor.getString(1),
                cursor.getString(2),
                cursor.getString(3),
                cursor.getString(4)
            };
			cursor.moveToNext();
		}
		cursor.close();
		closeDatabase();
		return items;
	}

	/**
	 * Returns column 1 of each image row for the facility, or an empty array when there are none.
	 */
	public static String[] getFacilityImages(Context context, int id)
    {
		openDatabase(context);
		String selection = "facilityid = " + id;
		final Cursor cursor = database.query("facilityimages", DatabaseHelper.FACILITY_IMAGES_COLUMNS, selection, null, null, null, null);
		cursor.moveToFirst();
		String[] items = new String[cursor.getCount()];
		int i=0;
		while (!cursor.isAfterLast())
		{
			items[i++] = cursor.getString(1);
			cursor.moveToNext();
		}
		cursor.close();
		closeDatabase();
		return items;
	}

	/**
	 * Maps a category title back to its MenuSection through the id in column 0, matching the title
	 * through a bound argument. A title with no row gives MenuSection.Start instead of null.
	 */
	public static MenuSection getCategoryType(Context context, String title)
    {
		openDatabase(context);
		String selection = "title = ?";
		final Cursor cursor = database.query("showcategories", DatabaseHelper.SHOW_CATEGORIES_COLUMNS, selection, new String[] { String.valueOf(title) }, null, null, null);
		if (cursor.getCount() <= 0)
		{
			cursor.close();
			return MenuSection.Start;
		}
		cursor.moveToFirst();
		MenuSection item = MenuSection.fromId(cursor.getInt(0));
		cursor.close();
		closeDatabase();
		return item;
	}

	/**
	 * Returns an Object[2] of the strings in columns 1 and 2 for the category, or null when the
	 * category has no row.
	 */
	public static Object[] getShowCategoryInfo(Context context, MenuSection type)
    {
		openDatabase(context);
		String selection = "category = " + type.getId();
		final Cursor cursor = database.query("showcategories", DatabaseHelper.SHOW_CATEGORIES_COLUMNS, selection, null, null, null, null);
		if (cursor.getCount() <= 0)
		{
			cursor.close();
			return null;
		}
		cursor.moveToFirst();
		Object[] data = new Object[]
        {
            cursor.getString(1),
            cursor.getString(2)
        };
		cursor.close();
		closeDatabase();
		return data;
	}

	/**
	 * Returns column 6 trimmed of surrounding whitespace, or null when the category has no row.
	 */
	public static String getCategoryButtonTitle(Context context, MenuSection type)
    {
		openDatabase(context);
		String selection = "category = " + type.getId();
		final Cursor cursor = database.query("showcategories", DatabaseHelper.SHOW_CATEGORIES_COLUMNS, selection, null, null, null, null);
		if (cursor.getCount() <= 0)
		{
			cursor.close();
			return null;
		}
		cursor.moveToFirst();
		String value = cursor.getString(6).trim();
        // The asterisks around the value make an empty title visible in the debug log.
        Log.d("YOUR-TAG-NAME", "id getCategoryButtonTitle: *" + value + "*");

		cursor.close();
		closeDatabase();
		return value;
	}

    /**
     * Returns column 3 as stored, without trimming, or null when the category has no row.
     */
    public static String getCategoryTitle(Context context, MenuSection type)
    {
        openDatabase(context);
        String selection = "category = " + type.getId();
        final Cursor cursor = database.query("showcategories", DatabaseHelper.SHOW_CATEGORIES_COLUMNS, selection, null, null, null, null);
        if (cursor.getCount() <= 0)
        {
            cursor.close();
            return null;
        }
        cursor.moveToFirst();
        String value = cursor.getString(3);

        cursor.close();
        closeDatabase();
        return value;
    }

    /**
     * Returns column 7 as stored, without trimming, or null when the category has no row;
     * insertShowCategory fills the info column from the category's text.
     */
    public static String getCategoryText(Context context, MenuSection type)
    {
        openDatabase(context);
        String selection = "category = " + type.getId();
        final Cursor cursor = database.query("showcategories", DatabaseHelper.SHOW_CATEGORIES_COLUMNS, selection, null, null, null, null);
        if (cursor.getCount() <= 0)
        {
            cursor.close();
            return null;
        }
        cursor.moveToFirst();
        String value = cursor.getString(7);
        Log.d("YOUR-TAG-NAME", "id text: *" + value + "*");

        cursor.close();
        closeDatabase();
        return value;
    }

    /**
     * Returns column 8 trimmed, or null when the category has no row; insertShowCategory fills the
     * url column from the category's url.
     */
    public static String getCategoryUrl(Context context, MenuSection type)
    {
        openDatabase(context);
        String selection = "category = " + type.getId();
        final Cursor cursor = database.query("showcategories", DatabaseHelper.SHOW_CATEGORIES_COLUMNS, selection, null, null, null, null);
        if (cursor.getCount() <= 0)
        {
            cursor.close();
            return null;
        }
        cursor.moveToFirst();
        String value = cursor.getString(8).trim();
        cursor.close();
        closeDatabase();
        return value;
    }

    /**
     * Uses the result of moveToFirst instead of getCount, so a missing category gives false. Only
     * a stored value of 1 counts as true; insertShowCategory fills the page column from the
     * category's available flag.
     */
    public static boolean isPage(Context context, MenuSection type)
    {
        openDatabase(context);
        String selection = "category = " + type.getId();
        final Cursor cursor = database.query("showcategories", DatabaseHelper.SHOW_CATEGORIES_COLUMNS, selection, null, null, null, null);
        if (!cursor.moveToFirst()) {
            cursor.close();
            closeDatabase();
            return false;
        }
        Log.d("YOUR-TAG-NAME", "id page:  " + cursor.getString(9));
        boolean value = cursor.getInt(9) == 1;
        cursor.close();
        closeDatabase();
        return value;
    }

    /**
     * Only a stored value of 1 in column 5 counts as enabled; a category with no row gives false.
     */
    public static boolean isCategoryEnabled(Context context, MenuSection type) {
        openDatabase(context);
        String selection = "category = " + type.getId();
        Cursor cursor = database.query("showcategories", DatabaseHelper.SHOW_CATEGORIES_COLUMNS, selection, null, null, null, null);
        if (cursor.getCount() <= 0) {
            cursor.close();
            return false;
        }
        cursor.moveToFirst();
        boolean isEnabled = cursor.getInt(5) == 1;
        cursor.close();
        closeDatabase();
        return isEnabled;
    }

    /**
     * Builds one TextRecord per bulletinboard row, with title, subtitle and note taken from
     * columns 1, 2 and 3.
     */
    public static TextRecord[] getBulletinBoard(Context context)
    {
        openDatabase(context);
        final Cursor cursor = database.query("bulletinboard", DatabaseHelper.BULLETIN_BOARD_COLUMNS, null, null, null, null, null);
        cursor.moveToFirst();
        TextRecord[] items = new TextRecord[cursor.getCount()];
        int i=0;
        while (!cursor.isAfterLast())
        {
            TextRecord item = new TextRecord();
            cursor.getInt(0);
            item.title = cursor.getString(1);
            item.subtitle = cursor.getString(2);
            item.note = cursor.getString(3);
            items[i++] = item;
            cursor.moveToNext();
        }
        cursor.close();
        closeDatabase();
        return items;
    }

    /**
     * Each element is an Object[2] of the id in column 0 as an int and the string in column 1.
     */
    public static Object[] getVideos(Context context)
    {
        openDatabase(context);
        final Cursor cursor = database.query("videos", DatabaseHelper.VIDEOS_COLUMNS, null, null, null, null, null);
        cursor.moveToFirst();
        Object[] items = new Object[cursor.getCount()];
        int i=0;
        while (!cursor.isAfterLast())
        {
            items[i++] = new Object[]
                    {
                            cursor.getInt(0),
                            cursor.getString(1)
                    };
            cursor.moveToNext();
        }
        cursor.close();
        closeDatabase();
        return items;
    }

    /**
     * Returns an Object[1] holding the string in column 2 of the video row, or null when the id is
     * not found.
     */
    public static Object[] getVideo(Context context, int id)
    {
        openDatabase(context);
        String selection = "id = " + id;
        final Cursor cursor = database.query("videos", DatabaseHelper.VIDEOS_COLUMNS, selection, null, null, null, null);
        if (cursor.getCount() <= 0)
        {
            cursor.close();
            return null;
        }
        cursor.moveToFirst();
        Object[] data = new Object[]
                {
                        cursor.getString(2)
                };
        cursor.close();
        closeDatabase();
        return data;
    }

    /**
     * Copies one shops row into a Shop by fixed column indexes, so any change to the order of
     * SHOPS_COLUMNS shifts every field. The id comes from the argument, not column 0, and an int
     * flag counts as true only when it equals 1. Returns null when the shop is not found.
     */
    public static Shop getShopInfo(Context context, int id)
    {
        openDatabase(context);
        String selection = "id = " + id;
        final Cursor cursor = database.query("shops", DatabaseHelper.SHOPS_COLUMNS, selection, null, null, null, null);
        if (cursor.getCount() <= 0)
        {
            cursor.close();
            return null;
        }
        cursor.moveToFirst();
        Shop shop = new Shop();
        shop.shopId = id;
        shop.name = cursor.getString(1);
        shop.minimalMinutesBefore = cursor.getInt(2);
        // Weekdays run Sunday to Saturday in groups of three columns (flag, from, to), so day d,
        // with 0 as Sunday, uses columns 3+3d, 4+3d and 5+3d; for example Wednesday, d=3, uses 12,
        // 13 and 14.
        shop.canOrderSunday = cursor.getInt(3) == 1;
        shop.sundayFrom = cursor.getInt(4);
        shop.sundayTo = cursor.getInt(5);
        shop.canOrderMonday = cursor.getInt(6) == 1;
        shop.mondayFrom = cursor.getInt(7);
        shop.mondayTo = cursor.getInt(8);
        shop.canOrderTuesday = cursor.getInt(9) == 1;
        shop.tuesdayFrom = cursor.getInt(10);
        shop.tuesdayTo = cursor.getInt(11);
        shop.canOrderWednesday = cursor.getInt(12) == 1;
        shop.wednesdayFrom = cursor.getInt(13);
        shop.wednesdayTo = cursor.getInt(14);
        shop.canOrderThursday = cursor.getInt(15) == 1;
        shop.thursdayFrom = cursor.getInt(16);
        shop.thursdayTo = cursor.getInt(17);
        shop.canOrderFriday = cursor.getInt(18) == 1;
        shop.fridayFrom = cursor.getInt(19);
        shop.fridayTo = cursor.getInt(20);
        shop.canOrderSaturday = cursor.getInt(21) == 1;
        shop.saturdayFrom = cursor.getInt(22);
        shop.saturdayTo = cursor.getInt(23);
        shop.canDeliver = cursor.getInt(24) == 1;
        shop.canPickup = cursor.getInt(25) == 1;
        shop.enableCash = cursor.getInt(26) == 1;
        shop.enableiDeal = cursor.getInt(27) == 1;
        // Delivery costs are stored from a double by insertShop and read back as a float.
        shop.deliveryCosts = cursor.getFloat(28);
        shop.startText = cursor.getString(29);
        shop.banner = cursor.getString(30);
        shop.isCafetaria = cursor.getInt(31) == 1;
        shop.isExtendedShop = cursor.getInt(32) == 1;
        // These two POS flags are not written by insertShop; insertShopContent updates them on an
        // existing shops row.
        shop.isPOSSynced = cursor.getInt(33) == 1;
        shop.isPOSSyncOnline = cursor.getInt(34) == 1;
        shop.startImage = cursor.getString(35);
        shop.cartColor = cursor.getInt(36);
        shop.discountEnabled = cursor.getInt(37) == 1;
        shop.discountAmount = cursor.getInt(38);
        shop.postcodeCheck = cursor.getInt(39) == 1;
        shop.allPostcodes = cursor.getInt(40) == 1;

        cursor.close();
        closeDatabase();
        return shop;
    }

    /**
     * Seven booleans indexed 0 for Sunday through 6 for Saturday, the same day numbers insertShop
     * passes to insertShopOrderTimes. Returns null when the shop is not found.
     */
    public static boolean[] getShopInfoFlags(Context context, int id)
    {
        Shop shop = getShopInfo(context, id);
        if (shop == null)
        {
            return null;
        }
        return new boolean[]
        {
            shop.canOrderSunday,
            shop.canOrderMonday,
            shop.canOrderTuesday,
            shop.canOrderWednesday,
            shop.canOrderThursday,
            shop.canOrderFriday,
            shop.canOrderSaturday
        };
    }

    /**
     * Fourteen ints: indexes 0 to 6 hold the from values for Sunday to Saturday and indexes 7 to
     * 13 the to values, so day d spans [d] to [d+7]; Tuesday, for example, is 2 and 9. Returns
     * null when the shop is not found.
     */
    public static int[] getShopInfoValues(Context context, int id)
    {
        Shop shop = getShopInfo(context, id);
        if (shop == null)
        {
            return null;
        }
        return new int[]
        {
            shop.sundayFrom,
            shop.mondayFrom,
            shop.tuesdayFrom,
            shop.wednesdayFrom,
            shop.thursdayFrom,
            shop.fridayFrom,
            shop.saturdayFrom,
            shop.sundayTo,
            shop.mondayTo,
            shop.tuesdayTo,
            shop.wednesdayTo,
            shop.thursdayTo,
            shop.fridayTo,
            shop.saturdayTo
        };
    }

    /**
     * Each element is an Object[2] of the shop id in column 0 as an int and the name in column 1.
     */
    public static Object[] getShops(Context context)
    {
        openDatabase(context);
        final Cursor cursor = database.query("shops", DatabaseHelper.SHOPS_COLUMNS, null, null, null, null, null);
        cursor.moveToFirst();
        Object[] items = new Object[cursor.getCount()];
        int i=0;
        while (!cursor.isAfterLast())
        {
            items[i++] = new Object[]
            {
                cursor.getInt(0),
                cursor.getString(1)
            };
            cursor.moveToNext();
        }
        cursor.close();
        closeDatabase();
        return items;
    }

    /**
     * Routes a field id to one of three tables by type code; any type code other than 1, 2 or 3
     * inserts nothing.
     */
    private static void insertShownField(int type, int field)
    {
        ContentValues values = new ContentValues();
        switch (type)
        {
            case 1: //complaints
                values.put("fieldid", field);
                database.insert("showncomplaintfields", null, values);
                break;
            case 2: //events
                values.put("fieldid", field);
                database.insert("showneventfields", null, values);
                break;
            case 3: //orders
                values.put("fieldid", field);
                database.insert("shownorderfields", null, values);
                break;
        }
    }

    /**
     * Type 1 reads complaint fields and 2 reads event fields; any other value, not only 3, falls
     * through to the order fields table.
     */
    public static int[] getShownFieldIds(Context context, int type)
    {
        openDatabase(context);
        Cursor cursor = null;
        switch (type)
        {
            case 1: //complaints
                cursor = database.query("showncomplaintfields", DatabaseHelper.SHOWN_COMPLAINT_FIELDS_COLUMNS, null, null, null, null, null);
                break;
            case 2: //events
                cursor = database.query("showneventfields", DatabaseHelper.SHOWN_EVENT_FIELDS_COLUMNS, null, null, null, null, null);
                break;
            default:  //orders
                cursor = database.query("shownorderfields", DatabaseHelper.SHOWN_ORDER_FIELDS_COLUMNS, null, null, null, null, null);
                break;
        }
        cursor.moveToFirst();
        int[] items = new int[cursor.getCount()];
        int i=0;
        while (!cursor.isAfterLast())
        {
            items[i++] = cursor.getInt(0);
            cursor.moveToNext();
        }
        cursor.close();
        closeDatabase();
        return items;
    }

    /**
     * Returns column 0 of every showcategories row, the same id getCategoryType turns into a
     * MenuSection, sorted by catorder, which insertShowCategory fills from each category's order.
     */
    public static int[] getCategoryOrder(Context context)
    {
		openDatabase(context);
		final Cursor cursor = database.query("showcategories", DatabaseHelper.SHOW_CATEGORIES_COLUMNS, null, null, null, null, "catorder");
		cursor.moveToFirst();
		int[] items = new int[cursor.getCount()];
		int i=0;
        while (!cursor.isAfterLast())
        {
			items[i++] = cursor.getInt(0);
			cursor.moveToNext();
		}
		cursor.close();
		closeDatabase();
		return items;
	}

	/**
	 * Returns one Tariff per postcode cost row of the shop, filled from columns 1 to 4; a shop
	 * with no rows gives an empty list rather than null.
	 */
	public static ArrayList<Tariff> getShopPccList(Context context, int shopId)
    {
        openDatabase(context);
        String selection = "shopid = " + shopId;
        final Cursor cursor = database.query("shoppcclist", DatabaseHelper.SHOP_PCC_LIST_COLUMNS, selection, null, null, null, null);
        cursor.moveToFirst();
        ArrayList<Tariff> items = new ArrayList<Tariff>();
        while (!cursor.isAfterLast())
        {
            Tariff item = new Tariff();
            item.fromCount = cursor.getInt(1);
            item.toCount = cursor.getInt(2);
            item.unitPrice = cursor.getFloat(3);
            item.totalPrice = cursor.getFloat(4);
            items.add(item);
            cursor.moveToNext();
        }
        cursor.close();
        closeDatabase();
        return items;
    }

    /**
     * insertAllContent clears all three shown-field tables before insertSettings refills them.
     */
    private static void clearComplaintFields()
    {
        database.delete("showncomplaintfields", null, null);
    }

    private static void clearEventFields()
    {
        database.delete("showneventfields", null, null);
    }

    private static void clearOrderFields()
    {
        database.delete("shownorderfields", null, null);
    }

    /**
     * shops and shoppcclist are cleared together. shopordertimes is not touched here; insertShop
     * removes a shop's previous order times by id before writing the new ones.
     */
    private static void clearShops()
    {
        database.delete("shops", null, null);
        database.delete("shoppcclist", null, null);
    }

    /**
     * Builds one shops row from the top-level fields, the seven weekday objects and settings,
     * which are all dereferenced without null checks. Precondition: every shop object contains all
     * of them, or the import throws and is rolled back. Values missing inside them fall back to
     * the optX defaults of 0, false or empty.
     */
    private static void insertShop(JSONObject shop)
    {
        JSONObject sunday = shop.optJSONObject("sunday");
        JSONObject monday = shop.optJSONObject("monday");
        JSONObject tuesday = shop.optJSONObject("tuesday");
        JSONObject wednesday = shop.optJSONObject("wednesday");
        JSONObject thursday = shop.optJSONObject("thursday");
        JSONObject friday = shop.optJSONObject("friday");
        JSONObject saturday = shop.optJSONObject("saturday");
        JSONObject settings = shop.optJSONObject("settings");

        int shopId = shop.optInt("id");
        // Removing this shop's old order times first means a re-import leaves only the times from
        // the current payload.
        deleteShopOrderTimes(shopId);

        ContentValues values = new ContentValues();
        values.put("id", shopId);
        values.put("name", shop.optString("name"));
        values.put("minimalminutesbefore", settings.optInt("minimalminutesbefore"));
        values.put("canordersunday", sunday.optBoolean("canorder"));
        values.put("sundayfrom", sunday.optInt("orderfrom"));
        values.put("sundayto", sunday.optInt("orderto"));
        // Day numbers 0 for Sunday through 6 for Saturday are passed with each day's ordertimes
        // array.
        insertShopOrderTimes(sunday.optJSONArray("ordertimes"), shopId, 0);
        values.put("canordermonday", monday.optBoolean("canorder"));
        values.put("mondayfrom", monday.optInt("orderfrom"));
        values.put("mondayto", monday.optInt("orderto"));
        insertShopOrderTimes(monday.optJSONArray("ordertimes"), shopId, 1);
        values.put("canordertuesday", tuesday.optBoolean("canorder"));
        values.put("tuesdayfrom", tuesday.optInt("orderfrom"));
        values.put("tuesdayto", tuesday.optInt("orderto"));
        insertShopOrderTimes(tuesday.optJSONArray("ordertimes"), shopId, 2);
        values.put("canorderwednesday", wednesday.optBoolean("canorder"));
        values.put("wednesdayfrom", wednesday.optInt("orderfrom"));
        values.put("wednesdayto", wednesday.optInt("orderto"));
        insertShopOrderTimes(wednesday.optJSONArray("ordertimes"), shopId, 3);
        values.put("canorderthursday", thursday.optBoolean("canorder"));
        values.put("thursdayfrom", thursday.optInt("orderfrom"));
        values.put("thursdayto", thursday.optInt("orderto"));
        insertShopOrderTimes(thursday.optJSONArray("ordertimes"), shopId, 4);
        values.put("canorderfriday", friday.optBoolean("canorder"));
        values.put("fridayfrom", friday.optInt("orderfrom"));
        values.put("fridayto", friday.optInt("orderto"));
        insertShopOrderTimes(friday.optJSONArray("ordertimes"), shopId, 5);
        values.put("canordersaturday", saturday.optBoolean("canorder"));
        values.put("saturdayfrom", saturday.optInt("orderfrom"));
        values.put("saturdayto", saturday.optInt("orderto"));
        insertShopOrderTimes(saturday.optJSONArray("ordertimes"), shopId, 6);
        values.put("candeliver", settings.optBoolean("candeliver"));
        values.put("canpickup", settings.optBoolean("canpickup"));
        values.put("enablecash", settings.optBoolean("enablecash"));
        values.put("enableideal", settings.optBoolean("enableideal"));
        values.put("deliverycosts", settings.optDouble("deliverycosts"));
        values.put("starttext", settings.optString("starttext"));
        values.put("banner", settings.optString("banner"));
        values.put("iscafetaria", settings.optBoolean("iscafetaria"));
        values.put("isextendedshop", settings.optBoolean("isextendedshop"));
        values.put("startimage", settings.optString("startimage"));
        values.put("cartcolor", settings.optInt("cartcolor"));
        values.put("allpostcodes", settings.optBoolean("allpostcodes"));
        values.put("discountenabled", settings.optBoolean("discountenabled"));
        values.put("discountamount", settings.optInt("discountamount"));
        values.put("postcodecheck", settings.optBoolean("postcodecheck"));
        // Postcode ranges go into shoppcclist before the shops row itself is written; both happen
        // inside the caller's transaction. Empty or non-object entries are skipped, and start,
        // end, costs and threshold each default to 0.
        JSONArray postcodelist = settings.optJSONArray("postcodelist");
        if (postcodelist != null && postcodelist.length() > 0)
            for (int i = 0; i < postcodelist.length(); i ++) {
            JSONObject postcode = postcodelist.optJSONObject(i);
            if (postcode == null || postcode.length() <= 0)
                continue;
            insertShopPccEntry(shopId,
                    postcode.optInt("start", 0),
                    postcode.optInt("end", 0),
                    postcode.optDouble("costs", 0),
                    postcode.optDouble("threshold", 0));
        }
        // The shops row is inserted last, after every column value has been collected.
        database.insert("shops", null, values);
    }

    /**
     * One postcode range with its costs and threshold per row, keyed by shopid for getShopPccList.
     */
    private static void insertShopPccEntry(int shopId, int start, int end, double costs, double threshold)
    {
        ContentValues values = new ContentValues();
        values.put("shopid", shopId);
        values.put("start", start);
        values.put("end", end);
        values.put("costs", costs);
        values.put("threshold", threshold);
        database.insert("shoppcclist", null, values);
    }

    private static void clearShopCategories()
    {
        database.delete("shopcategories", null, null);
    }

    /**
     * Categories carry their own shop id, so getShopCategories can list the categories of one
     * shop.
     */
    private static void insertShopCategory(int id, int shopId, String name)
    {
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("shopid", shopId);
        values.put("name", name);
        database.insert("shopcategories", null, values);
    }

    private static void clearShopArticles()
    {
        database.delete("shoparticles", null, null);
    }

    /**
     * Top-level articles and portions share this table and are told apart by parentshopitemid,
     * which is 0 for a top-level article unless the JSON sets it. The flags arrive as 0 or 1 ints.
     */
    private static void insertShopArticle(int id, int shopId, String name, String description, String icon, String image, double price, String unit, int unitType, double priceL, double priceM, double priceS, int saleActive, int selectPortion, int portionArticle, int parentShopItemId)
    {
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("shopid", shopId);
        values.put("name", name);
        values.put("description", description);
        values.put("icon", icon);
        values.put("image", image);
        values.put("price", price);
        values.put("unit", unit);
        values.put("unittype", unitType);
        values.put("priceL", priceL);
        values.put("priceM", priceM);
        values.put("priceS", priceS);
        values.put("saleactive", saleActive);
        values.put("selectportion", selectPortion);
        values.put("portionarticle", portionArticle);
        values.put("parentshopitemid", parentShopItemId);
        database.insert("shoparticles", null, values);
    }

    private static void clearShopArticleCategories()
    {
        database.delete("shoparticlecategories", null, null);
    }

    /**
     * Link row of a many-to-many relation; an article listed under several categories gets one row
     * per category.
     */
    private static void insertArticleCategory(int articleId, int categoryId)
    {
        ContentValues values = new ContentValues();
        values.put("articleid", articleId);
        values.put("categoryid", categoryId);
        database.insert("shoparticlecategories", null, values);
    }

    /**
     * Each element is an Object[2] of the category id in column 0 as an int and the name in column
     * 2.
     */
    public static Object[] getShopCategories(Context context, int shopId)
    {
        openDatabase(context);
        String selection = "shopid = " + shopId;
        final Cursor cursor = database.query("shopcategories", DatabaseHelper.SHOP_CATEGORIES_COLUMNS, selection, null, null, null, null);
        cursor.moveToFirst();
        Object[] items = new Object[cursor.getCount()];
        int i=0;
        while (!cursor.isAfterLast())
        {
            items[i++] = new Object[]
            {
                cursor.getInt(0),
                cursor.getString(2)
            };
            cursor.moveToNext();
        }
        cursor.close();
        closeDatabase();
        return items;
    }

    /**
     * Reads the first row without a count check. Precondition: the category id exists; otherwise
     * getInt on the unpositioned cursor throws.
     */
    public static ItemLabel getShopCategory(Context context, int id)
    {
        openDatabase(context);
        String selection = "id = " + id;
        final Cursor cursor = database.query("shopcategories", DatabaseHelper.SHOP_CATEGORIES_COLUMNS, selection, null, null, null, null);
        cursor.moveToFirst();
        ItemLabel item = new ItemLabel();
        item.number = cursor.getInt(0);
        cursor.getInt(1);
        item.label = cursor.getString(2);
        cursor.close();
        closeDatabase();
        return item;
    }

    /**
     * Works in two phases: it collects the article ids linked to the category, then loads each one
     * only if it is top level. The result has one slot per link row, so a slot stays null when the
     * linked id is a portion or missing. Example: links to 5 and 9, where 9 is a portion of
     * portion article 5, give [article 5, null], with 9 inside article 5's subArticles.
     */
    public static Article[] getShopArticlesByCategory(Context context, int categoryId)
    {
        openDatabase(context);
        String selection = "categoryid = " + categoryId;
        final Cursor cursor = database.query("shoparticlecategories", DatabaseHelper.SHOP_ARTICLE_CATEGORIES_COLUMNS, selection, null, null, null, null);
        cursor.moveToFirst();
        // Ids are copied into an array and the cursor is closed before the loop, since every
        // iteration opens the shared connection again.
        int[] ids = new int[cursor.getCount()];
        int i=0;
        while (!cursor.isAfterLast())
        {
            ids[i++] = cursor.getInt(0);
            cursor.moveToNext();
        }
        cursor.close();
        closeDatabase();
        Article[] items = new Article[ids.length];
        for (int index = 0; index < ids.length; index ++)
        {
            openDatabase(context);
            // parentshopitemid= 0 keeps portions, which store their parent's id there, out of the
            // top-level slots.
            selection = "id = " + ids[index] + " and parentshopitemid= 0";
            final Cursor articleCursor = database.query("shoparticles", DatabaseHelper.SHOP_ARTICLES_COLUMNS, selection, null, null, null, null);
            if (articleCursor.getCount() > 0) {
                articleCursor.moveToFirst();
                Article item = new Article();
                item.articleId = articleCursor.getInt(0);
                articleCursor.getInt(1);
                item.name = articleCursor.getString(2);
                item.description = articleCursor.getString(3);
                item.icon = articleCursor.getString(4);
                articleCursor.getString(5);
                item.price = articleCursor.getFloat(6);
                articleCursor.getFloat(7);
                articleCursor.getFloat(8);
                articleCursor.getFloat(9);
                // Only a value of 1 counts for the sale and portion flags; tags come from the
                // article's icon rows and options from its option links.
                item.isOnSale = articleCursor.getInt(10) == 1;
                articleCursor.getInt(11);
                item.isPortionArticle = articleCursor.getInt(15) == 1;
                Unit.fromCode(articleCursor.getInt(13));
                item.unit = articleCursor.getString(14);
                getShopArticleImages(context, item.articleId);
                item.tags = getShopArticleIcons(context, item.articleId);
                item.options = getShopOptions(context, item.articleId);
                items[index] = item;
                // portion articles carry their sub-articles as rows pointing back via parentshopitemid
                if (item.isPortionArticle)
                {
                    // The helper calls above end with closeDatabase, so the connection is opened
                    // again before the sub-article query.
                    openDatabase(context);
                    selection = "parentshopitemid = " + item.articleId;
                    final Cursor subArticleCursor = database.query("shoparticles", DatabaseHelper.SHOP_ARTICLES_COLUMNS, selection, null, null, null, null);
                    if (subArticleCursor.getCount() > 0) {
                        subArticleCursor.moveToFirst();
                        while (!subArticleCursor.isAfterLast()){
                            Article subArticle = new Article();
                            subArticle.articleId = subArticleCursor.getInt(0);
                            subArticleCursor.getInt(1);
                            subArticle.name = subArticleCursor.getString(2);
                            subArticle.description = subArticleCursor.getString(3);
                            subArticle.icon = subArticleCursor.getString(4);
                            subArticleCursor.getString(5);
                            subArticle.price = subArticleCursor.getFloat(6);
                            subArticle.isOnSale = subArticleCursor.getInt(10) == 1;
                            Unit.fromCode(subArticleCursor.getInt(13));
                            subArticle.unit = subArticleCursor.getString(14);
                            getShopArticleImages(context, subArticle.articleId);
                            subArticle.tags = getShopArticleIcons(context, subArticle.articleId);
                            subArticle.options = getShopOptions(context, subArticle.articleId);
                            // Sub-articles are appended in the order the query returns them; they
                            // get their own tags and options but no further nesting.
                            item.subArticles.add(subArticle);
                            subArticleCursor.moveToNext();
                        }
                    }
                    subArticleCursor.close();
                    closeDatabase();
                }
            }
            articleCursor.close();
            closeDatabase();
        }
        return items;
    }

    /**
     * Option definitions are cleared together with the other catalogue tables by
     * insertShopContent.
     */
    private static void clearShopOptions()
    {
        database.delete("shopoptions", null, null);
    }

    /**
     * One option definition per id; articles refer to it through shoparticleoptions rows.
     */
    private static void insertShopOption(int id, double price, String name)
    {
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("price", price);
        values.put("name", name);
        database.insert("shopoptions", null, values);
    }

    private static void clearShopArticleOptions()
    {
        database.delete("shoparticleoptions", null, null);
    }

    /**
     * Links an article or portion to an option id; getShopOptions resolves these links.
     */
    private static void insertArticleOption(int shopItemId, int shopOptionId)
    {
        ContentValues values = new ContentValues();
        values.put("shopitemid", shopItemId);
        values.put("shopoptionid", shopOptionId);
        database.insert("shoparticleoptions", null, values);
    }

    private static void clearShopArticleIcons()
    {
        database.delete("shoparticleicons", null, null);
    }

    /**
     * shopiconid is the icon's position in the article's icons array, as passed by
     * insertShopContent.
     */
    private static void insertArticleIcon(int shopItemId, int shopIconId, String url)
    {
        ContentValues values = new ContentValues();
        values.put("shopitemid", shopItemId);
        values.put("shopiconid", shopIconId);
        values.put("url", url);
        database.insert("shoparticleicons", null, values);
    }

    /**
     * The id is placed in a quoted literal, e.g. 12 gives shopitemid = '12'; returns column 2 of
     * each matching row, or an empty array when there are none.
     */
    public static String[] getShopArticleIcons(Context context, int shopItemId)
    {
        openDatabase(context);
        String selection = String.format("shopitemid = '" + shopItemId + "'");
        final Cursor cursor = database.query("shoparticleicons", DatabaseHelper.SHOP_ARTICLE_ICONS_COLUMNS, selection, null, null, null, null);
        cursor.moveToFirst();
        String[] items = new String[cursor.getCount()];
        int i=0;
        while (!cursor.isAfterLast())
        {
            items[i++] = cursor.getString(2);
            cursor.moveToNext();
        }
        cursor.close();
        closeDatabase();
        return items;
    }

    private static void clearShopArticleImages()
    {
        database.delete("shoparticleimages", null, null);
    }

    /**
     * shopimageid is the image's position in the article's images array, as passed by
     * insertShopContent.
     */
    private static void insertArticleImage(int shopItemId, int shopImageId, String url)
    {
        ContentValues values = new ContentValues();
        values.put("shopitemid", shopItemId);
        values.put("shopimageid", shopImageId);
        values.put("url", url);
        database.insert("shoparticleimages", null, values);
    }

    /**
     * Uses the same quoted shopitemid filter as getShopArticleIcons and returns column 2 of each
     * matching row.
     */
    public static String[] getShopArticleImages(Context context, int shopItemId)
    {
        openDatabase(context);
        String selection = String.format("shopitemid = '" + shopItemId + "'");
        final Cursor cursor = database.query("shoparticleimages", DatabaseHelper.SHOP_ARTICLE_IMAGES_COLUMNS, selection, null, null, null, null);
        cursor.moveToFirst();
        String[] items = new String[cursor.getCount()];
        int i=0;
        while (!cursor.isAfterLast())
        {
            items[i++] = cursor.getString(2);
            cursor.moveToNext();
        }
        cursor.close();
        closeDatabase();
        return items;
    }

    /**
     * Loads any article by id, top level or portion, with its tags and options but without
     * sub-articles; returns null when the id is not found.
     */
    public static Article getShopArticle(Context context, int id)
    {
        openDatabase(context);
        String selection = "id = " + id;
        final Cursor cursor = database.query("shoparticles", DatabaseHelper.SHOP_ARTICLES_COLUMNS, selection, null, null, null, null);
        if (cursor.getCount() <= 0)
        {
            cursor.close();
            return null;
        }
        cursor.moveToFirst();
        Article item = new Article();
        item.articleId = cursor.getInt(0);
        cursor.getInt(1);
        item.name = cursor.getString(2);
        item.description = cursor.getString(3);
        item.icon = cursor.getString(4);
        cursor.getString(5);
        item.price = cursor.getFloat(6);
        cursor.getFloat(7);
        cursor.getFloat(8);
        cursor.getFloat(9);
        item.isOnSale = cursor.getInt(10) == 1;
        cursor.getInt(11);
        cursor.getInt(12);
        Unit.fromCode(cursor.getInt(13));
        item.unit = cursor.getString(14);
        getShopArticleImages(context, item.articleId);
        item.tags = getShopArticleIcons(context, item.articleId);
        item.options = getShopOptions(context, item.articleId);
        cursor.close();
        closeDatabase();
        return item;
    }

    /**
     * Resolves each linked option id from column 1 through getShopOption, one query per link, so
     * the array keeps the order of the link rows.
     */
    public static ProductOption[] getShopOptions(Context context, int shopItemId)
    {
        openDatabase(context);
        String selection = String.format("shopitemid = '" + shopItemId + "'");
        final Cursor cursor = database.query("shoparticleoptions", DatabaseHelper.SHOP_ARTICLE_OPTIONS_COLUMNS, selection, null, null, null, null);
        cursor.moveToFirst();
        ProductOption[] items = new ProductOption[cursor.getCount()];
        int i=0;
        while (!cursor.isAfterLast())
        {
            items[i++] = getShopOption(context, cursor.getInt(1));
            cursor.moveToNext();
        }
        cursor.close();
        closeDatabase();
        return items;
    }

    /**
     * Reads the first matching option without a count check. Precondition: every linked option id
     * exists in shopoptions; insertShopContent writes the options and the links in the same
     * transaction.
     */
    public static ProductOption getShopOption(Context context, int optionId)
    {
        openDatabase(context);
        String selection = String.format("%s = '%s'", "id", optionId);
        final Cursor cursor = database.query("shopoptions", DatabaseHelper.SHOP_OPTIONS_COLUMNS, selection, null, null, null, null);
        cursor.moveToFirst();
        ProductOption item = new ProductOption(cursor.getInt(0), cursor.getFloat(1), cursor.getString(2));
        cursor.close();
        closeDatabase();
        return item;
    }

    /**
     * Removes every order line in its own open and close cycle, outside any import transaction.
     */
    public static void deleteAllOrderLines(Context context)
    {
        openDatabase(context);
        clearOrderLines();
        closeDatabase();
    }

    /**
     * Removes the orderlines rows whose id equals the given article id.
     */
    public static void deleteOrderLine(Context context, int articleId)
    {
        openDatabase(context);
        database.delete("orderlines", "id = " + articleId, null);
        closeDatabase();
    }

    /**
     * Also called by insertShopContent, so a shop import removes any stored order lines.
     */
    private static void clearOrderLines()
    {
        database.delete("orderlines", null, null);
    }

    /**
     * Closes any previous connection first, so at most one helper and connection pair is held. A
     * new DatabaseHelper is created on every call and a writable database is taken even for reads.
     */
    private static void openDatabase(Context context)
    {
        closeDatabase();
        helper = new DatabaseHelper(context);
        database = helper.getWritableDatabase();
    }

    /**
     * Safe to call repeatedly: it closes the helper, then the database if it is still open. The
     * fields keep referring to the closed objects afterwards.
     */
    private static void closeDatabase()
    {
        if (helper != null)
            helper.close();
        if (database != null && database.isOpen())
            database.close();
    }

    /**
     * Returns null for a missing object; otherwise the url value, with optString giving an empty
     * string when the key is absent. Callers may therefore store either null or empty.
     */
    private static String getUrl(JSONObject object)
    {
        if (object == null)
        {
            return null;
        }
        return object.optString("url");
    }

    ///////////////////////////////////////////////////////////////
    /// Import Calls
    ///////////////////////////////////////////////////////////////

    public static void importTranslations(Context context, JSONObject data)
    {
        // Replaces all translations in one transaction: the clear and every insert commit
        // together, and on an SQLException setTransactionSuccessful is skipped, so the previous
        // rows remain.
        openDatabase(context);
        try
        {
            database.beginTransaction();
            insertTranslations(context, data);
            database.setTransactionSuccessful();
        }
        catch(SQLException e)
        {
            e.printStackTrace();
        }
        finally
        {
            // endTransaction runs in finally and commits only when the transaction was marked
            // successful. Only SQLException is caught; any other exception still rolls back here
            // but then propagates past closeDatabase.
            database.endTransaction();
        }
        closeDatabase();
    }

    public static void importShops(Context context, JSONObject data)
    {
        // Same transaction pattern as importTranslations, applied to the shop catalogue through
        // insertShopContent.
        openDatabase(context);
        try
        {
            database.beginTransaction();
            insertShopContent(context, data);
            database.setTransactionSuccessful();
        }
        catch(SQLException e)
        {
            e.printStackTrace();
        }
        finally
        {
            database.endTransaction();
        }
        closeDatabase();
    }

    public static void importAll(Context context, JSONObject data)
    {
        // Same transaction pattern, applied to every content area through insertAllContent; a
        // failure in any area rolls back all of them.
        openDatabase(context);
        try
        {
            database.beginTransaction();
            insertAllContent(context, data);
            database.setTransactionSuccessful();
        }
        catch(SQLException e)
        {
            e.printStackTrace();
        }
        finally
        {
            database.endTransaction();
        }
        closeDatabase();
    }

    /**
     * Rebuilds each content area in turn by clearing its tables and inserting from the matching
     * key of data. The arrays languages, categories, destinations, newsitems, facilities,
     * activities, videos and shops, and their nested blocks and images arrays, are read without
     * null checks, so a payload missing one fails the whole import. The welcome, settings, events,
     * startpage and reports objects are optional.
     */
    private static void insertAllContent(Context context, JSONObject data)
    {
        clearLanguages();
        JSONArray languages  = data.optJSONArray("languages");
        // Each language stores its id and name; getLanguageIds returns the ids.
        for (int i = 0; i < languages.length(); i++) {
            JSONObject language = languages.optJSONObject(i);
            insertLanguage(language.optInt("id"), language.optString("name"));
        }

        clearShowCategories();
		JSONArray categories = data.optJSONArray("categories");
		for (int i = 0; i < categories.length(); i++)
		{
			JSONObject category = categories.optJSONObject(i);
            JSONObject backgroundImage = category.optJSONObject("backgroundimage");
            // The background image object is reduced to its URL, and the available flag goes into
            // the page column that isPage reads.
            insertShowCategory(category.optInt("category"), getUrl(backgroundImage), category.optString("backgroundcolor"), category.optString("title"), category.optInt("order"), category.optBoolean("showinmainmenu"), category.optString("buttontitle"), category.optString("text"), category.optString("url"), category.optBoolean("available"));
		}

        clearDestinations();
		JSONArray destinations = data.optJSONArray("destinations");
		for (int i = 0; i < destinations.length(); i++)
		{
			JSONObject destination = destinations.optJSONObject(i);
			JSONObject backgroundImage = destination.optJSONObject("backgroundimage");
			JSONObject listImage = destination.optJSONObject("listimage");
			// Both image objects are reduced to their URLs before insertion; blocks and images are
			// linked to the destination by its id.
			insertDestination(destination.optInt("id"), destination.optString("title"), destination.optString("subtitle"), destination.optString("introtext"), getUrl(listImage), getUrl(backgroundImage), destination.optString("backgroundcolor"), destination.optInt("numberofpersons"));

			JSONArray blocks = destination.optJSONArray("blocks");
			for (int j = 0; j < blocks.length(); j++)
			{
				JSONObject block = blocks.optJSONObject(j);
				insertDestinationBlock(destination.optInt("id"), block.optString("title"), block.optString("body"), block.optString("linktitle"), block.optString("link"));
			}

			JSONArray images = destination.optJSONArray("images");
			for (int j = 0; j < images.length(); j++)
			{
				JSONObject image = images.optJSONObject(j);
				insertDestinationImage(destination.optInt("id"), getUrl(image));
			}
		}

        clearBulletinBoard();
        JSONArray news = data.optJSONArray("newsitems");
        for (int i = 0; i < news.length(); i++)
        {
            JSONObject newsItem = news.optJSONObject(i);
            JSONObject imageObject = newsItem.optJSONObject("image");
            String image = "";
            // A news item without an image object is stored with an empty image.
            if (imageObject != null) {
                image = imageObject.optString("url");
            }
            insertBulletinBoardItem(newsItem.optInt("id"), newsItem.optString("title"), newsItem.optString("message"), image);
        }

        clearFacilities();
		JSONArray facilities = data.optJSONArray("facilities");
		for (int i = 0; i < facilities.length(); i++)
		{
			JSONObject facility = facilities.optJSONObject(i);
			JSONObject backgroundImage = facility.optJSONObject("backgroundimage");
			JSONArray subfacilities = facility.optJSONArray("subfacilities");
			// A facility with a subfacilities array is stored as a group, and one without it as a
			// standalone facility; only the shape of the branch taken decides where blocks and
			// images are stored.
			if (subfacilities != null)
			{
				// A group row stores empty subtitle, intro text and list image with parent -1; its
				// content lives in the subfacility rows.
				insertFacility(facility.optInt("id"), facility.optString("title"), "", "", "", getUrl(backgroundImage), -1, facility.optString("backgroundcolor"), facility.optString("icon"), facility.optString("banner"));
				for (int j = 0; j < subfacilities.length(); j++)
				{
					JSONObject subfacility = subfacilities.optJSONObject(j);
					JSONObject listImage = subfacility.optJSONObject("listimage");
					JSONObject subfacilityBackgroundImage = subfacility.optJSONObject("backgroundimage");
					// Each subfacility is stored with the group's id as parent, which
					// getSubFacilities filters on, and owns its own blocks and images.
					insertFacility(subfacility.optInt("id"), subfacility.optString("title"), subfacility.optString("subtitle"), subfacility.optString("introtext"), getUrl(listImage), getUrl(subfacilityBackgroundImage), facility.optInt("id"), subfacility.optString("backgroundcolor"), subfacility.optString("icon"), subfacility.optString("banner"));

					JSONArray subfacilityBlocks = subfacility.optJSONArray("blocks");
					for (int k = 0; k < subfacilityBlocks.length(); k++)
					{
						JSONObject block = subfacilityBlocks.optJSONObject(k);
						insertFacilityBlock(subfacility.optInt("id"), block.optString("title"), block.optString("body"), block.optString("linktitle"), block.optString("link"));
					}

					JSONArray subfacilityImages = subfacility.optJSONArray("images");
					for (int k = 0; k < subfacilityImages.length(); k++)
					{
						JSONObject image = subfacilityImages.optJSONObject(k);
						insertFacilityImage(subfacility.optInt("id"), getUrl(image));
					}
				}
			}
			else
			{
				// A standalone facility is stored with parent 0 and keeps its blocks and images
				// under its own id.
				insertFacility(facility.optInt("id"), facility.optString("title"), facility.optString("subtitle"), facility.optString("introtext"), "", getUrl(backgroundImage), 0, facility.optString("backgroundcolor"), facility.optString("icon"), facility.optString("banner"));
				JSONArray blocks = facility.optJSONArray("blocks");
				for (int j = 0; j < blocks.length(); j++)
				{
					JSONObject block = blocks.optJSONObject(j);
					insertFacilityBlock(facility.optInt("id"), block.optString("title"), block.optString("body"), block.optString("linktitle"), block.optString("link"));
				}

				JSONArray images = facility.optJSONArray("images");
				for (int j = 0; j < images.length(); j++)
				{
					JSONObject image = images.optJSONObject(j);
					insertFacilityImage(facility.optInt("id"), getUrl(image));
				}
			}
		}

        clearActivities();
        JSONArray activities = data.optJSONArray("activities");
        for (int i = 0; i < activities.length(); i++)
        {
            JSONObject activity = activities.optJSONObject(i);
            JSONObject backgroundImage = activity.optJSONObject("backgroundimage");
            JSONObject listImage = activity.optJSONObject("listimage");
            JSONArray subactivities = activity.optJSONArray("subactivities");
            // A non-empty subactivities array gives parent -1 and any other top-level activity
            // gets -2; both are below 0, so getTopLevelActivities returns both. Example: an
            // activity with two sub-activities gets -1, one with an empty array gets -2.
            int parentActivityId = subactivities != null && subactivities.length() > 0 ? -1 : -2;
            insertActivity(activity.optInt("id"), activity.optString("title"), activity.optString("subtitle"), activity.optString("listtext"), activity.optString("introtext"), activity.optString("body"), getUrl(listImage), getUrl(backgroundImage), activity.optString("backgroundcolor"), parentActivityId, activity.optString("icon"), activity.optString("banner"));

            JSONArray activityImages = activity.optJSONArray("images");
            for (int j = 0; j < activityImages.length(); j++)
            {
                JSONObject image = activityImages.optJSONObject(j);
                insertActivityImage(activity.optInt("id"), getUrl(image));
            }

            // A present but empty subactivities array skips this loop, matching the -2 parent
            // chosen above.
            if (subactivities != null)
            {
                for (int j = 0; j < subactivities.length(); j++)
                {
                    JSONObject subactivity = subactivities.optJSONObject(j);
                    JSONObject subactivityBackgroundImage = subactivity.optJSONObject("backgroundimage");
                    JSONObject subactivityListImage = subactivity.optJSONObject("listimage");
                    // Each sub-activity is stored with the enclosing activity's id as parent,
                    // which getSubActivities filters on.
                    insertActivity(subactivity.optInt("id"), subactivity.optString("title"), subactivity.optString("subtitle"), subactivity.optString("listtext"), subactivity.optString("introtext"), subactivity.optString("body"), getUrl(subactivityListImage), getUrl(subactivityBackgroundImage), subactivity.optString("backgroundcolor"), activity.optInt("id"), subactivity.optString("icon"), subactivity.optString("banner"));

                    JSONArray subactivityImages = subactivity.optJSONArray("images");
                    for (int k = 0; k < subactivityImages.length(); k++)
                    {
                        JSONObject image = subactivityImages.optJSONObject(k);
                        insertActivityImage(subactivity.optInt("id"), getUrl(image));
                    }
                }
            }
        }

        clearVideos();
        JSONArray videos = data.optJSONArray("videos");
        for (int i = 0; i < videos.length(); i++)
        {
            JSONObject video = videos.optJSONObject(i);
            // Each video stores its id, title and link; getVideos and getVideo read them back.
            insertVideo(video.optInt("id"), video.optString("title"), video.optString("link"));
        }

        // Each shop replaces its own order times inside insertShop, while shops and postcode
        // ranges are cleared here for all shops.
        clearShops();
        JSONArray shops = data.optJSONArray("shops");
        for (int i = 0; i < shops.length(); i++)
        {
            JSONObject shop = shops.optJSONObject(i);
            insertShop(shop);
        }

        // Both welcome tables are cleared even when the payload has no welcome object, so stale
        // welcome content does not survive an import.
        clearWelcomeImages();
        clearWelcome();
        JSONObject welcomeObj = data.optJSONObject("welcome");
        if (welcomeObj != null) {
            insertWelcome(welcomeObj);
        }

        // The settings row and every table insertSettings writes to are cleared together, so a
        // payload without settings leaves all of them empty.
        clearSettings();
        clearTranslationUpdate();
        clearModules();
        clearComplaintFields();
        clearOrderFields();
        clearEventFields();
        JSONObject settings = data.optJSONObject("settings");
        if (settings != null) {
            insertSettings(settings);
        }

        clearEvents();
        clearEventImages();
        clearEventVideos();
        JSONObject events = data.optJSONObject("events");
        if (events != null) {
            JSONArray eventItems = events.optJSONArray("events");
            // The banner row is written whenever an events object is present, even if it holds no
            // events array.
            insertEventBanner(events.optString("bannertext", ""));
            if (eventItems != null) {
                for (int i = 0; i < eventItems.length(); i++) {
                    insertEvent(eventItems.optJSONObject(i));
                }
            }
        }

        clearStartPage();
        JSONObject startPage = data.optJSONObject("startpage");
        if (startPage != null) {
            insertStartPage(startPage);
        }

        // Report categories and icons are cleared unconditionally and refilled independently; an
        // empty or missing array skips its insert.
        clearReportIcons();
        clearReportCategories();
        JSONObject reports = data.optJSONObject("reports");
        if (reports != null && reports.length() > 0) {
            JSONArray reportCategories = reports.optJSONArray("categories");
            if (reportCategories != null && reportCategories.length() > 0) {
                insertReportCategories(reportCategories);
            }
            JSONArray icons = reports.optJSONArray("icons");
            if (icons != null && icons.length() > 0) {
                insertReportIcons(icons);
            }
        }
    }

    /**
     * Each key and value of the translations object becomes one row. A payload without that object
     * throws at keys(), which rolls back the transaction, including the clear.
     */
    private static void insertTranslations(Context context, JSONObject data)
    {
        clearTranslations();
        JSONObject translations = data.optJSONObject("d"); //translations are in d
        Iterator<String> keys = translations.keys();
        while (keys.hasNext())
        {
            String key = keys.next();
            insertTranslation(key, translations.optString(key));
        }
    }

	/**
	 * Clears order lines and every catalogue table, then refills categories, options and articles
	 * with their portions and link rows. Shop rows themselves are not replaced here; only their
	 * POS sync flags are updated. The categories, options and articles arrays are read without
	 * null checks, so each must be present.
	 */
	private static void insertShopContent(Context context, JSONObject data)
    {
		clearOrderLines();
		clearShopCategories();
		clearShopArticles();
		clearShopArticleCategories();
		clearShopArticleIcons();
		clearShopArticleImages();
		clearShopArticleOptions();
		clearShopOptions();

		JSONArray categories = data.optJSONArray("categories");
        int sid = data.optInt("shopid", 0);
        // A missing or non-positive shopid skips the update. The flags go onto the existing shops
        // row that importAll wrote; the value for ispossynconline is read from the possynconline
        // key.
        if (sid > 0) {
            ContentValues values = new ContentValues();
            values.put("ispossynced", data.optBoolean("ispossynced",false));
            values.put("ispossynconline", data.optBoolean("possynconline", false));
            database.update("shops", values, "id = " + sid, null);
        }
		for (int i = 0; i < categories.length(); i++) {
            JSONObject category = categories.optJSONObject(i);
            insertShopCategory(category.optInt("id"), category.optInt("shopid"), category.optString("name"));
            if (sid == 0) {
                sid = category.optInt("shopid");
            }
        }

		// Options are inserted before articles, but nothing here checks that every option id an
		// article refers to is present in this array.
		JSONArray options = data.optJSONArray("options");
		for (int i = 0; i < options.length(); i++)
		{
			JSONObject option = options.optJSONObject(i);
			insertShopOption(option.optInt("id"), option.optDouble("price"), option.optString("name"));
		}

		JSONArray articles = data.optJSONArray("articles");
		for (int i = 0; i < articles.length(); i++)
		{
			JSONObject article = articles.optJSONObject(i);
			// Top-level articles store their sale, selectportion and portionarticle flags as 0 or
			// 1, and parentshopitemid defaults to 0.
			insertShopArticle(article.optInt("id"), article.optInt("shopid"), article.optString("name"), article.optString("description"), article.optString("icon"), article.optString("image"), article.optDouble("price"), article.optString("unit"), article.optInt("unittype"), article.optDouble("pricel"), article.optDouble("pricem"), article.optDouble("prices"), article.optBoolean("saleactive") ? 1 : 0, article.optBoolean("selectportion", false) ? 1 : 0, article.optBoolean("portionarticle", false) ? 1 : 0, article.optInt("parentshopitemid", 0));
            // Each portion becomes its own shoparticles row with zero L, M and S prices and zero
            // selectportion and portionarticle flags. Its parent defaults to the enclosing
            // article's id, which getShopArticlesByCategory uses to attach it as a sub-article.
            JSONArray portions = article.optJSONArray("portions");
            if (portions != null && portions.length() > 0) {
                for (int j =0; j < portions.length(); j++) {
                    JSONObject portion = portions.optJSONObject(j);
                    if (portion == null)
                        continue;
                    insertShopArticle(portion.optInt("id"), portion.optInt("shopid"), portion.optString("name"),
                            portion.optString("description"), portion.optString("icon"), portion.optString("image"),
                            portion.optDouble("price"), portion.optString("unit"), portion.optInt("unittype"),
                            0, 0, 0, portion.optBoolean("saleactive", false) ? 1 : 0, 0, 0, portion.optInt("parentshopitemid", article.optInt("id")));
                    // A portion's options, images and icons arrays are read without null checks,
                    // so each portion must contain all three.
                    JSONArray portionOptions = portion.optJSONArray("options");
                    for (int k = 0; k < portionOptions.length(); k++) {
                        int option = portionOptions.optInt(k);
                        insertArticleOption(portion.optInt("id"), option);
                    }

                    JSONArray portionImages = portion.optJSONArray("images");
                    for (int k = 0; k < portionImages.length(); k++) {
                        JSONObject image = portionImages.optJSONObject(k);
                        // The position k within the array is stored as the image id, so ids start
                        // again at 0 for every portion.
                        insertArticleImage(portion.optInt("id"), k, image.optString("url"));
                    }

                    JSONArray portionIcons = portion.optJSONArray("icons");
                    for (int k = 0; k < portionIcons.length(); k++) {
                        JSONObject icon = portionIcons.optJSONObject(k);
                        insertArticleIcon(portion.optInt("id"), k, icon.optString("url"));
                    }
                }
            }

            // Each category id in the article's categories array becomes one link row; this array
            // is required.
            JSONArray articleCategories = article.optJSONArray("categories");
			for (int j = 0; j < articleCategories.length(); j++)
			{
                int category = articleCategories.optInt(j);
				insertArticleCategory(article.optInt("id"), category);
			}
            // Unlike images and icons, the options array is optional here and is null-checked.
            JSONArray articleOptions = article.optJSONArray("options");
            if (articleOptions != null && articleOptions.length() > 0) {
                for (int j =0; j < articleOptions.length(); j++) {
                    int option = articleOptions.optInt(j);
                    insertArticleOption(article.optInt("id"), option);
                }
            }

            JSONArray articleImages = article.optJSONArray("images");
			for (int j = 0; j < articleImages.length(); j++)
			{
                JSONObject image = articleImages.optJSONObject(j);
				// As for portions, the position in the array is stored as the image id for each
				// article.
				insertArticleImage(article.optInt("id"), j, image.optString("url"));
			}

            JSONArray articleIcons = article.optJSONArray("icons");
            for (int j = 0; j < articleIcons.length(); j++)
            {
                JSONObject icon = articleIcons.optJSONObject(j);
                insertArticleIcon(article.optInt("id"), j, icon.optString("url"));
            }
        }

	}

    /**
     * text is stored in the info column and page holds the available flag passed by
     * insertAllContent; catorder is what getCategoryOrder sorts by.
     */
    private static void insertShowCategory(int category, String backgroundImage, String backgroundColor, String title, int order, boolean showInMainMenu, String buttonTitle, String text, String url, boolean page)
    {
        ContentValues showCategoryValues = new ContentValues();
        showCategoryValues.put("category", category);
        showCategoryValues.put("backgroundimage", backgroundImage);
        showCategoryValues.put("backgroundcolor", backgroundColor);
        showCategoryValues.put("title", title);
        showCategoryValues.put("catorder", order);
        showCategoryValues.put("buttontitle", buttonTitle);
        showCategoryValues.put("url", url);
        showCategoryValues.put("info", text);
        showCategoryValues.put("page", page);
        showCategoryValues.put("showinmainmenu", showInMainMenu);
        database.insert("showcategories", null, showCategoryValues);
    }

    /**
     * Cleared by insertAllContent before the news items are rewritten.
     */
    private static void clearBulletinBoard()
    {
        database.delete("bulletinboard", null, null);
    }

    /**
     * Cleared by insertAllContent before the videos are rewritten.
     */
    private static void clearVideos()
    {
        database.delete("videos", null, null);
    }

    /**
     * The image is a URL, or an empty string when the news item had no image object.
     */
    private static void insertBulletinBoardItem(int id, String title, String message, String image)
    {
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("title", title);
        values.put("message", message);
        values.put("image", image);
        database.insert("bulletinboard", null, values);
    }

    private static void insertVideo(int id, String title, String link)
    {
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("title", title);
        values.put("link", link);
        database.insert("videos", null, values);
    }

    /**
     * Cleared unconditionally by insertAllContent, even when the payload has no reports object.
     */
    private static void clearReportIcons()
    {
        database.delete("reporticons", null, null);
    }

    /**
     * Stores the fields of a ReportPopupCell built from JSON by insertReportIcons; catid links the
     * icon to its category.
     */
    private static void insertReportIcon(ReportPopupCell icon)
    {
        ContentValues values = new ContentValues();
        values.put("iconid", icon.iconId);
        values.put("catid", icon.categoryId);
        values.put("type", icon.type);
        values.put("label", icon.label);
        database.insert("reporticons", null, values);
    }

    /**
     * Cleared unconditionally by insertAllContent, like the report icons.
     */
    private static void clearReportCategories()
    {
        database.delete("reporticoncategories", null, null);
    }

    /**
     * Stores the fields of a ListEntry built from JSON by insertReportCategories.
     */
    private static void insertReportCategory(ListEntry category)
    {
        ContentValues values = new ContentValues();
        values.put("id", category.id);
        values.put("type", category.type);
        values.put("label", category.label);
        database.insert("reporticoncategories", null, values);
    }

    private static void clearWelcomeImages()
    {
        database.delete("welcomeimages", null, null);
    }

    private static void clearWelcome()
    {
        database.delete("welcome", null, null);
    }

    /**
     * Writes one welcome row, then one image row per welcomeimages entry. The array is read
     * without a null check, so a welcome object must contain it.
     */
    private static void insertWelcome(JSONObject welcome)
    {
        ContentValues values = new ContentValues();
        values.put("banner", welcome.optString("welcomebanner", ""));
        values.put("text", welcome.optString("welcometext", ""));
        database.insert("welcome", null, values);

        JSONArray welcomeimages = welcome.optJSONArray("welcomeimages");
        for (int i = 0; i < welcomeimages.length(); i++) {
            JSONObject item = welcomeimages.optJSONObject(i);
            insertWelcomeImage(item.optString("url"));
        }
    }

    /**
     * Returns column 0 of every welcomeimages row in query order, or an empty array when there are
     * none.
     */
    public static String[] getWelcomeImages(Context context){
        openDatabase(context);
        final Cursor cursor = database.query("welcomeimages", DatabaseHelper.WELCOME_IMAGES_COLUMNS, null, null, null, null, null);
        cursor.moveToFirst();
        String[] items = new String[cursor.getCount()];
        int i = 0;
        while (!cursor.isAfterLast())
        {
            items[i++] = cursor.getString(0);
            cursor.moveToNext();
        }
        cursor.close();
        closeDatabase();

        return items;
    }

    /**
     * Images are not linked to the welcome row; the table holds only the current import's images.
     */
    private static void insertWelcomeImage(String image)
    {
        ContentValues values = new ContentValues();
        values.put("slideshowimage", image);
        database.insert("welcomeimages", null, values);
    }

    /**
     * Returns the icons of one category sorted by label; each row becomes a ReportPopupCell built
     * from the ints in columns 0 and 1 and the strings in columns 2 and 3.
     */
    public static ReportPopupCell[] getReportIcons(Context context, int categoryId) {
        openDatabase(context);
        String selection = "catid = " + categoryId;
        final Cursor cursor = database.query("reporticons", DatabaseHelper.REPORT_ICON_COLUMNS, selection, null, null, null, "label");
        cursor.moveToFirst();
        ReportPopupCell[] items = new ReportPopupCell[cursor.getCount()];
        int i = 0;
        while (!cursor.isAfterLast()) {
            items[i++] = new ReportPopupCell(cursor.getInt(0),
                    cursor.getInt(1),
                    cursor.getString(2),
                    cursor.getString(3));
            cursor.moveToNext();
        }
        cursor.close();
        closeDatabase();
        return items;
    }

    /**
     * Returns every report category sorted by id; each row becomes a ListEntry built from the int
     * in column 0 and the strings in columns 1 and 2.
     */
    public static ListEntry[] getReportCategories(Context context) {
        openDatabase(context);
        final Cursor cursor = database.query("reporticoncategories", DatabaseHelper.REPORT_CATEGORY_COLUMNS, null, null, null, null, "id");
        cursor.moveToFirst();
        ListEntry[] items = new ListEntry[cursor.getCount()];
        int i = 0;
        while (!cursor.isAfterLast()) {
            items[i++] = new ListEntry(cursor.getInt(0),
                            cursor.getString(1),
                            cursor.getString(2));
            cursor.moveToNext();
        }
        cursor.close();
        closeDatabase();
        return items;
    }

    /**
     * Entries that are not JSON objects are skipped; each remaining entry is parsed by the
     * ListEntry JSON constructor before insertion.
     */
    private static void insertReportCategories(JSONArray arr)
    {
        if (arr != null && arr.length() > 0) {
            for (int i=0; i < arr.length(); i ++) {
                JSONObject item = arr.optJSONObject(i);
                if (item == null)
                    continue;
                ListEntry category = new ListEntry(item);
                insertReportCategory(category);
            }
        }
    }

    /**
     * Entries that are not JSON objects are skipped; each remaining entry is parsed by the
     * ReportPopupCell JSON constructor before insertion.
     */
    private static void insertReportIcons(JSONArray arr)
    {
        if (arr != null && arr.length() > 0) {
            for (int i=0; i < arr.length(); i ++) {
                JSONObject item = arr.optJSONObject(i);
                if (item == null)
                    continue;
                ReportPopupCell icon = new ReportPopupCell(item);
                insertReportIcon(icon);
            }
        }
    }

	/**
	 * Cleared by insertAllContent before the categories are rewritten, which also resets the order
	 * getCategoryOrder returns.
	 */
	private static void clearShowCategories()
    {
		database.delete("showcategories", null, null);
	}
	
	/**
	 * Deletes only the given shop's order times, so other shops' rows stay until their own
	 * insertShop call.
	 */
	private static void deleteShopOrderTimes(int shopId)
	{
		database.delete("shopordertimes", "shopid = " + shopId, null);
	}

	/**
	 * Stores each time string of one day as a row tagged with the shop and the day number, 0 for
	 * Sunday through 6 for Saturday; a null or empty array inserts nothing.
	 */
	private static void insertShopOrderTimes(JSONArray times, int shopId, int day)
	{
		if (times != null && times.length() > 0)
		{
			for (int index = 0; index < times.length(); index++)
			{
				ContentValues values = new ContentValues();
				String time = times.optString(index);
				if (time == null || time.length() < 0)
				{
					continue;
				}
				// The row id packs shop and position as shopId * 1000 + index; for example shop 4
				// and the third time, index 2, give 4002. The index starts at 0 again for every
				// day.
				values.put("id", shopId * 1000 + index);
				values.put("shopid", shopId);
				values.put("day", day);
				values.put("time", time);
				database.insert("shopordertimes", null, values);
			}
		}
	}
}
