/*
 * Records freehand strokes as a Path in image coordinates, then hands the finished sketch to
 * OrientationTool for rotating, scaling and moving. In MODE 0 touchDown starts a fresh path at the
 * start point, and touchMove appends the current startX and startY. touchUp ends the edit and
 * switches to MODE 1, so later gestures transform the sketch instead of drawing.
 */
package com.velrotia.mylib.icondesign.Tool;

import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.view.MotionEvent;

public class SketchTool extends OrientationTool {

    Path path = null;

    public SketchTool() {
        linewidth = 2;
    }

    @Override
    public boolean touchDown(MotionEvent event) {
        // In MODE 0 the old path is dropped before super runs, so a new gesture discards the
        // previous stroke.
        if (MODE == 0) path = null;
        shapeDrawColor.setStyle(Paint.Style.STROKE);
        shapeOrigColor.setStyle(Paint.Style.STROKE);
        super.touchDown(event);
        if (MODE == 0) {
            path = new Path();
            path.moveTo(startX, startY);
        }
        return true;

    }

    @Override
    public boolean touchMove(MotionEvent event) {
        super.touchMove(event);
        if(MODE == 0) {
            path.lineTo(startX, startY);
        }
        return true;
    }

    @Override
    public boolean touchUp(MotionEvent event) {
        super.touchUp(event);
        endEdit();
        setText("");
        MODE = 1;
        // Resets touchCount so that later MODE 1 touch-downs are not affected by the drawing
        // gesture's count.
        touchCount = 0;
        clearPaint();
        restorePaint(true);
        return true;
    }


    @Override
    protected void drawShape(int x1, int y1, int x2, int y2, boolean preview) {
        if (path != null)
            layerCanvas.drawPath(path, shapeDrawColor);
    }

    @Override
    public void move(int dx, int dy){
        super.move(dx, dy);
        Matrix transform = new Matrix();
        transform.setTranslate(dx, dy);
        path.transform(transform);
    }

    @Override
    public boolean isClick(MotionEvent event){
        RectF bound = new RectF();
        path.computeBounds(bound, true);
        Region region = new Region();
        // The hit test uses the path's filled area clipped to its bounds, not the stroke width,
        // and tests truncated integer coordinates.
        region.setPath(path, new Region((int) bound.left, (int) bound.top, (int) bound.right, (int) bound.bottom));
        return region.contains(
                scene.xSceneToImage(event.getX()),
                scene.ySceneToImage(event.getY()));
    }

}
