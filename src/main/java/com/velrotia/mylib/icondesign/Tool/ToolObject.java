/*
 * Base for all tools. It holds the scene, colour, line width, the start point in image coordinates
 * and a touch counter. The scene's touch events go to touchDown, touchMove and touchUp. The start
 * point is set only while touchCount is 0, and touchUp increments the count, so later gestures
 * keep the first anchor until init resets it. init must run before any touch, since every helper
 * calls scene.
 */
package com.velrotia.mylib.icondesign.Tool;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.velrotia.mylib.icondesign.View.IconView;

public abstract class ToolObject {
    /**
     * Static offset added to the start Y of every tool, placing the start point 20 image units
     * above the finger.
     */
    public static int curY = -20;
    /**
     * A value of -1 means no start point yet, and subclasses test startX against -1.
     */
    public int startX = -1, startY = -1;
    protected int color;
    protected IconView scene;
    protected int linewidth = 1;
    protected boolean drawContinue = false;
    protected int touchCount = 0;

    public void init(IconView scene, int color) {
        this.scene = scene;
        touchCount = 0;
        startX = -1;
        setColor(color);
    }

    /**
     * The width is set first because init does not touch linewidth.
     */
    public void init(IconView scene, int color, int width) {
        setLineWidth(width);
        init(scene, color);
    }

    public void setColor(int color){
        this.color = color;
    }

    public void setLineWidth(int width){
        linewidth = width;
    }

    public void setContinue(boolean dc){
        drawContinue = dc;
    }

    public boolean touchDown(MotionEvent event){
        setStartPosition(event);
        return true;
    }

    public boolean touchMove(MotionEvent event){
        return true;
    }

    public boolean touchUp(MotionEvent event){
        touchCount++;
        return true;
    }

    public void Commit(){}
    public void cancel(){}
    public void close(){}

    public void draw(Canvas canvas){}

    public void doFinal(){}

    public void endEdit(){}

    protected void saveImageState(){ scene.saveImageState(); }

    protected void setText(String txt){ scene.setText(txt); }

    protected String getString(int id){ return scene.getContext().getString(id); }

    /**
     * Snaps a scene coordinate to the scene position of its image pixel by converting to image and
     * back.
     */
    protected float xRound(float xs){
        int xi = scene.xSceneToImage(xs);
        return scene.xImageToScene(xi);
    }

    protected float yRound(float ys){
        int yi = scene.ySceneToImage(ys);
        return scene.yImageToScene(yi);
    }


    protected void setStartPosition(MotionEvent event) {
        if (touchCount == 0) {
            startX = scene.xSceneToImage(event.getX());
            startY = scene.ySceneToImage(event.getY()) + curY;
        }
    }

    public ToolSettings readSettings(){
        return null;
    }

    public void move(int dx, int dy){ ; }

    public Rect getBound(){
        return null;
    }

    /**
     * getBound returns null here, so subclasses must override getBound or isClick before this is
     * called.
     */
    public boolean isClick(MotionEvent event){
        int clickX = scene.xSceneToImage(event.getX());
        int clickY = scene.ySceneToImage(event.getY());
        return getBound().contains(clickX, clickY);
    }
}
