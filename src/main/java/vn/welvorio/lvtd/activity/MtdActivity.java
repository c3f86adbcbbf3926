/*
 * Hosts tabs for dictionary search, saved vocabulary, talk lessons and English–Vietnamese
 * translation inside one activity group, and checks that the offline data files under external
 * storage are present before use. On creation and on some tab switches it calls funtionMtd, which
 * checks the selected data files against expected sizes and, once the user agrees, starts
 * FileDownloadService with a Messenger around handler. The service reports progress through
 * handler, which updates the progress dialog built by onCreateDialog, offers a retry on failure
 * and restarts the activity on success. The static tabIndex carries the chosen tab across that
 * restart. Another method reads a remote text file to offer a newer app version.
 */
package vn.welvorio.lvtd.activity;

import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TabHost;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import vn.welvorio.lvtd.library.Library;
import vn.welvorio.lvtd.talk.LessionActivity;
import vn.welvorio.lvtd_eve.DialogManager;
import vn.welvorio.lvtd_eve_full.R;

public class MtdActivity extends ActivityGroup implements View.OnClickListener{
	private ProgressDialog mProgressDialog;
	private ProgressDialog mProgressDialogb;
	public static final int DIALOG_DOWNLOAD_PROGRESSA = 0;
	public static final int DIALOG_DOWNLOAD_PROGRESSB = 1;		
	/**
	 * Wraps handler and is replaced each time a download starts, so the service always gets the
	 * current handler; it travels in the intent under the "MESSENGER" key.
	 */
	static public Messenger messenger;
	/**
	 * Set to MTD by funtionMtd; the retry button in handler only restarts the download while it
	 * still equals MTD.
	 */
	private int type=0;
	/**
	 * Root of external storage; must be set before funtionMtd runs, because fCheckDataMtd builds
	 * every data path by appending to it.
	 */
	private String mPath;
	public final static String TYPE="type";	 
	public static final int PICTURE = 2;
	public static final int MTD = 1;
	public static final int BOOK = 3;
	/**
	 * Index i names the unit for 1024 to the power i; index 0 is never printed, because
	 * getStringByteSize stops its loop above it.
	 */
	private static final String[] byteUnits = {"", "KB", "MB", "GB", "TB", "PB", "EB"};  
	/**
	 * Static so it survives the finish-and-restart done in handler after a successful download.
	 * Tab positions follow the addTab order below: 0 dictionary, 1 vocabulary, 2 talk, 3
	 * translate.
	 */
	public static int tabIndex=0; 
	TabHost tabHost;
	Boolean[] isCheck;
	private boolean backPressedToExitOnce = false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mtd_layout);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		tabHost=(TabHost)findViewById(R.id.tabhost);
		if(tabHost!=null){
		// Tabs whose content is an Intent need setup with the local activity manager first, so
		// each tab's activity runs inside this group.
		tabHost.setup(getLocalActivityManager());
		View view1 = LayoutInflater.from(this).inflate(R.layout.tabs_bg, null);
        TextView tv1=(TextView) view1.findViewById(R.id.tabsText);
        tv1.setText(R.string.mtd_dic);
        
        View view2 = LayoutInflater.from(this).inflate(R.layout.tabs_bg, null);
        TextView tv2=(TextView) view2.findViewById(R.id.tabsText);
        tv2.setText(R.string.mtd_tran);
        
        View view4 = LayoutInflater.from(this).inflate(R.layout.tabs_bg, null);
        TextView tv4=(TextView) view4.findViewById(R.id.tabsText);
        tv4.setText(R.string.mtd_voc);
        
        View view5 = LayoutInflater.from(this).inflate(R.layout.tabs_bg, null);
        TextView tv5=(TextView) view5.findViewById(R.id.tabsText);
        tv5.setText(R.string.menu_grammar);
        
        View view6=LayoutInflater.from(this).inflate(R.layout.tabs_bg, null);
        TextView tv6=(TextView) view6.findViewById(R.id.tabsText);
        tv6.setText(R.string.menu_talk);        
        
        TabHost.TabSpec spec;
        Intent intent=new Intent().setClass(this,SearchActivity.class);
        spec=tabHost.newTabSpec("dictionary").setIndicator(view1).setContent(intent);
        tabHost.addTab(spec);
        
        intent=new Intent().setClass(this, FavoriteActivity.class);
        spec=tabHost.newTabSpec("vocabulary").setIndicator(view4).setContent(intent);
        tabHost.addTab(spec);
        
        
       intent = new Intent().setClass(this, LessionActivity.class);
       spec = tabHost.newTabSpec("talk").setIndicator(view6).setContent(intent);
       tabHost.addTab(spec);
        
        intent=new Intent().setClass(this, EngVieTranslatingActivity.class);
        spec=tabHost.newTabSpec("translate").setIndicator(view2).setContent(intent);
        tabHost.addTab(spec);
        boolean isfavorite=false;
         // getExtras is null when the launching intent has no extras, hence the check; the
         // "vocabulary" boolean extra forces position 1 and records it in tabIndex.
         if(getIntent().getExtras()!=null){
        	 isfavorite=getIntent().getExtras().getBoolean("vocabulary"); 
         }
         if(isfavorite){
        	 tabHost.setCurrentTab(1);
        	 tabIndex=1;
         }
         else  tabHost.setCurrentTab(tabIndex);
         // The catch ignores everything, so a storage or dialog failure here leaves the tabs
         // usable without any data check.
         try{
        	 mPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        	 // fCheckDataMtd reads one flag per entry of Library.mLinkDataMtd, so this array must
        	 // be at least that long; all flags true checks each listed file at start-up.
        	 funtionMtd(new boolean[]{true,true,true,true,true,true});
         }catch (Exception e) {
		} 
         
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			
			@Override
			public void onTabChanged(String tabId) {
				// Dictionary and vocabulary recheck the first three data files, and talk rechecks
				// only the fifth; each call can show the download prompt again.
				if(tabId.equals("dictionary")){
						tabIndex=0;
						funtionMtd(new boolean[]{true,true,true,false,false,false});
						
					
				}
				else if(tabId.equals("vocabulary")){
					
						tabIndex=1;
						funtionMtd(new boolean[]{true,true,true,false,false,false});
						
					
				}else if(tabId.equals("grammar")){
						funtionMtd(new boolean[]{false,false,false,true,false,true});
						tabIndex=2;	
						
				}else if(tabId.equals("talk")){
							funtionMtd(new boolean[]{false,false,false,false,true,false});
							tabIndex=2;	
							
				}else if(tabId.equals("translate")){
					// Translate records its position but runs no data check.
					tabIndex=3;
				}	
				
			}
		});       
       
		}
	}
	

	
	private void funtionCheckUpdate(){
		if(checkInternetConnection()){
			
			// The network read runs on a background thread; only parsing and the dialog go back to
			// the UI thread through runOnUiThread, where dialogs must be built.
			Thread t = new Thread() { 
			    public void run() {
			    	final String versionUrl ="http://updates.example/mobile/update/DictionaryEV_NewVersion.txt" ;
					try {
						
						URL u = new URL(versionUrl);
						URLConnection c = u.openConnection();
						c.setConnectTimeout(10000);
						c.setReadTimeout(10000);
						c.connect();
						InputStream in = c.getInputStream();
						final ByteArrayOutputStream baos = new ByteArrayOutputStream();
						byte[] buffer = new byte[1024];
						int len1 = 0;
						while ((len1 = in.read(buffer)) != -1) {
							baos.write(buffer, 0, len1);
						}
						// The response is split on '#': part 0 holds the version after its first
						// 'v', part 1 the dialog title, part 2 the message, part 3 the link opened
						// on yes. For "v25#Title#Text#link" the parsed version is 25.
						final String update[]=baos.toString("utf8").split("#");
						baos.close();
						in.close();
				    	runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								try {
									 
									update[0]=update[0].trim();
									// Without a 'v', indexOf gives -1, so parsing starts at index
									// 0; a non-numeric value or too few parts throws and is only
									// printed.
									int outofdate=Integer.parseInt(update[0].substring(update[0].indexOf("v")+1, update[0].length()));
									int version_Code=getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
						    		// The prompt appears only when the remote number is strictly
						    		// greater than the installed versionCode.
						    		if(outofdate > version_Code){
										AlertDialog.Builder builder = new AlertDialog.Builder(MtdActivity.this);
										builder.setIcon(android.R.drawable.ic_menu_info_details);
										builder.setTitle(update[1].trim());
										builder.setMessage(update[2].trim()).setCancelable(true).setPositiveButton(getString(R.string.yes),
												new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int id) {
												Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(update[3].trim()));
												MtdActivity.this.startActivity(i);
											}
										}).setNegativeButton(getString(R.string.no),
												new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int id) {
											}
										});
	
										AlertDialog alert = builder.create();
										alert.show();
									}
								} catch (NumberFormatException e) {
									e.printStackTrace();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});

					 } catch (MalformedURLException e) {
						e.printStackTrace();
						Log.e("Download", "Error! " + e.toString());
					 }catch (IOException e) {
						e.printStackTrace();
						Log.e("Download", "Error! " + e.toString());
					 }catch (Exception e){
						 e.printStackTrace();
					 } 
				}
			}; 
			t.start();
		}
	}
	
	public void onClick(View v){
	}
	

	

	private boolean isCheckUpdateFile(String url, long lenght) {
		if(checkInternetConnection()){
			// lenfileURl returns -1 when the length is unknown or the request fails, so any
			// non-negative local length then counts as up to date.
			if(lenght < lenfileURl(url))
				return true;
			else
				return false;
		} else return false;
	}
	
	private boolean checkInternetConnection() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// There must be an active network, and it must be both available and connected.
		if (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isAvailable()
				&& cm.getActiveNetworkInfo().isConnected()) {
			return true;
		} else {
			return false;
		}
	}	
	public int lenfileURl(String url) {
		int filesize = -1; 
		try {
		    URL u = new URL(url);
		    HttpURLConnection http = (HttpURLConnection) u.openConnection();
		    // Only the Content-Length header is used; getContentLength gives -1 when the server
		    // sends none.
		    filesize = http.getContentLength();
		    http.disconnect();
		} catch (Exception e) {
		    Log.e("getFileSizeAtURL", e.toString());
		}                  
		return filesize;
	} 
	
	// Returns true when any selected data file needs to be (re)downloaded.
	private boolean fCheckDataMtd(boolean[] isCheck){
		// The data folder is created even when nothing turns out to be missing, so downloads have
		// a target.
		File f = new File(mPath + "/welvorio/data");
		if (!f.exists())
			f.mkdirs();
		int count = 0;
		for ( int i = 0; i < Library.mLinkDataMtd.length; i++ )
		{ 
			if ( isCheck[i] )
			{ 
				File file = new File(mPath + Library.mSaveDataMtd[i]);
				// A file at or above its expected size in Library.lenght still counts as needing
				// download when it exceeds the fixed byte threshold below.
				if ( file.exists() && file.length() >= Library.lenght[i] ){
					if(file.length() > 40247296L){
							count++;
					}
				} else if ( !file.exists() || file.length() < Library.lenght[i] || isCheckUpdateFile(Library.mLinkDataMtd[i], file.length())){
					count++;
				}
			}
		}
		
		if (count > 0)
			return true;
		return false;
	}
	
	public boolean funtionMtd ( boolean[] isCheck )
	{   
		// True only when no selected file needs downloading; when a prompt is shown the method
		// returns false at once, before the user answers.
		boolean check = false;
		type = MTD;
		if ( fCheckDataMtd(isCheck) )
		{ 
			if ( checkInternetConnection() )
			{ 
				AlertDialog.Builder builder = new AlertDialog.Builder(MtdActivity.this);
				builder.setMessage(getString(R.string.canh_bao_wifi)).setCancelable(false).setPositiveButton(getString(R.string.yes),
						new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
						Intent downloadNotification = new Intent(MtdActivity.this, FileDownloadService.class);
						downloadNotification.putExtra(TYPE, MTD);
						// A fresh Messenger around handler per download routes the service's
						// progress messages into this activity.
						messenger = new Messenger(handler);
						downloadNotification.putExtra("MESSENGER", messenger);
						startService(downloadNotification);
						// The first showDialog builds the dialog through onCreateDialog; handler
						// writes to mProgressDialog, so this must come before any progress
						// message.
						showDialog(DIALOG_DOWNLOAD_PROGRESSA);
					}
				}).setNegativeButton(getString(R.string.no),
						new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
				}
				});
				AlertDialog alert = builder.create();
				alert.show();
			}else
				showLostInternet(MTD);
		}else{
			check=true;
		}
		
		return check;
	}
	
	public String getStringByteSize(long bytes) { 
		if (bytes > 0)  {  
			for (int i = byteUnits.length - 1; i > 0; i--) 
			{    
				// Scans from the largest unit down and takes the first power of 1024 strictly
				// below bytes: 1536 gives "1.5 KB", while exactly 1024 matches no unit and is
				// returned as "1024". Zero or negative input gives an empty string.
				double step = Math.pow(1024, i);    
				if (bytes > step)   
					return String.format("%3.1f %s", bytes / step, byteUnits[i]); 
			} 
			return Long.toString(bytes); 
		} 
		return ""; 
	} 
	public Handler handler = new Handler() {
		
		public void handleMessage(Message msg) {
			try{
				if (msg != null) {
					if (msg.obj != null) {
						// arg1 is read as bytes received and arg2 as total, so 512 of 2048 gives
						// 25. The double division never throws: with arg2 zero, NaN casts to 0 and
						// infinity to Integer.MAX_VALUE.
						int j = (int) (((double)msg.arg1/(double)msg.arg2) *100);
						Log.d("dowload data", msg.obj+"*******"+j+"**********"+ String.valueOf(msg.arg1));
						mProgressDialog.setProgress(j);
						mProgressDialog.setTitle((String)msg.obj);
						mProgressDialog.setMessage(getStringByteSize(msg.arg1)+"/"+getStringByteSize(msg.arg2));
						// The text "false" marks a failed download: a retry prompt appears and the
						// progress dialog is dismissed.
						if (msg.obj.equals("false")) {
							AlertDialog.Builder builder = new AlertDialog.Builder(MtdActivity.this);
							builder.setMessage(
									getString(R.string.app_demo_download_false))
									.setCancelable(false)
									.setPositiveButton(getString(R.string.yes),
											new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog, int id) {
														// Retry repeats the start sequence from funtionMtd,
														// including a fresh Messenger, when a network is
														// available.
														Intent downloadNotification = new Intent(MtdActivity.this, FileDownloadService.class);
														
														if (type == MTD) {
															if (checkInternetConnection()) {
																downloadNotification.putExtra(TYPE, MTD);
																messenger = new Messenger(handler);
																downloadNotification.putExtra("MESSENGER", messenger);
																startService(downloadNotification);
																showDialog(DIALOG_DOWNLOAD_PROGRESSA);
															} else
																showLostInternet(MTD);
														}
	
													}
	
												}).setNegativeButton(getString(R.string.no),
													new DialogInterface.OnClickListener() {
													public void onClick(DialogInterface dialog, int id) {
														dialog.cancel();
													}
													});
							AlertDialog alert = builder.create();
							alert.show();
							mProgressDialog.dismiss();
						} else if (msg.obj.equals("true")) {
							// The text "true" marks completion: this activity finishes and starts
							// a new copy of itself so the tabs reload, and the static tabIndex
							// makes the new copy open on the same tab.
							mProgressDialog.dismiss();
							finish();
							Intent ct = new Intent(
									getApplicationContext(),
									MtdActivity.class);
							startActivity(ct);
							tabHost.setCurrentTab(tabIndex);
						}
					}
				}
			}catch (Exception e) {
				// Any exception, such as mProgressDialog still being null, only leads to
				// dismissing the dialog if one exists.
				if(mProgressDialog!=null){
					mProgressDialog.dismiss();
				}
			}			
		};
	};

	

	/**
	 * Android calls this once per id and reuses the returned dialog on later showDialog calls, so
	 * mProgressDialog keeps referring to the first dialog built for DIALOG_DOWNLOAD_PROGRESSA.
	 */
	protected Dialog onCreateDialog(int id) {

		switch (id) {
		case DIALOG_DOWNLOAD_PROGRESSA:
			mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setTitle(getString(R.string.download));
			mProgressDialog.setMessage(getString(R.string.download));
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			mProgressDialog.setCancelable(true);		
			mProgressDialog.show();
			return mProgressDialog;
			
		case DIALOG_DOWNLOAD_PROGRESSB:
			mProgressDialogb = new ProgressDialog(this);
			mProgressDialogb.setTitle(getString(R.string.download));
			mProgressDialogb.setMessage(getString(R.string.download));
			mProgressDialogb.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			mProgressDialogb.setCancelable(true);		
			mProgressDialogb.show();
			return mProgressDialogb;
		default:
			return null;
		}
	}	
		/**
		 * Yes opens the system Wi‑Fi settings and closes the box; no simply closes it.
		 */
		public void showLostInternet(int type) {
		AlertDialog.Builder builder = new AlertDialog.Builder(MtdActivity.this);
		builder.setMessage(getString(R.string.download_canh_bao)).setCancelable(false)
				.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						MtdActivity.this.startActivity(new Intent(
								Settings.ACTION_WIFI_SETTINGS));
						dialog.cancel();
					}
				}).setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
					}
				});

		AlertDialog alert = builder.create();
		alert.show();
	}
	/**
	 * Yes runs finish on this activity; no passes a null action, so the box just closes.
	 */
	public void onExit() {
		DialogManager dlg = new DialogManager(MtdActivity.this);
		dlg.showQuestionBox(getString(R.string.exit),
				getString(R.string.exit_msg), 
				getString(R.string.yes), new Runnable() {
					@Override
					public void run() {
						finish();
					}
				}, getString(R.string.no),  null,
				null , null );
	}	
	
	/**
	 * Key handling is left entirely to the default ActivityGroup behaviour.
	 */
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		 return super.onKeyDown(keyCode, event);
	 }
	
	
	
	
}
