/*
 * Displays a bitmap that can be dragged with one finger and pinch-zoomed with two. Touch handling
 * only updates the offsets and scale factors and then invalidates. onDraw clamps the offsets so
 * that the image edges stay outside the view edges, then translates and scales the canvas before
 * ImageView draws. The clamps rely on the sizes, aspect ratios and margins that setImageBitmap
 * captures.
 */
package com.ixtadex.aicn.Classes;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class ZoomPanImage extends ImageView
{
    /**
     * Zoom is split into baseScale, the product of finished pinches, and scale, the factor of the
     * pinch in progress; onDraw applies their product.
     */
    private float offsetX,offsetY,scale=1.0f,baseScale=1.0f,lastX,lastY,pinchCenterX,pinchCenterY,upperXMargin,upperYMargin,viewAspect,imageAspect,viewWidth,viewHeight;  //upperXMargin/upperYMargin are the unscaled maximum X/Y panning distances
    private double pinchStartDistance;
    private Bitmap bitmap;

    public ZoomPanImage(Context ctx,AttributeSet attrs)
    {
        super(ctx, attrs);
    }

    public ZoomPanImage(Context ctx)
    {
        super(ctx);
    }

    public ZoomPanImage(Context ctx,AttributeSet attrs,int defStyle)
    {
        super(ctx, attrs, defStyle);
    }

    @Override
    public void onDraw(Canvas cnvs)
    {
        cnvs.save();
        if (bitmap != null)
        {
            float actualscale = scale * baseScale;
            // The clamps treat the unscaled image as filling the view height and overflowing by
            // upperXMargin on each side. For example, a 1000x500 view and an image aspect of 3
            // give a width of 1500 and a margin of 250, so at scale 1 offsetX stays within
            // -250..250 and offsetY stays at 0.
            if (imageAspect > viewAspect)  //pan horizontally, since the top and bottom of image will be cut off
            {
                float scaledImageWidth = viewHeight * imageAspect * actualscale;
                float minOffsetX = viewWidth - scaledImageWidth + upperXMargin * actualscale;
                if (offsetX < minOffsetX) offsetX = minOffsetX;
                float minOffsetY = viewHeight - viewHeight * actualscale;
                if (offsetY < minOffsetY) offsetY = minOffsetY;
                float maxOffsetX = upperXMargin * actualscale;
                if (offsetX > maxOffsetX) offsetX = maxOffsetX;
                if (offsetY > 0) offsetY = 0;
            }
            else  //image width=view width, must pan vertically
            {
                float minOffsetX = viewWidth - viewWidth * actualscale;
                if (offsetX < minOffsetX) offsetX = minOffsetX;
                float maxOffsetY = upperYMargin * actualscale;
                // This mirrors the branch above for a taller image, which fills the view width and
                // overflows by upperYMargin at the top and bottom.
                float minOffsetY = viewHeight - viewWidth / imageAspect * actualscale+maxOffsetY;
                if (offsetY < minOffsetY) offsetY = minOffsetY;
                if (offsetX>0) offsetX=0;
                if (offsetY>maxOffsetY) offsetY=maxOffsetY;
            }
            // Offsets are corrected only here, so they may overshoot between touch events; the
            // clamped values are written back to the fields.
            cnvs.translate(offsetX, offsetY);
            if (actualscale != 1.0) cnvs.scale(actualscale, actualscale, 0, 0);
        }
        super.onDraw(cnvs);
        cnvs.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        int action=ev.getAction();
        int pointercount=ev.getPointerCount();
        switch (action & MotionEvent.ACTION_MASK)
        {
            case MotionEvent.ACTION_DOWN:
                lastX=ev.getX();
                lastY=ev.getY();
                break;

            case MotionEvent.ACTION_POINTER_UP:
                if (pointercount==2)
                {
                    int liftedIndex=ev.getActionIndex();
                    // With exactly two pointers the indices are 0 and 1, so XOR picks the finger
                    // that stays down; tracking it stops the next one-finger move from jumping.
                    int pointIndex=liftedIndex^1;
                    lastX=ev.getX(pointIndex);
                    lastY=ev.getY(pointIndex);
                    // The finished pinch is folded into baseScale and scale is reset to 1, so the
                    // next pinch starts from the current zoom.
                    baseScale*=scale;
                    scale=1.0f;
                }
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                if (pointercount==2)
                {
                    float x1=ev.getX(0);
                    float x2=ev.getX(1);
                    float y1=ev.getY(0);
                    float y2=ev.getY(1);
                    pinchCenterX=(x1+x2)/2;
                    pinchCenterY=(y1+y2)/2;
                    float dx=x2-x1;
                    float dy=y2-y1;
                    pinchStartDistance=Math.sqrt(dx*dx+dy*dy);
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (pointercount==1)
                {
                    float dragX=ev.getX();
                    float dragY=ev.getY();
                    offsetX+=dragX-lastX;
                    offsetY+=dragY-lastY;
                    lastX=dragX;
                    lastY=dragY;
                }
                else if (pointercount==2)
                {
                    float x1=ev.getX(0);
                    float x2=ev.getX(1);
                    float y1=ev.getY(0);
                    float y2=ev.getY(1);
                    float pinchX=(x1+x2)/2;
                    float pinchY=(y1+y2)/2;
                    offsetX+=pinchX-pinchCenterX;
                    offsetY+=pinchY-pinchCenterY;
                    pinchCenterX=pinchX;
                    pinchCenterY=pinchY;
                    float dx=x2-x1;
                    float dy=y2-y1;
                    double pinchNewDistance=Math.sqrt(dx*dx+dy*dy);
                    float pinchScale=(float)(pinchNewDistance/pinchStartDistance);
                    // This holds the total zoom at 1 or more; for example, with baseScale 2,
                    // pinchScale can go down to 0.5.
                    if (pinchScale*baseScale<1) pinchScale=1/baseScale;  //prevent scaling to less than view size
                    // scale holds the factor already applied in this pinch, so only its ratio to
                    // pinchScale is new.
                    float scaleChange=pinchScale/scale;
                    //update offset and center for the updated scale
                    offsetX=pinchCenterX-(pinchCenterX-offsetX)*scaleChange;
                    offsetY=pinchCenterY-(pinchCenterY-offsetY)*scaleChange;
                    scale=pinchScale;
                }
                else return true;
                invalidate();
                break;

            default:
                break;
        }
        return true;
    }

    @Override
    public void setImageBitmap(Bitmap bitmap)
    {
        super.setImageBitmap(bitmap);
        imageAspect=(float)bitmap.getWidth()/bitmap.getHeight();
        // The view size is read at call time, so the margins reflect the layout when the bitmap is
        // set.
        viewAspect=(float)getWidth()/getHeight();
        viewWidth=getWidth();
        viewHeight=getHeight();
        // Each margin is half of the overflow on its axis; only the positive one is used, by the
        // onDraw branch that matches the aspect comparison.
        upperXMargin=(viewHeight*imageAspect-viewWidth)/2;   //defined for x axis
        upperYMargin=(viewWidth/imageAspect-viewHeight)/2;   //defined for y axis
        this.bitmap=bitmap;
    }
}
