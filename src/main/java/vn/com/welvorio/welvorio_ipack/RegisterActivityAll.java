/*
 * Registration screen that unlocks the app with a license key. On start it checks the key stored
 * in the App's OptionLicenseMtd. A valid key forwards straight to MyLGDemoActivity, and an expired
 * key shows its expiry text. Otherwise the user can type a key, which License checks on the
 * device, or enter a numeric product key. That product key is sent with the device IMEI to a SOAP
 * service on a worker thread, and the key it returns is verified and stored the same way. Worker
 * results come back through runOnUiThread dialogs and toasts, with mCurrentDialog shown for the
 * length of the request.
 */
package vn.com.welvorio.welvorio_ipack;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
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

import vn.com.welvorio.checklic.CheckDate;
import vn.com.welvorio.picture.AppConfig;
import vn.com.welvorio.picture.DialogManager;
import vn.welvorio.lvtd.lic.CallService;
import vn.welvorio.lvtd.lic.License;
import vn.welvorio.lvtd_eve.App;
import vn.welvorio.lvtd_eve.Util;

public class RegisterActivityAll extends Activity implements OnDismissListener, OnClickListener{
	
	private Button mBntOffline;
	private Button mBntOnline;
	private TextView typeappview;
	/**
	 * Progress dialog opened by getLicenseByProductKey; the worker thread dismisses it on both the
	 * normal and the exception path.
	 */
	private ProgressDialog mCurrentDialog;
	private Button mTrya;
	private Button mTryb;
	/**
	 * Created in onCreate and used for the IMEI, key checks, expiry text and transform strings;
	 * every other method assumes onCreate has already run.
	 */
	private License mLicenseiPACK;
	private EditText mEditCode;
	
	
	/**
	 * Sent as the type element in the product-key request.
	 */
	private static String CodeiPack="LVIPACK";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.content_register_all);
		
		// Must exist before the IMEI label is filled and the stored key is checked below.
		mLicenseiPACK = new License(this);
		AppConfig.initializeConfig(this);
		
		
		Button bregisterbyproductkey = (Button)findViewById(R.id.b_register_by_product_key);
		bregisterbyproductkey.setOnClickListener(this);
		Button bEnterCode = (Button)findViewById(R.id.b_enter_code);
		bEnterCode.setOnClickListener(this);
		
		mBntOffline = (Button) findViewById(R.id.b_get_offline);
		mBntOffline.setOnClickListener(this);
		mBntOnline = (Button) findViewById(R.id.b_get_online);
		mBntOnline.setOnClickListener(this);
		
		mTrya = (Button) findViewById(R.id.a_try_a);
		mTrya.setOnClickListener(this);
		mTryb = (Button) findViewById(R.id.b_try_b);
		mTryb.setOnClickListener(this);
		
		typeappview=(TextView)findViewById(R.id.tv_type_app);
		mEditCode=(EditText)findViewById(R.id.et_code);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
		
		TextView tv = (TextView) findViewById(R.id.tv_imei);
		tv.setText(mLicenseiPACK.getImei());
		
		
		// checkLicense runs on the stored key; the second check below runs only when the first is
		// not REG_SUCCESSFUL. finish removes this screen so Back does not return to it.
		if(mLicenseiPACK.checkLicense(getApp().OptionLicenseMtd.getValue())== License.REG_SUCCESSFUL){
			startActivity(new Intent(this, MyLGDemoActivity.class));
		    finish();
		}else if(mLicenseiPACK.checkLicense(getApp().OptionLicenseMtd.getValue())== License.REG_EXPIRED){
			
			
			 // An expired key keeps the user on this screen, with its expiry text shown, so a new
			 // key can be entered.
			 DialogManager dlg = new DialogManager(this);
				dlg.showQuestionBox(getString(R.string.register_title_dangky), mLicenseiPACK.get_date_expride(getApp().OptionLicenseMtd.getValue()), "Ok",
	                        null, null, null, null, null);
		   
		}
	}
	/**
	 * Does nothing but show the offline toast when there is no connection. The download runs on
	 * its own thread because Android forbids network access on the main thread.
	 */
	private void funtionCheckUpdate(){
		if (checkInternetConnection()) {
		
            Thread t = new Thread() {
                public void run() {
                    try {
                        final String version = "http://download.vendor.example/mobile/update/IPackNewVersion.txt";
                        URL u = new URL(version.toString());
                        URLConnection c = u.openConnection();
                        // Ten-second connect and read limits keep the thread from waiting forever
                        // on an unreachable host.
                        c.setConnectTimeout(10000);
                        c.setReadTimeout(10000);
                        c.connect();
                        InputStream in = c.getInputStream();
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        byte[] buffer = new byte[1024];
                        int len1 = 0;

                        while ((len1 = in.read(buffer)) != -1) {
                            baos.write(buffer, 0, len1);
                        }
                        
                        // expected format: "v<versionCode>#<message>#<link>"
                        final String[] update=baos.toString("utf8").split("#");
                        
                        baos.close();
                        in.close();
                       
                        // Views may only be touched on the main thread, so parsing and the banner
                        // are posted there.
                        runOnUiThread(new Runnable() {
                        	public void run() {
                        		try {
                        			update[0]=update[0].trim();
									// Takes everything after the first 'v', so "v23" gives 23;
									// with no 'v', indexOf is -1 and the whole string is parsed.
									// Non-numeric text throws NumberFormatException, and a missing
									// second field throws at update[1]; both are caught below and
									// show nothing.
									int a=Integer.parseInt(update[0].substring(update[0].indexOf("v")+1, update[0].length()));
									
									
									// The banner appears only when the remote code is strictly
									// greater than the installed versionCode; an equal code shows
									// nothing.
									if(a>getPackageManager().getPackageInfo(getPackageName(), 0).versionCode)
									{
										// Inflated without a parent and laid over the whole screen
										// by addContentView; the close icon only hides it, it
										// stays in the hierarchy.
										final View v=LayoutInflater.from(getApplicationContext()).inflate(R.layout.popup_newversion, null,false);
										TextView tv_content = (TextView)v.findViewById(R.id.tv_contentversion);
										ImageView imv_close=(ImageView)v.findViewById(R.id.imv_close);
										imv_close.setOnClickListener(new OnClickListener() {
											
											@Override
											public void onClick(View vi) {
												vi.startAnimation(Util.GetFlashAnimation());
												v.setVisibility(View.GONE);
											}
										});
										tv_content.setText(update[1].trim());
										tv_content.setEllipsize(TextUtils.TruncateAt.MARQUEE);
										tv_content.setSingleLine(true);
										// A limit of -1 repeats the marquee forever, and
										// setSelected(true) is needed for a single-line TextView
										// to scroll at all.
										tv_content.setMarqueeRepeatLimit(-1);
										tv_content.setSelected(true);
										tv_content.setOnClickListener(new OnClickListener() {
											
											@Override
											public void onClick(View v) {
												v.startAnimation(Util.GetFlashAnimation());
												// The third '#' field is opened as a URI by whatever
												// app handles ACTION_VIEW.
												Intent i = new Intent(Intent.ACTION_VIEW,Uri.parse(update[2].trim()));
												startActivity(i);
											}
										});
				                        addContentView(v, new ViewGroup.LayoutParams(
				                                ViewGroup.LayoutParams.FILL_PARENT,
				                                ViewGroup.LayoutParams.FILL_PARENT));
									}
                        		} catch (NumberFormatException e) {
									e.printStackTrace();
								} catch (Exception e) {
									e.printStackTrace();
								}
				                    		}
                        });

                       

                    } catch (final MalformedURLException e) {
                    	e.printStackTrace();
                        Log.e("Download", "Error! " + e.toString());
                    } catch (final IOException e) {
                    	e.printStackTrace();
                        Log.e("Download", "Error! " + e.toString());
                    }
                    catch (Exception e) {
                    	e.printStackTrace();
					}
                }
            };
            t.start();
        
		}
		
	}
	public App getApp() {
		return ((App) getApplication());
	}
	
	/**
	 * Child 0 is the online panel and child 1 the offline panel, as chosen by the two tab buttons
	 * in onClick.
	 */
	public ViewSwitcher getViewSwitcher()
	{
		ViewSwitcher vs = (ViewSwitcher) findViewById(R.id.vs_switcher);
		return vs;
	}
	
	/**
	 * Returns the text untrimmed; checkProductKey validates this raw form before any request.
	 */
	private String getProductKey()
	{
		EditText ed = (EditText) findViewById(R.id.ed_product_code);
		return ed.getText().toString();
	}
	/**
	 * Cannot be cancelled; Yes opens MyLGDemoActivity without finishing this screen.
	 */
	public void showLicenseDate(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getString(R.string.download_canh_bao))
				.setCancelable(false)
				.setPositiveButton(getString(R.string.yes),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								
								startActivity(new Intent(RegisterActivityAll.this, MyLGDemoActivity.class));
							}
						})
				;
		AlertDialog alert = builder.create();
		alert.show();
		
	}
	/**
	 * Single handler for every button wired in onCreate.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.b_enter_code:
			// The typed code is trimmed and upper-cased before checking, so " ab12 " is checked as
			// "AB12". The same normalized form is stored and used for the expiry message.
			if(mLicenseiPACK.checkLicense(mEditCode.getText().toString().trim().toUpperCase())== License.REG_SUCCESSFUL){
				CheckDate wriredatetrial= new CheckDate(getApplicationContext());
				// Records the license date before the new key is saved into OptionLicenseMtd.
				wriredatetrial.WriteInfoDateLicense();
				getApp().OptionLicenseMtd.setValue(mEditCode.getText().toString().trim().toUpperCase());
				// Already on the main thread here, so the runnable runs immediately.
				runOnUiThread(new Runnable() {
            		public void run() {
            			AlertDialog.Builder builder = new AlertDialog.Builder(RegisterActivityAll.this);
        				builder.setMessage(mLicenseiPACK.get_date_expride(mEditCode.getText().toString().trim().toUpperCase()))
        						.setCancelable(false)
        						.setPositiveButton(getString(R.string.ok),
        								new DialogInterface.OnClickListener() {
        									public void onClick(DialogInterface dialog, int id) {
                								
        									startActivity(new Intent(RegisterActivityAll.this, MyLGDemoActivity.class));
        									// Finishing after OK keeps Back from returning to
        									// registration.
        									finish();		
        														
        									}
        								});
        				AlertDialog alert = builder.create();
        				alert.show();
                    }
	            });
				
		}else if(mLicenseiPACK.checkLicense(mEditCode.getText().toString().trim().toUpperCase())== License.REG_EXPIRED){
			 DialogManager dlg = new DialogManager(this);
			 dlg.showQuestionBox(getString(R.string.register_title_invalid), getString(R.string.license_expired), "Ok",
	                        null, null, null, null, null);
		}else{
			 DialogManager dlg = new DialogManager(this);
			 dlg.showQuestionBox(getString(R.string.register_title_invalid), getString(R.string.register_invalid_content), "Ok",
	                        null, null, null, null, null);
		}
		
			break;
		case R.id.b_get_online:
			
			// Both buttons are restyled each time so only the chosen tab looks active.
			mBntOnline.setBackgroundResource(R.drawable.register_online_active);
			mBntOffline.setBackgroundResource(R.drawable.register_offline);
			getViewSwitcher().setDisplayedChild(0);
			break;
			
		case R.id.b_get_offline:
			
			mBntOffline.setBackgroundResource(R.drawable.register_offline_active);
			mBntOnline.setBackgroundResource(R.drawable.register_online);
			getViewSwitcher().setDisplayedChild(1);
			break;
			
		case R.id.b_register_by_product_key:
			// An invalid key shows an error and the break skips the network request entirely.
			if (checkProductKey(getProductKey())==false)
			{
				DialogManager dlg = new DialogManager(this);
				dlg.showQuestionBox(getString(R.string.register_product_code_invalid), getString(R.string.register_product_code_error), "Ok",
						null, null, null, null, null);
				break;
			}
			
			// Without a connection, checkInternetConnection shows its toast and no request is
			// made.
			if(checkInternetConnection()){
				getLicenseByProductKey();
			}
			break;
		
		
		
		// Both try buttons simply close the screen.
		case R.id.a_try_a:
			finish();
			break;
		
		case R.id.b_try_b:
			finish();
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * True only for a non-blank string made entirely of the character codes 48 to 57, the digits
	 * '0' to '9'. "12345" passes, while "12a45", "" and "   " fail. " 123" also fails: it is
	 * non-blank after trimming, but its space (code 32) is still tested.
	 */
	private boolean checkProductKey(final String code)
	{
		
		if (code.trim().length()!=0)
			for (int i=0;i<code.length();i++)
			{
				
				if (((code.charAt(i))<48)||((code.charAt(i))>57))
				{
					return false;
				}
				
			}
		else
			return false;
		
		return true;
	}
	
	/**
	 * Requires an active network that is both available and connected. The failure toast is posted
	 * with runOnUiThread, so this can be called from a worker thread.
	 */
	private boolean checkInternetConnection()
	{
		ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		if ((cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isAvailable() && cm.getActiveNetworkInfo().isConnected()) == false)
		{
			runOnUiThread(new Runnable() {
        		public void run() {
        			Toast.makeText(RegisterActivityAll.this, R.string.errorb, Toast.LENGTH_SHORT).show();
                }
            });
			
			return false;
		}
		return true;
	}

	/**
	 * Registered on the progress dialog in getLicenseByProductKey; dismissal needs no extra
	 * handling.
	 */
	public void onDismiss(DialogInterface dialog) {
    } 
   /**
    * Sends the product key and device identifiers to the license service and handles the reply
    * entirely on a background thread.
    */
   public void getLicenseByProductKey(){
	   
	   // Indeterminate and cancelable; cancelling only closes the dialog, while the worker thread
	   // keeps running.
	   mCurrentDialog = ProgressDialog.show(this, null, getString(R.string.please_wait), true , true);
	    mCurrentDialog.setOnDismissListener(this);
       Thread t = new Thread() {
           public void run() {
               try {
            	   String imei=mLicenseiPACK.getImei();
            	   String tkey1=mLicenseiPACK.Get_TRANSFORM_STRING_1();
            	   String tkey2=mLicenseiPACK.Get_TRANSFORM_STRING_2();
            	   String type = CodeiPack;
            	   
            		
            	   
            	   
        			// Every call goes to CallExecution; the real operation is named by
        			// strFunctionName and its arguments travel as one XML string in xmlParams.
        			SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
                    
                   	// Values are concatenated into the XML as they stand, so the IMEI, the trimmed
                   	// product key and the transform strings appear verbatim between the tags.
                   	String strxmlparam="<params>"; 
                   			strxmlparam+="<merchantid>YOUR_MERCHANT_ID</merchantid>";
                   			strxmlparam+="<secretkey>YOUR_SECRET_KEY</secretkey>";
                   			strxmlparam+="<user>YOUR_USER</user>";
                   			strxmlparam+="<testkey>";
                   			strxmlparam+=imei; 
                   			strxmlparam+="</testkey>";
                   			strxmlparam+="<productkey>";
				    		strxmlparam+=((EditText)findViewById(R.id.ed_product_code)).getText().toString().trim(); 
				    			strxmlparam+="</productkey>";
				    			strxmlparam+="<type>";
				    			strxmlparam+=type;
				    			strxmlparam+="</type>";
				    			strxmlparam+="<tkey1>";
			    			strxmlparam+=tkey2;
			    			strxmlparam+="</tkey1>";
			    			strxmlparam+="<tkey2>";		    			
			    			strxmlparam+=tkey1;		    					    			
			    			strxmlparam+="</tkey2>";
			    			strxmlparam+="<name>";
			    			strxmlparam+="LV";		    					    			
			    			strxmlparam+="</name>";
			    			strxmlparam+="<address>";		    			
			    			strxmlparam+="</address>";
			    			strxmlparam+="<phone>";
			    			strxmlparam+="";		    					    			
			    			strxmlparam+="</phone>";
			    			strxmlparam+="<email>";
			    			strxmlparam+="";		    					    			
			    			strxmlparam+="</email>";
			    	strxmlparam+="</params>";
				    request.addProperty("strFunctionName","GetLicenseKey"); 
                    request.addProperty("xmlParams",strxmlparam);
                    SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                    // The dotNet flag makes ksoap2 encode the request the way an ASMX service
                    // expects.
                    envelope.dotNet = true;
                    envelope.setOutputSoapObject(request);
                    HttpTransportSE htransport = new HttpTransportSE(URL);
                    // Blocks until the service replies; any transport or SOAP failure falls
                    // through to the catch below.
                    htransport.call(SOAP_ACTION, envelope);
                    CallService _cal = new CallService();
                    
                    // The reply must contain result, then license, then licensekey and returncode.
                    // If an element is missing, item(0) returns null, and the resulting exception
                    // lands in the catch, which shows license_status_f.
                    Document listnode = _cal.getDomElement(envelope.getResponse().toString());
                    
                    NodeList nl = listnode.getElementsByTagName("result");
                    Element ele =  (Element) nl.item(0);
                    
                    NodeList nb = ele.getElementsByTagName("license");
                    Element eleb =  (Element) nb.item(0);
                    
                    final String licensekey=_cal.getValue(eleb,"licensekey");
                    final String returncode=_cal.getValue(eleb,"returncode");
                    
        			// The server must return code "0" and a non-empty key, and the key is still
        			// verified locally before use.
        			if ((returncode.equals("0")) && (licensekey.equals("")==false))
        			{
        				
        				
        				// Same three outcomes as manual entry. On success the key is stored in
        				// OptionLicenseMtd, so the next onCreate skips this screen.
        				if(mLicenseiPACK.checkLicense(licensekey)== License.REG_SUCCESSFUL){
        					CheckDate wriredatetrial= new CheckDate(getApplicationContext());
        					wriredatetrial.WriteInfoDateLicense();
        					getApp().OptionLicenseMtd.setValue(licensekey);
             				runOnUiThread(new Runnable() {
	                 				public void run() {
	                 					AlertDialog.Builder builder = new AlertDialog.Builder(RegisterActivityAll.this);
	                 				builder.setMessage(mLicenseiPACK.get_date_expride(licensekey.trim().toUpperCase()))
	                 						.setCancelable(false)
	                 						.setPositiveButton(getString(R.string.ok),
	                 								new DialogInterface.OnClickListener() {
	                 									public void onClick(DialogInterface dialog, int id) {
	                         								
	                 									startActivity(new Intent(RegisterActivityAll.this, MyLGDemoActivity.class));
	                 									finish();           																				
	                 														
	                 									}
	                 								});
	                 				AlertDialog alert = builder.create();
	                 				alert.show();
	                             }
         	            		});
        				}else if(mLicenseiPACK.checkLicense(licensekey)== License.REG_EXPIRED)
        				{
        					
        					runOnUiThread(new Runnable() {
                 				public void run() {
                 					DialogManager dlg = new DialogManager(RegisterActivityAll.this);
                 					
                 					 dlg.showQuestionBox(getString(R.string.register_title_invalid), getString(R.string.license_expired), "Ok",null, null, null, null, null);
                                     
         						
                             }
         	            		});
        					
        				}else{
        					
        					runOnUiThread(new Runnable() {
                				public void run() {
                					DialogManager dlg = new DialogManager(RegisterActivityAll.this);
                					
                					 dlg.showQuestionBox(getString(R.string.register_title_invalid), getString(R.string.register_invalid_content), "Ok",
                                             null, null, null, null, null);
                                    
        						
                            }
        	            		});
        					
        				}
        					 
        				// The log line calls checkLicense once more to report the local result
        				// next to the server code.
        				Log.e("register_by_productkey",returncode+" - checkLicense: "+mLicenseiPACK.checkLicense(licensekey));
				
        			}
        				
        			else
        			{
        				// Only codes 3, 4 and 8 produce a message. Any other non-zero code, or
        				// code 0 with an empty key, ends with the progress dialog closing and no
        				// other feedback.
        				if (returncode.equals("3"))
        				{
        					runOnUiThread(new Runnable() {
	            				public void run() {
	            					Toast.makeText(RegisterActivityAll.this, R.string.license_status_c, Toast.LENGTH_SHORT).show();
	                            }
            	            });
        				}
        					
        				else if (returncode.equals("4"))
        				{
        					runOnUiThread(new Runnable() {
	            				public void run() {
	            						Toast.makeText(RegisterActivityAll.this, R.string.license_status_d, Toast.LENGTH_SHORT).show();
	                            }
            	            });
        				}
        					
        				else if (returncode.equals("8"))
        				{
        					runOnUiThread(new Runnable() {
	            				public void run() {
	            						Toast.makeText(RegisterActivityAll.this, R.string.license_status_e, Toast.LENGTH_SHORT).show();
	                            }
            	            });
        				}
        					
        					
        			}    
					mCurrentDialog.dismiss();
			
               } catch (Exception e) {
            	   // Any exception, including network and parse errors, closes the progress dialog
            	   // and reports license_status_f.
            	   mCurrentDialog.dismiss();
            	   runOnUiThread(new Runnable() {
      				public void run() {
      					Toast.makeText(RegisterActivityAll.this, R.string.license_status_f, Toast.LENGTH_SHORT).show();

                  }
                 });

            	  
            	   
            	  Log.e("register_license",e.toString());
               }
           }
       };
       t.start();
}
		    /**
		     * Endpoint constants for the SOAP call; SOAP_ACTION is NAMESPACE followed by "/" and
		     * METHOD_NAME.
		     */
		    private static final String URL = "http://dcs.vendor.example/smsservice/smsservice.asmx";
		    private static final String NAMESPACE ="http://dcs.vendor.example/smsservice";
		    private static final String METHOD_NAME = "CallExecution";
		    private static final String SOAP_ACTION = NAMESPACE + "/" + METHOD_NAME;
		  
	
		  
		    /**
		     * Computes HMAC-SHA1 keyed with the ASCII bytes of key2 over merchant, key and random
		     * joined in that order. For example, "M", "K" and "R" are signed as "MKR". The raw MAC
		     * is returned Base64-encoded, or "" if encoding, algorithm lookup or key setup throws.
		     */
		    public static String createSignature(final String key2, final String merchant, final String key, final String random)  
			 {  
			     try {  
			     // Get an hmac_sha1 key from the raw key bytes  
			     SecretKeySpec signingKey = new SecretKeySpec(key2.getBytes("ASCII"), "HmacSHA1");  
			       
			     // Get an hmac_sha1 Mac instance and initialize with the signing key  
			     Mac mac = Mac.getInstance("HmacSHA1");  
			     mac.init(signingKey);  
			       
			     // Compute the hmac on input data bytes  
			     byte[] rawHmac = mac.doFinal((merchant+key+random).getBytes("ASCII"));  
			       
			     // base64-encode the hmac  
			     String signature = Base64.encode(rawHmac);  
			       
			     return signature;  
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
