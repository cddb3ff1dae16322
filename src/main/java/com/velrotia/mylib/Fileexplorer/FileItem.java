package com.velrotia.mylib.Fileexplorer;

/**
 * One row of the file browser: the name, the size or item count, the date, the full path and the
 * name of the row's drawable. Rows sort by name.
 */
public class FileItem implements Comparable<FileItem> {

	private String name;
	private String data;
	private String date;
	private String path;
	private String image;

	public FileItem(String name, String data, String date, String path, String image) {
		this.name = name;
		this.data = data;
		this.date = date;
		this.path = path;
		this.image = image;
	}

	public String getName() {
		return name;
	}

	public String getData() {
		return data;
	}

	public String getDate() {
		return date;
	}

	public String getPath() {
		return path;
	}

	public String getImage() {
		return image;
	}

	public int compareTo(FileItem o) {
		return name.compareToIgnoreCase(o.getName());
	}
}
