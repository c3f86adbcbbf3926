/*
 * Starts a VendorServer over target/standin and routes the app's traffic through it, then opens
 * LicenseLGActivity and checks that the shown device id matches License.getImei. It then renders
 * the activity window into a 480x800 PNG under target/screenshots. NATIVE graphics mode is what
 * lets draw produce real pixels.
 */
package vn.com.welvorio.welvorio_ipack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import standin.VendorServer;
import vn.welvorio.lvtd.lic.License;

/**
 * The start: with the stand-in server running, the launcher (the promotion gate) shows the device id;
 * a PNG of its screen is written.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LauncherTest {
	@Test
	public void launcherShowsDeviceIdAndStaysAtTheGate() throws Exception {
		VendorServer server = VendorServer.start(new File("target/standin"), 0);
		server.useAsProxy();
		LicenseLGActivity activity = Robolectric.buildActivity(LicenseLGActivity.class).setup().get();
		TextView imei = (TextView) activity.findViewById(R.id.text_IMEI);
		assertEquals(new License(activity).getImei(), imei.getText().toString());
		// Setup alone must not close the gate; it waits for the user.
		assertFalse(activity.isFinishing());

		View root = activity.getWindow().getDecorView();
		// The window has no real screen to size it, so it is measured and laid out at exactly
		// 480x800 before drawing, to match the bitmap.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/screenshots/launcher.png");
		png.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Launcher screen: " + png.getAbsolutePath());
		server.stop();
	}
}
