/*
 * Fills the rectangle spanned by the two points with shapeDrawColor.
 */
package com.velrotia.mylib.icondesign.Tool;

public class FillRectTool extends OrientationTool {
    protected void drawShape(int x1, int y1, int x2, int y2, boolean preview) {
        layerCanvas.drawRect(x1, y1, x2, y2, shapeDrawColor);
    }
}
