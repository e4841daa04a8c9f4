/*
 * Static helpers for colour and unit conversion, scaling a bitmap with only chosen corners
 * rounded, parsing hhmm integers, image query strings and file-name prefixes, plus connectivity,
 * view alpha and locale switching. The methods keep no state and are independent, except that
 * createRoundedBitmap uses dpToPx for its margin. Several catch their own exceptions, print the
 * stack trace and return a fallback such as -1, null or the unmasked bitmap.
 */
package com.ixtadex.aicn.Classes;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class AppUtils {

    /**
     * Any alpha already in color is replaced. Opacity is expected between 0 and 1 and is scaled to
     * 0..255, so 0.5 gives 127.5, which the cast truncates to 127.
     */
    public static int withAlpha(float opacity, int color) {
        double alpha = 255.0 * opacity;
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        return Color.argb((int) alpha, red, green, blue);
    }

    /**
     * Multiplies by the display density and truncates, e.g. 40 dp at density 2.625 gives 105 px.
     */
    public static int dpToPx(Context context, int dp) {
        Resources r = context.getResources();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
    }

    /**
     * Expects hex digits without a leading '#', such as "FF0000" or "80FF0000"; Color.parseColor
     * throws IllegalArgumentException for anything it cannot read.
     */
    public static int parseHexColor(String hexColor) {
        String colorStr = "#" + hexColor;
        return Color.parseColor(colorStr);
    }

    /**
     * The mask is an opaque rounded rectangle with full quadrants painted over the corners that
     * stay sharp. The scaled bitmap is then drawn with SRC_IN, so only pixels inside the mask
     * remain. On any exception the bitmap comes back unmasked, already scaled if the failure came
     * after createScaledBitmap.
     */
    @SuppressLint("NewApi")
    public static Bitmap createRoundedBitmap(Context mContext, Bitmap bitmap_in, int radius, boolean roundTopLeft, boolean roundTopRight, boolean roundBottomLeft, boolean roundBottomRight) {
        // Scale the bitmap to the display width and round the chosen corners

        // get display metrics
        Bitmap bitmap = bitmap_in;
        try {
            WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();

            int width;

            // Display.getSize exists from API 13; older devices use getWidth instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
                Point size = new Point();
                display.getSize(size);
                width = size.x;
            } else {
                width = display.getWidth();
            }

            // Example: a display 1080 px wide, less 40 dp = 105 px, gives newWidth 975. A 500x250
            // bitmap then scales by 1.95 to 975x487, with the height truncated from 487.5.
            int newWidth = width - AppUtils.dpToPx(mContext, 40);
            float percentage = (float) newWidth / bitmap.getWidth();
            int newHeight = (int) (bitmap.getHeight() * percentage);

            bitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);

            // Create a new bitmap with rounded corners
            Bitmap output = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            Rect rect = new Rect(0, 0, newWidth, newHeight);
            RectF rectF = new RectF(rect);
            // Starts fully transparent, so everything outside the mask stays see-through.
            canvas.drawARGB(0, 0, 0, 0);
            canvas.drawRoundRect(rectF, radius, radius, paint);

            // corners that stay square are filled back in
            if (!roundTopLeft) {
                // Each quadrant is half the width by half the height and covers the arc drawn
                // there, which leaves that corner square.
                Rect topLeft = new Rect(0, 0, canvas.getWidth() / 2, canvas.getHeight() / 2);
                canvas.drawRect(topLeft, paint);
            }
            if (!roundTopRight) {
                Rect topRight = new Rect(canvas.getWidth() / 2, 0, canvas.getWidth(), canvas.getHeight() / 2);
                canvas.drawRect(topRight, paint);
            }
            if (!roundBottomRight) {
                Rect bottomRight = new Rect(canvas.getWidth() / 2, canvas.getHeight() / 2,
                        canvas.getWidth(), canvas.getHeight());
                canvas.drawRect(bottomRight, paint);
            }
            if (!roundBottomLeft) {
                Rect bottomLeft = new Rect(0, canvas.getHeight() / 2, canvas.getWidth() / 2,
                        canvas.getHeight());
                canvas.drawRect(bottomLeft, paint);
            }

            // SRC_IN keeps source pixels only where the destination is already opaque, so this
            // must come after every mask shape is drawn.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(bitmap, rect, rect, paint);
            return output;
        } catch (Exception e) {
            e.printStackTrace();
            return bitmap;
        }
    }

    /**
     * For example, 930 becomes "000930", its last four digits "0930" parse as 09:30 with the 1-24
     * hour pattern kk, and 1430 parses as 14:30. Only the time comes from the input. Returns null
     * when parsing fails.
     */
    public static Calendar parseTimeToCalendar(int time_in) {
        try {
            Calendar result = Calendar.getInstance();
            SimpleDateFormat from = new SimpleDateFormat("kkmm");
            String action_time = "000" + String.valueOf(time_in); // times before 10:00 have less than 4 digits
            action_time = action_time.substring(action_time.length() - 4); // get last 4 digits

            result.setTime(from.parse(action_time));

            return result;
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * View.setAlpha needs API 11, so older devices keep the view's current opacity.
     */
    public static void setViewAlpha(View view, float alpha) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            view.setAlpha(alpha);
        }
    }

    /**
     * getActiveNetworkInfo returns null when there is no default network, so that case counts as
     * offline, as does a network that is present but not connected.
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected()) {
            return true;
        }
        return false;
    }

    public static boolean arrayContains(int[] array, int item) {
        for (int i = 0; i < array.length; i++) {
            if (array[i] == item)
                return true;
        }
        return false;
    }

    /**
     * Reads only the first query parameter; the prefix picks the key it must have. "plan.jpg?"
     * expects app, "pframe.png?" expects w, and "icon.png?" and any other prefix expect id. For
     * "plan.jpg?app=1007&0" the steps give "app=1007&0", then "app=1007", then ["app", "1007"],
     * and the result is 1007.
     */
    public static int parseIdFromUrl(String url) {
        if (url.startsWith("icon.png?")) {
            /*icon.png?id=1013&0*/
            String[] url_parts = url.split("\\?");
            // String.split drops trailing empty strings, so "icon.png?" with nothing after it
            // splits into one element and gives -1.
            if (url_parts.length < 2)
                return -1;

            String[] params = url_parts[1].split("&")[0].split("=");
            if (params.length < 1)
                return -1;

            try {

                if (params[0].trim().equalsIgnoreCase("id")) {
                    // A key with no '=' leaves a single element, so params[1] throws and the catch
                    // returns -1; a non-numeric value ends the same way through
                    // NumberFormatException.
                    return Integer.parseInt(params[1]);
                }

            } catch (Exception ex) {
                ex.printStackTrace();
                return -1;
            }

        } else if (url.startsWith("plan.jpg?")) {
            /*plan.jpg?app=1007&0*/
            String[] url_parts = url.split("\\?");
            if (url_parts.length < 2)
                return -1;

            String[] params = url_parts[1].split("&");
            if (params.length < 1)
                return -1;

            params = params[0].split("=");
            if (params.length < 1)
                return -1;

            try {

                if (params[0].trim().equalsIgnoreCase("app")) {
                    return Integer.parseInt(params[1]);
                }

            } catch (Exception ex) {
                ex.printStackTrace();
                return -1;
            }
        } else if (url.startsWith("pframe.png?")) {
            /*pframe.png?w=10&0*/
            String[] url_parts = url.split("\\?");
            if (url_parts.length < 2)
                return -1;

            String[] params = url_parts[1].split("&");
            if (params.length < 1)
                return -1;

            params = params[0].split("=");
            if (params.length < 1)
                return -1;

            try {

                if (params[0].trim().equalsIgnoreCase("w")) {
                    return Integer.parseInt(params[1]);
                }

            } catch (Exception ex) {
                ex.printStackTrace();
                return -1;
            }
        } else {
            /*aimage.png?id=1013&0*/
            String[] url_parts = url.split("\\?");
            if (url_parts.length < 2)
                return -1;

            String[] params = url_parts[1].split("&");
            if (params.length < 1)
                return -1;

            params = params[0].split("=");
            if (params.length < 1)
                return -1;

            try {

                if (params[0].trim().equalsIgnoreCase("id")) {
                    return Integer.parseInt(params[1]);
                }

            } catch (Exception ex) {
                ex.printStackTrace();
                return -1;
            }
        }

        // Reached when the first parameter's key is not the one expected for the prefix.
        return -1;
    }

    /**
     * The trim check rejects whitespace-only strings of any length. A null value throws
     * NullPointerException.
     */
    public static boolean isNotBlank(String value) {
        if (value.isEmpty())
            return false;
        if (value.equals(""))
            return false;
        if (value.equals(" "))
            return false;
        if (value.equals("   "))
            return false;
        if (value.equals("    "))
            return false;

        //last check
        return !value.trim().isEmpty();
    }

    /**
     * simple check of an email address
     */
    public static boolean isValidEmail(String emailAdres) {
        // Passes any string holding both characters anywhere, so even ".@" counts. Null throws
        // NullPointerException.
        return emailAdres.contains("@") && emailAdres.contains(".");
    }

    /**
     * Set locale of context directly
     */
    public static void setAppLocale(Context context, int langId) {
        // Any id other than 2, 3 or 4, including unknown ones, falls back to Dutch.
        Locale target;

        switch (langId) {
            case 2: // eng
                target = Locale.ENGLISH;
                break;
            case (3): // deu
                target = Locale.GERMAN;
                break;
            case (4): // fra
                target = Locale.FRENCH;
                break;
            default: // nld
                target = new Locale("nl");
        }

        // The Configuration is changed in place and then applied, so later resource lookups
        // through this context's Resources use the target locale.
        Resources res = context.getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = target;
        res.updateConfiguration(conf, dm);
    }

    /**
     * No prefix below is the start of another, so the order of checks does not change the result.
     * A name that matches none gives an empty string.
     */
    public static String getImageTypeName(String file_name) {
        if (file_name.startsWith("img")) {
            return "AppImage";

        } else if (file_name.startsWith("simg")) {
            return "SlideShowImage";

        } else if (file_name.startsWith("aicon")) {
            return "ArticleIcon";

        } else if (file_name.startsWith("aimage")) {
            return "ArticleImage";

        } else if (file_name.startsWith("plan")) {
            return "PlanImage";

        } else if (file_name.startsWith("icon")) {
            return "FacilityIcon";

        } else if (file_name.startsWith("siimage")) {
            return "ArticleImages";

        } else if (file_name.startsWith("siicon")) {
            return "ArticeIcons";

        } else if (file_name.startsWith("ssimage")) {
            return "ShopStartImage";

        } else if (file_name.startsWith("pframe")) {
            return "PhotoFrame";

        } else
            return "";
    }
}
