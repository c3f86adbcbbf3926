/*
 * Tests the pack's registration screen, RegisterActivityAll, under Robolectric, with a local
 * VendorServer on an empty temporary folder. The product-key request goes through that server.
 * Each test builds a fresh screen in setUp, acts on its views and checks the dialogs, toasts and
 * stored licence. The server is stopped after every test.
 */
package vn.com.welvorio.welvorio_ipack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.VendorServer;
import vn.welvorio.lvtd.lic.License;
import vn.welvorio.lvtd_eve.App;

/** The pack's registration screen (started directly; nothing in the pack starts it). */
@RunWith(RobolectricTestRunner.class)
public class PackRegisterTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private VendorServer server;
	private RegisterActivityAll register;

	@Before
	public void setUp() throws Exception {
		server = StandIn.start(tmp.newFolder());
		register = Robolectric.buildActivity(RegisterActivityAll.class).setup().get();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private String latestMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void aMadeUpKeyIsRefusedAndNothingIsStored() {
		// The device's IMEI, as License reports it, is shown on the screen.
		assertEquals(new License(register).getImei(), ((TextView) register.findViewById(R.id.tv_imei)).getText().toString());
		assertFalse(register.isFinishing());
		((EditText) register.findViewById(R.id.et_code)).setText("a1b2-c3d4-e5f6-a7b8");
		// The key has the right shape in lower case but is not valid, so the invalid-key dialog
		// appears.
		register.findViewById(R.id.b_enter_code).performClick();
		assertEquals(register.getString(R.string.register_invalid_content), latestMessage());
		// Nothing is stored and nothing is started after the refusal.
		assertEquals("", ((App) register.getApplication()).OptionLicenseMtd.getValue());
		assertNull(shadowOf(register).getNextStartedActivity());
	}

	@Test
	public void theProductKeyIsRefusedByTheLicenceServer() throws Exception {
		((EditText) register.findViewById(R.id.ed_product_code)).setText("123456");
		register.findViewById(R.id.b_register_by_product_key).performClick();
		// The request runs in the background behind a progress dialog.
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
		String refused = register.getString(R.string.license_status_c);
		// The first wait ends when the refusal toast appears. The second ends when the progress
		// dialog has closed, which can happen in either order relative to the toast.
		StandIn.waitUntil(() -> refused.equals(ShadowToast.getTextOfLatestToast()));
		StandIn.waitUntil(() -> !ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals("", ((App) register.getApplication()).OptionLicenseMtd.getValue());
		assertNull(shadowOf(register).getNextStartedActivity());
	}

	@Test
	public void aProductCodeThatIsNotDigitsIsRejected() {
		((EditText) register.findViewById(R.id.ed_product_code)).setText("12a4");
		register.findViewById(R.id.b_register_by_product_key).performClick();
		AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(register.getString(R.string.register_product_code_error), latestMessage());
		assertEquals(register.getString(R.string.register_product_code_invalid), shadowOf(error).getTitle().toString());
	}

	@Test
	public void theTabsSwitchBetweenTheOnlineAndOfflinePages() {
		ViewSwitcher pages = (ViewSwitcher) register.findViewById(R.id.vs_switcher);
		register.findViewById(R.id.b_get_offline).performClick();
		// Child 1 of the switcher is the offline page with the code field, and child 0 is the
		// online page with the product-code field.
		assertEquals(1, pages.getDisplayedChild());
		assertTrue(register.findViewById(R.id.et_code).isShown());
		register.findViewById(R.id.b_get_online).performClick();
		assertEquals(0, pages.getDisplayedChild());
		assertTrue(register.findViewById(R.id.ed_product_code).isShown());
		register.findViewById(R.id.a_try_a).performClick();
		// The try button finishes the screen.
		assertTrue(register.isFinishing());
	}
}
