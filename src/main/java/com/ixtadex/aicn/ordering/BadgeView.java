/*
 * Draws a red diagonal band across this view's top-right corner. It also places a rotated TextView
 * holding the badge text into the parent RelativeLayout. The four-argument constructor adds this
 * view to the parent itself. Each onDraw rebuilds the path, then removes and re-adds the label,
 * positioned from the current width and height. The label is a sibling in the parent, so its
 * margins are measured within the parent.
 */
package com.ixtadex.aicn.ordering;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtadex.aicn.Classes.AppUtils;

public class BadgeView extends View {

    private RelativeLayout.LayoutParams layoutParams;
    private RelativeLayout parent;
    private TextView label;
    private boolean small;
    private String text;
    private Paint paint;
    private Path outline;

    public BadgeView(Context context) {
        super(context);
    }

    public BadgeView(Context context, String text, RelativeLayout parent, boolean small) {
        this(context);
        this.parent = parent;
        this.text = text;
        this.small = small;
        this.setBackgroundColor(Color.TRANSPARENT);
        parent.addView(this);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int w = this.getWidth();
        int h = this.getHeight();

        // The Paint and Path are created on the first draw and reused on later draws.
        if (paint == null)
            paint = new Paint();

        if (outline == null)
            outline = new Path();

        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setColor(AppUtils.parseHexColor("E74C3C"));
        paint.setStrokeWidth(1);
        paint.setPathEffect(null);

        outline.reset();
        // With w = h = 100, the points are (30,0), (100,70), (100,40) and (60,0), which form a
        // slanted band cutting off the top-right corner.
        outline.moveTo(w * 0.3f, 0);
        outline.lineTo(w, h * 0.7f);
        outline.lineTo(w, h * 0.4f);
        outline.lineTo(w * 0.6f, 0);
        outline.lineTo(w * 0.3f, 0);
        outline.close();

        //Render path/outline as Canvas
        canvas.drawPath(outline, paint);

        // The label must be detached before addView below, because adding a view that already has
        // a parent throws IllegalStateException.
        if (label != null)
            parent.removeView(label);

        if (label == null)
            label = new TextView(parent.getContext());
        label.setBackgroundColor(Color.TRANSPARENT);
        label.setTextColor(AppUtils.parseHexColor("ECF0F1"));
        label.setText(text);
        // setTextSize(float) uses sp, so the text is 6 sp for small badges and 10 sp otherwise.
        label.setTextSize((small) ? 6 : 10);
        label.setSingleLine(true);
        label.setTypeface(Typeface.create("sans-serif-condensed", Typeface.BOLD));
        label.setGravity(Gravity.CENTER);

        // With w = h = 100, the label is 60×30 with top margin 13 and left margin 40, then rotated
        // 45 degrees about its centre.
        Double topMargin = h * 0.13;
        Double leftMargin = w * 0.4;
        Double height = h * 0.3;
        Double width = w * 0.6;

        // The params are created once, so width and height keep the sizes from the first draw;
        // only the margins follow later sizes.
        if(layoutParams == null)
            layoutParams = new RelativeLayout.LayoutParams(width.intValue(), height.intValue());

        layoutParams.topMargin = topMargin.intValue();
        layoutParams.leftMargin = leftMargin.intValue();

        label.setLayoutParams(layoutParams);
        label.setRotation(45f);
        parent.addView(label);
    }
}
