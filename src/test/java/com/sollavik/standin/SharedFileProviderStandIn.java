package com.sollavik.standin;

// Stand-in for another app that shares a file by stream only (its rows carry a display name and
// no file path in _data, as mail and download apps do). It serves the files of one folder:
// content://com.sollavik.standin.sharedfile/<name> is <folder>/<name>. Register it with
//   Robolectric.setupContentProvider(SharedFileProviderStandIn.class, SharedFileProviderStandIn.AUTHORITY);

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;

public class SharedFileProviderStandIn extends ContentProvider
{
	public static final String AUTHORITY = "com.sollavik.standin.sharedfile";

	/** The folder whose files this app shares. */
	public File folder()
	{
		return new File(getContext().getFilesDir(), "shared");
	}

	public static Uri uriOf(String name)
	{
		return new Uri.Builder().scheme("content").authority(AUTHORITY).appendPath(name).build();
	}

	private File file(Uri uri)
	{
		return new File(folder(), uri.getLastPathSegment());
	}

	@Override
	public boolean onCreate()
	{
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
	{
		File file = file(uri);
		MatrixCursor cursor = new MatrixCursor(projection);
		if (!file.isFile())
			return cursor;
		Object[] row = new Object[projection.length];
		for (int i = 0; i < projection.length; i++)
			if (MediaStore.MediaColumns.DISPLAY_NAME.equals(projection[i]))
				row[i] = file.getName();
		cursor.addRow(row);
		return cursor;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException
	{
		return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.MODE_READ_ONLY);
	}

	@Override
	public String getType(Uri uri)
	{
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values)
	{
		throw new UnsupportedOperationException("shares only");
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
	{
		throw new UnsupportedOperationException("shares only");
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs)
	{
		throw new UnsupportedOperationException("shares only");
	}
}
