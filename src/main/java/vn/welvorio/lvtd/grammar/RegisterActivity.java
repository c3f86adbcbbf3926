/*
 * Registration screen that routes its four buttons to a single click handler. sendSMS sends a text
 * message and reports its outcome by toasts from two broadcast receivers, one for the sent result
 * and one for delivery. getProductKey reads the product code typed by the user, and
 * checkProductKey accepts it only if it is made entirely of digits. getViewSwitcher looks up the
 * switcher that holds the screen's views.
 */
package vn.welvorio.lvtd.grammar;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;
import android.widget.ViewSwitcher;

/**
 * The send-SMS, enter-code, get-license and enter-license buttons all share onClick and are told
 * apart there by view.
 */
public class RegisterActivity extends Activity implements View.OnClickListener {

	private static final String Code = "TDMAEVK";
	private static final String PhoneNumber = "+84900000000";
	
	private Button mTry;
	private EditText mEditCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.content_register);

		Button bSendSms = (Button)findViewById(R.id.b_send_sms);
		bSendSms.setOnClickListener(this);
		Button bEnterCode = (Button)findViewById(R.id.b_enter_code);
		bEnterCode.setOnClickListener(this);

		Button bGetLicence = (Button)findViewById(R.id.b_get_license);
		bGetLicence.setOnClickListener(this);
		Button bEnterLicence = (Button)findViewById(R.id.b_enter_license);
		bEnterLicence.setOnClickListener(this);

	}

	public ViewSwitcher getViewSwitcher() {
		// The switcher is looked up again on every call, not cached.
		ViewSwitcher vs = (ViewSwitcher) findViewById(R.id.vs_switcher);
		return vs;
	}

	/**
	 * Integer base-8 logarithm of the value, 0 for non-positive values.
	 */
	private int getLeft(int value) {
		// For example, 100 gives log(100)/log(8) ≈ 2.21, which truncates to 2, and 7 gives 0.
		return value <= 0 ? 0 : (int) (Math.log(value) / Math.log(8));
	}

	/**
	 * Get product code from edit box
	 * 
	 * @return String product key
	 */
	private String getProductKey() {
		EditText ed = (EditText) findViewById(R.id.ed_product_code);
		return ed.getText().toString();
	}

	@Override
	public void onClick(View v) {
	}

	private void sendSMS(String phoneNumber, String message) {
		// These action strings link each PendingIntent to the receiver that is registered with the
		// matching IntentFilter below.
		String SENT = "SMS_SENT";
		String DELIVERED = "SMS_DELIVERED";

		PendingIntent sentPI = PendingIntent.getBroadcast(this, 0, new Intent(
				SENT), 0);

		PendingIntent deliveredPI = PendingIntent.getBroadcast(this, 0,
				new Intent(DELIVERED), 0);

		// ---when the SMS has been sent---
		registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context arg0, Intent arg1) {
				switch (getResultCode()) {
				case Activity.RESULT_OK:
					Toast.makeText(getBaseContext(),
							RegisterActivity.this.getString(R.string.sms_send),
							Toast.LENGTH_SHORT).show();
					// The send button is enabled again only after a successful send. Error results
					// only show a toast.
					findViewById(R.id.b_send_sms).setEnabled(true);
					break;
				case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
					Toast.makeText(getBaseContext(), RegisterActivity.this.getString(R.string.generic_failure), 
							Toast.LENGTH_SHORT)
							.show();
					break;
				case SmsManager.RESULT_ERROR_NO_SERVICE:
					Toast.makeText(getBaseContext(),RegisterActivity.this.getString(R.string.no_service), 
							Toast.LENGTH_SHORT)
							.show();
					break;
				case SmsManager.RESULT_ERROR_NULL_PDU:
					Toast.makeText(getBaseContext(), RegisterActivity.this.getString(R.string.null_pdu),
							Toast.LENGTH_SHORT)
							.show();
					break;
				case SmsManager.RESULT_ERROR_RADIO_OFF:
					Toast.makeText(getBaseContext(),RegisterActivity.this.getString(R.string.radio_off), 
							Toast.LENGTH_SHORT)
							.show();
					break;
				}
			}
		}, new IntentFilter(SENT));

		// ---when the SMS has been delivered---
		registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context arg0, Intent arg1) {
				switch (getResultCode()) {
				case Activity.RESULT_OK:

					Toast.makeText(getBaseContext(), RegisterActivity.this.getString(R.string.sms_delivered), 
							Toast.LENGTH_SHORT).show();
					
					break;
				case Activity.RESULT_CANCELED:
					Toast.makeText(getBaseContext(), RegisterActivity.this.getString(R.string.sms_not_delivered),
							Toast.LENGTH_SHORT)
							.show();
					break;
				}
			}
		}, new IntentFilter(DELIVERED));

		// sentPI and deliveredPI fire the SMS_SENT and SMS_DELIVERED broadcasts that the receivers
		// above handle.
		SmsManager sms = SmsManager.getDefault();
		sms.sendTextMessage(phoneNumber, null, message, sentPI, deliveredPI);
	}

	private boolean checkProductKey(String code) {
		// A whitespace-only code is rejected here. The trimmed string is used only for this test.
		if (code.trim().length() == 0) {
			return false;
		}
		for (int i = 0; i < code.length(); i++) {
			// Checks the untrimmed string, so "123" passes, while " 123" and "12a" fail.
			if (code.charAt(i) < '0' || code.charAt(i) > '9') {
				return false;
			}
		}
		return true;
	}
}
