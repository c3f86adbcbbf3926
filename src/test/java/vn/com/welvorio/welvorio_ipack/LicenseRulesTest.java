/*
 * Checks licence-key rules and the persistence of App options under Robolectric. The first test
 * runs the same bad keys through four product licence classes and through the MTD expiry lookup.
 * The second writes options through one App, then reads them back through a second App attached to
 * the same base context.
 */
package vn.com.welvorio.welvorio_ipack;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.ContextWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;

import vn.welvorio.lvtd.lic.License;
import vn.welvorio.lvtd_eve.App;

/** The licence rules every register screen rests on, and the options that keep keys. */
@RunWith(RobolectricTestRunner.class)
public class LicenseRulesTest {
	private static final String MADE_UP_KEY = "A1B2-C3D4-E5F6-A7B8";

	@Test
	public void wrongLengthAndMadeUpKeysAreRefusedByEveryProduct() {
		Context c = RuntimeEnvironment.getApplication();
		License mtd = new License(c);
		// The array's element type accepts all four product classes, so one loop checks every
		// product with the same inputs.
		vn.welvorio.lvtd.test.lic.License[] all = { mtd, new vn.com.welvorio.picture.lic.License(c),
				new vn.welvorio.lvtd.grammar.lic.License(c), new vn.welvorio.lvtd.test.lic.License(c) };
		for (vn.welvorio.lvtd.test.lic.License lic : all) {
			// Nine characters is too short, the made-up key has the right shape but no valid
			// content, and the empty string is refused as well.
			assertEquals(License.REG_INVALID, lic.checkLicense("A1B2-C3D4"));
			assertEquals(License.REG_INVALID, lic.checkLicense(MADE_UP_KEY));
			assertEquals(License.REG_INVALID, lic.checkLicense(""));
		}
		String invalid = c.getString(R.string.register_invalid_content);
		assertEquals(invalid, mtd.get_date_expride("A1B2-C3D4"));
		assertEquals(invalid, mtd.get_date_expride(MADE_UP_KEY));
	}

	@Test
	public void aPrefsValueSurvivesANewAppObject() throws Exception {
		App app = (App) RuntimeEnvironment.getApplication();
		app.OptionLicenseMtd.setValue(MADE_UP_KEY);
		app.TrialTimeLeft.setValue(512);
		app.OptionShowTTSReminder.setValue(false);

		// attachBaseContext is protected on ContextWrapper, so reflection attaches the fresh App
		// to the first one's base context; the values asserted below can only come from storage
		// that both share.
		App again = new App();
		Method attach = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
		attach.setAccessible(true);
		attach.invoke(again, app.getBaseContext());
		assertEquals(MADE_UP_KEY, again.OptionLicenseMtd.getValue());
		assertEquals(512, again.TrialTimeLeft.getValue());
		assertEquals(false, again.OptionShowTTSReminder.getValue());
		// An option that was never set reads as the empty string.
		assertEquals("", again.OptionLicensePicture.getValue());
	}
}
