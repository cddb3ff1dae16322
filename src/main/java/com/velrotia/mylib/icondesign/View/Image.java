package com.velrotia.mylib.icondesign.View;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * The picture being edited: a mutable ARGB_8888 bitmap. The zoom of the scene (scene pixels per
 * image pixel) is static, so it stays when a new image takes the place of this one.
 */
public class Image {
    static float zoom = 1;
    Bitmap bitmap;

    /**
     * A blank image filled with color.
     */
    Image(int width, int height, int color) {
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
    }

    /**
     * A mutable ARGB_8888 copy of bm.
     */
    Image(Bitmap bm) {
        bitmap = bm.copy(Bitmap.Config.ARGB_8888, true);
    }

    public int getWidth() {
        return bitmap.getWidth();
    }

    public int getHeight() {
        return bitmap.getHeight();
    }

    /**
     * Draws bm over the picture with its top-left corner at x, y.
     */
    public void drawBitmap(Bitmap bm, int x, int y) {
        new Canvas(bitmap).drawBitmap(bm, x, y, null);
    }

    public static float getZoom() {
        return zoom;
    }
}
