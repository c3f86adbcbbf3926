/*
 * Registration screen shown when the app has no valid key. The user can type a license code, which
 * License checks and AppConfig stores on success, or request a license by SMS carrying a
 * digit-only product key and the device IMEI, or spend one trial launch. A ViewSwitcher toggles
 * between the code-entry and license-request panels. The license and trial paths end with
 * RESULT_OK and finish, which the calling screen reads; failures show a dialog and keep the screen
 * open. The trial count shown is the base-8 logarithm of the stored TrialTimeLeft value, and each
 * trial use divides that value by 8.
 */
package vn.com.welvorio.picture.Activity;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import vn.com.welvorio.picture.AppConfig;
import vn.com.welvorio.picture.DialogManager;
import vn.com.welvorio.picture.R;
import vn.com.welvorio.picture.lic.License;

public class RegisterActivity extends Activity implements View.OnClickListener{

	
	/**
	 * Destination and fixed prefix of the registration SMS; the message is the prefix, a space,
	 * the product key, '@' and the IMEI.
	 */
	private static final String PhoneNumber = "+15555550100";
	private static final String Code = "TDMAEVK";
	
	private EditText mEditCode;
	private Button mTry;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.content_register);
		
		Button bSendSms = (Button) findViewById(R.id.b_send_sms);
		bSendSms.setOnClickListener(this);
		
		Button bEnterCode = (Button) findViewById(R.id.b_enter_code);
		bEnterCode.setOnClickListener(this);
		
		Button bGetLicence = (Button) findViewById(R.id.b_get_license);
		bGetLicence.setOnClickListener(this);
		
		Button bEnterLicence = (Button) findViewById(R.id.b_enter_license);
		bEnterLicence.setOnClickListener(this);
		
		
		Button bTry = (Button) findViewById(R.id.b_try);
		// The trial count is appended to the button label, e.g. a TrialTimeLeft of 100 gives
		// log8(100) ≈ 2.21, shown as 2.
		String tryText = bTry.getText().toString();
		tryText += " (" + getString(R.string.register_left) + " "
				+ getLeft(AppConfig.getInstance().TrialTimeLeft.getValue())
				+ ")";
		bTry.setText(tryText);
		bTry.setOnClickListener(this);
		// With a count of zero the trial button is hidden, so a trial can no longer be chosen.
		if(getLeft(AppConfig.getInstance().TrialTimeLeft.getValue()) <= 0){
			bTry.setVisibility(View.GONE);
		}
		
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
		TextView tv = (TextView) findViewById(R.id.tv_imei);
		tv.setText(AppConfig.getInstance().getImei());
		
		mEditCode = (EditText) findViewById(R.id.et_code);
	}

	/**
	 * Child 0 holds the code-entry panel and child 1 the license-request panel, as selected by the
	 * enter-license and get-license buttons.
	 */
	public ViewSwitcher getViewSwitcher() {
		return (ViewSwitcher) findViewById(R.id.vs_switcher);
	}

	/**
	 * Takes the floor of the base-8 logarithm of the stored value, and zero or negative values
	 * give 0; for example 100 gives 2, 12 gives 1, and anything from 1 to 7 gives 0.
	 */
	private int getLeft(int value) {
		if (value <= 0)
			return 0;
		int left = (int) (Math.log(value) / Math.log(8));
		return left;
	}

	/**
	 * Returns the product key entered by the user.
	 * @return
	 */
	private String getProductKey(){
		EditText ed = (EditText) findViewById(R.id.ed_product_code);
		return ed.getText().toString();
	}
	/**
	 * Dispatches on the clicked view's id; a new License is built on each click because the
	 * enter-code and send-SMS branches both use it.
	 */
	@Override
	public void onClick(View v) {
		License lic = new License(this);
		if (v.getId() == R.id.b_enter_code) {
			// The typed code is upper-cased before checking and before storing, so lowercase input
			// is accepted and OptionLicense receives the upper-case form that the splash screen
			// checks on the next start.
			if (lic.checkLicense(mEditCode.getText().toString().toUpperCase()) == License.REG_SUCCESSFUL) {
				AppConfig.getInstance().OptionLicense.setValue(mEditCode.getText()
						.toString().toUpperCase());
				setResult(Activity.RESULT_OK);
				finish();
			} else if(lic.checkLicense(mEditCode.getText().toString().toUpperCase()) == License.REG_EXPIRED){
				DialogManager dlg = new DialogManager(this);
				dlg.showQuestionBox(getString(R.string.register_title_invalid), getString(R.string.license_expired),
										"Ok",null, null,null,null,null);
			} else {
				DialogManager dlg = new DialogManager(this);
				dlg.showQuestionBox(getString(R.string.register_title_invalid), getString(R.string.register_invalid_content),
										"Ok",null, null,null,null,null);
			}
		} else if (v.getId() == R.id.b_send_sms) {
			// Nothing is sent unless the product key is non-empty and all digits.
			if(!checkProductKey(getProductKey())){
				DialogManager dlg = new DialogManager(this);
				dlg.showQuestionBox(getString(R.string.register_product_code_invalid), getString(R.string.register_product_code_error),
										"Ok",null, null,null,null,null);
				return;
			}
			sendSMS(PhoneNumber, Code + " " + getProductKey() + "@" + lic.getImei());
			// The button is re-enabled only when the sent broadcast reports RESULT_OK; after any
			// error result it stays disabled.
			findViewById(R.id.b_send_sms).setEnabled(false);
		} else if(v.getId() == R.id.b_enter_license){
			getViewSwitcher().setDisplayedChild(0);
		} else if(v.getId() == R.id.b_get_license){
			getViewSwitcher().setDisplayedChild(1);
		} else if (v.getId() == R.id.b_try){
			// Integer division by 8 lowers the shown count by one per use: 100 becomes 12 (count 2
			// to 1), then 12 becomes 1 (count 0, button hidden on the next visit).
			int left = AppConfig.getInstance().TrialTimeLeft.getValue();
			AppConfig.getInstance().TrialTimeLeft.setValue(left / 8);
			setResult(Activity.RESULT_OK);
			finish();
		}
	}

	/**
	 * Registers two receivers for the SMS_SENT and SMS_DELIVERED actions, which the pending
	 * intents passed to sendTextMessage fire, then sends through the default SmsManager; each
	 * receiver toasts the reported outcome.
	 */
	private void sendSMS(String phoneNumber, String message) {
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
				// Only the listed result codes produce a toast; any other code is ignored.
				switch (getResultCode()) {
				case Activity.RESULT_OK:
					Toast.makeText(getBaseContext(), getString(R.string.sms_send),
							Toast.LENGTH_SHORT).show();
					findViewById(R.id.b_send_sms).setEnabled(true);
					break;
				case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
					Toast.makeText(getBaseContext(), getString(R.string.generic_failure),
							Toast.LENGTH_SHORT).show();
					break;
				case SmsManager.RESULT_ERROR_NO_SERVICE:
					Toast.makeText(getBaseContext(), getString(R.string.no_service),
							Toast.LENGTH_SHORT).show();
					break;
				case SmsManager.RESULT_ERROR_NULL_PDU:
					Toast.makeText(getBaseContext(), getString(R.string.null_pdu),
							Toast.LENGTH_SHORT).show();
					break;
				case SmsManager.RESULT_ERROR_RADIO_OFF:
					Toast.makeText(getBaseContext(), getString(R.string.radio_off),
							Toast.LENGTH_SHORT).show();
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
					Toast.makeText(getBaseContext(), getString(R.string.sms_delivered),
							Toast.LENGTH_SHORT).show();
					break;
				case Activity.RESULT_CANCELED:
					Toast.makeText(getBaseContext(), getString(R.string.sms_not_delivered),
							Toast.LENGTH_SHORT).show();
					break;
				}
			}
		}, new IntentFilter(DELIVERED));

		SmsManager sms = SmsManager.getDefault();
		sms.sendTextMessage(phoneNumber, null, message, sentPI, deliveredPI);
	}
	
	// only accept digits
	private boolean checkProductKey(String code){
		// Whitespace-only input is rejected here; a space anywhere else, as in " 12", fails the
		// digit loop, since only '0' to '9' pass.
		if(code.trim().length() == 0) return false;
		for(int i = 0; i < code.length(); i++){
			if(code.charAt(i) < '0' || code.charAt(i) > '9')
				return false;
		}
		
		return true;
	}
	
}
