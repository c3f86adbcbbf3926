/*
 * Callback given the view that was switched to and its position.
 */
package vn.com.welvorio.picture.object;

import android.view.View;

public interface ViewSwitchListener {
	
	public void onSwitched(View view, int position);
}
