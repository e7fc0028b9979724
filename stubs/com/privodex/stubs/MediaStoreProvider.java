// Stand-in for the device's media store (authority "media"), which Android itself provides and
// Robolectric does not. Rows live in memory: insert gives an _id and, without _data, a file path
// under external storage; query answers the projection asked (a row URI gives that row); delete
// takes "COLUMN=?" selections; openFile opens a row's file, so a camera can write to a new row.
// Tests and the start register it as a device has it: Robolectric.setupContentProvider(..., "media").
package com.privodex.stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

public class MediaStoreProvider extends ContentProvider {

	private final List<Map<String, Object>> rows = new ArrayList<>();
	private long nextId = 1;

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public String getType(Uri uri) {
		return "image/jpeg";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		Map<String, Object> row = new LinkedHashMap<>();
		long id = nextId++;
		row.put(MediaStore.Images.Media._ID, id);
		for (String key : values.keySet()) row.put(key, values.get(key));
		if (row.get(MediaStore.Images.Media.DATA) == null) {
			Object name = row.get(MediaStore.Images.Media.DISPLAY_NAME);
			File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
			dir.mkdirs();
			row.put(MediaStore.Images.Media.DATA, new File(dir, name != null ? name.toString() : id + ".jpg").getPath());
		}
		rows.add(row);
		return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		List<Map<String, Object>> found = select(uri, selection, selectionArgs);
		if (projection == null) {
			LinkedHashSet<String> all = new LinkedHashSet<>();
			for (Map<String, Object> row : rows) all.addAll(row.keySet());
			projection = all.toArray(new String[0]);
		}
		MatrixCursor cursor = new MatrixCursor(projection);
		for (Map<String, Object> row : found) {
			Object[] values = new Object[projection.length];
			for (int i = 0; i < projection.length; i++) values[i] = row.get(projection[i]);
			cursor.addRow(values);
		}
		return cursor;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		List<Map<String, Object>> found = select(uri, selection, selectionArgs);
		for (Map<String, Object> row : found)
			for (String key : values.keySet()) row.put(key, values.get(key));
		return found.size();
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		List<Map<String, Object>> found = select(uri, selection, selectionArgs);
		rows.removeAll(found);
		return found.size();
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		List<Map<String, Object>> found = select(uri, null, null);
		if (found.isEmpty()) throw new FileNotFoundException(uri.toString());
		return ParcelFileDescriptor.open(new File(found.get(0).get(MediaStore.Images.Media.DATA).toString()),
				ParcelFileDescriptor.parseMode(mode));
	}

	/** The rows a URI names (one row for .../media/ID), kept to a "COLUMN=?" selection if given. */
	private List<Map<String, Object>> select(Uri uri, String selection, String[] selectionArgs) {
		String last = uri.getLastPathSegment();
		Long id = last != null && last.matches("\\d+") ? Long.valueOf(last) : null;
		String column = selection == null ? null : selection.replace("=?", "").trim();
		List<Map<String, Object>> found = new ArrayList<>();
		for (Map<String, Object> row : rows) {
			if (id != null && !id.equals(row.get(MediaStore.Images.Media._ID))) continue;
			if (column != null && !matches(row, column, selectionArgs[0])) continue;
			found.add(row);
		}
		return found;
	}

	private static boolean matches(Map<String, Object> row, String column, String value) {
		for (Map.Entry<String, Object> entry : row.entrySet())
			if (entry.getKey().equalsIgnoreCase(column)) return String.valueOf(entry.getValue()).equals(value);
		return false;
	}
}
