/*
 * Adds a second phase (MODE not 0) to DrawTool, in which the finished shape is rotated, scaled or
 * dragged through a Matrix on layerCanvas. In MODE 0 every touch handler delegates to DrawTool.
 * endEdit snapshots the shape rectangle's four corners and its centre into mOriginPoints. Each
 * touchMove maps those points through the canvas's current matrix into mPoints, then measures
 * angles and lengths about the mapped centre. touchDown picks the gesture: a touch that satisfies
 * isClick drags, and any other rotates and scales. endEdit must run before a MODE 1 touchMove,
 * because mOriginPoints starts null.
 */
package com.velrotia.mylib.icondesign.Tool;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.view.MotionEvent;

public class OrientationTool extends DrawTool {

    /**
     * Holds five x,y pairs: corners 0 to 3, then the centre at indices 8 and 9.
     */
    private float[] mPoints = new float[5 * 2];
    private float[] mOriginPoints;

    private boolean mInController = true;
    private boolean mInMove = false;
    /**
     * Cumulative scale factor, kept between MIN_SCALE_SIZE and MAX_SCALE_SIZE by touchMove.
     */
    private float mStickerScaleSize = 1f;
    protected Matrix mMatrix = new Matrix();

    public static final float MIN_SCALE_SIZE = 0.5f;
    public static final float MAX_SCALE_SIZE = 10f;

    OrientationTool() {
        mMatrix.reset();
        mMatrix.postTranslate(0, 0);
    }

    @Override
    protected void drawCursor(int cx, int cy, boolean show){
        if (MODE == 0)
            super.drawCursor(cx, cy, show);
        else {
            float zm = scene.getImage().getZoom();
            // Radius is 30 divided by the zoom, with the zoom capped at 10. Zoom 2 gives 15 and
            // zoom 10 or more gives 3, which keeps the handle a similar size on screen.
            float radius = 3 * 10 / (zm > 10 ? 10 : zm);
            if (show)
                layerCanvas.drawCircle(x2, y2, radius, shapeCursorColor);
        }
    }

    protected boolean isControl(MotionEvent event){
        float[] pt = {event.getX(), event.getY()};
        pt = scene2Real(pt[0], pt[1]);
        Rect rect = new Rect(x2, y2, x2, y2);
        return rect.contains((int) pt[0], (int) pt[1]);
    }

    @Override
    public boolean touchDown(MotionEvent event) {
        if (MODE == 0)
            super.touchDown(event);
        else {
            // A touch that isClick accepts starts a drag, and any other touch starts rotate and
            // scale.
            if(isClick(event)) {
                mInController = false; mInMove = true;
            }
            else {
                mInController = true; mInMove = false;
            }
            float[] pt = {event.getX(), event.getY()};
            pt[0] = scene.xSceneToImage(pt[0]);
            pt[1] = scene.ySceneToImage(pt[1]);
            startX = (int) pt[0]; startY = (int) pt[1];
            // The layer is cleared and then repainted so the shape is redrawn under the current
            // matrix.
            clearPaint();
            restorePaint(true);
        }
        return true;
    }

    @Override
    public boolean touchMove(MotionEvent event) {
        if (MODE == 0)
            super.touchMove(event);
        else {
            float[] pt = {event.getX(), event.getY()};
            pt[0] = scene.xSceneToImage(pt[0]);
            pt[1] = scene.ySceneToImage(pt[1]);
            clearPaint();
            // преобразовать прямоугольники для стикеров
            mMatrix = layerCanvas.getMatrix();
            mMatrix.mapPoints(mPoints, mOriginPoints);

            if (mInController) {
                /* rotate */
                mMatrix.postRotate(rotation(event), mPoints[4 * 2], mPoints[4 * 2 + 1]);

                /* scale */
                float length1 = calculateLength(mPoints[0], mPoints[1]);
                float length2 = calculateLength(pt[0], pt[1]);
                // The square root of a square is |length1 - length2|, so scaling happens only when
                // the distance changed. Example: corner 0 is 50 from the centre and the pointer is
                // 75 away, giving scale 1.5. With mStickerScaleSize 8 the result is 12, above 10,
                // so that step is skipped.
                if (Math.sqrt((length1 - length2) * (length1 - length2)) > 0) {
                    float scale = length2 / length1;
                    float newScaleSize = mStickerScaleSize * scale;
                    if (newScaleSize >= MIN_SCALE_SIZE && newScaleSize <= MAX_SCALE_SIZE) {
                        mMatrix.postScale(scale, scale, mPoints[4 * 2], mPoints[4 * 2 + 1]);
                        mStickerScaleSize = newScaleSize;
                    }
                }
                setText("");
                // Moving the start point here means the next rotation delta is measured from this
                // pointer position.
                startX = (int) pt[0]; startY = (int) pt[1];
                layerCanvas.setMatrix(mMatrix);
            }

            if (mInMove) {
                float dx = pt[0] - startX;
                float dy = pt[1] - startY;
                // Once a drag is underway, rotate and scale stay off for the rest of the gesture.
                mInController = false;
                // Moves of 2 units or less are ignored. Because startX and startY update only when
                // a move is applied, small steps accumulate until they pass the threshold.
                if(Math.sqrt(dx * dx + dy * dy) > 2){
                    if (canStickerMove(dx, dy)) {
                        mMatrix.postTranslate(dx, dy);
                        startX = (int) pt[0]; startY = (int) pt[1];
                        layerCanvas.setMatrix(mMatrix);
                        setText("");
                    }
                }
            }
            restorePaint(true);
        }
        return true;
    }

    @Override
    public void endEdit() {
        // The order is corners clockwise from (x1,y1), then the centre, and indices 8 and 9 are
        // read as the centre everywhere.
        mOriginPoints = new float[]{x1,y1, x2,y1, x2,y2, x1,y2, (x1+x2)/2,(y1+y2)/2 }; // такой порядок! Он связан с matrix.post*
        mPoints = new float[]{x1,y1, x2,y1, x2,y2, x1,y2, (x1+x2)/2,(y1+y2)/2 }; // такой порядок! Он связан с matrix.post*
        clearPaint();
        restorePaint(true);
    }

    @Override
    public boolean touchUp(MotionEvent event) {
        // In MODE 1 touchUp does not call super, so touchCount is not incremented by transform
        // gestures.
        if (MODE == 0)
            super.touchUp(event);
        return true;
    }

    /**
     * calculate the length from point(x, y) to center
     */
    private float calculateLength(float x, float y) {
        float dx = x - mPoints[4 * 2];
        float dy = y - mPoints[4 * 2 + 1];
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * calculate the degree from point(x, y) to center
     */
    private float calculateDegree(float x, float y) {
        double radians = Math.atan2(y - mPoints[4 * 2 + 1], x - mPoints[4 * 2]);
        return (float) Math.toDegrees(radians);
    }

    /**
     * Returns the signed degree difference between the centre-to-start angle and the
     * centre-to-pointer angle. Example: 0° to 90° returns 90.
     */
    private float rotation(MotionEvent event) {
        float x = scene.xSceneToImage(event.getX());
        float y = scene.ySceneToImage(event.getY());

        float tmpDegree = calculateDegree(startX, startY);
        float tmpDegree2 = calculateDegree(x, y);

        return tmpDegree2 - tmpDegree;
    }

    /**
     * movement is currently never restricted
     */
    private boolean canStickerMove(float NextDX, float NextDY) {
        float x = mPoints[4 * 2] + NextDX;
        float y = mPoints[4 * 2 + 1] + NextDY;
        return true;
    }
}
