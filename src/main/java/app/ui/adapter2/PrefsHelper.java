/*
 * Reads and writes strings in the app-private shared preferences file "MyAppData". getString
 * returns null for a missing key, and putString saves with commit, which writes synchronously on
 * the calling thread.
 */
package app.ui.adapter2;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsHelper {

	public String getString(Context context, String key) {
		SharedPreferences myPrefs = context.getSharedPreferences("MyAppData",
				Context.MODE_PRIVATE);
		return myPrefs.getString(key, null);
	}

	public void putString(Context context, String key, String value) {
		SharedPreferences myPrefs = context.getSharedPreferences("MyAppData",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor prefsEditor = myPrefs.edit();
		prefsEditor.putString(key, value);
		prefsEditor.commit();
	}
}
