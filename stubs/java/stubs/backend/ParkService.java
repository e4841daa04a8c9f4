/*
 * Replacement of the park's app service (AppSvc.asmx), part of the stand-in backend (see Backend): answers
 * WebService's methods from the park data file and from what the app sent before (devices, opened pushes,
 * complaints, reservations, order slot holds and orders), kept in memory. A refusal is {"error": text}:
 * a translation key where the app translates it, the translated text where the app shows it as it is.
 */
package stubs.backend;

import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ParkService {

    private static final String[] DAYS = {"sunday", "monday", "tuesday", "wednesday", "thursday", "friday", "saturday"};
    private static final String[] SERVER_SHOP_KEYS = {"contents", "slotcapacity", "ispossynced", "possynconline", "possynconlinemins"};
    private static final long HOLD_MILLIS = 15 * 60 * 1000;
    private static final DateTimeFormatter HHMM = DateTimeFormatter.ofPattern("HH:mm");

    private final JSONObject data;
    private final int appId;
    private final Map<Integer, String> languageCodes = new LinkedHashMap<>();

    private final List<JSONObject> orders = new ArrayList<>();
    private final List<JSONObject> complaints = new ArrayList<>();
    private final List<JSONObject> reservations = new ArrayList<>();
    private final Map<String, String> tokens = new LinkedHashMap<>();
    private int openedPushes;
    private final Map<Integer, Object[]> holds = new HashMap<>(); // check id -> {slot key, time taken}
    private int nextHoldId = 1;

    ParkService(JSONObject data) throws JSONException {
        this.data = data;
        appId = data.getInt("appid");
        JSONArray languages = data.getJSONArray("languages");
        for (int i = 0; i < languages.length(); i++) {
            languageCodes.put(languages.getJSONObject(i).getInt("id"), languages.getJSONObject(i).getString("code"));
        }
    }

    synchronized JSONObject call(String method, JSONObject request) throws JSONException {
        if (method.equals("LoginUser")) {
            // the licence login of the set-up app: never granted here
            return error("login_alert_license");
        }
        String lang = language(request.optInt("languageid"));
        // the set-up app (app id -1) takes the translations before its login, so they are not tied to an app
        if (request.optInt("appid") != appId && !method.equals("GetAppTranslations")) {
            return error(text(lang, "global_error") + ": app " + request.optInt("appid"));
        }
        switch (method) {
            case "GetAppTranslations":
                return new JSONObject().put("d", data.getJSONObject("translations").getJSONObject(lang));
            case "GetAppContents":
                return appContents(lang);
            case "RegisterDevice":
                if (request.optString("token").isEmpty()) {
                    return error(text(lang, "global_error"));
                }
                tokens.put(request.optString("uuid"), request.optString("token"));
                return new JSONObject().put("devices", tokens.size());
            case "ReportOpenedPush":
                return new JSONObject().put("opened", ++openedPushes);
            case "PostComplaint":
                return postComplaint(request, lang);
            case "GetPlanUrl":
                return planUrl(request.optString("plan").trim(), lang);
            case "GetAppEvents":
                return events(request, lang);
            case "MakeReservation":
                return reserve(request, lang);
            case "GetShopContents":
                return shopContents(request.optInt("shopid"), lang);
            case "GetOrderTimes":
                return orderTimes(request);
            case "CheckOrderAvailability":
                return checkAvailability(request);
            case "CheckOrderForSales":
                return checkForSales(request);
            case "CreateOrder":
            case "CreateDiscountedOrder":
                return createOrder(request, method.equals("CreateDiscountedOrder"), lang);
            default:
                return null;
        }
    }

    synchronized List<JSONObject> orders() { return copies(orders); }

    synchronized List<JSONObject> complaints() { return copies(complaints); }

    synchronized List<JSONObject> reservations() { return copies(reservations); }

    synchronized Map<String, String> deviceTokens() { return Collections.unmodifiableMap(new LinkedHashMap<>(tokens)); }

    synchronized int openedPushCount() { return openedPushes; }

    synchronized int spotsLeft(int recreationId, int uStart) {
        JSONObject slot = programSlot(recreationId);
        return slot == null ? 0 : slot.optInt("spots") - reservedCount(recreationId, uStart);
    }

    synchronized boolean isPlan(int app, int plan) {
        JSONArray plans = data.optJSONArray("plans");
        for (int i = 0; app == appId && plans != null && i < plans.length(); i++) {
            if (plans.optJSONObject(i).optInt("plan") == plan) {
                return true;
            }
        }
        return app == appId && plan == 0;
    }

    synchronized String videoTitle(int id) throws JSONException {
        JSONArray videos = data.getJSONObject("contents").getJSONArray("videos");
        for (int i = 0; i < videos.length(); i++) {
            if (videos.getJSONObject(i).getInt("id") == id) {
                return String.valueOf(localize(videos.getJSONObject(i).get("title"), language(0)));
            }
        }
        return null;
    }

    private JSONObject appContents(String lang) throws JSONException {
        JSONObject reply = (JSONObject) localize(data.getJSONObject("contents"), lang);
        JSONArray languages = new JSONArray();
        int languageId = 0;
        for (Map.Entry<Integer, String> entry : languageCodes.entrySet()) {
            JSONArray all = data.getJSONArray("languages");
            for (int i = 0; i < all.length(); i++) {
                if (all.getJSONObject(i).getInt("id") == entry.getKey()) {
                    languages.put(new JSONObject().put("id", entry.getKey()).put("name", all.getJSONObject(i).getString("name")));
                }
            }
            if (entry.getValue().equals(lang)) {
                languageId = entry.getKey();
            }
        }
        JSONArray shops = new JSONArray();
        JSONArray dataShops = data.getJSONArray("shops");
        for (int i = 0; i < dataShops.length(); i++) {
            JSONObject shop = (JSONObject) localize(dataShops.getJSONObject(i), lang);
            for (String key : SERVER_SHOP_KEYS) {
                shop.remove(key);
            }
            shops.put(shop);
        }
        return reply.put("languageid", languageId).put("languages", languages).put("shops", shops);
    }

    private JSONObject postComplaint(JSONObject request, String lang) throws JSONException {
        boolean knownType = false;
        JSONArray icons = data.getJSONObject("contents").getJSONObject("reports").getJSONArray("icons");
        for (int i = 0; i < icons.length(); i++) {
            knownType |= icons.getJSONObject(i).getInt("iconid") == request.optInt("categoryid");
        }
        if (!knownType) {
            return error(text(lang, "complaints_alert_type_body"));
        }
        if (request.optString("remark").trim().isEmpty()) {
            return error(text(lang, "global_alert_allfields"));
        }
        JSONObject complaint = new JSONObject(request.toString()).put("complaintid", complaints.size() + 1);
        complaints.add(complaint);
        return new JSONObject().put("complaintid", complaint.getInt("complaintid"));
    }

    // "default" is the overview (plan 0); a place number is looked up in the plans' ranges
    private JSONObject planUrl(String place, String lang) throws JSONException {
        int plan = -1;
        if (place.equalsIgnoreCase("default")) {
            plan = 0;
        } else if (place.matches("\\d{1,9}")) {
            int number = Integer.parseInt(place);
            JSONArray plans = data.getJSONArray("plans");
            for (int i = 0; i < plans.length(); i++) {
                JSONObject range = plans.getJSONObject(i);
                if (number >= range.getInt("from") && number <= range.getInt("to")) {
                    plan = range.getInt("plan");
                }
            }
        }
        if (plan < 0) {
            return error(text(lang, "plans_alert_unknownplace"));
        }
        return new JSONObject().put("url", "plan.jpg?app=" + appId + "&p=" + plan);
    }

    // the week from today + weekoffset days, in the device's zone; one entry per day that has program slots
    private JSONObject events(JSONObject request, String lang) throws JSONException {
        int eventId = request.optInt("eventid");
        boolean dataview = request.optBoolean("dataview");
        ZoneOffset zone = zone(request);
        JSONArray program = data.getJSONArray("program");
        if (eventId != 0 && !knownEvent(eventId)) {
            return error(text(lang, "global_error"));
        }
        LocalDate from = LocalDate.now(zone).plusDays(request.optInt("weekoffset"));
        Locale locale = new Locale(lang);
        JSONArray dates = new JSONArray();
        long now = System.currentTimeMillis() / 1000;
        for (LocalDate date = from; date.isBefore(from.plusDays(7)); date = date.plusDays(1)) {
            List<JSONObject> slots = new ArrayList<>();
            for (int i = 0; i < program.length(); i++) {
                JSONObject slot = program.getJSONObject(i);
                if ((eventId == 0 || slot.optInt("event") == eventId) && onDay(slot, date.getDayOfWeek())) {
                    slots.add(slot);
                }
            }
            slots.sort((a, b) -> a.optString("time").compareTo(b.optString("time")));
            JSONArray times = new JSONArray();
            for (JSONObject slot : slots) {
                int start = (int) date.atTime(LocalTime.parse(slot.optString("time"))).toEpochSecond(zone);
                JSONObject time = new JSONObject().put("id", slot.getInt("id")).put("Time", slot.optString("time"))
                        .put("Text1", localize(slot.opt("title"), lang)).put("Text2", localize(slot.opt("text"), lang))
                        .put("uStart", start).put("uEnd", start + slot.optInt("duration") * 60)
                        .put("Reserv", slot.optBoolean("reservable") && start > now)
                        .put("Full", slot.optBoolean("reservable") && reservedCount(slot.getInt("id"), start) >= slot.optInt("spots"));
                if (dataview && slot.has("image")) {
                    time.put("Image", localize(slot.get("image"), lang));
                }
                times.put(time);
            }
            if (times.length() > 0) {
                dates.put(new JSONObject().put("Date", date.format(DateTimeFormatter.ofPattern("EEEE d MMMM", locale)))
                        .put("RecreationDateTimes", times));
            }
        }
        DateTimeFormatter period = DateTimeFormatter.ofPattern("dd-MM-yyyy");
        return new JSONObject().put("periodfrom", from.format(period)).put("periodto", from.plusDays(6).format(period))
                .put("recreationdates", dates);
    }

    private JSONObject reserve(JSONObject request, String lang) throws JSONException {
        int id = request.optInt("recreationid");
        int start = request.optInt("ustart");
        JSONObject slot = programSlot(id);
        if (slot == null || !slot.optBoolean("reservable") || start <= System.currentTimeMillis() / 1000) {
            return error(text(lang, "global_error"));
        }
        LocalDateTime at = LocalDateTime.ofInstant(Instant.ofEpochSecond(start), zone(request));
        if (!onDay(slot, at.getDayOfWeek()) || !at.toLocalTime().format(HHMM).equals(slot.optString("time"))
                || request.optInt("uend") != start + slot.optInt("duration") * 60) {
            return error(text(lang, "global_error"));
        }
        if (reservedCount(id, start) >= slot.optInt("spots")) {
            return error("events_alert_body_nospotsleft");
        }
        JSONObject reservation = new JSONObject(request.toString()).put("reservationid", reservations.size() + 1);
        reservations.add(reservation);
        return new JSONObject().put("reservationid", reservation.getInt("reservationid"));
    }

    private JSONObject shopContents(int shopId, String lang) throws JSONException {
        JSONObject shop = shop(shopId);
        if (shop == null) {
            return error(text(lang, "global_error"));
        }
        JSONObject reply = (JSONObject) localize(shop.getJSONObject("contents"), lang);
        for (String list : new String[]{"categories", "articles"}) {
            JSONArray items = reply.getJSONArray(list);
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                item.put("shopid", shopId);
                JSONArray portions = item.optJSONArray("portions");
                for (int j = 0; portions != null && j < portions.length(); j++) {
                    portions.getJSONObject(j).put("shopid", shopId);
                }
            }
        }
        return reply.put("shopid", shopId).put("ispossynced", shop.optBoolean("ispossynced"))
                .put("possynconline", shop.optBoolean("possynconline", true));
    }

    // the shop's slots on the weekday of the order time that still have room
    private JSONObject orderTimes(JSONObject request) throws JSONException {
        JSONObject shop = shop(request.optInt("shopid"));
        if (shop == null) {
            return error("global_error");
        }
        LocalDate date = localTime(request).toLocalDate();
        JSONObject day = shop.getJSONObject(DAYS[date.getDayOfWeek().getValue() % 7]);
        JSONArray free = new JSONArray();
        JSONArray times = day.optJSONArray("ordertimes");
        for (int i = 0; day.optBoolean("canorder") && times != null && i < times.length(); i++) {
            if (used(slotKey(shop, date, times.getString(i))) < shop.optInt("slotcapacity")) {
                free.put(times.getString(i));
            }
        }
        return new JSONObject().put("ordertimes", free);
    }

    // releases the hold named by sequence and holds the chosen slot
    private JSONObject checkAvailability(JSONObject request) throws JSONException {
        holds.remove(request.optInt("sequence"));
        JSONObject shop = shop(request.optInt("shopid"));
        if (shop == null) {
            return error("global_error");
        }
        LocalDateTime at = localTime(request);
        String key = slotKey(shop, at.toLocalDate(), at.toLocalTime().format(HHMM));
        if (!isSlot(shop, at)) {
            return error("ordering_alert_time_body");
        }
        if (used(key) >= shop.optInt("slotcapacity")) {
            return error("ordering_alert_body_no_available_times");
        }
        int id = nextHoldId++;
        holds.put(id, new Object[]{key, System.currentTimeMillis()});
        return new JSONObject().put("checkid", id);
    }

    // the cart lines with the shop's current prices
    private JSONObject checkForSales(JSONObject request) throws JSONException {
        JSONObject shop = shop(request.optInt("shopid"));
        if (shop == null) {
            return error("global_error");
        }
        JSONArray lines = request.optJSONArray("lines");
        if (lines == null || lines.length() == 0) {
            return error("ordering_alert_empty_cart");
        }
        if (!shop.getJSONObject(DAYS[localTime(request).getDayOfWeek().getValue() % 7]).optBoolean("canorder")) {
            return error("ordering_alert_date_body");
        }
        JSONArray priced = priceLines(shop, lines);
        return priced == null ? error("global_error") : new JSONObject().put("lines", priced);
    }

    private JSONObject createOrder(JSONObject request, boolean discounted, String lang) throws JSONException {
        JSONObject shop = shop(request.optInt("shopid"));
        if (shop == null) {
            return error(text(lang, "global_error"));
        }
        JSONObject settings = shop.getJSONObject("settings");
        JSONArray lines = request.optJSONArray("lines");
        JSONArray priced = lines == null || lines.length() == 0 ? null : priceLines(shop, lines);
        if (priced == null) {
            return error(text(lang, "ordering_alert_empty_cart"));
        }
        int method = request.optInt("method");
        int payment = request.optInt("payment");
        if (!(method == 1 && settings.optBoolean("candeliver") || method == 2 && settings.optBoolean("canpickup"))) {
            return error(text(lang, "ordering_alert_nodelivery_body"));
        }
        if (!(payment == 1 && settings.optBoolean("enablecash") || payment == 2 && settings.optBoolean("enableideal"))) {
            return error(text(lang, "ordering_alert_nopayment_body"));
        }
        if (discounted && !(settings.optBoolean("discountenabled") && settings.optInt("discountamount") > 0)) {
            return error(text(lang, "global_error"));
        }
        LocalDateTime at = localTime(request);
        JSONObject day = shop.getJSONObject(DAYS[at.getDayOfWeek().getValue() % 7]);
        int hhmm = at.getHour() * 100 + at.getMinute();
        if (!day.optBoolean("canorder")) {
            return error(text(lang, "ordering_alert_date_body"));
        }
        if (day.optInt("orderfrom") > 0 && hhmm < day.optInt("orderfrom") || day.optInt("orderto") > 0 && hhmm > day.optInt("orderto")) {
            return error(text(lang, "ordering_alert_time_body"));
        }
        double articles = 0; // as the app's cart adds them up: count x price, plus each option once
        for (int i = 0; i < priced.length(); i++) {
            JSONObject line = priced.getJSONObject(i);
            articles += line.getInt("count") * line.getDouble("price");
            JSONArray options = line.getJSONArray("options");
            for (int j = 0; j < options.length(); j++) {
                articles += options.getJSONObject(j).getDouble("price");
            }
        }
        double delivery = 0;
        if (method == 1) {
            delivery = settings.optDouble("deliverycosts", 0);
            if (settings.optBoolean("postcodecheck") && !settings.optBoolean("allpostcodes")) {
                JSONObject tariff = tariff(settings, request.optString("postalcode"));
                if (tariff == null) {
                    return error(text(lang, "ordering_alert_body_postcodecheck_fail"));
                }
                delivery = tariff.optDouble("costs", 0);
            }
        }
        String slot = null;
        if (settings.optBoolean("iscafetaria")) {
            slot = slotKey(shop, at.toLocalDate(), at.toLocalTime().format(HHMM));
            Object[] hold = holds.remove(request.optInt("sequence"));
            boolean held = hold != null && hold[0].equals(slot) && System.currentTimeMillis() - (Long) hold[1] < HOLD_MILLIS;
            if (!isSlot(shop, at) || !held && used(slot) >= shop.optInt("slotcapacity")) {
                return error(text(lang, "ordering_alert_body_no_available_times"));
            }
        }
        articles = Math.round(articles * 100) / 100.0;
        double discount = discounted ? Math.round(articles * settings.optInt("discountamount")) / 100.0 : 0;
        int orderId = orders.size() + 1;
        int shopOrders = 1;
        for (JSONObject order : orders) {
            shopOrders += order.getInt("shopid") == shop.getInt("id") ? 1 : 0;
        }
        JSONObject order = new JSONObject(request.toString()).put("orderid", orderId)
                .put("ordernr", String.format("%d-%04d", shop.getInt("id"), shopOrders))
                .put("lines", priced).put("articles", articles).put("delivery", delivery).put("discount", discount)
                .put("servertotal", Math.round((articles + delivery - discount) * 100) / 100.0)
                .put("discounted", discounted).put("slot", slot == null ? JSONObject.NULL : slot);
        orders.add(order);
        return new JSONObject().put("orderid", orderId).put("ordernr", order.getString("ordernr"))
                .put("possynconline", shop.optBoolean("possynconline", true))
                .put("possynconlinemins", shop.optDouble("possynconlinemins", 0));
    }

    // copies of the lines with "price" (and each option's price) from the shop; null for an unknown article or option
    private JSONArray priceLines(JSONObject shop, JSONArray lines) throws JSONException {
        JSONObject contents = shop.getJSONObject("contents");
        JSONArray priced = new JSONArray();
        for (int i = 0; i < lines.length(); i++) {
            JSONObject line = new JSONObject(lines.getJSONObject(i).toString());
            JSONObject article = find(contents.getJSONArray("articles"), line.optInt("articleid"), true);
            if (article == null || line.optInt("count") < 1) {
                return null;
            }
            line.put("price", article.getDouble("price"));
            JSONArray options = line.optJSONArray("options");
            if (options == null) {
                line.put("options", options = new JSONArray());
            }
            for (int j = 0; j < options.length(); j++) {
                JSONObject option = find(contents.getJSONArray("options"), options.getJSONObject(j).optInt("optionid"), false);
                if (option == null) {
                    return null;
                }
                options.getJSONObject(j).put("price", option.getDouble("price"));
            }
            priced.put(line);
        }
        return priced;
    }

    private static JSONObject find(JSONArray items, int id, boolean withPortions) {
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.optJSONObject(i);
            if (item.optInt("id") == id) {
                return item;
            }
            JSONArray portions = withPortions ? item.optJSONArray("portions") : null;
            JSONObject portion = portions == null ? null : find(portions, id, false);
            if (portion != null) {
                return portion;
            }
        }
        return null;
    }

    // the postcode range holding the first four digits of the postcode
    private static JSONObject tariff(JSONObject settings, String postcode) {
        String digits = postcode.trim();
        if (digits.length() < 4 || !digits.substring(0, 4).matches("\\d{4}")) {
            return null;
        }
        int number = Integer.parseInt(digits.substring(0, 4));
        JSONArray list = settings.optJSONArray("postcodelist");
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject range = list.optJSONObject(i);
            if (number >= range.optInt("start") && number <= range.optInt("end")) {
                return range;
            }
        }
        return null;
    }

    private boolean isSlot(JSONObject shop, LocalDateTime at) throws JSONException {
        JSONObject day = shop.getJSONObject(DAYS[at.getDayOfWeek().getValue() % 7]);
        JSONArray times = day.optJSONArray("ordertimes");
        for (int i = 0; day.optBoolean("canorder") && times != null && i < times.length(); i++) {
            if (times.getString(i).equals(at.toLocalTime().format(HHMM))) {
                return true;
            }
        }
        return false;
    }

    // orders and live holds of a slot
    private int used(String key) {
        int count = 0;
        for (JSONObject order : orders) {
            count += key.equals(order.opt("slot")) ? 1 : 0;
        }
        Iterator<Object[]> it = holds.values().iterator();
        while (it.hasNext()) {
            Object[] hold = it.next();
            if (System.currentTimeMillis() - (Long) hold[1] >= HOLD_MILLIS) {
                it.remove();
            } else if (hold[0].equals(key)) {
                count++;
            }
        }
        return count;
    }

    private static String slotKey(JSONObject shop, LocalDate date, String time) {
        return shop.optInt("id") + " " + date + " " + time;
    }

    private int reservedCount(int recreationId, int start) {
        int count = 0;
        for (JSONObject reservation : reservations) {
            count += reservation.optInt("recreationid") == recreationId && reservation.optInt("ustart") == start ? 1 : 0;
        }
        return count;
    }

    private JSONObject programSlot(int id) {
        JSONArray program = data.optJSONArray("program");
        for (int i = 0; i < program.length(); i++) {
            if (program.optJSONObject(i).optInt("id") == id) {
                return program.optJSONObject(i);
            }
        }
        return null;
    }

    private boolean knownEvent(int eventId) throws JSONException {
        JSONArray events = data.getJSONObject("contents").getJSONObject("events").getJSONArray("events");
        for (int i = 0; i < events.length(); i++) {
            if (events.getJSONObject(i).getInt("id") == eventId) {
                return true;
            }
        }
        return false;
    }

    private static boolean onDay(JSONObject slot, DayOfWeek day) {
        JSONArray days = slot.optJSONArray("days");
        for (int i = 0; days != null && i < days.length(); i++) {
            if (days.optInt(i) == day.getValue()) {
                return true;
            }
        }
        return false;
    }

    private JSONObject shop(int id) throws JSONException {
        return find(data.getJSONArray("shops"), id, false);
    }

    private static ZoneOffset zone(JSONObject request) {
        return ZoneOffset.ofTotalSeconds(Math.max(-18 * 3600, Math.min(18 * 3600, request.optInt("tzoffset") * 60)));
    }

    private static LocalDateTime localTime(JSONObject request) {
        return LocalDateTime.ofInstant(Instant.ofEpochMilli(request.optLong("time")), zone(request));
    }

    // the language code of an id; 0 or an unknown id gives the park's default language
    private String language(int languageId) {
        String code = languageCodes.get(languageId);
        return code != null ? code : data.optString("defaultlanguage");
    }

    private String text(String lang, String key) {
        JSONObject translations = data.optJSONObject("translations").optJSONObject(lang);
        return translations != null ? translations.optString(key, key) : key;
    }

    // a copy in which every {"nl": .., "en": ..} text is replaced by the text of lang
    private Object localize(Object value, String lang) throws JSONException {
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            if (isText(object)) {
                return object.has(lang) ? object.get(lang) : object.opt(data.optString("defaultlanguage"));
            }
            JSONObject copy = new JSONObject();
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                copy.put(key, localize(object.get(key), lang));
            }
            return copy;
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            JSONArray copy = new JSONArray();
            for (int i = 0; i < array.length(); i++) {
                copy.put(localize(array.get(i), lang));
            }
            return copy;
        }
        return value;
    }

    private boolean isText(JSONObject object) {
        if (object.length() == 0) {
            return false;
        }
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            if (!languageCodes.containsValue(key) || !(object.opt(key) instanceof String)) {
                return false;
            }
        }
        return true;
    }

    private static JSONObject error(String text) throws JSONException {
        return new JSONObject().put("error", text);
    }

    private static List<JSONObject> copies(List<JSONObject> list) {
        List<JSONObject> copy = new ArrayList<>();
        for (JSONObject item : list) {
            try {
                copy.add(new JSONObject(item.toString()));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        return Collections.unmodifiableList(copy);
    }
}
