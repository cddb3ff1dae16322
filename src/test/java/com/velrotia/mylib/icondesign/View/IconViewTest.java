package com.velrotia.mylib.icondesign.View;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.velrotia.icondesign.MainActivity;
import com.velrotia.icondesign.R;
import com.velrotia.icondesign.Ui;
import com.velrotia.mylib.icondesign.Tool.DrawTool;
import com.velrotia.mylib.icondesign.Tool.LineTool;
import com.velrotia.mylib.icondesign.Tool.ToolObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The canvas and its tools, used as in the app: drawbar buttons, touches on @id/scenePanel and
 * the buttons below it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IconViewTest {
    static final int BLACK = Color.BLACK, WHITE = Color.WHITE;
    MainActivity activity;
    IconView scene;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        scene = activity.findViewById(R.id.scenePanel);
    }

    void tool(int i) {
        ((LinearLayout) activity.findViewById(R.id.drawbar)).getChildAt(i).performClick();
    }

    void click(String text) {
        Ui.click(activity, text);
    }

    static MotionEvent event(int action, float x, float y) {
        return MotionEvent.obtain(0, 0, action, x, y, 0);
    }

    float sx(int x) {
        return scene.xImageToScene(x) + Image.getZoom() / 2;
    }

    float sy(int y) {
        return scene.yImageToScene(y) + Image.getZoom() / 2;
    }

    /** A touch on the centre of image pixel (x, y). */
    void touch(int action, int x, int y) {
        scene.dispatchTouchEvent(event(action, sx(x), sy(y)));
    }

    /** A tap that places a point at image pixel (x, y): tools place it curY rows off the finger. */
    void place(int x, int y) {
        touch(MotionEvent.ACTION_DOWN, x, y - ToolObject.curY);
        touch(MotionEvent.ACTION_UP, x, y - ToolObject.curY);
    }

    void drag(int x1, int y1, int x2, int y2) {
        touch(MotionEvent.ACTION_DOWN, x1, y1);
        touch(MotionEvent.ACTION_MOVE, x2, y2);
        touch(MotionEvent.ACTION_UP, x2, y2);
    }

    int pixel(int x, int y) {
        return scene.getImage().bitmap.getPixel(x, y);
    }

    /** What the canvas shows at image pixel (x, y), preview included. */
    int shown(int x, int y) {
        Bitmap shot = Bitmap.createBitmap(scene.getWidth(), scene.getHeight(), Bitmap.Config.ARGB_8888);
        scene.draw(new Canvas(shot));
        return shot.getPixel((int) sx(x), (int) sy(y));
    }

    @Test
    public void lineIsPlacedDraggedAndStampedByATouchOutside() {
        tool(0);
        place(20, 30);
        place(60, 70);
        assertEquals(WHITE, pixel(40, 50));
        drag(40, 50, 50, 50);
        touch(MotionEvent.ACTION_DOWN, 120, 5);
        assertEquals(BLACK, pixel(50, 50));
        assertEquals(WHITE, pixel(40, 50));
    }

    @Test
    public void circlesFilledAndOutlined() {
        tool(1);
        place(40, 40);
        place(50, 40);
        click("Commit");
        tool(2);
        place(90, 90);
        place(110, 90);
        click("Commit");
        assertEquals(BLACK, pixel(40, 40));
        assertEquals(BLACK, pixel(47, 40));
        assertEquals(WHITE, pixel(53, 40));
        assertEquals(WHITE, pixel(90, 90));
        assertEquals(BLACK, pixel(109, 90));
    }

    @Test
    public void filledRectangleIsMovedThenCommitted() {
        tool(3);
        place(20, 30);
        place(60, 70);
        drag(40, 50, 50, 50);
        click("Commit");
        assertEquals(BLACK, pixel(65, 50));
        assertEquals(WHITE, pixel(25, 50));
    }

    @Test
    public void outlinedRectangleAndRoundedRectangleWithRadiusSlider() {
        tool(4);
        place(10, 30);
        place(50, 70);
        click("Commit");
        assertEquals(BLACK, pixel(10, 50));
        assertEquals(WHITE, pixel(30, 50));

        ((SeekBar) activity.findViewById(R.id.radiusBar)).setProgress(20);
        assertEquals("20", ((TextView) activity.findViewById(R.id.radius)).getText().toString());
        tool(5);
        place(70, 30);
        place(110, 70);
        click("Commit");
        assertEquals(BLACK, pixel(90, 30));
        assertEquals(WHITE, pixel(70, 30));
    }

    @Test
    public void sketchIsMovedAfterItsStroke() {
        tool(6);
        int up = -ToolObject.curY;
        touch(MotionEvent.ACTION_DOWN, 20, 30 + up);
        touch(MotionEvent.ACTION_MOVE, 60, 30 + up);
        touch(MotionEvent.ACTION_MOVE, 40, 70 + up);
        touch(MotionEvent.ACTION_UP, 40, 70 + up);
        drag(40, 45, 50, 45);
        click("Commit");
        assertEquals(BLACK, pixel(65, 30));
        assertEquals(WHITE, pixel(25, 30));
    }

    @Test
    public void textAskedForFillsItsBox() {
        tool(7);
        place(20, 30);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        Ui.fields(dialog).get(0).setText("Hi");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        place(100, 90);
        click("Commit");
        int inked = 0;
        for (int x = 0; x < 128; x++)
            for (int y = 0; y < 128; y++)
                if (pixel(x, y) == BLACK) {
                    assertTrue(x >= 20 && x <= 100 && y >= 30 && y <= 90);
                    inked++;
                }
        assertTrue(inked > 300);
    }
}
