/*
 * Registration screen with three ways forward: enter a license code, request one by SMS, or spend
 * a trial run. onCreate wires five buttons to the single onClick dispatcher, shows the device IMEI
 * and the remaining trial count, and warns if the license already stored in the app's
 * OptionLicensePractice option has expired. A code accepted by License is saved to that option,
 * and a used trial lowers the app's TrialTimeLeftPractice value. Both end the activity with
 * RESULT_OK; every other outcome keeps it open with a dialog or toast.
 */
package vn.welvorio.lvtd.test;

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

import vn.welvorio.lvtd.test.lic.License;

public class RegisterActivity extends Activity implements View.OnClickListener {

	/**
	 * Destination and message prefix for the license request SMS built in onClick.
	 */
	private static final String PhoneNumber = "+15550100000";
	private static final String Code = "TDMAEVK";

	private EditText mEditCode;
	private Button mTry;
	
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
		
		Button bTry = (Button)findViewById(R.id.b_try);
		String tryText = bTry.getText().toString();
		// The label shows getLeft of the stored trial value, not the raw value; a stored 600 is
		// shown as 3.
		tryText += " (" + getString(R.string.register_left) +" " + getLeft(getApp().TrialTimeLeftPractice.getValue()) + ")";
		bTry.setText(tryText);
		bTry.setOnClickListener(this);
		
		// getLeft is 0 for any stored value below 8, so the trial button disappears once the value
		// drops that low.
		if(getLeft(getApp().TrialTimeLeftPractice.getValue()) <= 0)
			bTry.setVisibility(View.GONE);
		
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
		
		TextView tv = (TextView) findViewById(R.id.tv_imei);
		tv.setText(getApp().getImei());
		
		mEditCode = (EditText) findViewById(R.id.et_code);
		
		// Only the expired state is reported on open; a missing or otherwise invalid stored code
		// shows nothing here.
		License lic = new License(getApp());
		int state = lic.checkLicense(getApp().OptionLicensePractice.getValue());
		
		if(state == License.REG_EXPIRED){
			
			DialogManager dlg = new DialogManager(this);
			dlg.showQuestionBox(getString(R.string.register_title_invalid), 
					getString(R.string.license_expired), 
					"Ok", 
					null,
					null, 
					null, 
					null,
					null);
		}
	}
	
	public vn.welvorio.lvtd_eve.App getApp() {
		return (vn.welvorio.lvtd_eve.App) getApplication();
	}
	
	public ViewSwitcher getViewSwitcher(){
		return (ViewSwitcher)findViewById(R.id.vs_switcher);
	}
	
	/**
	 * Turns the stored trial value into a run count by taking its base-8 logarithm and truncating:
	 * 600 gives about 3.08, so 3; 75 gives about 2.08, so 2; anything from 1 to 7 gives 0, and
	 * zero or negative input returns 0 before the logarithm is taken.
	 */
	private int getLeft(int value){
	
		return value <= 0 ? 0 : (int)(Math.log(value) / Math.log(8));
		
	}
	
	private String getProductKey(){
		EditText ed = (EditText) findViewById(R.id.ed_product_code);
		return ed.getText().toString();
	}
	
	@Override
	public void onClick(View v) {
		License lic = new License(getApp());
		if (v.getId() == R.id.b_enter_code) {
			// The typed code is uppercased both for the check and for storage, so lowercase input
			// is accepted and saved in one normalized form.
			if (lic.checkLicense(mEditCode.getText().toString().toUpperCase()) == License.REG_SUCCESSFUL) {
				getApp().OptionLicensePractice.setValue(mEditCode.getText()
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
			// The product key must be non-blank and made only of the digits 0 to 9, or no SMS is
			// sent.
			if(!checkProductKey(getProductKey())){
				DialogManager dlg = new DialogManager(this);
				dlg.showQuestionBox(getString(R.string.register_product_code_invalid), getString(R.string.register_product_code_error),
										"Ok",null, null,null,null,null);
				return;
			}
			// The message is the Code prefix, a space, the product key, "@" and the IMEI from
			// License; key 12345 gives Code + " 12345@" + IMEI.
			sendSMS(PhoneNumber, Code + " " + getProductKey() + "@" + lic.getImei());
			// The button stays disabled until the sent receiver gets RESULT_OK; a failure code
			// shows a toast and leaves it disabled.
			findViewById(R.id.b_send_sms).setEnabled(false);
		} else if(v.getId() == R.id.b_enter_license){
			// Child 0 of the switcher is shown for b_enter_license and child 1 for b_get_license.
			getViewSwitcher().setDisplayedChild(0);
		} else if(v.getId() == R.id.b_get_license){
			getViewSwitcher().setDisplayedChild(1);
		} else if (v.getId() == R.id.b_try){
			int left = getApp().TrialTimeLeftPractice.getValue();
			// Each trial divides the stored value by 8, which lowers getLeft by one: 600 becomes
			// 75, so the shown count goes from 3 to 2.
			getApp().TrialTimeLeftPractice.setValue(left / 8);
			setResult(Activity.RESULT_OK);
			finish();
		}
	}
	
	/**
	 * Sends one text message and registers two receivers, one reporting the send result and one
	 * reporting delivery, each as a toast.
	 */
	private void sendSMS(String phoneNumber, String message){
		
		String SENT= "SMS_SENT";
		String DELIVERED= "SMS_DELIVERED";

		// Both PendingIntents use request code 0 but different actions, so they stay distinct
		// broadcasts.
		PendingIntent sentPI= PendingIntent.getBroadcast(this, 0,new Intent(SENT), 0);

		PendingIntent deliveredPI= PendingIntent.getBroadcast(this, 0,new Intent(DELIVERED), 0);
		registerReceiver(new BroadcastReceiver(){

			@Override
			public void onReceive(Context arg0, Intent arg1){
				switch(getResultCode()){

				case Activity.RESULT_OK:
					Toast.makeText(getBaseContext(), getString(R.string.sms_send),Toast.LENGTH_SHORT).show();
					// Only a successful send re-enables the send button.
					findViewById(R.id.b_send_sms).setEnabled(true);
					break;

				case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
					Toast.makeText(getBaseContext(), getString(R.string.generic_failure),Toast.LENGTH_SHORT).show();
					break;

				case SmsManager.RESULT_ERROR_NO_SERVICE:
					Toast.makeText(getBaseContext(), getString(R.string.no_service),Toast.LENGTH_SHORT).show();
					break;

				case SmsManager.RESULT_ERROR_NULL_PDU:
					Toast.makeText(getBaseContext(), getString(R.string.null_pdu),Toast.LENGTH_SHORT).show();
					break;

				case SmsManager.RESULT_ERROR_RADIO_OFF:
					Toast.makeText(getBaseContext(), getString(R.string.radio_off),Toast.LENGTH_SHORT).show();
					break;
				}
			}

		}, new IntentFilter(SENT));

		// The delivery report arrives separately and only shows a toast.
		registerReceiver(new BroadcastReceiver(){

			@Override
			public void onReceive(Context arg0, Intent arg1){
				switch(getResultCode()){
				case Activity.RESULT_OK:
					Toast.makeText(getBaseContext(), getString(R.string.sms_delivered),Toast.LENGTH_SHORT).show();
					break;

				case Activity.RESULT_CANCELED:
					Toast.makeText(getBaseContext(), getString(R.string.sms_not_delivered),Toast.LENGTH_SHORT).show();
					break;   
				}
			}

		}, new IntentFilter(DELIVERED));

		SmsManager sms= SmsManager.getDefault();
		sms.sendTextMessage(phoneNumber, null, message, sentPI, deliveredPI);  
		
	}
	
	/**
	 * Returns true only for a string whose trimmed length is non-zero and whose every character is
	 * a digit; " 123" fails on the space, and "" or "   " fail the length test.
	 */
	private boolean checkProductKey(String code){
		boolean result = false;
		if(code.trim().length() != 0){
			for(int i = 0; i < code.length(); i++){
				if(code.charAt(i) < '0' || code.charAt(i) > '9'){
					return result;
				}
			}
			result = true;
		}
		return result;
	}
}
