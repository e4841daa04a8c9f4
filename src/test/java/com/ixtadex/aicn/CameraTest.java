/*
 * Robolectric tests of the camera screen, opened from the start screen against AppHost's local
 * backend. Native graphics are used so that real bitmaps are encoded and decoded. DeviceCamera
 * stands in for the shadow camera in every test here: it supplies a focus mode, counts preview
 * starts and answers takePicture with a one-colour JPEG. Each test grants permissions and
 * registers a back camera turned 90 degrees. It then checks what lands in the public Pictures
 * folder under the app's name: a framed 150 x 150 picture, a picture after a pause and resume, and
 * no success toast when the folder cannot be made.
 */
package com.ixtadex.aicn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.Environment;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;

import com.Ixtadex.Bergzicht.R;
import com.ixtadex.aicn.Classes.CameraPreview;
import com.ixtadex.aicn.camera.CameraFragment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = CameraTest.DeviceCamera.class)
public class CameraTest {

    /**
     * The colour every fake photo is filled with; the JPEG round trip shifts it slightly, so it is
     * compared with assertClose.
     */
    private static final int PHOTO = 0xFFE8C020;

    /** Robolectric's camera, with what a device's camera has: a focus mode and a JPEG (200x150, one colour) when it takes a picture. */
    @Implements(Camera.class)
    public static class DeviceCamera extends ShadowCamera {
        /**
         * Static and never reset, so a test reads it before acting and waits for it to grow rather
         * than for a fixed value.
         */
        static int previewStarts;
        @RealObject private Camera real;

        @Implementation
        protected void startPreview() {
            super.startPreview();
            previewStarts++;
        }

        @Implementation
        protected Camera.Parameters getParameters() {
            Camera.Parameters parameters = super.getParameters();
            // Sets a focus mode only where the shadow's parameters have none, so code reading it
            // gets a value.
            if (parameters.getFocusMode() == null) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            }
            return parameters;
        }

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            Bitmap photo = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
            photo.eraseColor(PHOTO);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            photo.compress(Bitmap.CompressFormat.JPEG, 100, out);
            // The shutter callback fires before the JPEG one, and the raw callback is never
            // called.
            shutter.onShutter();
            jpeg.onPictureTaken(out.toByteArray(), real);
        }
    }

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
    }

    @After
    public void tearDown() {
        host.stop();
        // Removes the camera that openCamera registered, so the next test starts with no cameras.
        ShadowCamera.clearCameraInfo();
    }

    @Test
    public void takingAPictureSavesItWithTheParksFrameInTheAppsPicturesFolder() throws Exception {
        MainActivity activity = openCamera();
        assertTrue(activity.findViewById(R.id.camera_preview) instanceof CameraPreview);
        ImageView overlay = activity.findViewById(R.id.cameraview_overlayView);
        AppHost.waitUntil(() -> overlay.getDrawable() != null);
        // The overlay's corner colour is taken as the frame's colour, to be compared later with
        // the saved image's edge.
        int frame = ((BitmapDrawable) overlay.getDrawable()).getBitmap().getPixel(0, 0);

        activity.findViewById(R.id.cameraview_capturebtn).performClick();

        File saved = savedPicture(activity);
        assertTrue(ShadowToast.showedToast("Saving..."));
        byte[] jpeg = Files.readAllBytes(saved.toPath());
        Bitmap image = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        // the portrait photo (150 wide after turning it by the camera's 90 degrees) under a 150 x 150 frame
        assertEquals(150, image.getWidth());
        assertEquals(150, image.getHeight());
        // The saved image is expected to show the frame's colour near its left edge, halfway down,
        // and the photo's colour at its centre.
        assertClose(frame, image.getPixel(2, 75));
        assertClose(PHOTO, image.getPixel(75, 75));
    }

    @Test
    public void afterAPauseTheCameraStillTakesAPicture() throws Exception {
        MainActivity activity = openCamera();
        Fragment camera = AppHost.shown(activity);
        FragmentManager fragments = activity.getSupportFragmentManager();
        // Dropping the fragment to STARTED and then raising it to RESUMED pauses and resumes it
        // without recreating the activity, so the capture below follows a pause.
        fragments.beginTransaction().setMaxLifecycle(camera, Lifecycle.State.STARTED).commitNow();
        fragments.beginTransaction().setMaxLifecycle(camera, Lifecycle.State.RESUMED).commitNow();

        activity.findViewById(R.id.cameraview_capturebtn).performClick();

        assertTrue(savedPicture(activity).length() > 0);
    }

    @Test
    public void aPictureThatCannotBeWrittenIsNotReportedAsSaved() throws Exception {
        MainActivity activity = openCamera();
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                activity.getString(R.string.app_name));
        folder.getParentFile().mkdirs();
        assertTrue(folder.createNewFile()); // a file where the app's folder goes
        ImageView overlay = activity.findViewById(R.id.cameraview_overlayView);
        AppHost.waitUntil(() -> overlay.getDrawable() != null);
        // Taken just before the click, so the wait below ends only on a preview start caused by
        // the capture.
        int starts = DeviceCamera.previewStarts;

        activity.findViewById(R.id.cameraview_capturebtn).performClick();

        // The preview restarting marks the end of the capture attempt, after which a success toast
        // would already have been shown.
        AppHost.waitUntil(() -> DeviceCamera.previewStarts > starts);
        assertFalse(ShadowToast.showedToast("Succes!"));
    }

    // the camera screen from the start screen, on a device with a back camera turned 90 degrees
    private MainActivity openCamera() {
        // Granted up front so that no permission request interrupts opening the camera screen.
        shadowOf(host.app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        // Orientation 90 is what turns the 200 x 150 fake photo into a 150-wide portrait in the
        // saved picture.
        ShadowCamera.addCameraInfo(0, back);

        MainActivity activity = host.launch();
        activity.findViewById(R.id.activity_start_button_camera).performClick();
        AppHost.waitUntil(() -> AppHost.shown(activity) instanceof CameraFragment);
        return activity;
    }

    // the one picture in the app's pictures folder, once it is there
    private static File savedPicture(MainActivity activity) {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                activity.getString(R.string.app_name));
        return AppHost.waitFor(() -> {
            // Waits until exactly one file matches IMG_ with 8 digits, an underscore, 6 digits and
            // .jpg; a second match would keep it waiting until the 20 s timeout.
            File[] files = folder.listFiles((dir, name) -> name.matches("IMG_\\d{8}_\\d{6}\\.jpg"));
            return files != null && files.length == 1 ? files[0] : null;
        });
    }

    private static void assertClose(int expected, int actual) {
        // Each colour channel may differ by at most 23, and alpha is ignored. This allows for JPEG
        // error while still telling the frame from the photo.
        assertTrue(String.format("expected %08x, was %08x", expected, actual),
                Math.abs(Color.red(expected) - Color.red(actual)) < 24
                        && Math.abs(Color.green(expected) - Color.green(actual)) < 24
                        && Math.abs(Color.blue(expected) - Color.blue(actual)) < 24);
    }
}
