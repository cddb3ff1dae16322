/*
 * Reuses FillCircleTool's geometry but switches both paints to STROKE after init, so only outlines
 * are drawn.
 */
package com.velrotia.mylib.icondesign.Tool;

import android.graphics.Paint;

import com.velrotia.mylib.icondesign.View.IconView;

public class StrokeCircleTool extends FillCircleTool {

    @Override
    public void init(IconView scene, int color) {
        super.init(scene, color);
        shapeOrigColor.setStyle(Paint.Style.STROKE);
        shapeDrawColor.setStyle(Paint.Style.STROKE);
    }

}
