/*
 * Runs a full-screen photo screen on the legacy android.hardware.Camera API. onCreateView opens
 * camera 0, reads its sensor orientation, binds it to the CameraPreview view, loads a frame
 * overlay sized to the screen width and wires the tap-to-focus, capture and switch-camera
 * controls. The fragment is its own ShutterCallback (shows a toast) and PictureCallback (decodes
 * the JPEG, rotates it by the sensor orientation and hands it to
 * AsyncBitmapLoader.saveBitmapToGallery). The fields camera, cameraId and cameraRotation are
 * shared by all these paths. onPause releases the camera and clears cached frame files, onResume
 * reopens it, and an unavailable camera sends the user back to StartFragment.
 */
package com.ixtadex.aicn.camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.PictureCallback;
import android.hardware.Camera.ShutterCallback;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.Ixtadex.Bergzicht.R;
import com.ixtadex.aicn.Classes.AsyncBitmapLoader;
import com.ixtadex.aicn.Classes.BaseFragment;
import com.ixtadex.aicn.Classes.CameraHelper;
import com.ixtadex.aicn.Classes.CameraPreview;
import com.ixtadex.aicn.Classes.GlobalSettings;
import com.ixtadex.aicn.Classes.ImageCache;
import com.ixtadex.aicn.MainActivity;
import com.ixtadex.aicn.model.AppInitializer;
import com.ixtadex.aicn.webservice.WebService;

public class CameraFragment extends BaseFragment implements PictureCallback, ShutterCallback {

    private Camera camera;
    private int cameraId;
    /**
     * Sensor orientation in degrees from CameraInfo.orientation; it sets both the preview rotation
     * and the rotation of the captured bitmap.
     */
    private int cameraRotation = 0;
    /**
     * Starts at 1, so switchCamera does nothing and the switch button is hidden unless
     * onCreateView finds an available camera and counts more than one.
     */
    private int cameraCount = 1;
    private CameraInfo cameraInfo;
    private FragmentActivity activity;
    private CameraPreview cameraPreview;
    private FrameLayout rootLayout;
    private RelativeLayout cameraViewLayout;
    private String previewFrameUrl = "";
    private String pictureFrameUrl = "";
    /**
     * Cache names of the generated frame images; they stay empty until a frame is requested, and
     * deletePreviewFiles skips empty names.
     */
    private String previewFrameFile = "";
    private String pictureFrameFile = "";

    private void showMainFragment() {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.fragment_fadein, R.anim.fragment_fadeout);
        // Removes this fragment and installs StartFragment under MainActivity.startFragmentTag in
        // the content frame, fading between them.
        ft.remove(this);
        ft.replace(R.id.activity_main_content_frame, StartFragment.newInstance(), MainActivity.startFragmentTag);
        ft.commit();
    }

    private void deletePreviewFiles() {
        boolean overlaydeleted = false;
        boolean photodeleted = false;
        if (!previewFrameFile.isEmpty()) {
            overlaydeleted = ImageCache.clearCachedImage(activity, previewFrameFile);
        }
        if (!pictureFrameFile.isEmpty()) {
            photodeleted = ImageCache.clearCachedImage(activity, pictureFrameFile);
        }
        WebService.logDebug("Deleted preview file: " + String.valueOf(overlaydeleted));
        WebService.logDebug("Deleted overlay file: " + String.valueOf(photodeleted));
    }

    /**
     * Requires rootLayout to be inflated; it passes the current camera and cameraRotation, so it
     * must run after both are updated.
     */
    private void bindCameraPreview() {
        cameraPreview = rootLayout.findViewById(R.id.camera_preview);
        cameraPreview.setCamera(camera, cameraRotation);
    }

    public static CameraFragment newInstance() {
        return new CameraFragment();
    }

    private void releaseCamera() {
        // The null check lets onPause call this repeatedly, and clearing the field is what
        // onResume uses to decide whether to reopen.
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    public void capturePhoto(View v) {
        // Shutter callback goes to onShutter, no raw callback is used, and the JPEG bytes arrive
        // in onPictureTaken.
        camera.takePicture(this, null, this);
    }

    public void startPreviewWithFocus() {
        // Start preview & autofocus when possible
        camera.startPreview();
        // Autofocus is started only in AUTO or MACRO focus mode, with cameraPreview receiving the
        // focus result; other modes only start the preview.
        if (camera.getParameters().getFocusMode().equals(Parameters.FOCUS_MODE_AUTO) ||
                camera.getParameters().getFocusMode().equals(Parameters.FOCUS_MODE_MACRO)) {
            camera.autoFocus(cameraPreview);
            WebService.logDebug("Autofocus supported (" + camera.getParameters().getFocusMode() + "), started");
        } else {
            WebService.logDebug("Autofocus not supported: " + camera.getParameters().getFocusMode());
        }
    }

    public void switchCamera(View v) {
        if (cameraCount > 1) {
            // Toggles between the first and last camera id; with three cameras, id 0 becomes 2 and
            // id 2 becomes 0, so id 1 is never chosen.
            if (cameraId > 0) {
                cameraId = 0;
            } else {
                // Last camera fetched by cameraCount
                cameraId = cameraCount - 1;
            }
            // The old camera must be released before opening another, and the orientation is
            // re-read because front and back sensors can differ.
            releaseCamera();
            camera = CameraHelper.openCamera(cameraId);
            Camera.getCameraInfo(cameraId, cameraInfo);
            cameraRotation = cameraInfo.orientation;

            WebService.logDebug("Camera changed, cameraRotation is now: " + String.valueOf(cameraRotation));

            if (CameraHelper.isCameraAvailable(camera)) {
                // Bind Preview Frame, Camera
                bindCameraPreview();
            } else {
                WebService.logDebug("Camera is not available :'-(");
                showMainFragment();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Get essential variables & set content View
        activity = CameraFragment.super.getActivity();
        AppInitializer.getInstance();
        rootLayout = (FrameLayout) inflater.inflate(R.layout.fragment_camera, container, false);
        cameraViewLayout = rootLayout.findViewById(R.id.cameraview_relativelayout);
        // Get Screen Width & Height
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int screenwidth = displayMetrics.widthPixels;
        int screenheight = displayMetrics.heightPixels;
        WebService.logDebug("Screenwidth is " + screenwidth + " pixels, height is " + screenheight + " pixels. Whoop.");

        // Get Camera layout, load overlay
        View viewTop = cameraViewLayout.findViewById(R.id.cameraview_topview);
        ImageView viewOverlay = cameraViewLayout.findViewById(R.id.cameraview_overlayView);
        View viewBottom = cameraViewLayout.findViewById(R.id.cameraview_bottomview);

        // The overlay is requested only when all three layout views exist, because the loader
        // sizes the top and bottom views around it.
        if (viewOverlay != null && viewBottom != null && viewTop != null) {
            // VIEWS EXIST, Initate overlay loading
            previewFrameUrl = "pframe.png?w=" + screenwidth + "&a=" + WebService.appId + "&l=" + GlobalSettings.getLanguageId(activity) + "&p=0";
            previewFrameFile = "PhotoFrame_" + screenwidth;
            AsyncBitmapLoader.loadImageIntoView(activity, previewFrameUrl, viewTop, viewBottom, viewOverlay, screenheight);

            // Give viewOverlay the Focus OnClickListener
            viewOverlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps that arrive after onPause has released the camera are ignored by this
                    // null check.
                    if (camera != null) {
                        if (camera.getParameters().getFocusMode().equals(Parameters.FOCUS_MODE_AUTO) ||
                                camera.getParameters().getFocusMode().equals(Parameters.FOCUS_MODE_MACRO)) {
                            camera.autoFocus(cameraPreview);
                            WebService.logDebug("Tapped overlay for Focus. Autofocus supported (" + camera.getParameters().getFocusMode() + "), started");
                        } else {
                            WebService.logDebug("Tapped overlay for Focus. Autofocus not supported: " + camera.getParameters().getFocusMode());
                        }
                    }
                }
            });
        }

        // Prepare Camera, Count available number of cameras
        cameraInfo = new CameraInfo();

        // Open first camera
        camera = CameraHelper.openCamera(0);
        // cameraId is still its default 0 here, matching the id passed to openCamera just above.
        Camera.getCameraInfo(cameraId, cameraInfo);
        cameraRotation = cameraInfo.orientation;
        WebService.logDebug("Camerarotation: " + cameraRotation);
        if (CameraHelper.isCameraAvailable(camera)) {
            // Set Amount of cameras
            cameraCount = Camera.getNumberOfCameras();
            if (cameraCount > 1) {
                // First camera fetched by cameraCount
                cameraId = 0;
            }
            // Bind Preview Frame, Camera
            bindCameraPreview();
        } else {
            // Camera is not available :(
            WebService.logDebug("Camera is not available :'-(");
            showMainFragment();
        }

        ImageButton captureBtn = cameraViewLayout.findViewById(R.id.cameraview_capturebtn);
        if (captureBtn != null) {
            captureBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    capturePhoto(v);
                }
            });
        }

        ImageButton switchCamBtn = cameraViewLayout.findViewById(R.id.cameraview_switchcamerabtn);
        if (switchCamBtn != null) {
            // With a single camera the switch button is removed from the layout instead of being
            // given a listener.
            if (cameraCount == 1) {
                switchCamBtn.setVisibility(View.GONE);
            } else {
                switchCamBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switchCamera(v);
                    }
                });
            }
        }

        return rootLayout;
    }

    @Override
    public void onPause() {
        super.onPause();

        // Release Camera & delete generated frame files
        releaseCamera();
        // Called after releasing the camera so the frame images fetched for this session are
        // removed from the cache.
        deletePreviewFiles();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reopen the Camera that onPause released
        if (camera == null && cameraPreview != null) {
            camera = CameraHelper.openCamera(cameraId);
            bindCameraPreview();
        }
    }

    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        WebService.logDebug("Picture taken \\o/");
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A first bounds-only decode reads the image width and height without allocating pixels;
        // these sizes drive the matrix and the crop rectangle.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        int imageWidth = options.outWidth;
        int imageHeight = options.outHeight;

        // Set Options & Create Bitmap
        options.inJustDecodeBounds = false;
        options.inPreferQualityOverSpeed = true;
        Bitmap unrotated = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        // The unrotated bitmap is kept as the fallback when building the rotated copy throws.
        Bitmap rotated = unrotated;
        try {
            Matrix m = new Matrix();
            m.setRotate(cameraRotation);
            if (cameraRotation == 90) m.postTranslate(imageHeight, 0); // Rotate: turn around Top-Left corner, move rightwards
            if (cameraRotation == 180) m.postTranslate(imageWidth, -imageHeight); // Rotate: turn around Top-Left corner, move rightwards and upwards
            if (cameraRotation == 270) m.postTranslate(0, -imageWidth); // Rotate: turn around Top-Left corner, move upwards
            // With a rotation of 90, a 4000x3000 picture becomes 3000 wide and 4000 high.
            rotated = Bitmap.createBitmap(unrotated, 0, 0, imageWidth, imageHeight, m, true);
        } catch (Exception e) {
            // Keep the unrotated bitmap
        }

        // Overlay URL & Create Overlay bitmap, append it
        pictureFrameUrl = "pframe.png?w=" + rotated.getWidth() + "&a=" + WebService.appId + "&l=" + GlobalSettings.getLanguageId(activity) + "&p=0";
        pictureFrameFile = "PhotoFrame_" + rotated.getWidth();

        // LET'S SAVE ^.^
        AsyncBitmapLoader.saveBitmapToGallery(activity, pictureFrameUrl, rotated, this);
    }

    @Override
    public void onShutter() {
        // Runs at the moment of capture, before the JPEG callback, to show that saving has
        // started.
        Toast.makeText(activity, "Saving...", Toast.LENGTH_SHORT).show();
    }

}
