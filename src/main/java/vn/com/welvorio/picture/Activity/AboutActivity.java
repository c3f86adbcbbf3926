/*
 * Shows the about screen with a tappable web link and a button that checks for a newer version.
 * checkUpdate fetches the version file on a background thread. It then hands the split reply, or
 * null on any failure, back to the UI thread. There showUpdate compares the reply with the
 * installed versionCode and builds the dialog. The web link and the update offer both open through
 * ACTION_VIEW.
 */
package vn.com.welvorio.picture.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import vn.com.welvorio.picture.R;

/**
 * About screen: the product's web site and a check for a newer version of the pack.
 */
public class AboutActivity extends Activity implements View.OnClickListener {

	private static final String WEB = "http://www.dictionary.example";
	private static final String VERSION = "http://download.dictionary-data.example/mobile/update/WelvoRioIPackNewVersion.txt";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);

		TextView web = (TextView) findViewById(R.id.about_web);
		web.setText(getString(R.string.about_info) + "\n" + WEB);
		web.setOnClickListener(this);
		findViewById(R.id.about_check_update).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.about_web) {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(WEB)));
		} else if (v.getId() == R.id.about_check_update) {
			checkUpdate();
		}
	}

	/**
	 * Reads the version file off the UI thread. The reply is split on "#" as the launcher reads it:
	 * [0] holds the version after its first "v", [1] the message and [2] the link opened on "yes".
	 */
	private void checkUpdate() {
		// The network read runs off the UI thread, and the dialog is built back on the UI thread
		// through runOnUiThread, because views may only be touched there.
		Thread t = new Thread() {
			public void run() {
				String[] update = null;
				try {
					URLConnection c = new URL(VERSION).openConnection();
					// Both timeouts are ten seconds, so an unreachable server ends in the network
					// message rather than leaving the thread waiting.
					c.setConnectTimeout(10000);
					c.setReadTimeout(10000);
					InputStream in = c.getInputStream();
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					byte[] buffer = new byte[1024];
					int len;
					while ((len = in.read(buffer)) != -1) {
						baos.write(buffer, 0, len);
					}
					in.close();
					update = baos.toString("utf8").split("#");
				} catch (Exception e) {
					e.printStackTrace();
				}
				// update stays null when anything in the try throws, and showUpdate turns null
				// into the network-failure message.
				final String[] reply = update;
				runOnUiThread(new Runnable() {
					public void run() {
						showUpdate(reply);
					}
				});
			}
		};
		t.start();
	}

	private void showUpdate(final String[] update) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(R.string.check_update);
		if (update == null) {
			builder.setMessage(R.string.update_network).setPositiveButton(R.string.ok, null);
		} else {
			int newversion = 0;
			int current = 0;
			try {
				String v = update[0].trim();
				// Everything after the first "v" is parsed as the number: " v12 " trims to "v12"
				// and gives 12. With no "v", indexOf gives -1 and the whole string is parsed. A
				// parse failure leaves newversion at 0, so no offer is shown.
				newversion = Integer.parseInt(v.substring(v.indexOf("v") + 1));
				current = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The offer needs a strictly higher number and at least three parts; in every other
			// case the up-to-date message is shown.
			if (newversion > current && update.length > 2) {
				builder.setMessage(update[1].trim())
						.setPositiveButton(R.string.update_yes, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(update[2].trim())));
							}
						}).setNegativeButton(R.string.update_no, null);
			} else {
				builder.setMessage(R.string.updatea).setPositiveButton(R.string.ok, null);
			}
		}
		builder.show();
	}
}
