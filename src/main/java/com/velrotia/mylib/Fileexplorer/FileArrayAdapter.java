/*
 * Turns the FileItem list built by DirList into rows of the given layout, filling a name, a detail
 * line, a date and an icon for each row. The same list is kept so that getFileItem can give
 * DirList the tapped row by position.
 */
package com.velrotia.mylib.Fileexplorer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrotia.mylib.R;

import java.util.List;

public class FileArrayAdapter extends ArrayAdapter<FileItem> {

	private Context c;
	private int id;
	private List<FileItem> FileItems;

	public FileArrayAdapter(Context context, int textViewResourceId,
							List<FileItem> objects) {
		super(context, textViewResourceId, objects);
		c = context;
		id = textViewResourceId;
		FileItems = objects;
	}

	/**
	 * Reads the list passed to the constructor, so positions match the rows shown.
	 */
	public FileItem getFileItem(int i) {
		return FileItems.get(i);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		// A recycled row is reused; only a new one is inflated from the layout id.
		if (v == null) {
			LayoutInflater vi =
					(LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(id, null);
		}
		final FileItem o = FileItems.get(position);
		if (o != null) {
			TextView t1 = v.findViewById(R.id.TextView01);
			TextView t2 = v.findViewById(R.id.TextView02);
			TextView t3 = v.findViewById(R.id.TextViewDate);
			ImageView imag = v.findViewById(R.id.fd_Icon1);
			// the item's image name selects the drawable
			String st1 = "drawable/" + o.getImage();
			// Resolves the drawable by name in the app's package, so "doc_icon" looks up
			// drawable/doc_icon; every image tag used in a FileItem needs a drawable of that name.
			int resID = c.getResources().getIdentifier(st1, null, c.getPackageName());
			imag.setImageDrawable(c.getResources().getDrawable(resID));
			if (t1 != null) t1.setText(o.getName());
			if (t2 != null) t2.setText(o.getData());
			if (t3 != null) t3.setText(o.getDate());
		}
		return v;
	}
}
