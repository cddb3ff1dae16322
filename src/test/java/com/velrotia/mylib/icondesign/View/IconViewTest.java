/*
 * Drives the real main activity under Robolectric with native graphics: each test picks a tool by
 * its drawbar child index, feeds synthesized touches to the scene view, and reads back pixels. The
 * helpers take image-pixel coordinates and turn them into the screen point at the centre of that
 * pixel, so every touch lands inside the intended pixel at any zoom. Plain pixel reads see only
 * the stored bitmap, so a shape still in preview reads as untouched until it is stamped or
 * committed. A fresh activity is built before each test.
 */
package com.velrotia.mylib.icondesign.View;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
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
    /**
     * As the assertions rely on, untouched canvas pixels read WHITE and shapes drawn with the
     * default colour read BLACK.
     */
    static final int BLACK = Color.BLACK, WHITE = Color.WHITE;
    MainActivity activity;
    IconView scene;

    @Before
    public void start() {
        // setup() carries the activity through create, start and resume, so the layout, the
        // drawbar and the scene view exist before any lookup.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        scene = activity.findViewById(R.id.scenePanel);
    }

    /**
     * i is a drawbar child index; as the tests use them, 0 draws lines, 3 filled rectangles, 7
     * text, 8 erases, 9 flood-fills, 10 picks a colour and 11 pans and zooms.
     */
    void tool(int i) {
        ((LinearLayout) activity.findViewById(R.id.drawbar)).getChildAt(i).performClick();
    }

    void click(String text) {
        Ui.click(activity, text);
    }

    /**
     * Builds a one-pointer event with zero down and event times and no meta state.
     */
    static MotionEvent event(int action, float x, float y) {
        return MotionEvent.obtain(0, 0, action, x, y, 0);
    }

    /**
     * Per the mapping checked at the end of this class, x maps to offsetX + x * zoom; with zoom 4,
     * image column 10 becomes offsetX + 40 + 2, the middle of its 4-pixel cell, so the reverse
     * mapping cannot round onto a neighbour.
     */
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
        // The finger row is moved curY rows off so that the point the tool places falls exactly on
        // row y.
        touch(MotionEvent.ACTION_DOWN, x, y - ToolObject.curY);
        touch(MotionEvent.ACTION_UP, x, y - ToolObject.curY);
    }

    /**
     * There is only one MOVE, straight to the end point, so the tool sees just the start and the
     * finish of the drag.
     */
    void drag(int x1, int y1, int x2, int y2) {
        touch(MotionEvent.ACTION_DOWN, x1, y1);
        touch(MotionEvent.ACTION_MOVE, x2, y2);
        touch(MotionEvent.ACTION_UP, x2, y2);
    }

    int pixel(int x, int y) {
        // Reads the stored bitmap only, which is why an uncommitted shape still reads WHITE here.
        return scene.getImage().bitmap.getPixel(x, y);
    }

    /** What the canvas shows at image pixel (x, y), preview included. */
    int shown(int x, int y) {
        // Used where a preview matters, since pixel() cannot see anything that is not yet stamped.
        return Ui.shown(scene, sx(x), sy(y));
    }

    @Test
    public void lineIsPlacedDraggedAndStampedByATouchOutside() {
        tool(0);
        place(20, 30);
        place(60, 70);
        // The line from (20,30) to (60,70) is only a preview, so its midpoint is still white in
        // the bitmap.
        assertEquals(WHITE, pixel(40, 50));
        drag(40, 50, 50, 50);
        // A down touch far from the line stamps it, now shifted 10 right, so its new midpoint
        // (50,50) is inked and the old one is not.
        touch(MotionEvent.ACTION_DOWN, 120, 5);
        assertEquals(BLACK, pixel(50, 50));
        assertEquals(WHITE, pixel(40, 50));
        // The second line is placed from bottom to top, with midpoint (40,95), to check that
        // moving and stamping do not depend on point order.
        place(60, 110);
        place(20, 80);
        drag(40, 95, 50, 95);
        touch(MotionEvent.ACTION_DOWN, 120, 5);
        assertEquals(BLACK, pixel(50, 95));
        assertEquals(WHITE, pixel(40, 95));
    }

    @Test
    public void circlesFilledAndOutlined() {
        tool(1);
        // The first tap sets the centre and the second sets a rim point, giving radius 10; 47
        // falls inside and 53 outside, and the outlined circle with radius 20 inks 109 but not its
        // centre.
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
        // The drag starts inside the box from (20,30) to (60,70) and shifts it 10 right to span
        // 30..70, so column 65 becomes inked and column 25 is left bare.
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
        // The outline inks its left edge at column 10 and leaves the interior at column 30 white.
        assertEquals(BLACK, pixel(10, 50));
        assertEquals(WHITE, pixel(30, 50));

        ((SeekBar) activity.findViewById(R.id.radiusBar)).setProgress(20);
        assertEquals("20", ((TextView) activity.findViewById(R.id.radius)).getText().toString());
        tool(5);
        place(70, 30);
        place(110, 70);
        click("Commit");
        // With radius 20 the corner (70,30) is cut away while the middle of the top edge stays
        // inked.
        assertEquals(BLACK, pixel(90, 30));
        assertEquals(WHITE, pixel(70, 30));
    }

    @Test
    public void sketchIsMovedAfterItsStroke() {
        tool(6);
        // Raw touches are offset by curY the same way place() does it, so the stroke's points land
        // on the listed rows.
        int up = -ToolObject.curY;
        touch(MotionEvent.ACTION_DOWN, 20, 30 + up);
        touch(MotionEvent.ACTION_MOVE, 60, 30 + up);
        touch(MotionEvent.ACTION_MOVE, 40, 70 + up);
        touch(MotionEvent.ACTION_UP, 40, 70 + up);
        // The drag starts within the stroke's span and shifts it 10 right, so the first segment,
        // row 30 from 20 to 60, now covers 65 but not 25.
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
        // Runs anything the dialog's button posted to the main looper before the next touch
        // reaches the tool.
        shadowOf(Looper.getMainLooper()).idle();
        place(100, 90);
        click("Commit");
        // The scan covers columns and rows 0..127 and requires every black pixel to lie in the box
        // from (20,30) to (100,90), with more than 300 of them inked.
        int inked = 0;
        for (int x = 0; x < 128; x++)
            for (int y = 0; y < 128; y++)
                if (pixel(x, y) == BLACK) {
                    assertTrue(x >= 20 && x <= 100 && y >= 30 && y <= 90);
                    inked++;
                }
        assertTrue(inked > 300);
    }

    @Test
    public void emptyTextConfirmedCancels() {
        tool(7);
        place(20, 30);
        Dialog first = ShadowDialog.getLatestDialog();
        ((AlertDialog) first).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // After an empty confirm, the next tap opens a fresh dialog, meaning the tool started over
        // instead of taking that tap as the box's second corner.
        shadowOf(Looper.getMainLooper()).idle();
        place(100, 90);
        assertNotSame(first, ShadowDialog.getLatestDialog());
    }

    @Test
    public void eraseMakesPixelsUnderTheFingerTransparent() {
        tool(8);
        // The finger row is curY above 64, so pixel (64,64) and its neighbour (66,64) are erased
        // while the pixel under the finger stays white.
        touch(MotionEvent.ACTION_DOWN, 64, 64 - ToolObject.curY);
        assertEquals(Color.TRANSPARENT, pixel(64, 64));
        assertEquals(Color.TRANSPARENT, pixel(66, 64));
        assertEquals(WHITE, pixel(64, 64 - ToolObject.curY));
    }

    @Test
    public void floodFillColoursTheRegionAndStopsAtOtherColours() {
        tool(4);
        place(20, 30);
        place(60, 70);
        click("Commit");
        // The black outline bounds the region: the fill turns (40,50) red, leaves the border black
        // and leaves the outside white.
        scene.setColor(Color.RED);
        tool(9);
        touch(MotionEvent.ACTION_DOWN, 40, 50);
        assertEquals(Color.RED, pixel(40, 50));
        assertEquals(BLACK, pixel(20, 50));
        assertEquals(WHITE, pixel(10, 10));
    }

    @Test
    public void pickColourTakesThePixelsColour() {
        tool(10);
        touch(MotionEvent.ACTION_DOWN, 10, 10);
        assertEquals(WHITE, scene.getColor());
    }

    MotionEvent twoFingers(float x0, float x1, float y) {
        // Pointer 0 keeps the default id of 0 and pointer 1 gets id 1, and both sit on row y; the
        // x and y precision are 1 and the remaining arguments are zero.
        MotionEvent.PointerProperties[] p = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] c = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        p[1].id = 1;
        c[0].x = x0;
        c[1].x = x1;
        c[0].y = c[1].y = y;
        return MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 2, p, c, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void oneFingerPansAndTwoFingersZoomAboutTheirCentre() {
        tool(11);
        float x = IconView.offsetX, y = IconView.offsetY;
        // In pan mode a finger moving by (30,10) screen pixels adds exactly that to the static
        // offsets.
        scene.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 100, 100));
        scene.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 130, 110));
        assertEquals(x + 30, IconView.offsetX, 0.01);
        assertEquals(y + 10, IconView.offsetY, 0.01);

        float zoom = Image.getZoom();
        // Screen x 150 is the centre of both finger pairs, (100,200) and (50,250), so the image
        // column under it must not move.
        int under = scene.xSceneToImage(150);
        scene.dispatchTouchEvent(twoFingers(100, 200, 150));
        scene.dispatchTouchEvent(twoFingers(50, 250, 150));
        // The finger spread grows from 100 to 200, and the zoom rises by that difference, 100,
        // divided by zoomSens.
        assertEquals(zoom + 100 / scene.zoomSens, Image.getZoom(), 0.001);
        assertEquals(under, scene.xSceneToImage(150));
    }

    @Test
    public void lineWidthSliderSetsTheLabelAndTheStroke() {
        ((SeekBar) activity.findViewById(R.id.seekBar)).setProgress(8);
        // A width-8 line on row 60 inks row 57, three rows above it, but not row 52, eight rows
        // above.
        assertEquals("8", ((TextView) activity.findViewById(R.id.linewidth)).getText().toString());
        tool(0);
        place(10, 60);
        place(110, 60);
        click("Commit");
        assertEquals(BLACK, pixel(60, 57));
        assertEquals(WHITE, pixel(60, 52));
    }

    @Test
    public void cancelDropsTheShapeAndCommitStampsIt() {
        tool(3);
        place(20, 30);
        place(60, 70);
        // Cancel discards the preview, so the following Commit has nothing to stamp and no undo
        // state exists.
        click("Cancel");
        click("Commit");
        assertEquals(WHITE, pixel(40, 50));
        assertFalse(scene.isRevertable());
        place(20, 30);
        place(60, 70);
        // The second rectangle stays a preview until Commit writes it into the bitmap.
        assertEquals(WHITE, pixel(40, 50));
        click("Commit");
        assertEquals(BLACK, pixel(40, 50));
    }

    @Test
    public void undoRestoresTheImageBeforeTheLastChange() {
        tool(9);
        // On an all-white canvas the fill reaches every pixel, so a far pixel such as (100,100)
        // turns black; undo restores it.
        touch(MotionEvent.ACTION_DOWN, 10, 10);
        assertEquals(BLACK, pixel(100, 100));
        shadowOf(activity).clickMenuItem(R.id.undo);
        assertEquals(WHITE, pixel(100, 100));
        assertFalse(scene.isRevertable());
        Image image = scene.getImage();
        // With no saved state left, loading keeps the same Image object in place.
        scene.loadImageState();
        assertSame(image, scene.getImage());
    }

    boolean guideShown(int x, int y) {
        // Accepts ink in column x or the column to its left, so a one-pixel guide counts whichever
        // way its position rounds.
        return shown(x, y) != WHITE || shown(x - 1, y) != WHITE;
    }

    @Test
    public void lineGuidesShowThroughTheStartPointAndTheirIcons() {
        LineTool guides = new LineTool();
        // The setting is made on a separate instance yet affects the drawbar's line tool, and it
        // flips icon 0's pixel (24,5) between white and black.
        guides.onStateChange(0, true);
        assertEquals(WHITE, guides.getBitmap(0).getPixel(24, 5));
        tool(0);
        place(40, 60);
        assertTrue(guideShown(40, 110));
        guides.onStateChange(0, false);
        assertEquals(BLACK, guides.getBitmap(0).getPixel(24, 5));
        // This tap finishes the current line, and the next one starts a new line at (40,60), which
        // with guides off shows nothing below it.
        place(80, 60);
        place(40, 60);
        assertFalse(guideShown(40, 110));
    }

    LineTool lineTool() {
        LineTool line = new LineTool();
        // The tool is given the scene, BLACK and width 2, and works on the scene directly without
        // going through the drawbar.
        line.init(scene, BLACK, 2);
        return line;
    }

    void place(DrawTool tool, int x, int y) {
        // The tool's handlers are called directly, bypassing dispatchTouchEvent, with the same
        // curY shift as place().
        tool.touchDown(event(MotionEvent.ACTION_DOWN, sx(x), sy(y - ToolObject.curY)));
        tool.touchUp(event(MotionEvent.ACTION_UP, sx(x), sy(y - ToolObject.curY)));
    }

    @Test
    public void continuousDrawingStampsEachShapeAndGoesOnFromItsEnd() {
        LineTool line = lineTool();
        // In continue mode the second tap stamps the first line without a Commit, and the third
        // draws on from (60,40) down to (60,100).
        line.setContinue(true);
        place(line, 10, 40);
        place(line, 60, 40);
        assertEquals(BLACK, pixel(35, 40));
        place(line, 60, 100);
        assertEquals(BLACK, pixel(60, 70));
    }

    @Test
    public void drawFinishIsToldWhenAShapeIsFinished() {
        final DrawTool[] finished = {null};
        LineTool line = lineTool();
        line.setDrawFinish(new IconView.DrawFinish() {
            public void onFinish(DrawTool tool) {
                finished[0] = tool;
            }
        });
        place(line, 10, 40);
        // The listener is not called after the first point; it is called only once the second
        // point completes the line.
        assertEquals(null, finished[0]);
        place(line, 60, 40);
        assertSame(line, finished[0]);
    }

    @Test
    public void coordinatesMapBothWaysAfterPanAndZoomWithinBounds() {
        scene.move(13.5f, -7);
        scene.prepareZoomChange(100, 100);
        assertTrue(scene.setZoom(3));
        assertEquals(IconView.offsetX + 17 * 3, scene.xImageToScene(17), 0.001);
        // At zoom 3, adding 1 stays inside cell 17, and -4 * 3 + 2.9 = -9.1 still maps to -4, so
        // the mapping floors toward minus infinity rather than truncating to -3.
        assertEquals(17, scene.xSceneToImage(scene.xImageToScene(17) + 1));
        assertEquals(-4, scene.ySceneToImage(scene.yImageToScene(-4) + 2.9f));
        // Out-of-range zooms are refused with false and leave the zoom at 3.
        assertFalse(scene.setZoom(0.05f));
        assertFalse(scene.setZoom(65));
        assertEquals(3, Image.getZoom(), 0);
    }
}
