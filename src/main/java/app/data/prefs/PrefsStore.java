/*
 * Reads and writes string values in the app-private SharedPreferences file "MyAppData"; both
 * methods open the same file, so a value written under a key is read back under that key. readPref
 * gives null for a missing key.
 */
package app.data.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsStore {

    public String readPref(Context context, String key) {
        SharedPreferences sharedPref = context.getSharedPreferences("MyAppData", Context.MODE_PRIVATE);
        String val = sharedPref.getString(key, null);
        if (val == null) {
            return null;
        } else {
            return val;
        }
    }

    public void writePref(Context context, String key, String value) {
        SharedPreferences sharedPref = context.getSharedPreferences("MyAppData", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(key, value);
        // commit writes synchronously and blocks the caller until stored; its success result is
        // ignored.
        editor.commit();
    }
}
