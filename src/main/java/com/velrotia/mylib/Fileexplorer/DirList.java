/*
 * Lets the user browse external storage and pick or name a file, then returns the choice to the
 * calling activity as a result. onCreate reads the start path, the preset name and the extension
 * list from the intent extras. It then either lists the directory through fill or first asks for
 * storage permissions, in which case onRequestPermissionsResult calls fill once both are granted.
 * fill builds FileItem rows (folders first, then matching files, with a ".." row on top) and hands
 * them to a FileArrayAdapter. Tapping a folder row refills the list with that folder, while
 * tapping a file or pressing commit ends the activity with GetPathName and GetFileName extras.
 * currentDir and curExt are the shared state that every listing and every result reads.
 */
package com.velrotia.mylib.Fileexplorer;

import adrt.ADRTLogCatReader;

import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.velrotia.mylib.R;

import java.io.File;
import java.io.FileFilter;
import java.sql.Date;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

public class DirList extends ListActivity {

	/**
	 * Extensions that are listed and accepted; the EXT extra replaces them when given. The commit
	 * button appends the first entry to names that carry no known extension.
	 */
	String[] curExt = { ".png", ".jpg", ".gif" } ;
	private Button bcommit = null;
	private EditText path_info = null;
	private String separator;
	private File currentDir;
	private String sdcardPath = "";
	private FileArrayAdapter adapter;
	private String fname = "";
	private static final int PERMISSION_REQUEST_CODE = 200;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		ADRTLogCatReader.onContext(this,"com.aide.ui");
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dir_main);
		path_info = findViewById(R.id.output);
		bcommit = findViewById(R.id.commit);
		bcommit.setOnClickListener(new CommitClickListener());
		Intent it = getIntent();
		Bundle extras = it.getExtras();
		// Without extras, nothing is listed and currentDir stays null.
		if (extras != null) {
			sdcardPath = extras.getString("PATH");
			fname = extras.getString("FNAME");
			path_info.setText(fname);
			String[] ext = extras.getStringArray("EXT");
			if (ext != null)
				curExt = ext;
			separator = File.separator;
			currentDir = Environment.getExternalStorageDirectory();
			// no start path given: use the external storage directory
			if (sdcardPath == null || sdcardPath.length() <= 0)
				sdcardPath = currentDir.getParent() + separator + currentDir.getName() + separator;
				// Runs whether or not the default path was built above, so currentDir always ends
				// up as the File for sdcardPath.
				currentDir = new File(sdcardPath);
			// The listing waits for permission; if it is not yet granted, fill is called later
			// from onRequestPermissionsResult.
			if (!checkPermission())
				requestPermission();
			else
				fill(currentDir, curExt);
		}
	}

	/**
	 * Matches when the name contains any entry of curExt anywhere in it, not only at the end.
	 */
	boolean isValidExt(String ext) {
		boolean a = false;
		for (int i = 0; i < curExt.length; i++) {
			if (ext.contains(curExt[i]))
				a = true;
		}
		return a;
	}

	/**
	 * Lists the directories and matching files of the given directory.
	 */
	private void fill(File f, String[] ext) {
		// Folders always pass the filter, files only with an accepted extension. If listing fails,
		// dirs is null, the loop throws, and the empty catch leaves only the parent row.
		File[] dirs = f.listFiles(new ExtensionFilter(ext));
		this.setTitle("Current Dir: " + currentDir.toString());
		List<FileItem> dir = new ArrayList<FileItem>();
		List<FileItem> fls = new ArrayList<FileItem>();
		try {
			for (File ff : dirs) {
				Date lastModDate = new Date(ff.lastModified());
				DateFormat formater = DateFormat.getDateTimeInstance();
				String date_modify = formater.format(lastModDate);
				if (ff.isDirectory()) {

					// Counts every entry inside the folder without filtering, and an unreadable
					// folder counts as 0; for example 0 gives "0 FileItem" and 3 gives "3
					// FileItems".
					File[] fbuf = ff.listFiles();
					int buf = 0;
					if (fbuf != null) {
						buf = fbuf.length;
					} else
						buf = 0;
					String num_item = String.valueOf(buf);
					if (buf == 0)
						num_item = num_item + " FileItem";
					else
						num_item = num_item + " FileItems";

					dir.add(new FileItem(ff.getName(), num_item, date_modify, ff.getAbsolutePath(),
							"directory_icon"));
				} else {
					fls.add(new FileItem(ff.getName(), ff.length() + " Byte",
							date_modify, ff.getAbsolutePath(), "doc_icon"));
				}
			}
		} catch (Exception e) {}
		// Each group is sorted by FileItem's own ordering, then the files are appended so folders
		// come first.
		Collections.sort(dir);
		Collections.sort(fls);
		dir.addAll(fls);
		// Every directory except the root and one named "sdcard" (any case) gets a ".." row at the
		// top that points to its parent.
		if (!f.getName().equalsIgnoreCase("sdcard") && f.getParent() != null)
			dir.add(0, new FileItem("..", "Parent Directory", "", f.getParent(), "directory_up"));
		// A new adapter is built on each call and replaces the previous list.
		adapter = new FileArrayAdapter(DirList.this, R.layout.dir_view, dir);
		this.setListAdapter(adapter);
	}

	class ExtensionFilter implements FileFilter {
		private final String[] ext;

		public ExtensionFilter(String[] ext) {
			this.ext = ext;
		}

		/**
		 * Only the file name is lowercased, so entries in ext must be lowercase to match; for
		 * example "A.PNG" matches ".png".
		 */
		public boolean accept(File file) {
			boolean ret_type = file.isDirectory();
			for (int i = 0; i < ext.length; i++)
				ret_type |= file.getName().toLowerCase().endsWith(ext[i]);
			return (ret_type);
		}
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		FileItem o = adapter.getFileItem(position);
		if (o != null) {
			String type = o.getImage();
			// The image tag doubles as the row type: the two folder tags navigate, and anything
			// else (files use "doc_icon") is returned as the chosen file.
			if (type.equalsIgnoreCase("directory_icon") || type.equalsIgnoreCase("directory_up")) {
				currentDir = new File(o.getPath());
				fill(currentDir, curExt);
			} else {
				onFileClick(o);
			}
		}
	}

	private void onFileClick(FileItem o) {
		Intent intent = new Intent();
		// The result carries the current folder and the bare name as two separate extras.
		intent.putExtra("GetPathName", currentDir.toString());
		intent.putExtra("GetFileName", o.getName());
		setResult(RESULT_OK, intent);
		finish();
	}

	class CommitClickListener implements View.OnClickListener {
		public void onClick(View v) {
			Intent intent = new Intent();
			String fname = path_info.getText().toString();
			// A name without an accepted extension gets curExt[0] added; with the defaults, "icon"
			// becomes "icon.png".
			if (!isValidExt(fname))
				fname = fname + curExt[0]; // default
																		// extension
			intent.putExtra("GetPathName", currentDir.toString());
			intent.putExtra("GetFileName", fname);
			setResult(RESULT_OK, intent);
			finish();
		}
	}
	
	
	/**
	 * Checks that external storage read and write permissions are granted.
	 *
	 * @return true if both permissions are granted
	 */
	private boolean checkPermission() {
		int result = ContextCompat.checkSelfPermission(getApplicationContext(), WRITE_EXTERNAL_STORAGE);
		int result1 = ContextCompat.checkSelfPermission(getApplicationContext(), READ_EXTERNAL_STORAGE);
		return result == PackageManager.PERMISSION_GRANTED &&
			result1 == PackageManager.PERMISSION_GRANTED;
	}
	
	/**
	 * Request permission for read and write
	 */
	private void requestPermission() {
		ActivityCompat.requestPermissions(this,
			new String[] {
				READ_EXTERNAL_STORAGE,
				WRITE_EXTERNAL_STORAGE
			},
			PERMISSION_REQUEST_CODE);
	}
	
	/**
	 * Permission request callback
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode,
	                                       String permissions[],
	                                       int[] grantResults) {
		switch (requestCode) {
			case PERMISSION_REQUEST_CODE:
				if (grantResults.length > 0) {
					// Results follow the order of the request array in requestPermission and
					// RationaleClickListener: read at index 0, write at index 1.
					boolean readAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
					boolean writeAccepted = grantResults[1] == PackageManager.PERMISSION_GRANTED;
					if (readAccepted && writeAccepted)
					{
						Toast.makeText(getApplicationContext(), "Permission Granted, Now you can access location data.",
							Toast.LENGTH_SHORT).show();
						// This is where the first listing happens when permission was missing in
						// onCreate.
						fill(currentDir, curExt);
					}
					else
					{
						Toast.makeText(getApplicationContext(), "Permission Denied, You cannot access location data.",
							Toast.LENGTH_SHORT).show();
						
						// On API 23 and up, if the system says a rationale should be shown, a
						// dialog offers to ask again; otherwise no listing is built.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
							if (shouldShowRequestPermissionRationale(READ_EXTERNAL_STORAGE)) {
								showMessageOKCancel("You need to allow access the permissions",
									new RationaleClickListener());
							}
						}
					}
				}
				break;
		}
	}
	
	/**
	 * Shows a message dialog with OK and Cancel buttons.
	 *
	 * @param message
	 * @param okListener
	 */
	private void
	showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
		// Cancel has no listener, so it only dismisses the dialog.
		new AlertDialog.Builder(this)
			.setMessage(message)
			.setPositiveButton("OK", okListener)
			.setNegativeButton("Cancel", null)
			.create()
			.show();
	}
	/**
	 * OK in the rationale dialog repeats the same request with the same code, so its answer also
	 * comes back through onRequestPermissionsResult.
	 */
	class RationaleClickListener implements DialogInterface.OnClickListener {
		public void onClick(DialogInterface dialog, int which) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				requestPermissions(new String[] { READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE},
					PERMISSION_REQUEST_CODE);
			}
		}
	}
}
