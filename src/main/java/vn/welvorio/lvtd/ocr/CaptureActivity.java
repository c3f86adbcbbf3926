/*
 * Stand-in of the camera capture with text recognition, which is not in this tree: it shows the
 * capture screen, and a capture recognises nothing.
 */
package vn.welvorio.lvtd.ocr;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import vn.welvorio.lvtd_eve_full.R;

/**
 * Shows capture_layout and reacts only to the capture button, which takes and reads no image; it
 * only sets the hint text to capture_none.
 */
public class CaptureActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must hold b_capture and tv_capture_hint, or the lookups return null and the
		// calls on them fail.
		setContentView(R.layout.capture_layout);
		findViewById(R.id.b_capture).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.b_capture) {
			((TextView) findViewById(R.id.tv_capture_hint)).setText(R.string.capture_none);
		}
	}
}
