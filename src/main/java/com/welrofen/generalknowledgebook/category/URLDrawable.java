/*
 * Draws nothing until its drawable field is filled in, then passes every draw call to that
 * drawable, so an image that arrives late shows on the next draw.
 */
package com.welrofen.generalknowledgebook.category;

import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * The placeholder that URLImageParser returns at once; it draws the fetched picture once set.
 */
public class URLDrawable extends BitmapDrawable {
    protected Drawable drawable;

    @Override
    public void draw(Canvas canvas) {
        if (drawable != null) {
            drawable.draw(canvas);
        }
    }
}
