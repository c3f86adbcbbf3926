package vn.welvorio.lvtd.grammar;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * One boolean option kept in the default SharedPreferences under a fixed key. The preferences are
 * reached only when the value is read or written, so it may be made before its context is ready.
 */
public class BooleanPrefs {
	private final Context mContext;
	private final String mKey;
	private final boolean mDefault;

	public BooleanPrefs(Context context, String key, boolean defaultValue) {
		mContext = context;
		mKey = key;
		mDefault = defaultValue;
	}

	public boolean getValue() {
		return PreferenceManager.getDefaultSharedPreferences(mContext).getBoolean(mKey, mDefault);
	}

	public void setValue(boolean value) {
		PreferenceManager.getDefaultSharedPreferences(mContext).edit().putBoolean(mKey, value).commit();
	}
}
