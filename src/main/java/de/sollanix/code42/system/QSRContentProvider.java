/*
 * A read-only ContentProvider that turns a content URI's path into a file of the current game's
 * QSR and opens a read-only descriptor on it. Only openFile does work: query, insert, getType,
 * update and delete return null or zero.
 */
package de.sollanix.code42.system;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import de.sollanix.code42.Jallavel;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Serves content://de.sollanix.code42.qsr/<path> (what qsr:/<path> in story texts becomes) from
 * the current game's QSR file, read only.
 */
public class QSRContentProvider extends ContentProvider {

	@Override
	public boolean onCreate() {
		// Nothing is prepared here because each openFile looks up the current game anew.
		return true;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		// content://de.sollanix.code42.qsr/img/a.png gives img/a.png
		String path = uri.getPath().substring(1);
		try {
			// The game is read on every call, so the file comes from whichever QSR is current when
			// the URI is opened.
			File file = Jallavel.getCurrentGame().getCurrentQSR().getFile(path);
			return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
		} catch (IOException e) {
			// Any failure to get the file is rethrown as FileNotFoundException, the only checked
			// exception openFile declares.
			throw new FileNotFoundException(e.toString());
		}
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
