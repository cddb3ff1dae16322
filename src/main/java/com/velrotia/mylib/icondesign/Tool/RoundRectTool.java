/*
 * Draws outlined rounded rectangles, and the outline style is set on both paints after init.
 */
package com.velrotia.mylib.icondesign.Tool;

import android.graphics.Paint;

import com.velrotia.mylib.icondesign.View.IconView;

public class RoundRectTool extends OrientationTool {

    int r = 6;

    @Override
    public void init(IconView scene, int color) {
        super.init(scene, color);
        shapeOrigColor.setStyle(Paint.Style.STROKE);
        shapeDrawColor.setStyle(Paint.Style.STROKE);
    }

    public void setRadius(int value) {
        r = value;
        // startX of -1 means there is no shape yet, so a redraw happens only when one exists.
        if(startX != -1) { clearPaint(); restorePaint(true); updateText(); }
    }

    @Override
    protected void drawShape(int x1, int y1, int x2, int y2, boolean preview) {
        float zm = scene.getImage().getZoom();
        zm = zm > 10 ? 10 : zm;
        // Divides by the zoom, capped at 10, to keep the corner radius similar on screen. r 6 at
        // zoom 2 gives 30, and at zoom 10 or more gives 6.
        float rx = r * 10 / zm;
        layerCanvas.drawRoundRect(x1, y1, x2, y2, rx, rx, shapeDrawColor);
    }
}
