/*
 * Registration screen that decides whether the user may enter MtdActivity. On start it checks the
 * stored license and jumps straight on when the license is valid; otherwise it offers four routes:
 * typing a license code that is checked on the device, sending a numeric product key to a SOAP
 * service from a worker thread, spending a trial use, or opening ThanhToanActivity. All routes
 * share one License object for the device id, key checks and expiry text. App holds the saved
 * license and the trial counter. Results from the worker thread reach the UI through
 * runOnUiThread.
 */
package vn.welvorio.lvtd.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.kobjects.base64.Base64;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import vn.welvorio.lvtd.lic.CallService;
import vn.welvorio.lvtd.lic.License;
import vn.welvorio.lvtd_eve.App;
import vn.welvorio.lvtd_eve.DialogManager;
import vn.welvorio.lvtd_eve_full.R;

public class RegisterActivityAll extends Activity implements
		DialogInterface.OnDismissListener, View.OnClickListener {
	/**
	 * Set only by getLicenseByProductKey; the worker thread reads it and dismisses it on every
	 * path, both success and exception.
	 */
	private ProgressDialog mCurrentDialog;
	private TextView typeappview;
	private EditText mEditCode;
	/**
	 * Built in onCreate from this activity. It supplies the device id that is shown and sent, the
	 * transform strings, license validation and expiry text.
	 */
	private License mLicenseiPACK;
	private Button mBntOffline, mBntOnline, mMuaApp, mTrya, mTryb;
	/**
	 * SOAP endpoint, namespace, action and method shared by the single call in
	 * getLicenseByProductKey; they must agree with each other for the service to accept the
	 * request.
	 */
	private static final String NAMESPACE = "http://dcs.example/smsservice";
	private static final String URL = "http://dcs.example/smsservice/smsservice.asmx";
	private static final String SOAP_ACTION = "http://dcs.example/smsservice/CallExecution";
	private static final String METHOD_NAME = "CallExecution";
	/**
	 * Sent as the type element of the product key request.
	 */
	private static String CodeiPack = "mtdEVA_ANDROID";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.content_register_all);
		mLicenseiPACK = new License(this);
		Button bregisterbyproductkey = (Button) findViewById(R.id.b_register_by_product_key);
		bregisterbyproductkey.setOnClickListener(this);
		Button bEnterCode = (Button) findViewById(R.id.b_enter_code);
		bEnterCode.setOnClickListener(this);
		mBntOffline = (Button) findViewById(R.id.b_get_offline);
		mBntOffline.setOnClickListener(this);
		mBntOnline = (Button) findViewById(R.id.b_get_online);
		mBntOnline.setOnClickListener(this);
		mMuaApp = (Button) findViewById(R.id.b_register_muaapp);
		mMuaApp.setOnClickListener(this);
		mTrya = (Button) findViewById(R.id.a_try_a);
		mTrya.setOnClickListener(this);
		mTryb = (Button) findViewById(R.id.b_try_b);
		mTryb.setOnClickListener(this);
		typeappview = (TextView) findViewById(R.id.tv_type_app);
		try {
			typeappview.setText(getString(R.string.app_name) + " "
					+ "v"+ getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		mEditCode = (EditText) findViewById(R.id.et_code);
		// Keeps the screen orientation fixed instead of following the sensor.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
		TextView tv = (TextView) findViewById(R.id.tv_imei);
		tv.setText(mLicenseiPACK.getImei());
		
		if(mLicenseiPACK.checkLicense(getApp().OptionLicenseMtd.getValue()) == License.REG_SUCCESSFUL){
			finish();
			Intent i = new Intent(this, MtdActivity.class);
			startActivity(i);
		}else if(mLicenseiPACK.checkLicense(getApp().OptionLicenseMtd.getValue()) == License.REG_EXPIRED){
			DialogManager dlg = new DialogManager(this);
			dlg.showQuestionBox(getString(R.string.register_title_dangky), mLicenseiPACK.get_date_expride(getApp().OptionLicenseMtd.getValue()), "Ok",null,null,null,null,null);
		}
		
		Button bTry = (Button) findViewById(R.id.a_try_a);
		String tryText = bTry.getText().toString();
		// Appends the remaining count to the button's own label. For example, a stored value of
		// 100 gives getLeft(100) = 2.
		tryText = tryText+" ("+getString(R.string.register_left)+" "+getLeft(getApp().TrialTimeLeft.getValue())+")";
		bTry.setText(tryText);
		bTry.setOnClickListener(this);
		// Once the stored value drops below 8, getLeft returns 0 and the trial button is hidden.
		if(getLeft(getApp().TrialTimeLeft.getValue())<=0){
			bTry.setVisibility(Button.GONE);
		}
		
		Button aTry = (Button) findViewById(R.id.b_try_b);
		// The second trial button reuses the first button's label text, count included, rather
		// than its own.
		aTry.setText(tryText);
		aTry.setOnClickListener(this);
		if(getLeft(getApp().TrialTimeLeft.getValue())<=0){
			aTry.setVisibility(Button.GONE);
		}
		
		TextView helpa = (TextView) findViewById(R.id.help_register);
		helpa.setText(Html.fromHtml(getString(R.string.note_register)));
		helpa.setMovementMethod(new LinkMovementMethod());
		
		TextView helpb = (TextView) findViewById(R.id.help_register_a);
		helpb.setText(Html.fromHtml(getString(R.string.note_register)));
		helpb.setMovementMethod(new LinkMovementMethod());
		
		// Starts on switcher child 0, the product key page, with the online tab drawn as active.
		mBntOffline.setBackgroundResource(R.drawable.register_offline);
		mBntOnline.setBackgroundResource(R.drawable.register_online_active);
		getViewSwitcher().setDisplayedChild(0);
	}
	
	// Trial uses left, as the stored value is divided by 8 on every use
	private int getLeft(int i) {
		// Zero or negative values give 0 here, which also keeps Math.log away from non-positive
		// input.
		if (i <= 0)
			return 0;
		// Floor of log base 8. For example, 100 gives about 2.21, which becomes 2, and any value
		// from 1 to 7 gives 0.
		return (int) (Math.log((double) i) / Math.log(8));
	}

	public App getApp() {
		return (App) getApplication();
	}

	/**
	 * Looks the switcher up on every call instead of caching it. Child 0 is the online page and
	 * child 1 the offline page.
	 */
	public ViewSwitcher getViewSwitcher() {
		ViewSwitcher vs = (ViewSwitcher) findViewById(R.id.vs_switcher);
		return vs;
	}

	private String getProductKey() {
		EditText ed = (EditText) findViewById(R.id.ed_product_code);
		return ed.getText().toString();
	}

	/**
	 * Shows a warning that cannot be cancelled. OK opens MtdActivity without finishing this
	 * activity, so the user can come back to it.
	 */
	public void showLicenseDate() {
		AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
		builder1.setMessage(getString(R.string.download_canh_bao))
				.setCancelable(false)
				.setPositiveButton(getString(R.string.ok),
						new DialogInterface.OnClickListener() {
							public void onClick(final DialogInterface dialog,final int id) {
								startActivity(new Intent(RegisterActivityAll.this,MtdActivity.class));
							}
						});
		AlertDialog alert1 = builder1.create();
		alert1.show();
	}

	@Override
	public void onClick(View v) {
		// The typed code is upper-cased for the check and the expiry text; the saved copy is also
		// trimmed.
		if (v.getId()==R.id.b_enter_code) {
			if(mLicenseiPACK.checkLicense(mEditCode.getText().toString().toUpperCase()) == License.REG_SUCCESSFUL){
				getApp().OptionLicenseMtd.setValue(mEditCode.getText().toString().trim().toUpperCase());
				AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
				builder1.setMessage(mLicenseiPACK.get_date_expride(mEditCode.getText().toString().toUpperCase()))
						.setCancelable(false)
						.setPositiveButton(getString(R.string.ok),
								new DialogInterface.OnClickListener() {
									public void onClick(final DialogInterface dialog,final int id) {
										finish();
										startActivity(new Intent(RegisterActivityAll.this,MtdActivity.class));
									}
								});
				AlertDialog alert1 = builder1.create();
				alert1.show();
			}else if(mLicenseiPACK.checkLicense(mEditCode.getText().toString().toUpperCase()) == License.REG_EXPIRED){
				AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
				builder1.setMessage(mLicenseiPACK.get_date_expride(mEditCode.getText().toString().toUpperCase()))
						.setCancelable(false)
						.setPositiveButton(getString(R.string.ok),
								new DialogInterface.OnClickListener() {
									public void onClick(final DialogInterface dialog,final int id) {
									}
								});
				AlertDialog alert1 = builder1.create();
				alert1.show();
			}else {
				DialogManager dlg = new DialogManager(this);
				dlg.showQuestionBox(getString(R.string.register_title_invalid), getString(R.string.register_invalid_content), "Ok",null,null,null,null,null);
			}
		} else if (v.getId()==R.id.b_register_by_product_key) {
			// The product key is validated locally first, and the network is checked second. A
			// failed connection check shows its own toast, so this branch adds no dialog for it.
			if (!checkProductKey(getProductKey())) {
				DialogManager dlg = new DialogManager(this);
				dlg.showQuestionBox(getString(R.string.register_product_code_invalid), getString(R.string.register_product_code_error),"Ok",null,null,null,null,null);
			} else if(checkInternetConnection()){
				getLicenseByProductKey();
			}
		} else if (v.getId()==R.id.b_get_offline) {
			mBntOffline.setBackgroundResource(R.drawable.register_offline_active);
			mBntOnline.setBackgroundResource(R.drawable.register_online);
			getViewSwitcher().setDisplayedChild(1);
		} else if (v.getId()==R.id.b_get_online) {
			mBntOnline.setBackgroundResource(R.drawable.register_online_active);
			mBntOffline.setBackgroundResource(R.drawable.register_offline);
			getViewSwitcher().setDisplayedChild(0);
		} else if (v.getId()==R.id.a_try_a) {
			// Spending a trial divides the stored counter by 8 using integer division, for example
			// 100 becomes 12, which getLeft then reports as 1 use left.
			int left = getApp().TrialTimeLeft.getValue();
			getApp().TrialTimeLeft.setValue(left/8);
			finish();
			Intent i = new Intent(RegisterActivityAll.this, MtdActivity.class);
			startActivity(i);
		}else if (v.getId()==R.id.b_try_b) {
			int left = getApp().TrialTimeLeft.getValue();
			getApp().TrialTimeLeft.setValue(left/8);
			finish();
			Intent i = new Intent(RegisterActivityAll.this, MtdActivity.class);
			startActivity(i);
		}else if (v.getId()==R.id.b_register_muaapp) {
			finish();
			startActivity(new Intent(RegisterActivityAll.this, ThanhToanActivity.class));
		}
	}

	/**
	 * Accepts only a non-empty string made entirely of the digits 0 to 9. The trim is used only
	 * for the emptiness test, so "123" passes, while " 123" and "12 3" fail because the spaces are
	 * not digits.
	 */
	private boolean checkProductKey(String code) {
		if (code.trim().length() == 0)
			return false;
		for (int i = 0; i < code.length(); ++i) {
			if (code.charAt(i) < '0' || code.charAt(i) > '9') {
				return false;
			}
		}
		return true;
	}

	/**
	 * Reports offline when there is no active network, or when it is not available or not
	 * connected. The toast is posted through runOnUiThread, so callers need not be on the UI
	 * thread.
	 */
	private boolean checkInternetConnection() {
		boolean ret = true;
		ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (conMgr.getActiveNetworkInfo() == null
				|| conMgr.getActiveNetworkInfo().isAvailable() == false
				|| conMgr.getActiveNetworkInfo().isConnected() == false) {
			ret = false;
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					Toast.makeText(RegisterActivityAll.this, R.string.errorb, Toast.LENGTH_SHORT).show();
				}
			});
		}
		return ret;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {

	}
	public void getLicenseByProductKey() {
		// The dialog is indeterminate and cancelable. It is shown before the thread starts so that
		// the thread always has a dialog to dismiss.
		mCurrentDialog = ProgressDialog.show(this, null,
				getString(R.string.please_wait), true, true);
		mCurrentDialog.setOnDismissListener(this);
		Thread t = new Thread() {
			@Override
			public void run() {
				try {
					String imei = mLicenseiPACK.getImei();
					String tkey1 = mLicenseiPACK.Get_TRANSFORM_STRING_1();
					String tkey2 = mLicenseiPACK.Get_TRANSFORM_STRING_2();
					String type = CodeiPack;
					SoapObject request = new SoapObject(NAMESPACE,METHOD_NAME);
					// Request parameters are built by string concatenation: the device id goes in
					// testkey, the trimmed product key is read from the EditText, the tkey1
					// element holds the value from Get_TRANSFORM_STRING_2, and tkey2 holds the
					// value from Get_TRANSFORM_STRING_1.
					String strxmlparam = "<params>"
							+ "<merchantid>YOUR_MERCHANT_ID</merchantid>"
							+ "<secretkey>YOUR_SECRET_KEY</secretkey>"
							+ "<user>YOUR_USER</user>"
							+ "<testkey>"+imei+"</testkey>"
							+ "<productkey>"+((EditText) findViewById(R.id.ed_product_code)).getText().toString().trim()+"</productkey>"
							+ "<type>"+type+"</type>"
							+ "<tkey1>"+tkey2+"</tkey1>"
							+ "<tkey2>"+tkey1+"</tkey2>"
							+ "<name>LV</name>" + "<address></address>"
							+ "<phone></phone>" + "<email></email>"+ "</params>";
					// The generic CallExecution method dispatches on strFunctionName;
					// GetLicenseKey asks it for a license for the XML parameters.
					request.addProperty("strFunctionName", "GetLicenseKey");
					request.addProperty("xmlParams", strxmlparam);
					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
					// Marks the envelope for a .NET service so that ksoap2 serializes the request
					// the way such a service expects.
					envelope.dotNet = true;
					envelope.setOutputSoapObject(request);
					HttpTransportSE htransport = new HttpTransportSE(URL);
					htransport.call(SOAP_ACTION, envelope);
					CallService callservice = new CallService();
					// The response text is parsed as XML. The first result element, then its first
					// license element, supply licensekey and returncode; if either element is
					// missing, the exception branch handles it.
					Document listnode = callservice.getDomElement(envelope.getResponse().toString());
					Element ele;
					Element eleb;
					NodeList nl = listnode.getElementsByTagName("result");
					ele = (Element) nl.item(0);
					NodeList nb = ele.getElementsByTagName("license");
					eleb = (Element) nb.item(0);
					final String licensekey, returncode;
					licensekey = callservice.getValue(eleb, "licensekey");
					returncode = callservice.getValue(eleb, "returncode");
					// Return code 0 with a non-empty key is accepted only if the key also passes
					// the local check. Codes 3, 4 and 8 each get their own toast, and any other
					// code just closes the progress dialog.
					if (returncode.equals("0") && !licensekey.equals("")) {
						if(mLicenseiPACK.checkLicense(licensekey) == License.REG_SUCCESSFUL){
							// The key is saved before the dialog is shown, so the license stays
							// saved even if the user never presses OK.
							getApp().OptionLicenseMtd.setValue(licensekey.trim().toUpperCase());
							runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									AlertDialog.Builder builder1 = new AlertDialog.Builder(RegisterActivityAll.this);
									builder1.setMessage(mLicenseiPACK.get_date_expride(licensekey.trim().toUpperCase()))
											.setCancelable(false)
											.setPositiveButton(getString(R.string.ok),
													new DialogInterface.OnClickListener() {
														public void onClick(final DialogInterface dialog,final int id) {
															finish();
															startActivity(new Intent(RegisterActivityAll.this,MtdActivity.class));
														}
													});
									AlertDialog alert1 = builder1.create();
									alert1.show();
								}
							});
						}
						// Logged whenever the server reports 0 with a key, whether or not the
						// local check accepted it.
						Log.e("register_by_productkey", returncode);
					}else if(returncode.equals("3")){
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								Toast.makeText(RegisterActivityAll.this, R.string.license_status_c, Toast.LENGTH_SHORT).show();
							}
						});
					}else if(returncode.equals("4")){
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								Toast.makeText(RegisterActivityAll.this, R.string.license_status_d, Toast.LENGTH_SHORT).show();
							}
						});
					}else if(returncode.equals("8")){
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								Toast.makeText(RegisterActivityAll.this, R.string.license_status_e, Toast.LENGTH_SHORT).show();
							}
						});
					}
					mCurrentDialog.dismiss();
				} catch (final Exception e) {
					// Any failure, from transport, parsing or a missing element, closes the dialog
					// and shows one generic toast; the details go only to the log.
					mCurrentDialog.dismiss();
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							Toast.makeText(RegisterActivityAll.this, R.string.license_status_f, Toast.LENGTH_SHORT).show();
						}
					});
					Log.e("register_license", e.toString());
				}
			}
		};
		t.start();
	}

	/**
	 * Computes HMAC-SHA1 over merchant, key and random joined in that order, keyed by the ASCII
	 * bytes of key2, and returns the result as Base64. If the encoding, algorithm or key is
	 * rejected, it prints the stack trace and returns an empty string.
	 */
	public static String createSignature(String key2, String merchant,
			String key, String random) {
		try {
			SecretKeySpec sha1Key = new SecretKeySpec(key2.getBytes("ASCII"),
					"HmacSHA1");
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(sha1Key);
			byte[] sigBytes = mac.doFinal((merchant + key + random)
					.getBytes("ASCII"));
			return Base64.encode(sigBytes);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		}
		return "";
	}
}
