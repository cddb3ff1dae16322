/*
 * On each touch down, saves the image state and has the scene flood-fill from the touched screen
 * point.
 */
package com.velrotia.mylib.icondesign.Tool;

import android.view.MotionEvent;

public class FloodFillTool extends ToolObject {

    public boolean touchDown(MotionEvent ev) {
        super.touchDown(ev);
        saveImageState();

        scene.fillFrom(ev.getX(), ev.getY());

        return true;
    }
}
