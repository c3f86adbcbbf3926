/*
 * Stand-in of the in-app payment (buying the dictionary), whose service is not in this tree:
 * every payment answers unpaid, and nothing is registered or unlocked.
 */
package vn.welvorio.lvtd.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import vn.welvorio.lvtd_eve_full.R;

public class ThanhToanActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.thanhtoan_layout);
		findViewById(R.id.b_thanhtoan_pay).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.b_thanhtoan_pay) {
			((TextView) findViewById(R.id.tv_thanhtoan_result)).setText(R.string.thanhtoan_unpaid);
		}
	}
}
