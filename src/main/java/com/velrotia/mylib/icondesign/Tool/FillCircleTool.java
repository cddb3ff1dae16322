/*
 * Draws a filled circle centered on the first point and passing through the second.
 */
package com.velrotia.mylib.icondesign.Tool;

import android.graphics.Rect;

public class FillCircleTool extends DrawTool {
    protected void drawShape(int x1, int y1, int x2, int y2, boolean preview) {
        // The radius is the distance between the points, so (0,0) and (3,4) give 5.
        layerCanvas.drawCircle(x1, y1, (float) Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2)), shapeDrawColor);
    }

    @Override
    public Rect getBound() {
        // Returns a square around the circle with the radius rounded up; isClick uses it to pick
        // up the shape for moving.
        int r = (int) Math.ceil(Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2)));
        return new Rect(x1 - r, y1 - r, x1 + r, y1 + r);
    }
}
