/*
 * Clips the canvas to a rounded rectangle the size of the view before the image draws, so the
 * picture's corners are cut away. The radius is worked out from density on each draw: 8dp is 24 px
 * at density 3.
 */
package com.wi.share.guangfa.purse.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/** An image with rounded corners (8dp). */
public class RoundedImageView extends AppCompatImageView {
    private final Path clip = new Path();

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = 8 * getResources().getDisplayMetrics().density;
        // The single path is reused, so it is reset first to drop the rectangle of the previous
        // draw.
        clip.reset();
        clip.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), radius, radius, Path.Direction.CW);
        canvas.clipPath(clip);
        super.onDraw(canvas);
    }
}
