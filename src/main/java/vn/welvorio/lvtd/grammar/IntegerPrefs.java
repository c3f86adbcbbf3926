package vn.welvorio.lvtd.grammar;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * One int option kept in the default SharedPreferences under a fixed key. The preferences are
 * reached only when the value is read or written, so it may be made before its context is ready.
 */
public class IntegerPrefs {
	private final Context mContext;
	private final String mKey;
	private final int mDefault;

	public IntegerPrefs(Context context, String key, int defaultValue) {
		mContext = context;
		mKey = key;
		mDefault = defaultValue;
	}

	public int getValue() {
		return PreferenceManager.getDefaultSharedPreferences(mContext).getInt(mKey, mDefault);
	}

	public void setValue(int value) {
		PreferenceManager.getDefaultSharedPreferences(mContext).edit().putInt(mKey, value).commit();
	}
}
