/*
 * Tests the file browser DirList on a folder tree made under external storage: folders A and b,
 * files with mixed-case extensions, a text file, and a gif inside A. Each test starts DirList with
 * the folder passed in the "PATH" extra and reads the rows as FileItem names through the ListView.
 * The list appears only once the storage permissions are granted, either before the start or
 * through onRequestPermissionsResult with request code 200.
 */
package com.velrotia.mylib.Fileexplorer;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velrotia.icondesign.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DirListTest {
    /**
     * GRANTED answers both entries of STORAGE, in the same order.
     */
    static final int[] GRANTED = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED};
    static final String[] STORAGE = {READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE};
    File root;

    @Before
    public void folder() throws Exception {
        root = new File(Environment.getExternalStorageDirectory(), "icons");
        // Folder A must exist before A/in.gif can be written below.
        new File(root, "b").mkdirs();
        new File(root, "A").mkdirs();
        for (String name : new String[]{"z.png", "a.jpg", "Q.PNG", "c.txt", "A/in.gif"})
            try (FileOutputStream out = new FileOutputStream(new File(root, name))) {
                // Each file holds 3 bytes, which its row shows as "3 Byte".
                out.write(new byte[3]);
            }
    }

    DirList start(File path) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DirList.class).putExtra("PATH", path.getPath());
        return Robolectric.buildActivity(DirList.class, intent).setup().get();
    }

    static List<String> names(DirList list) {
        List<String> names = new ArrayList<String>();
        ListView view = list.getListView();
        for (int i = 0; i < view.getCount(); i++)
            names.add(((FileItem) view.getItemAtPosition(i)).getName());
        return names;
    }

    @Test
    public void listsFoldersThenAcceptedFilesAndEntersFolders() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        DirList list = start(root);
        // The parent row comes first, then the folders, then the files, each group ordered
        // ignoring case: A before b, and a.jpg, Q.PNG, z.png; c.txt is left out.
        assertEquals("[.., A, b, a.jpg, Q.PNG, z.png]", names(list).toString());
        assertEquals("Current Dir: " + root, list.getTitle().toString());
        ListView view = list.getListView();
        android.view.View row = view.getAdapter().getView(1, null, view);
        assertEquals("A", ((TextView) row.findViewById(R.id.TextView01)).getText().toString());
        // A folder's data is its entry count: A holds one file.
        assertEquals("1 FileItems", ((TextView) row.findViewById(R.id.TextView02)).getText().toString());
        assertFalse(((TextView) row.findViewById(R.id.TextViewDate)).getText().toString().isEmpty());
        assertNotNull(((ImageView) row.findViewById(R.id.fd_Icon1)).getDrawable());
        row = view.getAdapter().getView(3, null, view);
        // Row 3 is a.jpg, and for a file the data is its size in bytes.
        assertEquals("3 Byte", ((TextView) row.findViewById(R.id.TextView02)).getText().toString());

        // Tapping a folder lists its contents, and tapping row 0, "..", goes back up to the
        // parent.
        shadowOf(view).performItemClick(1);
        assertEquals("[.., in.gif]", names(list).toString());
        assertEquals("Current Dir: " + new File(root, "A"), list.getTitle().toString());
        shadowOf(view).performItemClick(0);
        assertEquals("Current Dir: " + root, list.getTitle().toString());
    }

    @Test
    public void listWaitsForThePermissionAnswer() {
        DirList list = start(root);
        // Without the permission there is no adapter at all, rather than an empty one.
        assertNull(list.getListView().getAdapter());
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setShouldShowRequestPermissionRationale(READ_EXTERNAL_STORAGE, true);
        // With the rationale flag set, a denial shows a toast and a dialog and still lists
        // nothing; a later grant builds the six rows.
        list.onRequestPermissionsResult(200, STORAGE, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Permission Denied"));
        assertNotNull(ShadowDialog.getLatestDialog());
        assertNull(list.getListView().getAdapter());
        list.onRequestPermissionsResult(200, STORAGE, GRANTED);
        assertEquals(6, list.getListView().getCount());
    }

    @Test
    public void acceptedExtensionsAndTheParentRow() {
        DirList list = start(root);
        // isValidExt is case-sensitive on its argument: ".png" passes, while ".PNG" and a name
        // without an extension fail.
        assertTrue(list.isValidExt("icon.png"));
        assertFalse(list.isValidExt("icon"));
        assertFalse(list.isValidExt("icon.PNG"));
        File sdcard = new File(root, "sdcard");
        sdcard.mkdir();
        // A folder named sdcard shows no rows at all, not even the parent row.
        list = start(sdcard);
        list.onRequestPermissionsResult(200, STORAGE, GRANTED);
        assertEquals(0, list.getListView().getCount());
        // At the filesystem root there is no parent row.
        list = start(new File("/"));
        list.onRequestPermissionsResult(200, STORAGE, GRANTED);
        assertFalse(names(list).contains(".."));
    }
}
