// Stand-in for the phone's Wi-Fi connection manager (mwlan, a device service): its content provider
// answers isMwlanAvailable ("true" when the phone has mwlan, see available) and mwlanApiVersion.
package wificm;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

public class MwlanProvider extends ContentProvider {

	/** Whether this phone offers mwlan; off unless a test or run turns it on. */
	public static volatile boolean available = false;

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		MatrixCursor cursor = new MatrixCursor(new String[] { "api_name", "value" });
		if (selection == null) return cursor;
		if (selection.contains("'isMwlanAvailable'")) cursor.addRow(new Object[] { "isMwlanAvailable", String.valueOf(available) });
		if (selection.contains("'mwlanApiVersion'")) cursor.addRow(new Object[] { "mwlanApiVersion", "2" });
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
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
