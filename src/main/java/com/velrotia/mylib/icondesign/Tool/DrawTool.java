/*
 * Base for two-point shape tools: it tracks a start point and a second point from touches,
 * previews the shape and a crosshair on a translucent overlay bitmap, and then paints the overlay
 * into the image. MODE 0 means the points are being placed. After the second release MODE becomes
 * 1, and the finished shape can be dragged until a touch outside its bound commits it through
 * close and doFinal. With drawContinue set, the shape is instead committed at once and the next
 * shape chains from the last point. Subclasses supply drawShape and may override getBound. The
 * overlay layer and its canvas are static, so all instances share one bitmap, which each init
 * recreates.
 */
package com.velrotia.mylib.icondesign.Tool;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.velrotia.mylib.icondesign.View.IconView;

public class DrawTool extends ToolObject {
    /**
     * Shared by every DrawTool; draw shows it only while startX is not -1.
     */
    protected static Bitmap layer = null;
    protected static Canvas layerCanvas;
    protected Paint shapeCursorColor = new Paint();
    protected Paint shapeDrawColor = new Paint();
    protected Paint shapeOrigColor = new Paint();
    public int secondX;
    public int secondY;
    /**
     * Corners used for drawing and bounds; in MODE 0 they are copied from the start and second
     * points, in MODE 1 move shifts them.
     */
    int x1;
    int y1;
    int x2;
    int y2;
    private Rect src;
    /**
     * 0 while points are being placed, 1 while the finished shape can be moved.
     */
    protected int MODE = 0;

    private IconView.DrawFinish doOnFinish = null;
    public void setDrawFinish(IconView.DrawFinish doOnFinish) {
        this.doOnFinish = doOnFinish;
    }

    public DrawTool() {
        linewidth = 2;
        shapeCursorColor.setColor(Color.GRAY);
        shapeCursorColor.setStrokeWidth(linewidth);
        shapeCursorColor.setStyle(Paint.Style.STROKE);
        x1 = y1 = x2 = y2 = 0;

    }

    public void init(IconView v, int col) {
        super.init(v, col);
        // Same size as the image, so layer pixels line up with image pixels when doFinal paints
        // the layer at 0,0.
        layer = Bitmap.createBitmap(v.getImage().getWidth(), v
                .getImage().getHeight(), Bitmap.Config.ARGB_8888);
        layerCanvas = new Canvas(layer);
        layerCanvas.drawColor(Color.TRANSPARENT);
        // Covers the whole layer; draw scales it onto the image's on-screen rectangle.
        src = new Rect(0, 0, layer.getWidth(), layer.getHeight());
    }

    public void setColor(int color) {
        super.setColor(color);
        shapeOrigColor.setColor(color);

        // alpha for shape
        shapeDrawColor.setColor(0xFF000000 | color);
        // Previews use the color at alpha 128; doFinal swaps in shapeOrigColor so the committed
        // shape gets the color as given.
        shapeDrawColor.setColor(Color.argb(128, Color.red(color), Color.green(color), Color.blue(color)));
        // A shape in progress is redrawn right away in the new color or width.
        if (startX != -1) {
            clearPaint();
            restorePaint(true);
            updateText();
        }
    }

    public void setLineWidth(int lw) {
        super.linewidth = lw;
        shapeDrawColor.setStrokeWidth(linewidth);
        shapeOrigColor.setStrokeWidth(linewidth);
        if (startX != -1) {
            clearPaint();
            restorePaint(true);
            updateText();
        }
    }

    public void draw(Canvas canvas) {
        super.draw(canvas);

        if (startX != -1) {
            Rect realPos = scene.imageRealRect;
            canvas.drawBitmap(layer, src, realPos, null);
        }
    }

    public boolean touchDown(MotionEvent ev) {
        clearPaint();
        super.touchDown(ev);

        restorePaint(true);
        // In MODE 1, a touch outside getBound commits the moved shape, while a touch inside keeps
        // it for dragging.
        if (MODE != 0) {
            if (!isClick(ev)) {
                close();
            }
        }
        updateText();
        return true;
    }

    public boolean touchMove(MotionEvent ev) {
        super.touchMove(ev);
        clearPaint();
        if (MODE == 0) {
            // Before the first point is fixed, both points follow the finger; after that, only the
            // second point moves.
            if (touchCount == 0) {
                startX = secondX = scene.xSceneToImage(ev.getX());
                startY = secondY = scene.ySceneToImage(ev.getY()) + curY;
            } else {
                secondX = scene.xSceneToImage(ev.getX());
                secondY = scene.ySceneToImage(ev.getY()) + curY;
            }
            restorePaint(true);
        } else if (MODE == 1) {
            // Moves the shape by the step since the last event, then makes the current point the
            // new reference; for example, going from (10,10) to (13,15) shifts all corners by
            // (3,5).
            secondX = scene.xSceneToImage(ev.getX());
            secondY = scene.ySceneToImage(ev.getY()) + curY;
            move(secondX - startX, secondY - startY);
            startX = secondX;
            startY = secondY;
            restorePaint(false);
        }
        updateText();
        return true;
    }

    public boolean touchUp(MotionEvent ev) {
        super.touchUp(ev);

        // Acts only when touchCount is 2 on release, after the second point is placed.
        if (touchCount == 2) {
            if (MODE == 0) {
                clearPaint();
                restorePaint(false);
                // Without drawContinue the shape stays in MODE 1 for moving; with it, the shape is
                // painted into the image straight away.
                if (!drawContinue) {
                    MODE = 1;
                    touchCount = 0;
                    endEdit();
                } else {
                    doFinal();
                }
            }
            if (!drawContinue) {
                if (doOnFinish != null) doOnFinish.onFinish(this);
            }
            // When chaining, the last end point becomes the next start, and touchCount 1 means the
            // next drag sets only the second point.
            if (drawContinue) {
                clearPaint();
                touchCount = 1;

                startX = secondX;
                startY = secondY;
                restorePaint(true);
                updateText();
            } else {
                touchCount = 0;
            }
        }
        return true;

    }

    protected void setStartPosition(MotionEvent ev) {
        super.setStartPosition(ev);
        secondX = scene.xSceneToImage(ev.getX());
        secondY = scene.ySceneToImage(ev.getY()) + curY;
    }

    public void clearPaint() {
        if (layerCanvas != null) {
            layerCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.SRC);
        }
    }

    /**
     * Draws the cursor at the point being edited (the first when touchCount is 0, the second when
     * it is 1), then the shape; passing false suppresses the cursor, because drawCursor draws only
     * when its flag is true.
     */
    public void restorePaint(boolean draftText) {
        if (MODE == 0) {
            x1 = startX;
            y1 = startY;
            x2 = secondX;
            y2 = secondY;
        }
        if (touchCount == 0) {
            drawCursor(x1, y1, draftText);
        }
        if (touchCount == 1) {
            drawCursor(x2, y2, draftText);
        }

        drawShape(x1, y1, x2, y2, draftText);
    }

    /**
     * Empty here; subclasses draw on layerCanvas with shapeDrawColor.
     */
    protected void drawShape(int x1, int y1, int x2, int y2, boolean both) {
    }

    protected void drawCursor(int srcX, int srcY, boolean both) {
        if (both == true) {
            int radius = 50;
            int LINEWIDTH = 2;

            if (layerCanvas != null) {
                // Arm length is 50/zoom and stroke is 20/zoom, with zoom capped at 10 so they
                // never drop below 5 and 2; at zoom 2 this gives r 25 and stroke 10.
                float zoom = scene.getImage().getZoom();
                if (zoom > 10) zoom = 10; // cap zoom at 10
                int x = srcX;
                int y = srcY;

                float r = radius / zoom;

                float lW = 10 * LINEWIDTH / zoom;
                shapeCursorColor.setStrokeWidth(lW);

                switch (0) {
                    case 0:
                        layerCanvas.drawLine(x - r, y, x + r, y, shapeCursorColor); // horizontal

                        layerCanvas.drawLine(x, y - r, x, y + r, shapeCursorColor); // vertical
                        break;

                    case 1:
                        layerCanvas.drawLine(x + r, y + r, x - r, y - r, shapeCursorColor);
                        layerCanvas.drawLine(x + r, y - r, x - r, y + r, shapeCursorColor);
                        break;

                    default:
                        break;
                }

            }
        }
    }
    /**
     * Sizes count both end pixels, so start x 10 and second x 14 show W: 5.
     */
    protected void updateText() {
        String msg = "W: " + (Math.abs(startX - secondX) + 1)
                + " H: " + (Math.abs(startY - secondY) + 1);
        setText(msg);
    }

    public void doFinal() {
        // Saves the state before the layer is painted into the image.
        saveImageState();
        clearPaint();
        Paint saveShapeColor = shapeDrawColor;
        shapeDrawColor = shapeOrigColor;
        // Passing false skips the cursor, so only the shape, in full color, reaches the image.
        restorePaint(false);
        shapeDrawColor = saveShapeColor;
        scene.getImage().drawBitmap(layer, 0, 0);

        // Resets the layer canvas matrix so later previews and scene2Real start untransformed.
        Matrix matrix = layerCanvas.getMatrix();
        matrix.reset();
        layerCanvas.setMatrix(matrix);

        MODE = 0;
        touchCount = 0;
        setText("");
    }

    public void cancel() {
        // Setting startX to -1 hides the overlay in draw and stops setColor and setLineWidth from
        // redrawing.
        startX = -1;
        MODE = 0;
        touchCount = 0;

        Matrix matrix = layerCanvas.getMatrix();
        matrix.reset();
        layerCanvas.setMatrix(matrix);

        clearPaint();
        setText("");
    }

    public void move(int dx, int dy) {
        super.move(dx, dy);
        x1 += dx;
        x2 += dx;
        y1 += dy;
        y2 += dy;
    }

    /**
     * Commits only a shape waiting in MODE 1; otherwise it does nothing.
     */
    public void close() {
        if (MODE == 1) {
            doFinal();
        }
    }

    /**
     * Normalized so the rectangle holds whichever corner is top-left; isClick tests touches
     * against it.
     */
    public Rect getBound() {
        return new Rect(Math.min(x1, x2), Math.min(y1, y2), Math.max(x1, x2), Math.max(y1, y2));
    }

    public boolean isClick(MotionEvent ev) {
        float[] points = new float[]{ev.getX(), ev.getY()};
        points = scene2Real(points[0], points[1]);
        return getBound().contains((int) points[0], (int) points[1]);
    }

    public float[] scene2Real(float x, float y) {
        float[] res = new float[]{scene.xSceneToImage(x), scene.ySceneToImage(y)};
        Matrix matrix = layerCanvas.getMatrix();
        Matrix matrixInverse = new Matrix();
        // If the matrix cannot be inverted, the image coordinates are returned unchanged.
        if (matrix.invert(matrixInverse)) {
            matrixInverse.mapPoints(res);
        }
        res[0] += 0;
        res[1] += 0;
        return res;
    }
}
