/*
 * Samples the pixel under the finger on touch-down and on every move, passing raw scene
 * coordinates to scene.pickPixel.
 */
package com.velrotia.mylib.icondesign.Tool;

import android.view.MotionEvent;

public class PickerTool extends ToolObject {

    @Override
    public boolean touchDown(MotionEvent event) {
        super.touchDown(event);
        scene.pickPixel(event.getX(), event.getY());
        return true;
    }

    @Override
    public boolean touchMove(MotionEvent event) {
        super.touchMove(event);
        scene.pickPixel(event.getX(), event.getY());
        return true;
    }

}
