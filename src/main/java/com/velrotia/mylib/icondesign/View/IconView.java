package com.velrotia.mylib.icondesign.View;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.velrotia.mylib.icondesign.Tool.DrawTool;
import com.velrotia.mylib.icondesign.Tool.EraserTool;
import com.velrotia.mylib.icondesign.Tool.FillCircleTool;
import com.velrotia.mylib.icondesign.Tool.FillRectTool;
import com.velrotia.mylib.icondesign.Tool.FloodFillTool;
import com.velrotia.mylib.icondesign.Tool.LineTool;
import com.velrotia.mylib.icondesign.Tool.MoveTool;
import com.velrotia.mylib.icondesign.Tool.PickerTool;
import com.velrotia.mylib.icondesign.Tool.RoundRectTool;
import com.velrotia.mylib.icondesign.Tool.SketchTool;
import com.velrotia.mylib.icondesign.Tool.StrokeCircleTool;
import com.velrotia.mylib.icondesign.Tool.StrokeRectTool;
import com.velrotia.mylib.icondesign.Tool.TextTool;
import com.velrotia.mylib.icondesign.Tool.ToolObject;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.ArrayList;

/**
 * The drawing canvas. It shows the image, scaled by Image's zoom with its top-left corner at
 * offsetX, offsetY, and hands the touches to the current tool.
 */
public class IconView extends View {

    /**
     * Told by a DrawTool when a shape is finished.
     */
    public interface DrawFinish {
        void onFinish(DrawTool tool);
    }

    static final int DEFAULT_SIZE = 128;
    static final float MIN_ZOOM = 0.1f;
    static final float MAX_ZOOM = 64f;

    public static float offsetX, offsetY;
    /**
     * The image's rectangle in the view, set on each draw.
     */
    public Rect imageRealRect = new Rect();
    /**
     * Finger spread, in view pixels, per 1.0 of zoom.
     */
    public float zoomSens = 100;
    public Context context;

    private Image image = new Image(DEFAULT_SIZE, DEFAULT_SIZE, Color.WHITE);
    private final ArrayList<Image> states = new ArrayList<Image>();
    /**
     * In the order of MainActivity's buttonStr: the index is the tool number.
     */
    private final ToolObject[] tools = {
        new LineTool(), new FillCircleTool(), new StrokeCircleTool(), new FillRectTool(),
        new StrokeRectTool(), new RoundRectTool(), new SketchTool(), new TextTool(),
        new EraserTool(), new FloodFillTool(), new PickerTool(), new MoveTool()
    };
    private ToolObject tool = null;
    private int toolID = -1;
    private int color = Color.BLACK;
    private int lineWidth = 2;
    private int roundRadius = 6;
    private String text = "";
    private final Paint textPaint = new Paint();
    private float pinchX, pinchY;

    public IconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextSize(16 * getResources().getDisplayMetrics().density);
    }

    public Image getImage() {
        return image;
    }

    public int getToolID() {
        return toolID;
    }

    public boolean isSelZoom() {
        return toolID == 11;
    }

    public boolean isFillTool() {
        return toolID == 9;
    }

    /**
     * The current tool is closed (a finished shape is stamped) and tool i takes its place.
     */
    public void selectTool(int i) {
        if (tool != null) tool.close();
        toolID = i;
        tool = tools[i];
        initTool();
    }

    /**
     * Starts the current tool afresh on the present image, with the current settings.
     */
    private void initTool() {
        if (tool != null) {
            tool.init(this, color, lineWidth);
            tool.cancel();
            if (tool instanceof RoundRectTool) ((RoundRectTool) tool).setRadius(roundRadius);
        }
        invalidate();
    }

    public void setColor(int color) {
        this.color = color;
        if (tool != null) tool.setColor(color);
        invalidate();
    }

    public int getColor() {
        return color;
    }

    public void setLineWidth(int width) {
        lineWidth = width;
        if (tool != null) tool.setLineWidth(width);
        invalidate();
    }

    public void setRoundRadius(int radius) {
        roundRadius = radius;
        if (tool instanceof RoundRectTool) ((RoundRectTool) tool).setRadius(radius);
        invalidate();
    }

    public void setText(String txt) {
        text = txt;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (tool == null) return true;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                tool.touchDown(event);
                break;
            case MotionEvent.ACTION_MOVE:
                tool.touchMove(event);
                break;
            case MotionEvent.ACTION_UP:
                tool.touchUp(event);
                break;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        imageRealRect.set(Math.round(offsetX), Math.round(offsetY),
                Math.round(xImageToScene(image.getWidth())), Math.round(yImageToScene(image.getHeight())));
        // No paint: the pixels stay sharp at any zoom.
        canvas.drawBitmap(image.bitmap, null, imageRealRect, null);
        if (tool != null) tool.draw(canvas);
        canvas.drawText(text, 10, 10 + textPaint.getTextSize(), textPaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    /**
     * Fits the image into the view and centres it.
     */
    private void fitImage() {
        if (getWidth() == 0 || getHeight() == 0) return;
        Image.zoom = Math.min((float) getWidth() / image.getWidth(), (float) getHeight() / image.getHeight());
        offsetX = (getWidth() - image.getWidth() * Image.zoom) / 2;
        offsetY = (getHeight() - image.getHeight() * Image.zoom) / 2;
        invalidate();
    }

    public int xSceneToImage(float x) {
        return (int) Math.floor((x - offsetX) / Image.zoom);
    }

    public int ySceneToImage(float y) {
        return (int) Math.floor((y - offsetY) / Image.zoom);
    }

    public float xImageToScene(int x) {
        return offsetX + x * Image.zoom;
    }

    public float yImageToScene(int y) {
        return offsetY + y * Image.zoom;
    }

    public void move(float dx, float dy) {
        offsetX += dx;
        offsetY += dy;
        invalidate();
    }

    /**
     * Keeps the pinch centre: the image point under it stays in place while the zoom changes.
     */
    public void prepareZoomChange(float px, float py) {
        pinchX = px;
        pinchY = py;
    }

    public boolean setZoom(float z) {
        if (z < MIN_ZOOM || z > MAX_ZOOM) return false;
        offsetX = pinchX - (pinchX - offsetX) / Image.zoom * z;
        offsetY = pinchY - (pinchY - offsetY) / Image.zoom * z;
        Image.zoom = z;
        invalidate();
        return true;
    }

    public void saveImageState() {
        states.add(new Image(image.bitmap));
    }

    /**
     * Undo: the latest kept copy becomes the image again.
     */
    public void loadImageState() {
        if (states.isEmpty()) return;
        image = states.remove(states.size() - 1);
        initTool();
    }

    public boolean isRevertable() {
        return !states.isEmpty();
    }

    private boolean inImage(int x, int y) {
        return x >= 0 && y >= 0 && x < image.getWidth() && y < image.getHeight();
    }

    /**
     * Makes a disc lW image pixels wide transparent, centred on the image pixel under (x, y)
     * moved by curY rows.
     */
    public void erasePixel(float x, float y, int curY, int lW) {
        int cx = xSceneToImage(x);
        int cy = ySceneToImage(y) + curY;
        int r = lW / 2;
        for (int i = cx - r; i <= cx + r; i++)
            for (int j = cy - r; j <= cy + r; j++)
                if ((i - cx) * (i - cx) + (j - cy) * (j - cy) <= r * r && inImage(i, j))
                    image.bitmap.setPixel(i, j, Color.TRANSPARENT);
        invalidate();
    }

    /**
     * The 4-connected region of the touched pixel's colour takes the current colour.
     */
    public void fillFrom(float x, float y) {
        int px = xSceneToImage(x);
        int py = ySceneToImage(y);
        if (!inImage(px, py)) return;
        int w = image.getWidth();
        int h = image.getHeight();
        int[] pixels = new int[w * h];
        image.bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int old = pixels[py * w + px];
        if (old == color) return;
        ArrayDeque<Integer> todo = new ArrayDeque<Integer>();
        todo.push(py * w + px);
        while (!todo.isEmpty()) {
            int p = todo.pop();
            if (pixels[p] != old) continue;
            pixels[p] = color;
            if (p % w > 0) todo.push(p - 1);
            if (p % w < w - 1) todo.push(p + 1);
            if (p >= w) todo.push(p - w);
            if (p < w * (h - 1)) todo.push(p + w);
        }
        image.bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        invalidate();
    }

    /**
     * The colour of the pixel under (x, y) becomes the current colour.
     */
    public void pickPixel(float x, float y) {
        int px = xSceneToImage(x);
        int py = ySceneToImage(y);
        if (inImage(px, py)) setColor(image.bitmap.getPixel(px, py));
    }

    /**
     * Commit: the shape being edited is stamped and the next touch starts a new one.
     */
    public void doFinal() {
        if (tool != null && tool.startX != -1) {
            tool.doFinal();
            initTool();
        }
    }

    public void cancel() {
        if (tool != null) tool.cancel();
        invalidate();
    }

    public void createNew(int color, int width, int height) {
        if (tool != null) tool.close();
        image = new Image(width, height, color);
        imageChanged();
    }

    public void createNew() {
        createNew(Color.WHITE, image.getWidth(), image.getHeight());
    }

    public void resizeImage(int width, int height) {
        if (tool != null) tool.close();
        image = new Image(Bitmap.createScaledBitmap(image.bitmap, width, height, true));
        imageChanged();
    }

    /**
     * A png, jpg or gif file becomes the image; one that can't be read leaves the image.
     */
    public void openFile(String path) {
        Bitmap bm = BitmapFactory.decodeFile(path);
        if (bm == null) {
            setText("Cannot open " + path);
            return;
        }
        if (tool != null) tool.close();
        image = new Image(bm);
        imageChanged();
    }

    public void savePNG(String path) {
        try (FileOutputStream out = new FileOutputStream(path)) {
            image.bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            setText("Cannot save " + path);
        }
    }

    private void imageChanged() {
        fitImage();
        initTool();
    }
}
