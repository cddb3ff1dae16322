/*
 * Draws straight segments on the layer canvas and, during preview only, overlays translucent guide
 * lines through the start point. There are three guide sets: an axis-aligned cross, the two
 * diagonals, and rays with a 1:2 slope. onStateChange toggles each set, and getBitmap renders a
 * 48x48 icon for a set, white when it is enabled and black when it is off. The segment itself
 * always uses shapeDrawColor from DrawTool.
 */
package com.velrotia.mylib.icondesign.Tool;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.velrotia.mylib.icondesign.View.IconView;

public class LineTool extends DrawTool {
    /**
     * The flags are static, so a toggle made on one LineTool is seen by every instance. Index 0 is
     * the cross, 1 the diagonals and 2 the 1:2 rays. An index outside 0..2 throws
     * ArrayIndexOutOfBoundsException in both getBitmap and onStateChange.
     */
    private static boolean[] lines = new boolean[3];

    private Paint linesColor = new Paint();

    @Override
    public void init(IconView scene, int color){
        super.init(scene, color);
        linesColor.setColor(0xffff00ff);
        // setAlpha runs after setColor, so it replaces the colour's alpha byte with 160 and the
        // guides stay translucent.
        linesColor.setAlpha(160);
    }


    @Override
    protected void drawShape(int x1, int y1, int x2, int y2, boolean preview) {
        if (layerCanvas != null) {
            // Guides are drawn only on preview passes, so the final pass puts just the segment on
            // the layer.
            if (preview) {
                if (lines[0]) {
                    // Each guide reaches 1000 units either way from the start point, in the same
                    // coordinates as startX and startY.
                    layerCanvas.drawLine(startX, startY - 1000, startX, startY + 1000, linesColor);
                    layerCanvas.drawLine(startX - 1000, startY, startX + 1000, startY, linesColor);
                }
                if (lines[1]){
                    layerCanvas.drawLine(startX - 1000, startY - 1000, startX + 1000, startY + 1000, linesColor);
                    layerCanvas.drawLine(startX + 1000 + 1, startY - 1000, startX - 1000 + 1, startY + 1000, linesColor);
                }
                if (lines[2]) {
                    layerCanvas.drawLine(startX, startY + 1, startX + 1000, startY - 500 + 1, linesColor);
                    layerCanvas.drawLine(startX + 1, startY + 1, startX - 1000 + 1, startY - 500 + 1, linesColor);
                    layerCanvas.drawLine(startX, startY, startX + 1000, startY + 500, linesColor);
                    layerCanvas.drawLine(startX + 1, startY, startX - 1000 + 1, startY + 500, linesColor);
                }
            }
            layerCanvas.drawLine(x1, y1, x2, y2, shapeDrawColor);
        }
    }

    /**
     * Builds a new bitmap on every call. The colour lookup indexes lines before the switch runs,
     * so a bad index throws before anything is drawn.
     */
    public Bitmap getBitmap(int index){
        Paint cross = new Paint();
        cross.setColor(lines[index]?0xffffffff:0xff000000);
        cross.setStrokeWidth(3);
        Bitmap bm = Bitmap.createBitmap(48,48, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bm);
        switch (index){
            case 0:
                c.drawLine(bm.getWidth() / 2, 0, bm.getWidth() / 2, bm.getHeight(), cross);
                c.drawLine(0, bm.getHeight() / 2, bm.getWidth(), bm.getHeight() / 2, cross);
                break;
            case 1:
                c.drawLine(0, 0, bm.getWidth(), bm.getHeight() , cross);
                c.drawLine(bm.getWidth() , 0, 0, bm.getHeight(), cross);
                break;
            case 2:
                // On a 48-wide bitmap the endpoints lie 48 pixels left and right of the centre, so
                // the canvas clips them. The visible part keeps the slope 24/48 = 1/2, matching
                // the preview guides.
                c.drawLine(bm.getWidth() / 2 -48, bm.getHeight() / 2 - 24, bm.getWidth() / 2 + 48, bm.getHeight() / 2 + 24, cross);
                c.drawLine(bm.getWidth() / 2 -48, bm.getHeight() / 2 + 24, bm.getWidth() / 2 + 48, bm.getHeight() / 2 - 24, cross);
                break;
        }
        return bm;
    }

    public void onStateChange(int index, boolean state){
        lines[index] = state;
    }


}
