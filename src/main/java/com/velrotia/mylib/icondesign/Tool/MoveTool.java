/*
 * Pans the scene with one finger and zooms with two, switching mode inside touchMove. When a
 * second pointer appears, it records the pointers' midpoint as the zoom anchor, along with the
 * current zoom and the finger distance. Later moves change the zoom by the distance delta divided
 * by scene.zoomSens. Dropping back to one pointer resets the pan origin. Status text shows the
 * zoom percentage or the offset, and touchUp clears it.
 */
package com.velrotia.mylib.icondesign.Tool;

import android.view.MotionEvent;

import com.velrotia.mylib.icondesign.View.IconView;

public class MoveTool extends ToolObject {
    private boolean zoom = false;
    private float startDistance, startZoom;
    private float startXorig, startYorig;

    @Override
    public boolean touchMove(MotionEvent event) {
        super.touchMove(event);
        if (zoom) {
            if (event.getPointerCount() > 1) {
                float newDistance = getDistance(event);
                // Example: startZoom 100, the distance grows from 200 to 300, and zoomSens is 2,
                // so 150 is requested. The baselines are reset only when setZoom returns true.
                if(scene.setZoom(startZoom + (newDistance - startDistance) / scene.zoomSens)){
                    startDistance = newDistance;
                    startZoom = scene.getImage().getZoom(); // номер обновляется, потому что масштабирование выполнилось
                }
            } else {
                // Re-anchoring to the remaining finger stops the first pan step from jumping by
                // the distance between the two fingers.
                setStartPosition(event);
                zoom = false;
            }
            setText("zoom" + ": " + (int) scene.getImage().getZoom() + "%");
        } else {
            if (event.getPointerCount() > 1) {
                zoom = true;
                scene.prepareZoomChange((event.getX(0) + event.getX(1))/2, (event.getY(0) + event.getY(1))/2);
                startZoom = scene.getImage().getZoom();
                startDistance = getDistance(event);
            } else {
                // Moves by the delta since the previous event, then updates the origin, so each
                // event applies only its incremental step.
                scene.move(event.getX() - startXorig, event.getY() - startYorig);
                setStartPosition(event);
                setText("offset" + ": "
                        + scene.xSceneToImage(IconView.offsetX * 2) + ":" + scene.ySceneToImage(IconView.offsetY * 2));
            }
        }
        return true;
    }

    @Override
    public boolean touchUp(MotionEvent event) {
        setText("");
        return super.touchUp(event);
    }

    /**
     * Overrides the base so the pan origin stays in raw scene coordinates and is refreshed on
     * every touch-down, whatever touchCount is.
     */
    @Override
    protected void setStartPosition(MotionEvent event) {
            startXorig = event.getX();
            startYorig = event.getY();
    }

    /**
     * Euclidean distance between pointers 0 and 1. The caller must ensure at least two pointers
     * are down.
     */
    private float getDistance(MotionEvent e){
        return (float) Math.sqrt((e.getX(0)-e.getX(1))*(e.getX(0)-e.getX(1)) + (e.getY(0) - e.getY(1)) * (e.getY(0) - e.getY(1)));
    }
}
