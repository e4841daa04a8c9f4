/*
 * Shows a live Camera preview on this surface view. setCamera stores the camera, and on its first
 * call registers this view as the holder's callback so that surfaceCreated starts the preview. On
 * later calls the holder already exists and the preview starts at once. Starting binds the
 * surface, rotates the display by 90 degrees and, where the focus mode allows, requests one
 * autofocus, logging each outcome through WebService.
 */
package com.ixtadex.aicn.Classes;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.ixtadex.aicn.webservice.WebService;

public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback, Camera.AutoFocusCallback {
    private Camera camera;
    private SurfaceHolder holder;

    public CameraPreview(Context context)
    {
        super(context);
    }

    public CameraPreview(Context context,AttributeSet attrs)
    {
        super(context, attrs);
    }

    public CameraPreview(Context context,AttributeSet attrs,int defstyle)
    {
        super(context,attrs,defstyle);
    }

    private void setupHolder()
    {
        // The holder is assigned only after the callback is registered, so a non-null holder means
        // the surface was requested earlier and the new camera can be bound directly.
        if (holder!=null) startPreview(holder);
        else
        {
            holder = getHolder();
            holder.addCallback(this);
            //noinspection deprecation
            holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
    }

    private void startPreview(SurfaceHolder holder)
    {
        String focusStatus="";
        try
        {
            camera.setPreviewDisplay(holder);
            camera.setDisplayOrientation(90);
            camera.startPreview();
            // Autofocus is requested only in the "auto" and "macro" modes; any other mode is just
            // logged.
            if (camera.getParameters().getFocusMode().equals("auto")||camera.getParameters().getFocusMode().equals("macro"))
            {
                camera.autoFocus(this);
                focusStatus="Autofocus supported (" + camera.getParameters().getFocusMode() + "), started";
            }
            else focusStatus="Autofocus not supported: " + camera.getParameters().getFocusMode();
            WebService.logDebug(focusStatus);
        }
        catch (Exception e)
        {
            // Failures, such as an IOException from setPreviewDisplay, are logged and swallowed,
            // leaving the preview unstarted.
            WebService.logDebug("Error setting Camera preview holder "+e.toString());
        }
    }

    public void setCamera(Camera camera,int pixelformat)
    {
        this.camera=camera;
        setupHolder();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
    {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder)
    {
        startPreview(holder);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder)
    {

    }

    @Override
    public void onAutoFocus(boolean success, Camera camera)
    {
        WebService.logDebug("AutoFocus = " + success);
    }
}
