/*
 * Builds RequestLicenseDialog directly over MyLGDemoActivity and checks what it does. Showing it
 * sends an SMS and closes it, and its widgets toggle a field and open a MessageDialog.
 * ShadowSmsManager records the last text sent and ShadowDialog returns the last dialog shown, so
 * the assertions read those records.
 */
package vn.com.welvorio.welvorio_ipack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;

import vn.welvorio.lvtd.lic.License;

/** RequestLicenseDialog and MessageDialog (nothing in the pack creates them; they work when created). */
@RunWith(RobolectricTestRunner.class)
public class LicenseDialogsTest {
	@Test
	public void showSendsTheLicenceRequestSms() {
		Activity activity = Robolectric.buildActivity(MyLGDemoActivity.class).setup().get();
		RequestLicenseDialog request = new RequestLicenseDialog(activity);
		request.show();
		ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		// The SMS goes to the fixed number, and its body is the keyword, a space and the device id
		// from License.
		assertEquals("0900000000", sms.getDestinationAddress());
		assertEquals("LVHTC " + new License(activity).getImei(), sms.getText());
		// show() sends the request and then dismisses, so the dialog is not showing afterwards.
		assertFalse(request.isShowing());
	}

	@Test
	public void itsButtonsWorkAndTheHelpOpensAMessageDialog() {
		Activity activity = Robolectric.buildActivity(MyLGDemoActivity.class).setup().get();
		RequestLicenseDialog request = new RequestLicenseDialog(activity);
		View product = request.findViewById(R.id.edit_product);
		((CheckBox) request.findViewById(R.id.check_product_owned)).setChecked(true);
		// Checking "product owned" hides the product field (GONE), and unchecking it shows the
		// field again.
		assertEquals(View.GONE, product.getVisibility());
		((CheckBox) request.findViewById(R.id.check_product_owned)).setChecked(false);
		assertEquals(View.VISIBLE, product.getVisibility());

		request.findViewById(R.id.btn_license_key_owned_help).performClick();
		// The help button opens a new MessageDialog, found as the latest dialog, which carries the
		// key_owned_help text.
		Dialog message = ShadowDialog.getLatestDialog();
		assertTrue(message instanceof MessageDialog && message.isShowing());
		assertEquals(activity.getString(R.string.key_owned_help),
				((TextView) message.findViewById(R.id.text_msg)).getText().toString());
		message.findViewById(R.id.btn_cancel).performClick();
		// Cancel dismisses the message dialog.
		assertFalse(message.isShowing());
	}
}
