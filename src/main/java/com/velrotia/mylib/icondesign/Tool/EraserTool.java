/*
 * Erases image pixels under the finger instead of drawing a shape, using DrawTool's touch handling
 * only to track position.
 */
package com.velrotia.mylib.icondesign.Tool;

import android.view.MotionEvent;

public class EraserTool extends DrawTool {
    public EraserTool() {
        linewidth = 4;
    }

    public boolean touchDown(MotionEvent ev) {
        super.touchDown(ev);
        // Saves the state once per stroke, at touch down.
        saveImageState();
        erasePixel(ev.getX(), ev.getY());        
        return true;
    }

    public boolean touchMove(MotionEvent ev) {
        super.touchMove(ev);
        int n=ev.getPointerCount();
        // Every pointer erases, so a multi-finger stroke erases at each contact point.
        for(int i=0;i<n;i++)
        	erasePixel(ev.getX(i), ev.getY(i));

        return true;
    }

    /**
     * Does not call DrawTool.touchUp, so nothing is committed; setting startX to -1 hides the
     * overlay.
     */
    public boolean touchUp(MotionEvent ev) {
        clearPaint();
        restorePaint(false);
        startX = -1;
        setText("");
        touchCount=0;
        return true;
    }

    private void erasePixel(float x, float y) {
    	// Width shrinks with zoom, which is capped at 10: linewidth 4 gives 20 at zoom 2 and 4 at
    	// zoom 20.
    	int lW = linewidth * 10;
        float zoom = scene.getImage().getZoom();
        if (zoom > 10) zoom = 10; // cap zoom at 10
        lW = (int) (lW / zoom);

        scene.erasePixel(x, y, curY, lW);
    }
}
