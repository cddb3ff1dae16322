/*
 * Drives the icon editor's main screen through Robolectric with native graphics, so real pixels
 * can be read back. Each test builds a fresh activity, then clicks drawbar buttons, palette views
 * and menu items and answers dialogs. It checks the result on the IconView, often by drawing the
 * view and reading its centre pixel. For file actions, the test builds the DirList browser from
 * the intent the app started, works that browser, and then hands its result back to the main
 * activity.
 */
package com.velrotia.icondesign;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.ActionMenuView;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velrotia.mylib.Fileexplorer.DirList;
import com.velrotia.mylib.Fileexplorer.FileItem;
import com.velrotia.mylib.icondesign.View.IconView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {
    MainActivity activity;
    IconView scene;
    LinearLayout drawbar;

    @Before
    public void start() {
        // setup() takes the activity through create, start, resume and visible, so every test
        // begins with a shown window and a fresh IconView.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        scene = activity.findViewById(R.id.scenePanel);
        drawbar = activity.findViewById(R.id.drawbar);
    }

    void menu(int id) {
        shadowOf(activity).clickMenuItem(id);
        // Idling the main looper runs the work the click posted, such as showing a dialog, before
        // the test inspects anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    void answer(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // The looper is idled for the same reason as in menu: the button's effect on the scene
        // must land before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The views that set the colour: plain colours with a click handler. */
    List<View> palette() {
        List<View> found = new ArrayList<View>();
        // The whole decor view is searched in tree order, and any view with a plain ColorDrawable
        // background and a click handler counts, so palette() indexes follow the layout order.
        for (View view : Ui.find(activity.getWindow().getDecorView(), View.class))
            if (view.getBackground() instanceof ColorDrawable && view.hasOnClickListeners()) found.add(view);
        return found;
    }

    /** The options menu as the action bar holds it. */
    Menu options() {
        // The first ActionMenuView in the tree is taken;
        // startsWithCanvasDrawbarSlidersPaletteButtonsAndMenu expects it to hold 20 items.
        return Ui.find(activity.getWindow().getDecorView(), ActionMenuView.class).get(0).getMenu();
    }

    int centre() {
        // fitImage centres the image, so with no panning the middle of the view is the middle of
        // the image at every image size used here.
        return Ui.shown(scene, scene.getWidth() / 2f, scene.getHeight() / 2f);
    }

    void fillBlack() {
        // Drawbar child 9 selects tool 9, the flood fill that isFillTool checks for; these tests
        // rely on this one ACTION_DOWN turning the white 128×128 start image black, the default
        // colour.
        drawbar.getChildAt(9).performClick();
        scene.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, scene.getWidth() / 2f, scene.getHeight() / 2f, 0));
    }

    @Test
    public void startsWithCanvasDrawbarSlidersPaletteButtonsAndMenu() {
        assertTrue(scene.isShown());
        assertEquals(Color.WHITE, centre());
        // No tool is chosen at start: toolID stays -1 until selectTool runs.
        assertTrue(scene.getToolID() < 0);
        // There are twelve buttons, one for each entry of IconView's tools array, in the same
        // order.
        assertEquals(12, drawbar.getChildCount());
        for (int i = 0; i < 12; i++)
            assertTrue(((ImageButton) drawbar.getChildAt(i)).getDrawable() != null);
        assertTrue(activity.findViewById(R.id.seekBar).isShown());
        // The labels show IconView's starting lineWidth 2 and roundRadius 6.
        assertEquals("2", ((TextView) activity.findViewById(R.id.linewidth)).getText().toString());
        assertTrue(activity.findViewById(R.id.radiusBar).isShown());
        assertEquals("6", ((TextView) activity.findViewById(R.id.radius)).getText().toString());
        assertTrue(palette().size() > 3);
        // findViewsWithText matches any text that contains the string, ignoring case, so each of
        // these words must occur in exactly one view on the screen.
        for (String button : new String[]{"Delete", "Commit", "Cancel"}) {
            ArrayList<View> found = new ArrayList<View>();
            activity.getWindow().getDecorView().findViewsWithText(found, button, View.FIND_VIEWS_WITH_TEXT);
            assertEquals(1, found.size());
        }
        assertEquals(20, options().size());
    }

    @Test
    public void drawbarAndMenuChooseToolsAndStayInStep() {
        // Child 3 selects tool 3; the chosen tool's button is then disabled and drawn at alpha 55
        // of 255.
        ImageButton rectangle = (ImageButton) drawbar.getChildAt(3);
        rectangle.performClick();
        assertEquals(3, scene.getToolID());
        assertFalse(rectangle.isEnabled());
        assertEquals(55, rectangle.getImageAlpha());

        // Choosing a tool from the menu must also update the drawbar: the old button returns to
        // full alpha and is enabled again, and the new one is disabled.
        menu(R.id.line);
        assertEquals(0, scene.getToolID());
        assertTrue(rectangle.isEnabled());
        assertEquals(255, rectangle.getImageAlpha());
        assertFalse(drawbar.getChildAt(0).isEnabled());
        Menu options = options();
        assertFalse(options.findItem(R.id.line).isEnabled());
        // The chosen menu item is disabled and its icon is dimmed to alpha 130.
        assertEquals(130, options.findItem(R.id.line).getIcon().getAlpha());
        assertTrue(options.findItem(R.id.fillrectangle).isEnabled());
        // Undo stays off because no image state has been kept yet.
        assertFalse(options.findItem(R.id.undo).isEnabled());
    }

    @Test
    public void paletteAndColorDialogSetTheColour() {
        // Palette entry 2 is used as is; the test only needs its background colour to become the
        // scene colour.
        View red = palette().get(2);
        red.performClick();
        int color = ((ColorDrawable) red.getBackground()).getColor();
        assertEquals(color, scene.getColor());

        menu(R.id.color);
        EditText input = Ui.fields(dialog()).get(0);
        TextView preview = (TextView) ((ViewGroup) input.getParent()).getChildAt(1);
        // The dialog opens with the current colour as # followed by six hex digits, with alpha
        // masked off; for example, 0xFFFF0000 shows as "#FF0000".
        assertEquals(String.format("#%06X", color & 0xFFFFFF), input.getText().toString());
        assertEquals(color, ((ColorDrawable) preview.getBackground()).getColor());
        // "z" is not a hex digit, so the preview reports an invalid colour and pressing OK leaves
        // the colour unchanged.
        input.setText("#12ab3z");
        assertEquals("invalid color", preview.getText().toString());
        answer(dialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals(color, scene.getColor());

        menu(R.id.color);
        input = Ui.fields(dialog()).get(0);
        input.setText("#12ab34");
        preview = (TextView) ((ViewGroup) input.getParent()).getChildAt(1);
        // A valid entry gets full alpha: "#12ab34" becomes 0xFF12AB34 in both the preview and the
        // scene.
        assertEquals(0xFF12AB34, ((ColorDrawable) preview.getBackground()).getColor());
        answer(dialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals(0xFF12AB34, scene.getColor());
    }

    /**
     * The dialog's first field is the width and the second is the height.
     */
    void size(int id, String width, String height) {
        menu(id);
        List<EditText> fields = Ui.fields(dialog());
        fields.get(0).setText(width);
        fields.get(1).setText(height);
        answer(dialog(), AlertDialog.BUTTON_POSITIVE);
    }

    @Test
    public void newImageHasTheGivenSize() {
        fillBlack();
        // An empty width and a zero width are both refused, so the image keeps its 128-pixel
        // width.
        size(R.id.newimage, "", "32");
        size(R.id.newimage, "0", "32");
        assertEquals(128, scene.getImage().getWidth());
        size(R.id.newimage, "64", "32");
        assertEquals(64, scene.getImage().getWidth());
        assertEquals(32, scene.getImage().getHeight());
        // createNew fills the new image with white, so the black fill is gone.
        assertEquals(Color.WHITE, centre());
    }

    @Test
    public void resizeScalesTheImage() {
        fillBlack();
        // A width that is not a number is refused and the size stays unchanged.
        size(R.id.resize, "wide", "20");
        assertEquals(128, scene.getImage().getWidth());
        size(R.id.resize, "300", "20");
        assertEquals(300, scene.getImage().getWidth());
        assertEquals(20, scene.getImage().getHeight());
        // resizeImage scales the old bitmap, so the black fill survives the resize.
        assertEquals(Color.BLACK, centre());
    }

    @Test
    public void deleteClearsTheImageOnlyWhenConfirmed() {
        fillBlack();
        Ui.click(activity, "Delete");
        // The negative button keeps the image and the positive one clears it to white.
        answer(dialog(), AlertDialog.BUTTON_NEGATIVE);
        assertEquals(Color.BLACK, centre());
        Ui.click(activity, "Delete");
        answer(dialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals(Color.WHITE, centre());
    }

    /** Runs the file browser that the app started, until it hands its result back. */
    DirList browser() {
        // getNextStartedActivity removes the intent from the queue, and Robolectric does not
        // launch it, so the browser is built here from that same intent.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(DirList.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(DirList.class, started).setup().get();
    }

    void handBack(DirList browser) {
        // The browser's result code and data go back to the main activity as the answer to the
        // intent it started.
        shadowOf(activity).receiveResult(browser.getIntent(), shadowOf(browser).getResultCode(),
                shadowOf(browser).getResultIntent());
    }

    @Test
    public void saveWritesThePngWhereTheBrowserSays() {
        fillBlack();
        menu(R.id.saveimage);
        DirList browser = browser();
        ((EditText) browser.findViewById(R.id.output)).setText("icon");
        browser.findViewById(R.id.commit).performClick();
        // The browser appends ".png" to the typed name and returns it under "GetFileName".
        assertEquals("icon.png", shadowOf(browser).getResultIntent().getStringExtra("GetFileName"));
        handBack(browser);
        // The file is written at the root of external storage, where the browser opened; a pixel
        // near the corner being black shows that the whole image was filled before saving.
        Bitmap saved = BitmapFactory.decodeFile(new File(Environment.getExternalStorageDirectory(), "icon.png").getPath());
        assertEquals(128, saved.getWidth());
        assertEquals(Color.BLACK, saved.getPixel(5, 120));
    }

    @Test
    public void openLoadsTheFileTappedInTheBrowser() throws Exception {
        // A 20×10 black PNG is placed at the storage root so the browser lists it.
        Bitmap picture = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLACK);
        try (FileOutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "pic.png"))) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The browser lists nothing until storage permission is granted, as
        // listWaitsForThePermissionAnswer shows.
        shadowOf(activity.getApplication()).grantPermissions(
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        menu(R.id.loadimage);
        DirList browser = browser();
        ListView list = browser.getListView();
        // Rows are scanned by name, and the row named pic.png is tapped.
        for (int i = 0; i < list.getCount(); i++)
            if (((FileItem) list.getItemAtPosition(i)).getName().equals("pic.png"))
                shadowOf(list).performItemClick(i);
        handBack(browser);
        assertEquals(20, scene.getImage().getWidth());
        assertEquals(10, scene.getImage().getHeight());
        assertEquals(Color.BLACK, centre());
    }

    @Test
    public void aboutOpensTheWebPageOnlyWhereAnAppCanView() {
        menu(R.id.about);
        // With no app that can handle the view intent, nothing is started.
        assertNull(shadowOf(activity).getNextStartedActivity());
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.studio.example"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "web.viewer";
        browser.activityInfo.name = "web.viewer.View";
        // Registering an activity that resolves the same view intent makes the next About start
        // one, carrying the page's URI.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(view, browser);
        menu(R.id.about);
        assertEquals(view.getData(), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void exitFinishes() {
        menu(R.id.exit);
        assertTrue(activity.isFinishing());
    }
}
