/*
 * Hosts the app's single content frame and side drawer, swapping one screen fragment at a time
 * into the frame by tag and walking back through a fixed child-to-parent map when the back key or
 * the drawer's back button is pressed. onCreate builds the drawer titles from the stored category
 * order and wires the drawer clicks to the private show methods. It also themes the drawer
 * buttons, shows the start screen, reacts to push intent actions and requests camera, storage and
 * location permissions. Static fields keep the drawer views, the loading animation and the
 * in-flight web request so the public static helpers (banner, header image, background, loading
 * mask, language change) work without an instance. A language change runs as a chain on one
 * WebService object: contents, then translations, then a drawer rebuild. Location comes from a
 * Play services client built in onStart and disconnected in onStop, which on connect copies the
 * last known position into static fields of WebService.
 */
package com.ixtadex.aicn;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Paint;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.webkit.SslErrorHandler;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.Ixtadex.Bergzicht.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.ixtadex.aicn.Classes.AppUtils;
import com.ixtadex.aicn.Classes.BackgroundStyler;
import com.ixtadex.aicn.Classes.DialogUtils;
import com.ixtadex.aicn.Classes.GlobalSettings;
import com.ixtadex.aicn.Classes.ImageLoader;
import com.ixtadex.aicn.FMService.FMService;
import com.ixtadex.aicn.adapters.DrawerListAdapter;
import com.ixtadex.aicn.camera.FacilityFragment;
import com.ixtadex.aicn.camera.ActivityFragment;
import com.ixtadex.aicn.camera.ComplaintsFragment;
import com.ixtadex.aicn.camera.DestinationFragment;
import com.ixtadex.aicn.camera.DestinationsFragment;
import com.ixtadex.aicn.camera.DocumentWebFragment;
import com.ixtadex.aicn.camera.EventsListFragment;
import com.ixtadex.aicn.camera.FacilitiesFragment;
import com.ixtadex.aicn.camera.SubActivitiesFragment;
import com.ixtadex.aicn.camera.SubfacilitiesFragment;
import com.ixtadex.aicn.camera.VideosFragment;
import com.ixtadex.aicn.camera.WebFragment;
import com.ixtadex.aicn.camera.WelcomeFragment;
import com.ixtadex.aicn.chatservice.ChatFragment;
import com.ixtadex.aicn.database.ContentDatabase;
import com.ixtadex.aicn.model.AppInitializer;
import com.ixtadex.aicn.ordering.HomeFragment;
import com.ixtadex.aicn.ordering.OrderSelectShopFragment;
import com.ixtadex.aicn.ordering.OrderStartFragment;
import com.ixtadex.aicn.ordering.Shop;
import com.ixtadex.aicn.webservice.WebService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

public class MainActivity extends FragmentActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Drawer views live in static fields so the static helpers toggleDrawer, showDrawerSelection
     * and refreshDrawerAdapter can reach them; they stay null until onCreate assigns them.
     */
    private static DrawerLayout drawerLayout;
    private static RelativeLayout drawerWrapper;
    private static ListView drawerList;
    /**
     * Drawer titles in display order: index 0 is the translated start title, followed by one title
     * per id from ContentDatabase.getCategoryOrder, so an index here equals a drawer list
     * position. Rebuilt in onCreate and by buildDrawerCategories; showDrawerSelection and
     * refreshDrawerAdapter copy it into a fresh adapter each time.
     */
    private static String[] categoryNames;
    private static DrawerListAdapter drawerAdapter;
    /**
     * Endless rotation created in onCreate; showLoading starts it on the loading image and
     * hideLoading detaches it.
     */
    private static Animation loadingAnimation;
    /**
     * The WebService request whose reply is awaited. Every listener in this class sets it back to
     * null on each outcome; applyLanguageChange still calls fetchTranslations on it inside the
     * contents reply, before clearing it, so that call must stay above the clearing line.
     */
    private static WebService pendingWebRequest;

    public static boolean sslDialogAllowed = true; // ensures that only one 'sslerror dialog' can be open at the same time
    /**
     * When true, restoreFragmentState returns at once, so back presses leave the current screen as
     * it is, including the exit from the start screen; this class only reads the flag and never
     * assigns it.
     */
    public static boolean fragmentSwitchLocked;

    // TAGS USED FOR ALL FRAGMENTS
    public static String startFragmentTag = "StartFragment";
    /**
     * Tags given to fragments when they're put into the content frame. restoreFragmentState finds
     * the current screen by these, and a web screen's 'parent' argument is compared against them
     * to pick where back leads.
     */
    public static String destinationsFragmentTag = "DestinationsFragment";
    public static String facilitiesFragmentTag = "FacilitiesFragment";
    public static String subFacilitiesFragmentTag = "SubFacilitiesFragment";
    public static String activitiesFragmentTag = "ActivitiesFragment";
    public static String subActivitiesFragmentTag = "SubActivitiesFragment";
    public static String videosFragmentTag = "VideosFragment";
    public static String chatFragmentTag = "ChatFragment";
    public static String chatFragmentMessageTag = "ChatFragmentMessage";
    public static String chatFragmentNewSubjectTag = "ChatFragmentNewSubject";
    public static String destinationFragmentTag = "DestinationFragment";
    public static String subFacilityFragmentTag = "SubFacilityFragment";
    public static String facilityFragmentTag = "FacilityFragment";
    public static String activityFragmentTag = "ActivityFragment";
    public static String videoFragmentTag = "VideoFragment";
    public static String webFragmentTag = "WebFragment";
    public static String orderSelectShopFragmentTag = "OrderFragmentSelectShop";
    public static String orderStartFragmentTag = "OrderFragmentStart";
    public static String orderCategoriesFragmentTag = "OrderFragmentCategories";
    public static String orderArticlesFragmentTag = "OrderFragmentArticles";
    public static String orderSummaryFragmentTag = "OrderFragmentSummary";
    public static String orderDetailsFragmentTag = "OrderFragmentDetails";
    public static String orderConfirmFragmentTag = "OrderFragmentConfirm";
    public static String orderCompleteFragmentTag = "OrderFragmentComplete";
    /**
     * Tag of the native page variant of the Variable section; variableFragmentTag is only handed
     * to the web variant as its second argument, while that web screen itself is tagged
     * webFragmentTag.
     */
    public static String variablePageFragmentTag = "VariablePageFragment";
    public static String welcomeFragmentTag = "WelcomeFragment";
    public static String eventsListFragmentTag = "EventsListFragment";
    public static String eventsFragmentTag = "EventsFragment";
    public static String complaintsFragmentTag = "ComplaintsFragment";
    public static String bulletinBoardFragmentTag = "BulletinBoardFragment";
    public static String cameraFragmentTag = "CameraFragment";
    public static String editooFragmentTag = "EditooFragment";
    public static String recreatheekFragmentTag = "RecreatheekFragment";
    public static String variableFragmentTag = "VariableFragment";

    // GEOLOCATION
    protected GoogleApiClient googleApiClient;
    /**
     * Last position from the fused location provider, set in onConnected and copied into
     * WebService.latitude and WebService.longitude; null when there is no fix or no permission.
     * googleApiClient is rebuilt on every onStart.
     */
    protected Location lastLocation;

    /**
     * Back navigation by lookup: probes the fragment manager for each known tag and replaces
     * whatever it finds with that screen's fixed parent, all in one fading transaction. Each show
     * method here swaps the single content frame, so usually only one tag matches; the start
     * screen has no parent, so finding it finishes the activity. For example, an activity screen
     * with parentactivityid 7 returns to SubActivitiesFragment(7), one with 0 to the activities
     * list. Any exception while reading arguments or committing is printed and swallowed, so back
     * never crashes the app.
     */
    private void restoreFragmentState() {
        // A locked switch ignores back entirely, so not even the exit from the start screen
        // happens.
        if (fragmentSwitchLocked) return;

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The animations set here apply to whichever replace below is committed, since all
        // branches share this one transaction.
        transaction.setCustomAnimations(R.anim.fragment_fadein, R.anim.fragment_fadeout);

        try {
            // IF the start fragment could be found, we are on the main activity, so exit on backpress
            Fragment startFragment = fragmentManager.findFragmentByTag(startFragmentTag);
            // finish only schedules the close; the lookups below still run against the same
            // transaction.
            if (startFragment != null) {
                finish();
                // Swaps the system window transition for the app's fade so leaving matches the
                // fragment fades.
                overridePendingTransition(R.anim.activity_fadein, R.anim.activity_fadeout);
            }

            // IF the destinations fragment could be found, then fallback on the start fragment
            Fragment destinationsFragment = fragmentManager.findFragmentByTag(destinationsFragmentTag);
            // Top-level list screens (destinations, facilities, activities, videos, chat) all fall
            // back to the start screen.
            if (destinationsFragment != null) {
                transaction.remove(destinationsFragment);
                transaction.replace(R.id.activity_main_content_frame, com.ixtadex.aicn.camera.StartFragment.newInstance(), startFragmentTag);
                transaction.commit();
            }

            // IF the facilities fragment could be found, then fallback on the start fragment
            Fragment facilitiesFragment = fragmentManager.findFragmentByTag(facilitiesFragmentTag);
            if (facilitiesFragment != null) {
                transaction.remove(facilitiesFragment);
                transaction.replace(R.id.activity_main_content_frame, com.ixtadex.aicn.camera.StartFragment.newInstance(), startFragmentTag);
                transaction.commit();
            }

            // IF the activities fragment could be found, then fallback on the start fragment
            Fragment activitiesFragment = fragmentManager.findFragmentByTag(activitiesFragmentTag);
            if (activitiesFragment != null) {
                transaction.remove(activitiesFragment);
                transaction.replace(R.id.activity_main_content_frame, com.ixtadex.aicn.camera.StartFragment.newInstance(), startFragmentTag);
                transaction.commit();
            }

            // IF the sub-activities fragment could be found, then fallback on the activities fragment
            Fragment subActivitiesFragment = fragmentManager.findFragmentByTag(subActivitiesFragmentTag);
            if (subActivitiesFragment != null) {
                transaction.remove(subActivitiesFragment);
                // Sub-activities go back to the flat activities list, not to a specific parent
                // category.
                transaction.replace(R.id.activity_main_content_frame, com.ixtadex.aicn.camera.ActivitiesFragment.newInstance(), activitiesFragmentTag);
                transaction.commit();
            }

            // IF the videos fragment could be found, then fallback on the start fragment
            Fragment videosFragment = fragmentManager.findFragmentByTag(videosFragmentTag);
            if (videosFragment != null) {
                transaction.remove(videosFragment);
                transaction.replace(R.id.activity_main_content_frame, com.ixtadex.aicn.camera.StartFragment.newInstance(), startFragmentTag);
                transaction.commit();
            }

            // IF the chat fragment could be found, then fallback on the start fragment
            Fragment chatFragment = fragmentManager.findFragmentByTag(chatFragmentTag);
            if (chatFragment != null) {
                transaction.remove(chatFragment);
                transaction.replace(R.id.activity_main_content_frame, com.ixtadex.aicn.camera.StartFragment.newInstance(), startFragmentTag);
                transaction.commit();
            }

            // IF the chat message fragment could be found, then fallback on the chat fragment
            Fragment chatMessageFragment = fragmentManager.findFragmentByTag(chatFragmentMessageTag);
            // Both chat sub-screens return to a new chat overview built with the plain
            // constructor.
            if (chatMessageFragment != null) {
                transaction.remove(chatMessageFragment);
                transaction.replace(R.id.activity_main_content_frame, new ChatFragment(), chatFragmentTag);
                transaction.commit();
            }

            // IF the chat 'new subject' fragment could be found, then fallback on the chat fragment
            Fragment chatNewSubjectFragment = fragmentManager.findFragmentByTag(chatFragmentNewSubjectTag);
            if (chatNewSubjectFragment != null) {
                transaction.remove(chatNewSubjectFragment);
                transaction.replace(R.id.activity_main_content_frame, new ChatFragment(), chatFragmentTag);
                transaction.commit();
            }

            // IF a destination could be found, then fallback on the destinations fragment
            Fragment destinationFragment = fragmentManager.findFragmentByTag(destinationFragmentTag);
            if (destinationFragment != null) {
                transaction.remove(destinationFragment);
                // The destination's 'selected_nops' argument is handed to the list so it reopens
                // with the same value; Bundle.getInt gives 0 for a missing key.
                transaction.replace(R.id.activity_main_content_frame, DestinationsFragment.newInstance(destinationFragment.getArguments().getInt("selected_nops")), destinationsFragmentTag);
                transaction.commit();
            }

            // IF the sub-facilities fragment could be found, then fallback on the facilities fragment
            Fragment subFacilitiesFragment = fragmentManager.findFragmentByTag(subFacilitiesFragmentTag);
            if (subFacilitiesFragment != null) {
                transaction.remove(subFacilitiesFragment);
                // Both the sub-facilities list and a single facility step back to the full
                // facilities list.
                transaction.replace(R.id.activity_main_content_frame, FacilitiesFragment.newInstance(), facilitiesFragmentTag);
                transaction.commit();
            }

            // IF a facility could be found, then fallback on the facilities fragment
            Fragment facilityFragment = fragmentManager.findFragmentByTag(facilityFragmentTag);
            if (facilityFragment != null) {
                transaction.remove(facilityFragment);
                transaction.replace(R.id.activity_main_content_frame, FacilitiesFragment.newInstance(), facilitiesFragmentTag);
                transaction.commit();
            }

            // IF a sub-facility could be found, then fallback on the facilities fragment, with the appropriate parent-category shown
            Fragment subFacilityFragment = fragmentManager.findFragmentByTag(subFacilityFragmentTag);
            if (subFacilityFragment != null) {
                // A sub-facility returns to the sub-facility list of its parent, taken from the
                // 'parentfacilityid' argument (0 if the key is absent).
                int parentfacilityid = subFacilityFragment.getArguments().getInt("parentfacilityid");
                transaction.remove(subFacilityFragment);
                transaction.replace(R.id.activity_main_content_frame, SubfacilitiesFragment.newInstance(parentfacilityid), subFacilitiesFragmentTag);
                transaction.commit();
            }

            // IF an activity could be found, then fallback on the activities fragment
            Fragment activityFragment = fragmentManager.findFragmentByTag(activityFragmentTag);
            if (activityFragment != null) {
                // A positive parentactivityid means the activity was opened inside a sub-category:
                // 12 returns to SubActivitiesFragment(12), while 0 or a negative value returns to
                // the top activities list.
                int parentActivityId = activityFragment.getArguments().getInt("parentactivityid");
                if (parentActivityId > 0) {
                    // fall back to the category fragment
                    transaction.remove(activityFragment);
                    transaction.replace(R.id.activity_main_content_frame, SubActivitiesFragment.newInstance(parentActivityId), subActivitiesFragmentTag);
                }
                else {
                    // fall back to the activities fragment
                    transaction.remove(activityFragment);
                    transaction.replace(R.id.activity_main_content_frame, com.ixtadex.aicn.camera.ActivitiesFragment.newInstance(), activitiesFragmentTag);
                }
                // One commit covers either branch, since both only stage operations on the shared
                // transaction.
                transaction.commit();
            }

            // IF a video could be found, then fallback on the videos fragment
            Fragment videoFragment = fragmentManager.findFragmentByTag(videoFragmentTag);
            if (videoFragment != null) {
                transaction.remove(videoFragment);
                // A single video returns to the videos list.
                transaction.replace(R.id.activity_main_content_frame, VideosFragment.newInstance(), videosFragmentTag);
                transaction.commit();
            }

            // IF a web fragment could be found, then determine its parent and fallback to that
            Fragment webFragment = fragmentManager.findFragmentByTag(webFragmentTag);
            if (webFragment != null) {
                // 'parent' holds a fragment tag and 'parentid' the id of the item the web page was
                // opened from; the tag is compared case-insensitively against the four known
                // parents below.
                String parent = webFragment.getArguments().getString("parent");
                int parentid = webFragment.getArguments().getInt("parentid");

                if (parent.equalsIgnoreCase(destinationFragmentTag)) {
                    // fall back to the destination fragment
                    transaction.remove(webFragment);
                    // The destination is rebuilt from parentid and the web screen's own
                    // 'selected_nops', so that value is carried through the web page and back.
                    transaction.replace(R.id.activity_main_content_frame, DestinationFragment.newInstance(parentid, webFragment.getArguments().getInt("selected_nops")), destinationFragmentTag);

                } else if (parent.equalsIgnoreCase(facilityFragmentTag)) {
                    // fall back to the facility fragment
                    transaction.remove(webFragment);
                    // The facility is rebuilt with 0 as its first argument and the stored parentid
                    // as its second.
                    transaction.replace(R.id.activity_main_content_frame, FacilityFragment.newInstance(0, parentid), facilityFragmentTag);

                } else if (parent.equalsIgnoreCase(activityFragmentTag)) {
                    // fall back to the activity fragment
                    int actid = webFragment.getArguments().getInt("actid");
                    transaction.remove(webFragment);
                    transaction.replace(R.id.activity_main_content_frame, ActivityFragment.newInstance(parentid, actid), activityFragmentTag);

                } else if (parent.equalsIgnoreCase(eventsListFragmentTag)) {
                    transaction.remove(webFragment);
                    // A web page opened from the events list returns to a new events list.
                    transaction.replace(R.id.activity_main_content_frame, EventsListFragment.newInstance(), eventsListFragmentTag);

                } else {
                    // fall back to the 'start' fragment
                    transaction.remove(webFragment);
                    // Any parent tag other than the four tested ones returns to the start screen.
                    transaction.replace(R.id.activity_main_content_frame, com.ixtadex.aicn.camera.StartFragment.newInstance(), startFragmentTag);
                }
                transaction.commit();

            }

            // IF the order fragments could be found, then go back along the transaction trail
            Fragment orderSelectShopFragment = fragmentManager.findFragmentByTag(orderSelectShopFragmentTag);
            // Ordering steps back one stage at a time: confirm to details, details to summary,
            // summary and articles to HomeFragment under the categories tag, categories to order
            // start, order start to shop selection, shop selection to the start screen.
            if (orderSelectShopFragment != null) {
                transaction.remove(orderSelectShopFragment);
                transaction.replace(R.id.activity_main_content_frame, com.ixtadex.aicn.camera.StartFragment.newInstance(), startFragmentTag);
                transaction.commit();
            }

            Fragment orderStartFragment = fragmentManager.findFragmentByTag(orderStartFragmentTag);
            if (orderStartFragment != null) {
                transaction.remove(orderStartFragment);
                transaction.replace(R.id.activity_main_content_frame, OrderSelectShopFragment.newInstance(), orderSelectShopFragmentTag);
                transaction.commit();
            }

            Fragment orderCategoriesFragment = fragmentManager.findFragmentByTag(orderCategoriesFragmentTag);
            if (orderCategoriesFragment != null) {
                transaction.remove(orderCategoriesFragment);
                transaction.replace(R.id.activity_main_content_frame, OrderStartFragment.newInstance(), orderStartFragmentTag);
                transaction.commit();
            }

            Fragment orderArticlesFragment = fragmentManager.findFragmentByTag(orderArticlesFragmentTag);
            if (orderArticlesFragment != null) {
                transaction.remove(orderArticlesFragment);
                // HomeFragment is placed under orderCategoriesFragmentTag, so a later back from it
                // is caught by the categories check.
                transaction.replace(R.id.activity_main_content_frame, HomeFragment.newInstance(), orderCategoriesFragmentTag);
                transaction.commit();
            }

            Fragment orderSummaryFragment = fragmentManager.findFragmentByTag(orderSummaryFragmentTag);
            if (orderSummaryFragment != null) {
                transaction.remove(orderSummaryFragment);
                transaction.replace(R.id.activity_main_content_frame, HomeFragment.newInstance(), orderCategoriesFragmentTag);
                transaction.commit();
            }

            Fragment orderDetailsFragment = fragmentManager.findFragmentByTag(orderDetailsFragmentTag);
            if (orderDetailsFragment != null) {
                transaction.remove(orderDetailsFragment);
                transaction.replace(R.id.activity_main_content_frame, com.ixtadex.aicn.ordering.OrderSummaryFragment.newInstance(), orderSummaryFragmentTag);
                transaction.commit();
            }

            Fragment orderConfirmFragment = fragmentManager.findFragmentByTag(orderConfirmFragmentTag);
            if (orderConfirmFragment != null) {
                transaction.remove(orderConfirmFragment);
                transaction.replace(R.id.activity_main_content_frame, com.ixtadex.aicn.ordering.OrderDetailsFragment.newInstance(), orderDetailsFragmentTag);
                transaction.commit();
            }

            // IF the welcome fragment could be found, then fallback on the start fragment
            Fragment welcomeFragment = fragmentManager.findFragmentByTag(welcomeFragmentTag);
            // Welcome, events list, complaints, bulletin board, camera, editor and recreatheek
            // screens all have the start screen as their parent.
            if (welcomeFragment != null) {
                transaction.remove(welcomeFragment);
                transaction.replace(R.id.activity_main_content_frame, com.ixtadex.aicn.camera.StartFragment.newInstance(), startFragmentTag);
                transaction.commit();
            }

            // IF the events 'list' fragment could be found, then fallback on the start fragment
            Fragment eventsListFragment = fragmentManager.findFragmentByTag(eventsListFragmentTag);
            if (eventsListFragment != null) {
                transaction.remove(eventsListFragment);
                transaction.replace(R.id.activity_main_content_frame, com.ixtadex.aicn.camera.StartFragment.newInstance(), startFragmentTag);
                transaction.commit();
            }

            // IF a specific event could be found, then fallback to the events 'list' fragment
            Fragment eventsFragment = fragmentManager.findFragmentByTag(eventsFragmentTag);
            if (eventsFragment != null) {
                transaction.remove(eventsFragment);
                // A single event returns to the events list rather than to the start screen.
                transaction.replace(R.id.activity_main_content_frame, EventsListFragment.newInstance(), eventsListFragmentTag);
                transaction.commit();
            }

            // IF the complaints fragment could be found, then fallback on the start fragment
            Fragment complaintsFragment = fragmentManager.findFragmentByTag(complaintsFragmentTag);
            if (complaintsFragment != null) {
                transaction.remove(complaintsFragment);
                transaction.replace(R.id.activity_main_content_frame, com.ixtadex.aicn.camera.StartFragment.newInstance(), startFragmentTag);
                transaction.commit();
            }

            // IF the bulletin board fragment could be found, then fallback on the start fragment
            Fragment bulletinBoardFragment = fragmentManager.findFragmentByTag(bulletinBoardFragmentTag);
            if (bulletinBoardFragment != null) {
                transaction.remove(bulletinBoardFragment);
                transaction.replace(R.id.activity_main_content_frame, com.ixtadex.aicn.camera.StartFragment.newInstance(), startFragmentTag);
                transaction.commit();
            }

            // IF the camera fragment could be found, then fallback on the start fragment
            Fragment cameraFragment = fragmentManager.findFragmentByTag(cameraFragmentTag);
            if (cameraFragment != null) {
                transaction.remove(cameraFragment);
                transaction.replace(R.id.activity_main_content_frame, com.ixtadex.aicn.camera.StartFragment.newInstance(), startFragmentTag);
                transaction.commit();
            }

            // IF the editoo fragment could be found, then fallback on the start fragment
            Fragment editooFragment = fragmentManager.findFragmentByTag(editooFragmentTag);
            if (editooFragment != null) {
                transaction.remove(editooFragment);
                transaction.replace(R.id.activity_main_content_frame, com.ixtadex.aicn.camera.StartFragment.newInstance(), startFragmentTag);
                transaction.commit();
            }

            // IF the recreatheek fragment could be found, then fallback on the start fragment
            Fragment recreatheekFragment = fragmentManager.findFragmentByTag(recreatheekFragmentTag);
            if (recreatheekFragment != null) {
                transaction.remove(recreatheekFragment);
                transaction.replace(R.id.activity_main_content_frame, com.ixtadex.aicn.camera.StartFragment.newInstance(), startFragmentTag);
                transaction.commit();
            }

            // IF the variable fragment could be found, then fallback on the start fragment
            Fragment variableFragment = fragmentManager.findFragmentByTag(variablePageFragmentTag);
            // Matched by variablePageFragmentTag, the native page variant; the web variant carries
            // webFragmentTag and goes through the web branch.
            if (variableFragment != null) {
                transaction.remove(variableFragment);
                transaction.replace(R.id.activity_main_content_frame, com.ixtadex.aicn.camera.StartFragment.newInstance(), startFragmentTag);
                transaction.commit();
            }

        } catch (Exception ex) {
            // Swallowing here keeps a missing argument bundle or a failed commit from crashing the
            // back press; the screen simply doesn't change.
            ex.printStackTrace();
        }

        // Runs after every back press, even when nothing was replaced, so a keyboard left open by
        // a form screen closes.
        hideKeyboard(this);
    }

    /**
     * Flips the drawer open or closed; used by the header image, the drawer's close icon and the
     * menu key.
     */
    private static void toggleDrawer() {
        if (drawerLayout.isDrawerOpen(drawerWrapper)) {
            drawerLayout.closeDrawer(drawerWrapper);
        } else {
            drawerLayout.openDrawer(drawerWrapper);
        }
    }

    /**
     * Hides the soft keyboard using the window token of the focused view, or of a throwaway view
     * when nothing has focus.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Loads the stored header image into the layout's header view, dims it to the global_alpha
     * dimension and makes a tap on it toggle the drawer. If no header URL is stored or the layout
     * lacks the view, nothing is changed.
     */
    public static void setHeaderImage(final Activity activity, RelativeLayout layout) {

        TypedValue outValue = new TypedValue();
        Resources resources = activity.getResources();
        // With resolveRefs true a referenced value is followed, so the dimension can be read as a
        // plain float rather than a pixel size.
        resources.getValue(R.dimen.global_alpha, outValue, true);
        float alpha = outValue.getFloat();

        String headerImageUrl = GlobalSettings.getHeaderImage(activity);
        if (headerImageUrl != null && !headerImageUrl.isEmpty()) {
            ImageView headerImage = layout.findViewById(R.id.activity_main_header_image);
            if (headerImage != null) {
                ImageLoader.loadImage(activity, headerImage, headerImageUrl);
                AppUtils.setViewAlpha(headerImage, alpha);

                // make the image clickable : clicking toggles the drawer
                headerImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toggleDrawer();
                    }
                });
            }
        }
    }

    /**
     * Picks a screen background: an image URL wins, then a hex colour, then white. The start
     * section reads both from GlobalSettings; every other section reads
     * ContentDatabase.getShowCategoryInfo, whose element 0 is the image URL and element 1 the
     * colour hex. Loading an image returns early, so the colour is only applied to the view's
     * background when no image is used.
     */
    public static void setFragmentBackground(final Activity activity, RelativeLayout layout, com.ixtadex.aicn.model.MenuSection section) {
        ImageView backgroundImage = layout.findViewById(R.id.fragment_background_image);
        if (backgroundImage == null) return;

        int bg_color;
        if (section == com.ixtadex.aicn.model.MenuSection.Start) {
            // start screen
            String startBackgroundImage = GlobalSettings.getStartBackgroundImage(activity);
            if (startBackgroundImage != null && !startBackgroundImage.isEmpty()) {
                ImageLoader.loadImage(activity, backgroundImage, startBackgroundImage);
                return;
            } else {
                String startBackgroundColor = GlobalSettings.getStartBackgroundColor(activity);
                // The default is written without '#', the same form the stored colours are passed
                // to parseHexColor in.
                if (startBackgroundColor == null || startBackgroundColor.isEmpty()) startBackgroundColor = "FFFFFF";

                bg_color = AppUtils.parseHexColor(startBackgroundColor);
            }
        }
        else {
            // lookup a fragment background image (if any)
            Object[] fragmentBackgroundImageInfo = ContentDatabase.getShowCategoryInfo(activity, section);

            // No stored info for the section means a plain white background.
            if (fragmentBackgroundImageInfo == null) {
                bg_color = AppUtils.parseHexColor("FFFFFF");
            }
            else {
                String backgroundImageUrl = (String) fragmentBackgroundImageInfo[0];
                if (backgroundImageUrl != null && !backgroundImageUrl.isEmpty()) {
                    ImageLoader.loadImage(activity, backgroundImage, backgroundImageUrl);
                    return;
                }

                // Example: info of an empty URL and "3366CC" skips the image and sets that colour;
                // an empty colour string becomes white.
                String bg_color_hex = (String) fragmentBackgroundImageInfo[1];
                if (bg_color_hex.isEmpty()) bg_color_hex = "FFFFFF";

                bg_color = AppUtils.parseHexColor(bg_color_hex);
            }
        }

        backgroundImage.setBackgroundColor(bg_color);
    }

    /**
     * Tells the server that a push message was opened. The listener only logs the outcome and
     * clears pendingWebRequest, so no screen waits on it; putting the request in the shared field
     * replaces any earlier reference kept there.
     */
    private static void sendOpenedPushConfirmation(final Context context) {
        // report to the server that the push message was opened

        pendingWebRequest = new WebService(context);
        pendingWebRequest.setListener(new WebService.ResultListener() {
            @Override
            public void onNoResponse() {
                pendingWebRequest = null;
                WebService.logDebug("Webservice Error (SendOpenedPushMessageConfirmation)");
            }

            @Override
            public void onError(String methodname, String error) {
                pendingWebRequest = null;
                WebService.logDebug(error + "  (SendOpenedPushMessageConfirmation)");
            }

            @Override
            public void onResult(String methodname, JSONObject result) {
                pendingWebRequest = null;
                WebService.logDebug("(SendOpenedPushMessageConfirmation) -- Success!! " + result.toString());
            }
        });

        pendingWebRequest.reportOpenedPush();
    }

    /**
     * Shows a scrolling text banner in the layout's footer when banners are enabled. type picks
     * the text source: 1 the welcome banner from settings, 2 element 6 of the activity with this
     * id, 3 element 6 of the facility, 4 the shop's banner field, 5 the event banner; id is
     * ignored for 1 and 5. Any other type, or a missing record, leaves the text empty, so nothing
     * is shown.
     */
    public static void showBanner(Context context, RelativeLayout layout, int type, int id) {
        if (!GlobalSettings.isBannersEnabled(context)) return;

        // determine what type of page to show a banner for, then fetch the banner
        // if the banner is empty, then return now

        String bannerText = "";

        if (type == 1) {
            bannerText = GlobalSettings.getWelcomeBanner(context);
        }
        else if (type == 2) {
            Object[] activityInfo = ContentDatabase.getActivityDetails(context, id);

            if (activityInfo != null) {
                bannerText = (String) activityInfo[6];
            }
        }
        else if (type == 3) {
            Object[] facilityInfo = ContentDatabase.getFacility(context, id);
            if (facilityInfo != null) {
                bannerText = (String) facilityInfo[6];
            }
        }
        else if (type == 4) {
            Shop shop = ContentDatabase.getShopInfo(context, id);
            if (shop != null) {
                bannerText = shop.banner;
            }
        }
        else if (type == 5){
            bannerText = ContentDatabase.getEventBanner(context);
        }

        if (bannerText.isEmpty()) return; // no banner text found, don't show banner

        // make the footer visible before the banner starts moving
        RelativeLayout footerLayout = layout.findViewById(R.id.footer_layout);
        // The footer is only switched visible here; nothing in this class hides it again.
        footerLayout.setVisibility(View.VISIBLE);

        // start the banner animation on 'loop'
        startBannerAnimation(context, layout, bannerText);

    }

    /**
     * Moves the banner text from just past the right edge to just past the left edge, looping
     * forever, over a fixed time set by the banner speed setting.
     */
    private static void startBannerAnimation(Context context, RelativeLayout layout, String bannerText) {
        // Moving text from right to left.

        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();

        // Multiplying 14 by the density measures the text as it would be at 14dp, which sets how
        // far left the text must travel to leave the screen.
        float scale = context.getResources().getDisplayMetrics().density;

        Paint textPaint = new Paint();
        textPaint.setTextSize(14 * scale);
        float text_width = textPaint.measureText(bannerText);

        TextView bannerTextView = layout.findViewById(R.id.activity_main_banner_text);
        bannerTextView.setText(bannerText);

        // Example: screen 1080 px wide, density 2, measured width 400 px gives a start at x = 1180
        // and an end at x = -500, 1680 px per pass; the extra 100 px on each side keep both ends
        // off screen.
        TranslateAnimation anim = new TranslateAnimation(displayMetrics.widthPixels + 100, (-text_width) - 100, 0, 0);

        int duration = 10 * 1000;
        // Speed 0 gives 17500 ms per pass, 1 gives 10000 ms and 2 gives 5000 ms; any other value
        // keeps the 10000 ms default. The time is fixed per pass, so longer text moves faster.
        int speed = GlobalSettings.getBannerSpeed(context);

        if (speed == 0) duration = (10 * 1000) + (10 * 750);
        else if (speed == 1) duration = (10 * 1000);
        else if (speed == 2) duration = (5 * 1000);

        anim.setDuration(duration);
        anim.setInterpolator(new LinearInterpolator());
        // Linear and endless, so each pass restarts from the right at an even pace, like a ticker.
        anim.setRepeatCount(TranslateAnimation.INFINITE);
        bannerTextView.startAnimation(anim);

    }


    /**
     * Reloads everything for a new language in two server steps on one WebService object:
     * fetchAppContents(newLanguageId) first, then, from its reply, fetchTranslations for the
     * language id stored in GlobalSettings, which changeLanguage has already set to the same
     * value. A missing response or an error shows a dialog titled with the 'global_error'
     * translation. The listener tells replies apart by methodname.
     */
    private static void applyLanguageChange(final Context appContext, final FragmentActivity activity, final int newLanguageId) {
        // fetch latest contents from server
        pendingWebRequest = new WebService(appContext);
        pendingWebRequest.setListener(new WebService.ResultListener() {
            @Override
            public void onNoResponse() {
                pendingWebRequest = null;
                DialogUtils.show(appContext, translate(appContext, "global_error"), "Webservice error");

            }

            @Override
            public void onError(String methodname, String error) {
                pendingWebRequest = null;
                DialogUtils.show(appContext, translate(appContext, "global_error"), error);
            }

            @Override
            public void onResult(String methodname, JSONObject result) {
                if (methodname.equalsIgnoreCase(WebService.getAppContentsMethod)) {
                    // apply app contents and refresh UI
                    AppInitializer.getInstance().init(appContext, result.optJSONObject("settings"));
                    GlobalSettings.applyServerSettings(appContext, result);
                    ContentDatabase.importAll(appContext, result);
                    // The translations reply comes back to this same listener, since it is
                    // attached to this WebService object, even though the field is cleared a few
                    // lines below.
                    pendingWebRequest.fetchTranslations(GlobalSettings.getLanguageId(appContext));

                    Calendar c = Calendar.getInstance();
                    // Records the current time as the moment content was last refreshed.
                    GlobalSettings.setLastUpdate(appContext, c.getTime()); // store current time as last-update time

                    pendingWebRequest = null;

                    // switch to the home fragment to ensure a clean state
                    FragmentManager fragmentManager = activity.getSupportFragmentManager();
                    Fragment startFragment = fragmentManager.findFragmentByTag(startFragmentTag);

                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.setCustomAnimations(R.anim.fragment_fadein, R.anim.fragment_fadeout);

                    // Only a visible start screen is rebuilt with the new texts; any other screen
                    // keeps the old texts until the user navigates.
                    if (startFragment != null) {
                        transaction.remove(startFragment);
                        transaction.replace(R.id.activity_main_content_frame, com.ixtadex.aicn.camera.StartFragment.newInstance(), startFragmentTag);
                        transaction.commit();
                    }
                }
                else if (methodname.equalsIgnoreCase(WebService.getEventUrlMethod)) {
                    // nothing to do here; the translations result applies the language change
                }
                else if (methodname.equalsIgnoreCase(WebService.getAppTranslationsMethod)) {
                    // apply app translations and refresh UI
                    pendingWebRequest = null;
                    ContentDatabase.importTranslations(appContext, result);
                    // Rebuilds categoryNames and the drawer adapter so menu titles and the back
                    // button text use the new translations.
                    buildDrawerCategories(appContext, activity); // to update menu items to new translations
                }
            }
        });

        pendingWebRequest.fetchAppContents(newLanguageId);

    }


    /**
     * Opens SlideshowActivity for the given source and id, handing both over through static fields
     * of that class, assigned before the start call, rather than Intent extras.
     */
    public static void applySlideshowStart(Context context, SlideshowActivity.SlideshowSource source, int id) {
        SlideshowActivity.contentType = source;
        SlideshowActivity.contentId = id;

        Intent startIntent = new Intent(context, SlideshowActivity.class);
        context.startActivity(startIntent);
    }

    /**
     * Shows an external page, here the drawer's social links, in a DocumentWebFragment under
     * webFragmentTag, created with startFragmentTag and zeros as its extra arguments.
     */
    private void showWebFragment(String url) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.fragment_fadein, R.anim.fragment_fadeout);
        transaction.replace(R.id.activity_main_content_frame, DocumentWebFragment.newInstance(url, startFragmentTag, 0, 0, 0), webFragmentTag);
        transaction.commit();
    }

    /**
     * Looks up a UI text for the current language in the content database by key.
     */
    private String translate(String key) {
        return ContentDatabase.getTranslation(this, key);
    }

    /**
     * Plans open as their own activity instead of a fragment in the content frame.
     */
    public static void openPlanActivity(Context context) {
        Intent startIntent = new Intent(context, PlanActivity.class);
        context.startActivity(startIntent);
    }

    /**
     * Hides the loading mask and detaches the spinner animation; each view is looked up on the
     * given activity and skipped if missing. The context parameter is not used.
     */
    public static void hideLoading(Context context, FragmentActivity activity) {
        FrameLayout loadingLayout = activity.findViewById(R.id.activity_main_loading_mask);
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.GONE);
        }

        ImageView img = activity.findViewById(R.id.activity_main_loading_image);
        if (img != null) {
            img.setAnimation(null);
        }
    }

    /**
     * Stores the new language and switches the app locale before the server reload, because the
     * translations step reads the language id back from GlobalSettings.
     */
    public static void changeLanguage(Context context, FragmentActivity activity, int languageId) {
        GlobalSettings.setLanguageId(context, languageId);
        AppUtils.setAppLocale(context, languageId);
        applyLanguageChange(context, activity, languageId);
    }


    /**
     * Rebinds the drawer to a fresh adapter over categoryNames and checks the row whose title
     * equals selectedTitle; a title not in the list (indexOf gives -1) leaves no row checked.
     * categoryNames must already be built, as onCreate does before calling this.
     */
    public static void showDrawerSelection(Context context, String selectedTitle) {
        ArrayList<String> categories = new ArrayList<>(Arrays.asList(categoryNames));
        drawerAdapter = new DrawerListAdapter(context, R.layout.drawer_list_item, categories);
        drawerList.setAdapter(drawerAdapter);

        int pos = categories.indexOf(selectedTitle);
        if (pos != -1) {
            drawerList.setItemChecked(pos, true);
        }
    }

    /**
     * Same rebinding as showDrawerSelection without checking a row, plus re-translating the
     * drawer's back button after a language change.
     */
    private static void refreshDrawerAdapter(Context context, FragmentActivity activity) {
        ArrayList<String> categories = new ArrayList<>(Arrays.asList(categoryNames));
        drawerAdapter = new DrawerListAdapter(context, R.layout.drawer_list_item, categories);
        drawerList.setAdapter(drawerAdapter);

        Button backButton = activity.findViewById(R.id.drawer_panel_back_button);
        if (backButton != null) {
            backButton.setText(translate(context, "global_button_back"));
        }
    }


    /**
     * The image URL goes to ImageActivity through a static field, assigned before the activity is
     * started.
     */
    public static void openImageActivity(Context context, String url) {
        ImageActivity.imageUrl = url;
        Intent startIntent = new Intent(context, ImageActivity.class);
        context.startActivity(startIntent);
    }

    // note: static version of translate(String)
    private static String translate(Context context, String key) {
        return ContentDatabase.getTranslation(context, key);
    }


    /**
     * Static twin of the title building in onCreate: the translated start title, then for each
     * category id its stored title or, if that is empty, the section's default translation. A
     * title still empty afterwards becomes the 'category_welcome' text; this switch has no
     * Variable case, so an untitled Variable section gets that text. Ends by rebinding the drawer
     * adapter.
     */
    private static void buildDrawerCategories(Context context, FragmentActivity activity) {
        List<String> menuTitles = new ArrayList<>();
        int[] categoryIds = ContentDatabase.getCategoryOrder(context);


        menuTitles.add(translate(context, "category_start"));
        for (Integer categoryId : categoryIds) {

            // fromId turns each stored numeric id into its section; the order of ids fixes the
            // order of rows.
            com.ixtadex.aicn.model.MenuSection section = com.ixtadex.aicn.model.MenuSection.fromId(categoryId);
            String categoryName = ContentDatabase.getCategoryTitle(context, section);
            if ((categoryName == null) || (categoryName.isEmpty())) {

                switch (section) {
                    case Destinations:
                        categoryName = translate(context, "category_destinations");
                        break;

                    case Facilities:
                        categoryName = translate(context, "category_facilities");
                        break;

                    case Activities:
                        categoryName = translate(context, "category_activities");
                        break;

                    case VideoImpression:
                        categoryName = translate(context, "category_videos");
                        break;

                    case MessageBoard:
                        categoryName = translate(context, "category_chat");
                        break;

                    case Ordering:
                        categoryName = translate(context, "category_ordering");
                        break;

                    case Welcome:
                        categoryName = translate(context, "category_welcome");
                        break;

                    case Plans:
                        categoryName = translate(context, "category_plans");
                        break;

                    case Events:
                        categoryName = translate(context, "category_events");
                        break;

                    case Animatie:
                        categoryName = translate(context, "category_animatie");
                        break;

                    case Complaints:
                        categoryName = translate(context, "category_complaints");
                        break;

                    case BulletinBoard:
                        categoryName = translate(context, "category_bulletinboard");
                        break;

                    case Camera:
                        categoryName = translate(context, "category_camera");
                        break;

                    case Editoo:
                        categoryName = translate(context, "category_editoo");
                        break;

                    default:
                        break;

                }
            }

            // Makes sure no row is blank: a section with neither a stored title nor a translation
            // for its default key is labelled with the welcome text.
            if (categoryName == null || categoryName.isEmpty()) {
                categoryName =  translate(context, "category_welcome");
            }

            menuTitles.add(categoryName);
        }

        // toArray fills and returns the presized array, which then holds exactly the built titles.
        categoryNames = new String[menuTitles.size()];
        categoryNames = menuTitles.toArray(categoryNames);

        refreshDrawerAdapter(context, activity);
    }

    /**
     * Shows the loading mask and spins the loading image with the shared loadingAnimation; the
     * image is only started when the mask exists, and the animation only exists once onCreate has
     * run.
     */
    public static void showLoading(Context context, FragmentActivity activity) {
        FrameLayout loadingLayout = activity.findViewById(R.id.activity_main_loading_mask);
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.VISIBLE);

            ImageView img = activity.findViewById(R.id.activity_main_loading_image);
            if (img != null) {
                img.startAnimation(loadingAnimation);
            }

        }
    }



    /**
     * Each show method puts one screen into the single content frame with replace, so the previous
     * screen is removed, and uses the fade animations. None adds to the back stack, which is why
     * back is handled by restoreFragmentState's tag map.
     */
    private void showActivitiesFragment() {
        Log.d("YOUR-TAG-NAME", "url string: SwitchToActivitiesFragment");
        Fragment fragment = com.ixtadex.aicn.camera.ActivitiesFragment.newInstance();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.fragment_fadein, R.anim.fragment_fadeout);
        transaction.replace(R.id.activity_main_content_frame, fragment, activitiesFragmentTag);
        transaction.commit();
        hideKeyboard(this);
    }
    /**
     * Shows the Animatie section. With WebService.iframeModuleEnabled the URL follows the language
     * id: 0 or 1 iframeNlUrl, 2 iframeEnUrl, 3 iframeDeUrl, 4 iframeFrUrl; any other id commits
     * nothing and the current screen stays. Without the module the events list is shown instead.
     * The page is tagged recreatheekFragmentTag, which restoreFragmentState sends back to the
     * start screen.
     */
    private void showIFrameFragment() {
        int languageId = GlobalSettings.getLanguageId(this);
        Log.d("YOUR-TAG-NAME", "id IFrameDEUrl:  " + WebService.iframeDeUrl);
        Log.d("YOUR-TAG-NAME", "id IFrameFRUrl:  " + WebService.iframeFrUrl);
        Log.d("YOUR-TAG-NAME", "id IFrameENUrl:  " + WebService.iframeEnUrl);
        Log.d("YOUR-TAG-NAME", "id IFrameNLUrl:  " + WebService.iframeNlUrl);

        if (WebService.iframeModuleEnabled) {

            if (languageId == 1 || languageId == 0) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.setCustomAnimations(R.anim.fragment_fadein, R.anim.fragment_fadeout);
                transaction.replace(R.id.activity_main_content_frame, WebFragment.newInstance(WebService.iframeNlUrl, recreatheekFragmentTag, 0, 0, 0), recreatheekFragmentTag);
                transaction.commit();
            }
            if (languageId == 2) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.setCustomAnimations(R.anim.fragment_fadein, R.anim.fragment_fadeout);
                transaction.replace(R.id.activity_main_content_frame, WebFragment.newInstance(WebService.iframeEnUrl, recreatheekFragmentTag, 0, 0, 0), recreatheekFragmentTag);
                transaction.commit();
            }
            if (languageId == 3) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.setCustomAnimations(R.anim.fragment_fadein, R.anim.fragment_fadeout);
                transaction.replace(R.id.activity_main_content_frame, WebFragment.newInstance(WebService.iframeDeUrl, recreatheekFragmentTag, 0, 0, 0), recreatheekFragmentTag);
                transaction.commit();
            }
            if (languageId == 4) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.setCustomAnimations(R.anim.fragment_fadein, R.anim.fragment_fadeout);
                transaction.replace(R.id.activity_main_content_frame, WebFragment.newInstance(WebService.iframeFrUrl, recreatheekFragmentTag, 0, 0, 0), recreatheekFragmentTag);
                transaction.commit();
            }
        } else {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.fragment_fadein, R.anim.fragment_fadeout);
            transaction.replace(R.id.activity_main_content_frame, EventsListFragment.newInstance(), eventsListFragmentTag);
            transaction.commit();
        }

        hideKeyboard(this);
    }
    /**
     * Also used for the push intent actions in onCreate; unlike most show methods it leaves the
     * keyboard as it is.
     */
    private void showBulletinBoardFragment() {
        Fragment fragment = com.ixtadex.aicn.camera.BulletinBoardFragment.newInstance();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.fragment_fadein, R.anim.fragment_fadeout);
        transaction.replace(R.id.activity_main_content_frame, fragment, bulletinBoardFragmentTag);
        transaction.commit();
    }
    private void showCameraFragment() {
        Fragment fragment = com.ixtadex.aicn.camera.CameraFragment.newInstance();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.fragment_fadein, R.anim.fragment_fadeout);
        transaction.replace(R.id.activity_main_content_frame, fragment, cameraFragmentTag);
        transaction.commit();
    }
    private void showChatFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.fragment_fadein, R.anim.fragment_fadeout);
        transaction.replace(R.id.activity_main_content_frame, new ChatFragment(), chatFragmentTag);
        transaction.commit();
        hideKeyboard(this);
    }
    private void showComplaintsFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.fragment_fadein, R.anim.fragment_fadeout);
        transaction.replace(R.id.activity_main_content_frame, ComplaintsFragment.newInstance(), complaintsFragmentTag);
        transaction.commit();
    }
    private void showDestinationsFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.fragment_fadein, R.anim.fragment_fadeout);
        transaction.replace(R.id.activity_main_content_frame, DestinationsFragment.newInstance(0), destinationsFragmentTag);
        transaction.commit();
        hideKeyboard(this);
    }
    private void showEventsFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.fragment_fadein, R.anim.fragment_fadeout);
        transaction.replace(R.id.activity_main_content_frame, EventsListFragment.newInstance(), eventsListFragmentTag);
        transaction.commit();
        hideKeyboard(this);
    }
    private void showFacilitiesFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.fragment_fadein, R.anim.fragment_fadeout);
        transaction.replace(R.id.activity_main_content_frame, FacilitiesFragment.newInstance(), facilitiesFragmentTag);
        transaction.commit();
        hideKeyboard(this);
    }
    private void showOrderingFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.fragment_fadein, R.anim.fragment_fadeout);
        transaction.replace(R.id.activity_main_content_frame, OrderSelectShopFragment.newInstance(), orderSelectShopFragmentTag);
        transaction.commit();
        hideKeyboard(this);
    }
    private void showPlansFragment() {
        // plans are shown in their own activity
        openPlanActivity(this);
        hideKeyboard(this);
    }
    /**
     * Only replaces when no start screen is present, so choosing the start row while already there
     * causes no fade and no keyboard change.
     */
    private void showStartFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager.findFragmentByTag(startFragmentTag) == null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.setCustomAnimations(R.anim.fragment_fadein, R.anim.fragment_fadeout);
            transaction.replace(R.id.activity_main_content_frame, com.ixtadex.aicn.camera.StartFragment.newInstance(), startFragmentTag);
            transaction.commit();

            hideKeyboard(this);
        }
    }
    private void showVideosFragment() {
        Log.d("YOUR-TAG-NAME", "url string: SwitchToVideosFragment");
        Fragment fragment = VideosFragment.newInstance();

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.fragment_fadein, R.anim.fragment_fadeout);
        transaction.replace(R.id.activity_main_content_frame, fragment, videosFragmentTag);
        transaction.commit();
        hideKeyboard(this);
    }
    /**
     * Opens the photo editor web page for this client in a WebEditorFragment under webFragmentTag,
     * with editooFragmentTag as its second argument. Which path is used depends on
     * WebService.clientKey.
     */
    private void showEditooFragment() {
        // A substring test: a key that merely contains one of the eleven names qualifies, and the
        // whole key, not just the matched name, forms the path.
        if (WebService.clientKey.contains("Amber Cove")
                || WebService.clientKey.contains("Birch Landing")
                || WebService.clientKey.contains("Cedar Hills")
                || WebService.clientKey.contains("Dune Haven")
                || WebService.clientKey.contains("Elm Shore")
                || WebService.clientKey.contains("Fern Glade")
                || WebService.clientKey.contains("Gull Point")
                || WebService.clientKey.contains("Harbor Light")
                || WebService.clientKey.contains("Iris Meadow")
                || WebService.clientKey.contains("Juniper Park")
                || WebService.clientKey.contains("Kestrel Bay")) {

            // The path is the key with spaces removed and lower-cased; for a matching key 'X Y Z'
            // the path would be 'xyz'.
            String url = "https://foto.editoo.nl/"+WebService.clientKey.replace(" ", "").toLowerCase();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.fragment_fadein, R.anim.fragment_fadeout);
            transaction.replace(R.id.activity_main_content_frame, com.ixtadex.aicn.camera.WebEditorFragment.newInstance(url, editooFragmentTag, 0, 0, 0), webFragmentTag);
            transaction.commit();
        } else {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.fragment_fadein, R.anim.fragment_fadeout);
            // Keys outside the list use WebService.appId as the path instead.
            transaction.replace(R.id.activity_main_content_frame, com.ixtadex.aicn.camera.WebEditorFragment.newInstance("https://foto.editoo.nl/" + WebService.appId, editooFragmentTag, 0, 0, 0), webFragmentTag);
            transaction.commit();
        }
    }

    /**
     * The Variable section is either a native page or a web page: when ContentDatabase.isPage is
     * true it shows VariablePageFragment, otherwise the section's stored URL in a WebFragment
     * tagged webFragmentTag. One commit serves both branches.
     */
    private void showVariableFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.fragment_fadein, R.anim.fragment_fadeout);
        if (ContentDatabase.isPage(this, com.ixtadex.aicn.model.MenuSection.Variable)) {
            transaction.replace(R.id.activity_main_content_frame, com.ixtadex.aicn.camera.VariablePageFragment.newInstance(), variablePageFragmentTag);
        } else {
            transaction.replace(R.id.activity_main_content_frame, WebFragment.newInstance(ContentDatabase.getCategoryUrl(this, com.ixtadex.aicn.model.MenuSection.Variable), variableFragmentTag , 0, 0, 0), webFragmentTag);
        }
        transaction.commit();
    }



    private void showWelcomeFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.fragment_fadein, R.anim.fragment_fadeout);
        transaction.replace(R.id.activity_main_content_frame, WelcomeFragment.newInstance(), welcomeFragmentTag);
        transaction.commit();
        hideKeyboard(this);
    }


    /**
     * Asks the user whether to keep loading a page after an SSL error. sslDialogAllowed lets only
     * one such dialog be open at a time: it is cleared when the dialog opens and set again only by
     * the negative button.
     */
    public void showSslWarning(String message, final SslErrorHandler handler) {
        if (!sslDialogAllowed) return;

        sslDialogAllowed = false; // close the door

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("let op");
        builder.setMessage(message);
        builder.setCancelable(true);

        builder.setPositiveButton("Proceed",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // proceed tells the web view to continue loading despite the certificate
                        // error.
                        handler.proceed();
                        dialog.cancel();
                    }
                });

        builder.setNegativeButton("Don't proceed",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        sslDialogAllowed = true; // re-open the door
                        dialog.cancel();
                    }
                });

        builder.show();
    }


    // GEOLOCATION


    @TargetApi(Build.VERSION_CODES.M)
    protected boolean hasPermissions(String... permissions) {
        // True when every listed permission is granted. Below Android M there are no runtime
        // grants, so the result stays true; a null array also gives true, and the loop stops at
        // the first denied permission.
        boolean result = true;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (permissions != null) {
                for (String permission : permissions) {
                    if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                        result = false;
                        break;
                    }
                }
            }
        }

        return result;
    }

    /**
     * Builds a location-only Play services client that reports to this activity's callbacks;
     * onStart calls this and then connect, so each start gets a new client.
     */
    protected synchronized void buildGoogleApiClient() {
        googleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }


    /**
     * Only forwards to super, which passes results on to fragments that started the request.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Runs once the client connects: copies the last known position into WebService.latitude and
     * WebService.longitude for later requests, logs when there is none, and turns a missing
     * location permission (SecurityException) into a log line. FMService.refreshRegistration runs
     * after the location step whatever its outcome, so any coordinates found are already stored by
     * then.
     */
    @Override
    public void onConnected(Bundle bundle) {

        try {
            lastLocation = LocationServices.FusedLocationApi
                    .getLastLocation(googleApiClient);

            if (lastLocation != null) {
                WebService.logDebug("Got LocServ.: " + "LO: " + String.valueOf(lastLocation.getLongitude()) + " LA: " + String.valueOf(lastLocation.getLatitude()));
                WebService.latitude = lastLocation.getLatitude();
                WebService.longitude = lastLocation.getLongitude();
            } else {
                WebService.logDebug("Failed to get LocServ");
            }
        } catch (SecurityException ex) {
            WebService.logDebug("User denied location access");
        }

        FMService.refreshRegistration(getApplicationContext());

    }

    /**
     * Connection failures are only logged; the app runs on without location values.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        WebService.logDebug("Connection to LocServ. failed: " + String.valueOf(connectionResult.getErrorCode()));
    }

    /**
     * A suspension is only logged; nothing reconnects here.
     */
    @Override
    public void onConnectionSuspended(int i) {
        WebService.logDebug("Connection to LocServ. suspended: " + String.valueOf(i));
    }


    /**
     * Sets up the screen in this order: logs launch extras and asks for the Firebase instance id,
     * inflates the layout without a title bar, builds the spinner, builds drawer titles and the
     * click handler, themes the drawer buttons, shows the start screen and checks its row, handles
     * push intent actions, then requests permissions. Titles must exist before
     * showDrawerSelection, and the start screen is committed before any push action so the
     * bulletin board can replace it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        if (getIntent().getExtras() != null) {
            for (String key : getIntent().getExtras().keySet()) {
                // getString gives null for extras that aren't strings, so those are logged as
                // 'null'.
                Object value = getIntent().getExtras().getString(key);
                Log.d("YOUR-TAG-NAME", "Key: " + key + " Value: " + value);
            }
        }

        // Only a failure is acted on, by logging; a successful result is not used here.
        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
            @Override
            public void onComplete(Task<InstanceIdResult> task) {
                if (!task.isSuccessful()) {
                    Log.w("YOUR-TAG-NAME", "getInstanceId failed", task.getException());
                    return;
                }


            }
        });


        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, which Android enforces by
        // throwing.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);

        // Turns 0 to 350 degrees around the image centre in 1000 ms, linear and repeating without
        // end.
        loadingAnimation = new RotateAnimation(0, 350, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        loadingAnimation.setInterpolator(new LinearInterpolator());
        loadingAnimation.setRepeatCount(Animation.INFINITE);
        loadingAnimation.setDuration(1000);

        // THE NAVIGVATION DRAWER
        drawerLayout = findViewById(R.id.drawer_layout);
        drawerWrapper = findViewById(R.id.drawer_wrapper);
        drawerList = findViewById(R.id.drawer_list);

        // use a custom shadow
        drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);


        // prepare categories names
        List<String> menuTitles = new ArrayList<>();
        // Same title building as buildDrawerCategories, using the instance translate; categoryIds
        // is used again at the end for the permission requests.
        int[] categoryIds = ContentDatabase.getCategoryOrder(this);


        menuTitles.add(translate("category_start"));
        for (Integer categoryId : categoryIds) {

            com.ixtadex.aicn.model.MenuSection section = com.ixtadex.aicn.model.MenuSection.fromId(categoryId);
            String categoryName = ContentDatabase.getCategoryTitle(this, section);
            if ((categoryName == null) || (categoryName.isEmpty())) {

                switch (section) {
                    case Destinations:
                        categoryName = translate("category_destinations");
                        break;

                    case Facilities:
                        categoryName = translate("category_facilities");
                        break;

                    case Activities:
                        categoryName = translate("category_activities");
                        break;

                    case VideoImpression:
                        categoryName = translate("category_videos");
                        break;

                    case MessageBoard:
                        categoryName = translate("category_chat");
                        break;

                    case Ordering:
                        categoryName = translate("category_ordering");
                        break;

                    case Welcome:
                        categoryName = translate("category_welcome");
                        break;

                    case Plans:
                        categoryName = translate("category_plans");
                        break;

                    case Events:
                        categoryName = translate("category_events");
                        break;

                    case Animatie:
                        categoryName = translate("category_animatie");
                        break;

                    case Complaints:
                        categoryName = translate("category_complaints");
                        break;

                    case BulletinBoard:
                        categoryName = translate("category_bulletinboard");
                        break;

                    case Camera:
                        categoryName = translate("category_camera");
                        break;

                    case Editoo:
                        categoryName = translate("category_editoo");
                        break;

                    // This switch also covers Variable, so here an untitled Variable section gets
                    // its own default text.
                    case Variable:
                        categoryName = translate("category_variable");
                        break;

                }
            }

            // An empty title still gets a label, the welcome text, so no drawer row is blank.
            if (categoryName == null || categoryName.isEmpty()) {
                categoryName = translate("category_welcome");
            }

            menuTitles.add(categoryName);
        }

        categoryNames = new String[menuTitles.size()];
        categoryNames = menuTitles.toArray(categoryNames);

        drawerList.setOnItemClickListener(new ListView.OnItemClickListener() {
            public void onItemClick(AdapterView parent, View view, int position, long id) {

                // The clicked row's visible text decides the target, so routing relies on titles
                // being distinct.
                TextView label = view.findViewById(R.id.drawer_list_item_text);
                String selectedCategory = label.getText().toString();

                // Start is recognised by its translated text before any database lookup, so it
                // works without a stored category of that title.
                if (selectedCategory.equals(translate("category_start"))) {
                    // show the start fragment
                    showStartFragment();
                }
                else {

                    // A Start result here is treated as unknown and retried against the default
                    // translations below.
                    com.ixtadex.aicn.model.MenuSection section = ContentDatabase.getCategoryType(view.getContext(), selectedCategory);

                    // default handling for unknown categories
                    if (section == com.ixtadex.aicn.model.MenuSection.Start) {
                        // we compare the selected category to all the translated texts that we know
                        if (selectedCategory.equals(translate("category_destinations"))) {
                            section = com.ixtadex.aicn.model.MenuSection.Destinations;
                        }
                        // The checks don't stop at a match, so if two default texts are equal the
                        // later one wins; a title equal to the 'category_videos' text sets
                        // VideoImpression.
                        if (selectedCategory.equals(translate("category_facilities"))) {
                            section = com.ixtadex.aicn.model.MenuSection.Facilities;
                        }
                        if (selectedCategory.equals(translate("category_activities"))) {
                            section = com.ixtadex.aicn.model.MenuSection.Activities;
                        }
                        if (selectedCategory.equals(translate("category_videos"))) {
                            section = com.ixtadex.aicn.model.MenuSection.VideoImpression;
                        }
                        if (selectedCategory.equals(translate("category_chat"))) {
                            section = com.ixtadex.aicn.model.MenuSection.MessageBoard;
                        }
                        if (selectedCategory.equals(translate("category_ordering"))) {
                            section = com.ixtadex.aicn.model.MenuSection.Ordering;
                        }
                        if (selectedCategory.equals(translate("category_welcome"))) {
                            section = com.ixtadex.aicn.model.MenuSection.Welcome;
                        }
                        if (selectedCategory.equals(translate("category_plans"))) {
                            section = com.ixtadex.aicn.model.MenuSection.Plans;
                        }
                        if (selectedCategory.equals(translate("category_events"))) {
                            section = com.ixtadex.aicn.model.MenuSection.Events;
                        }
                        if (selectedCategory.equals(translate("category_animatie"))) {
                            section = com.ixtadex.aicn.model.MenuSection.Animatie;
                        }
                        if (selectedCategory.equals(translate("category_complaints"))) {
                            section = com.ixtadex.aicn.model.MenuSection.Complaints;
                        }
                        if (selectedCategory.equals(translate("category_bulletinboard"))) {
                            section = com.ixtadex.aicn.model.MenuSection.BulletinBoard;
                        }
                        if (selectedCategory.equals(translate("category_camera"))) {
                            section = com.ixtadex.aicn.model.MenuSection.Camera;
                        }
                        if (selectedCategory.equals(translate("category_editoo"))) {
                            section = com.ixtadex.aicn.model.MenuSection.Editoo;
                        }
                        if (selectedCategory.equals(translate("category_variable"))) {
                            section = com.ixtadex.aicn.model.MenuSection.Variable;
                        }


                    }

                    // now send us to the proper fragment
                    switch (section) {
                        // A section still Start after the retry shows nothing new; the row is
                        // still checked and the drawer still closes.
                        case Destinations:
                            showDestinationsFragment();
                            break;

                        case Facilities:
                            showFacilitiesFragment();
                            break;

                        case Activities:
                            showActivitiesFragment();
                            break;

                        case VideoImpression:
                            showVideosFragment();
                            break;

                        case MessageBoard:
                            showChatFragment();
                            break;

                        case Ordering:
                            showOrderingFragment();
                            break;

                        case Welcome:
                            showWelcomeFragment();
                            break;

                        case Plans:
                            showPlansFragment();
                            break;

                        case Events:
                            showEventsFragment();
                            break;

                        case Animatie:
                            showIFrameFragment();
                            break;

                        case Complaints:
                            showComplaintsFragment();
                            break;

                        case BulletinBoard:
                            showBulletinBoardFragment();
                            break;

                        case Camera:
                            showCameraFragment();
                            break;

                        case Editoo:
                            showEditooFragment();
                            break;

                        case Variable:
                            showVariableFragment();
                            break;
                    }
                }
                // always select the newly clicked item, even when we ended up on the same fragment as before
                drawerList.setItemChecked(position, true);

                // default behaviour: close the drawer
                drawerLayout.closeDrawer(drawerWrapper);

            }

        });

        // Colours from the server settings, applied below to the drawer's back button.
        int buttonBackgroundColor = GlobalSettings.getButtonBackgroundColor(this);
        int buttonTextColor = GlobalSettings.getButtonTextColor(this);

        // set social buttons lay-out
        RelativeLayout socialMediaLayout = findViewById(R.id.drawer_social);
        if (socialMediaLayout != null) {
            ImageButton facebookButton = findViewById(R.id.drawer_social_fbbtn);
            ImageButton twitterButton = findViewById(R.id.drawer_social_twbtn);
            ImageButton instagramButton = findViewById(R.id.drawer_social_igbtn);

            // The social URLs are read once here and captured by the click listeners, so later
            // changes to WebService's fields don't reach these buttons.
            final String facebookUrl = WebService.socialFacebookUrl;
            final String twitterUrl = WebService.socialTwitterUrl;
            final String instagramUrl = WebService.socialInstagramUrl;

            if (facebookUrl.isEmpty() && twitterUrl.isEmpty() && instagramUrl.isEmpty()) {
                // all three are absent
                socialMediaLayout.setVisibility(View.GONE);
            }
            else {
                // An empty URL hides only its own button with INVISIBLE, which keeps its space so
                // the other buttons stay where they are.
                if (facebookUrl.isEmpty()) {
                    facebookButton.setVisibility(View.INVISIBLE);
                } else {
                    facebookButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showWebFragment(facebookUrl);
                        }
                    });
                }

                if (twitterUrl.isEmpty()) {
                    twitterButton.setVisibility(View.INVISIBLE);
                } else {
                    twitterButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showWebFragment(twitterUrl);
                        }
                    });
                }

                if (instagramUrl.isEmpty()) {
                    instagramButton.setVisibility(View.INVISIBLE);
                } else {
                    instagramButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showWebFragment(instagramUrl);
                        }
                    });
                }
            }
        }

        // theme the 'back' button
        Button backButton = findViewById(R.id.drawer_panel_back_button);
        if (backButton != null) {
            BackgroundStyler.applyPressableButtonStyle(backButton, buttonBackgroundColor, buttonTextColor, 1.0f);
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same back step as the hardware back key, then the drawer closes whatever
                    // restoreFragmentState did.
                    restoreFragmentState();
                    drawerLayout.closeDrawer(drawerWrapper);
                }
            });
        }

        // theme the 'close drawer' button
        ImageView closeButton = findViewById(R.id.drawer_close);
        // The close icon uses toggle, so it closes the drawer when it is open.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleDrawer();
            }
        });

        // show our fragment
        showStartFragment();

        // look up our current category and set it 'checked' in the drawer list
        showDrawerSelection(this, translate("category_start"));

        // Both the OPEN_NEWS and MAINACTIVITY actions report the opened push to the server and
        // replace the start screen just committed with the bulletin board.
        Intent intent = getIntent();
        if (intent != null) {
            String action = intent.getAction();
            WebService.logDebug("Action: " + action);

            if (action != null) {
                if (action.equals("OPEN_NEWS")) {
                    // open bulletin board page
                    sendOpenedPushConfirmation(this);
                    showBulletinBoardFragment();
                }
                if (action.equals("MAINACTIVITY")) {
                    sendOpenedPushConfirmation(this);
                    showBulletinBoardFragment();
                }
            }

        }
        else {
            WebService.logDebug("Intent is null");
        }

        // request permissions
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Camera and storage are requested (code 123) only when the category order contains a
            // Camera section; onRequestPermissionsResult tells the answers apart by these codes.
            for (Integer categoryId : categoryIds) {
                com.ixtadex.aicn.model.MenuSection section = com.ixtadex.aicn.model.MenuSection.fromId(categoryId);
                // ask relevant permissions for relevant sections
                switch (section)
                {
                    case Camera:
                        String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
                        if (!hasPermissions(permissions)){
                            requestPermissions(permissions, 123);
                        }
                        break;

                    default:
                        break;

                }
            }

            // Coarse location is requested (code 321) regardless of sections, since onConnected
            // reads the last location for every app.
            String[] permissions = {Manifest.permission.ACCESS_COARSE_LOCATION};
            if (!hasPermissions(permissions)){
                requestPermissions(permissions, 321);
            }

        }

    }

    /**
     * Back is always consumed and routed to restoreFragmentState, so the activity closes only when
     * that method finds the start screen; the menu key toggles the drawer, and other keys keep
     * default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            restoreFragmentState();
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            toggleDrawer();
            return true;
        }

        return super.onKeyDown( keyCode, event );
    }

    /**
     * Handles the camera and storage answer (code 123): it requests coarse location if still
     * missing, then checks the same permissions that were asked for. An empty result, as on a
     * cancelled request, or any denied permission shows a fixed warning dialog, once per Camera
     * section in the category order. The location answer (code 321) is not acted on.
     */
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 123: {
                String[] permissionsA = {Manifest.permission.ACCESS_COARSE_LOCATION};
                // Location is requested again here, after the camera answer, whenever it is still
                // not granted.
                if (!hasPermissions(permissionsA)){
                    requestPermissions(permissionsA, 321);
                }
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && hasPermissions(permissions)) {

                } else {
                    int[] categoryIds = ContentDatabase.getCategoryOrder(this);
                    for (Integer categoryId : categoryIds) {
                        com.ixtadex.aicn.model.MenuSection section = com.ixtadex.aicn.model.MenuSection.fromId(categoryId);
                        switch (section) {
                            case Camera:
                                String title = "Waarschuwing";
                                String message = "De foto-optie in deze app werkt niet of beperkt, omdat er geen toestemming is verleend voor het gebruik van de Camera en/of de Opslag. U kunt dit aanpassen in de Instellingen-app van uw apparaat.";
                                DialogUtils.show(this, title, message);
                                break;
                            default:
                                break;
                        }
                    }

                }
                return;
            }

            case 321: {
            }

        }
        if (grantResults.length > 0) {
            int a = grantResults[0];
        }

    }


    /**
     * A new client is built and connected on each start; onStop disconnects it, matching the
     * client to the activity's visible lifetime.
     */
    @Override
    protected void onStart() {
        super.onStart();

        buildGoogleApiClient();
        googleApiClient.connect();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Both states are checked so a connection still being set up is dropped as well.
        if (googleApiClient.isConnected() || googleApiClient.isConnecting()) {
            googleApiClient.disconnect();
        }
    }

}
