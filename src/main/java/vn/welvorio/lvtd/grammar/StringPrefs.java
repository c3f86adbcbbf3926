package vn.welvorio.lvtd.grammar;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * One String option kept in the default SharedPreferences under a fixed key. The preferences are
 * reached only when the value is read or written, so it may be made before its context is ready.
 */
public class StringPrefs {
	private final Context mContext;
	private final String mKey;
	private final String mDefault;

	public StringPrefs(Context context, String key, String defaultValue) {
		mContext = context;
		mKey = key;
		mDefault = defaultValue;
	}

	public String getValue() {
		return PreferenceManager.getDefaultSharedPreferences(mContext).getString(mKey, mDefault);
	}

	public void setValue(String value) {
		PreferenceManager.getDefaultSharedPreferences(mContext).edit().putString(mKey, value).commit();
	}
}
