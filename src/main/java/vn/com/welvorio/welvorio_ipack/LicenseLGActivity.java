/*
 * Shows the device IMEI taken from License and lets the user send it for a license check. During
 * onCreate, a CheckDate test can skip straight to MyLGDemoActivity. When a network is up, pressing
 * the send button shows a cancelable progress dialog and runs CallService.CheckImeiExist on a
 * worker thread. On success it calls WriteInfoDateLicense and then offers to open
 * MyLGDemoActivity; otherwise it only offers to close. The result dialogs are built through
 * runOnUiThread because the check runs off the UI thread.
 */
package vn.com.welvorio.welvorio_ipack;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import vn.com.welvorio.checklic.CheckDate;
import vn.welvorio.lvtd.lic.CallService;
import vn.welvorio.lvtd.lic.License;

public class LicenseLGActivity extends Activity {

	private Button btn_checkimei, btn_exit;
	private License mLicense;
	private TextView m_imei;
	private ProgressDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_license);

		// mLicense is created before any listener can fire, since both the IMEI label and the
		// worker thread read it.
		mLicense = new License(this);

		m_imei = (TextView) findViewById(R.id.text_IMEI);
		// set onclick

		btn_checkimei = (Button) findViewById(R.id.btn_licence_send_imei);
		btn_checkimei.setOnClickListener(mOkClickListener);
		btn_exit = (Button) findViewById(R.id.btn_licence_Exit);
		btn_exit.setOnClickListener(mExitClickListener);

		m_imei.setText(mLicense.getImei());

		CheckDate check = new CheckDate(this);

		// When isWriteDate returns false, this screen closes and MyLGDemoActivity starts instead;
		// the rest of onCreate has already run by then.
		if (!check.isWriteDate()) {
			this.finish();
			startActivity(new Intent(this, MyLGDemoActivity.class));

		}

	}

	private View.OnClickListener mOkClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Without an active, available and connected network, only a long toast appears and no
			// thread starts.
			if (checkInternetConnection()) {
				mProgressDialog = ProgressDialog.show(LicenseLGActivity.this,
						null, getString(R.string.license_promotion_wait), true,
						true);
				// The service call runs here rather than in onClick so that network work stays off
				// the UI thread.
				Thread t = new Thread() {
					@Override
					public void run() {
						try {
							// The IMEI is placed inside the imei element of the XML parameter
							// string sent to the service.
							String strxmlparam = "<params><merchantid>WEBMTD</merchantid><user>webmtd</user><key>YOUR_SERVICE_KEY</key><imei>"
									+ mLicense.getImei()
									+ "</imei><masanpham></masanpham></params>";
							CallService de = new CallService();

							// Only a true result records the license date, and it is written
							// before the success dialog shows.
							if (de.CheckImeiExist(strxmlparam)) {

								// ghi lai ngay

								CheckDate wriredatetrial = new CheckDate(
										getApplicationContext());
								wriredatetrial.WriteInfoDateLicense();

								// Dialogs must be created on the UI thread, so each outcome posts
								// its own Runnable.
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										AlertDialog.Builder builder = new AlertDialog.Builder(
												LicenseLGActivity.this);
										builder.setMessage(
												getString(R.string.license_promotion_true))
												.setCancelable(false)
												.setPositiveButton(
														getString(R.string.ipack_go),
														new DialogInterface.OnClickListener() {
															public void onClick(
																	DialogInterface dialog,
																	int id) {
																// The license screen closes before the next activity
																// starts, so going back does not return here.
																finish();
																startActivity(new Intent(
																		LicenseLGActivity.this,
																		MyLGDemoActivity.class));
															}
														});
										AlertDialog alert = builder.create();
										alert.show();

									}
								});

							} else {

								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										AlertDialog.Builder builder = new AlertDialog.Builder(
												LicenseLGActivity.this);
										builder.setMessage(
												getString(R.string.license_promotion_false))
												.setCancelable(false)
												.setPositiveButton(
														getString(R.string.ipack_exit),
														new DialogInterface.OnClickListener() {
															public void onClick(
																	DialogInterface dialog,
																	int id) {

																finish();
															}
														});
										AlertDialog alert = builder.create();
										alert.show();

									}
								});

							}

							mProgressDialog.dismiss();

						} catch (Exception e) {
							mProgressDialog.dismiss();
						}

					}
				};
				t.start();
			} else {
				Toast.makeText(
						LicenseLGActivity.this,
						getString(R.string.license_network),
						Toast.LENGTH_LONG).show();
			}
		}
	};

	/**
	 * getActiveNetworkInfo is null when no network is active, so the null check comes first to
	 * avoid calling isAvailable on null.
	 */
	private boolean checkInternetConnection() {

		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		if (cm.getActiveNetworkInfo() != null
				&& cm.getActiveNetworkInfo().isAvailable()
				&& cm.getActiveNetworkInfo().isConnected()) {
			return true;
		} else {
			return false;
		}

	}

	private View.OnClickListener mExitClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			finish();
		}
	};

}
