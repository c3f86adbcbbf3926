/*
 * Subclasses the library DialogManager only to give it a name in this package; the constructor
 * passes the activity straight through.
 */
package vn.com.welvorio.picture;

import android.app.Activity;

/**
 * The Picture dictionary's name for the one DialogManager (vn.welvorio.lvtd_eve.DialogManager).
 */
public class DialogManager extends vn.welvorio.lvtd_eve.DialogManager {
	public DialogManager(Activity activity) {
		super(activity);
	}
}
