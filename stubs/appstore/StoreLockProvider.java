// Stand-in for the store app's purchase-lock provider (content://android.lgt.appstore/islock and /password).
package appstore;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

/**
 * Answers getType: "/islock" gives "Y" while a lock password is set, else "N"; "/password" gives
 * the password. The lock is off until setPassword is called, as the store's settings would do.
 */
public class StoreLockProvider extends ContentProvider {
	private static String password = null;

	/** Turns the store's purchase lock on with this password, or off with null. */
	public static void setPassword(String lockPassword) {
		password = lockPassword;
	}

	@Override
	public String getType(Uri uri) {
		if ("/islock".equals(uri.getPath())) {
			return password != null ? "Y" : "N";
		}
		return "/password".equals(uri.getPath()) ? password : null;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
