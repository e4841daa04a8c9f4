package com.ixtadex.aicn;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.Ixtadex.Bergzicht.R;

import com.google.firebase.FirebaseApp;
import com.google.firebase.provider.FirebaseInitProvider;
import com.ixtadex.aicn.webservice.WebService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubs.backend.Backend;

/**
 * The host's part of a run under Robolectric: the replacement backend on a local port with WebService pointed at it,
 * Firebase's init provider (Robolectric creates no content providers), and the launcher's start of WelcomeActivity.
 */
public final class AppHost {

    public final Backend backend;
    public final Application app = RuntimeEnvironment.getApplication();
    private Backend variant;

    public AppHost() throws Exception {
        backend = Backend.start(0);
        WebService.serviceUrl = backend.url();
        warmUpNativeGraphics();
        if (FirebaseApp.getApps(app).isEmpty()) {
            Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.Ixtadex.Bergzicht.firebaseinitprovider");
        }
    }

    // Under native graphics the first decode from a file descriptor looks up the runtime's Java classes; done by two of
    // the app's image loaders at once, that aborts the JVM. Do it once here, on the main thread.
    private void warmUpNativeGraphics() throws Exception {
        File file = new File(app.getCacheDir(), "warm-up.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        try (FileInputStream in = new FileInputStream(file)) {
            BitmapFactory.decodeFileDescriptor(in.getFD());
        }
    }

    /** Starts the app as a launcher does and returns MainActivity once it shows its start screen. */
    public MainActivity launch() {
        return launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
    }

    public MainActivity launch(Intent intent) {
        shadowOf(app).clearNextStartedActivities();
        Robolectric.buildActivity(WelcomeActivity.class, intent.setClass(app, WelcomeActivity.class)).setup();
        Intent main = waitFor(() -> shadowOf(app).getNextStartedActivity());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        waitUntil(() -> shown(activity) != null);
        return activity;
    }

    /** Starts the app against a second backend that serves the given park data. */
    public MainActivity launchServing(JSONObject data) throws Exception {
        File file = File.createTempFile("park", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), data.toString().getBytes("UTF-8"));
        variant = Backend.start(0, file);
        WebService.serviceUrl = variant.url();
        return launch();
    }

    /** The park's content that the backend serves. */
    public static JSONObject parkData() throws Exception {
        return new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/data/park.json")), "UTF-8"));
    }

    /** The fragment in MainActivity's content frame. */
    public static Fragment shown(MainActivity activity) {
        idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.activity_main_content_frame);
    }

    /** The drawer's entries, as its list shows them. */
    public static List<String> drawerEntries(MainActivity activity) {
        ListView list = activity.findViewById(R.id.drawer_list);
        List<String> entries = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            entries.add(String.valueOf(list.getAdapter().getItem(i)));
        }
        return entries;
    }

    /** The visible buttons of the start screen's menu, in their order. */
    public static List<Button> startButtons(MainActivity activity) {
        List<Button> buttons = new ArrayList<>();
        collectButtons(activity.findViewById(R.id.activity_start_menulist), buttons);
        return buttons;
    }

    private static void collectButtons(View view, List<Button> buttons) {
        if (view instanceof Button && view.getVisibility() == View.VISIBLE) {
            buttons.add((Button) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectButtons(((ViewGroup) view).getChildAt(i), buttons);
            }
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper while background work goes on, until the condition holds (at most 20 s). */
    public static void waitUntil(BooleanSupplier condition) {
        waitFor(() -> condition.getAsBoolean() ? Boolean.TRUE : null);
    }

    public static <T> T waitFor(Supplier<T> value) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            idle();
            T result = value.get();
            if (result != null) {
                return result;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public void stop() {
        backend.stop();
        if (variant != null) {
            variant.stop();
        }
        WebService.serviceUrl = "";
    }
}
