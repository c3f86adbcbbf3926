/*
 * Process-wide state for all screens: onCreate builds the Library and Engine once, the public
 * prefs fields hold settings, license keys and trial counters that activities read and write
 * directly, and the rest keeps an in-memory map and a TextToSpeech engine and resolves data
 * folders, language and device ids. Activities reach it by casting getApplication() or
 * getApplicationContext().
 */
package vn.welvorio.lvtd_eve;

import android.app.Application;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.speech.tts.TextToSpeech;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;

import vn.welvorio.lvtd.grammar.BooleanPrefs;
import vn.welvorio.lvtd.grammar.IntegerPrefs;
import vn.welvorio.lvtd.grammar.StringPrefs;
import vn.welvorio.lvtd.library.Library;
import vn.welvorio.lvtd.engine.Engine;
import vn.welvorio.lvtd.test.lic.License;

/**
 * Memory-mode bit flags, meant to be OR-ed together; OptionMemoryMode defaults to both (3).
 */
public class App extends Application {
    /**
     * Test a mode with bitwise AND, for example (mode & MM_USING_SDCARD) != 0.
     */
    public static int MM_USING_PHONE =0X1;
    public static int MM_USING_SDCARD=0X2;

    private Library mLibrary;
    private Engine mEngine;
    /**
     * Null until setTts is called; App never creates an engine itself.
     */
    private TextToSpeech mTts;

    /**
     * These prefs objects take the Application as their context and key; renaming a key loses the
     * value already stored under it.
     */
    private final StringPrefs SdcardDatabasePath = new StringPrefs(this, "sdcard_data_source", Environment.getExternalStorageDirectory().getAbsolutePath() + "/welvorio/data");
    /**
     * A folder name resolved by getDir in getPhoneDataPath, while SdcardDatabasePath holds an
     * absolute path used as is.
     */
    private final StringPrefs PhoneDatabasePath = new StringPrefs(this, "phone_data_source", "data");


    /**
     * Every option reads as the default given here until a value is first stored under its key.
     */
    public final IntegerPrefs       OptionCurrentDictionaryId 	=  new IntegerPrefs(this, "current_dictionary_id", 1);
    public final BooleanPrefs       OptionAutoOrientation		=  new BooleanPrefs(this, "auto_orientation", true);
    public final BooleanPrefs       OptionShowStatusBar			=  new BooleanPrefs(this, "show_status_bar", true);
    public final BooleanPrefs       OptionKeepScreenOn			=  new BooleanPrefs(this, "keep_screen_on", false);
    public final IntegerPrefs       OptionMaxHistoryItem		=  new IntegerPrefs(this, "max_history_items", 100);
    /**
     * Holds 0-100 as set by the volume slider of DialogManager, not the device's stream level.
     */
    public final IntegerPrefs       OptionMediaVolume   		=  new IntegerPrefs(this, "media_volume", 50);
    public final IntegerPrefs       OptionMemoryMode   			=  new IntegerPrefs(this, "memory_mode", MM_USING_SDCARD|MM_USING_PHONE);
    public final StringPrefs        OptionCurrentDictionary     =  new StringPrefs(this, "current_dict", "");
    public final IntegerPrefs 		OptionMaxPhraseWord			=  new IntegerPrefs(this, "max_phrase_words", 4);
    public final IntegerPrefs 		OptionTextSize  			=  new IntegerPrefs(this, "details_text_size", 18);
    /**
     * Read and written by DialogManager.showCheckSoundDialog.
     */
    public final BooleanPrefs       OptionShowTTSReminder		=  new BooleanPrefs(this, "show_TTS_dialog", true);
    public final StringPrefs        OptionLicense               =  new StringPrefs(this, "license", "");
    /**
     * TrialTimeLeft and TrialTimeLeftPractice are counted separately under their own keys, with
     * the same starting value.
     */
    public final IntegerPrefs 		TrialTimeLeft               =  new IntegerPrefs(this, "trial_left", 1073741824);
    public final BooleanPrefs 		IsFirstTime                 =  new BooleanPrefs(this, "is_first_time", true);
    public final BooleanPrefs 		IsRegister                  =  new BooleanPrefs(this, "is_register", false);
    /**
     * Screen size defaults to 800 by 480 until something stores the real values.
     */
    public final IntegerPrefs 		height                      =  new IntegerPrefs(this, "height_screen", 800);
    public final IntegerPrefs 		width                       =  new IntegerPrefs(this, "width_screen", 480);
    public final StringPrefs 		TrialEndDate                =  new StringPrefs(this, "trial_end_date", "");
    public final BooleanPrefs 		IsFirstTimePromotion        =  new BooleanPrefs(this, "is_first_time_promotion", true);
    public final BooleanPrefs 		IsFirstTimeDE               =  new BooleanPrefs(this, "is_first_time_de", true);
    public final BooleanPrefs 		IsShowTrialMTD         		=  new BooleanPrefs(this, "is_show_trial_mtd", true);
    public final BooleanPrefs 		IsShowTrialPicture         	=  new BooleanPrefs(this, "is_show_trial_picture", true);
    public final BooleanPrefs 		IsShowTrialGrammar         	=  new BooleanPrefs(this, "is_show_trial_grammar", true);
    public final BooleanPrefs 		IsShowTrialPractice         =  new BooleanPrefs(this, "is_show_trial_practice", true);
    public final BooleanPrefs 		IsShowTrialReader         	=  new BooleanPrefs(this, "is_show_trial_reader", true);
    /**
     * One key per module; SplashScreenTest checks OptionLicensePractice through License before
     * opening the practice menu.
     */
    public final StringPrefs        OptionLicenseMtd            =  new StringPrefs(this, "license_mtd", "");
    public final StringPrefs        OptionLicensePicture        =  new StringPrefs(this, "license_picture", "");
    public final StringPrefs        OptionLicenseGrammar        =  new StringPrefs(this, "license_grammar", "");
    public final StringPrefs        OptionLicensePractice       =  new StringPrefs(this, "license_practice", "");
    public final IntegerPrefs 		TrialTimeLeftPractice       =  new IntegerPrefs(this, "trial_left_practice", 1073741824);

    /**
     * getLanguage compares the default locale's language code with these, and
     * getLanguageAvailables lists them.
     */
    public static String LANG_EN ="en";
    public static String LANG_VI ="vi";

    /**
     * Keys are free-form strings; put replaces an existing value, and a stored null cannot be told
     * apart from a missing key by getState.
     */
    private final HashMap<String, Object> myData = new HashMap<String, Object>();

    @Override
    public void onCreate() {
        super.onCreate();

        // Any failure here is only logged, so getLibrary() and getEngine() can return null
        // afterwards. mEngine stays null if the Library constructor throws.
        try {
            mLibrary = new Library(this);
            mEngine = new Engine();


            // A throw from synchronize skips setSelectAll but leaves both objects set.
            mLibrary.synchronize();
            mLibrary.setSelectAll();
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
    public Library getLibrary() {
        return mLibrary;
    }
    public Engine getEngine() {
        return mEngine;
    }

    public boolean doMinimizing(){
        return true;
    }
    /**
     * getDir creates the directory if it is missing, inside the app's private storage, so the
     * mkdirs branch rarely runs.
     */
    public String getPhoneDataPath() {
        // Each call reads PhoneDatabasePath afresh, so a changed stored name yields another
        // folder.
        File f = getDir(PhoneDatabasePath.getValue(), Context.MODE_PRIVATE);
        if (!f.exists()) {
            f.mkdirs();
        }
        return f.getPath();
    }
    /**
     * The path is returned whether or not mkdirs succeeds, so callers cannot assume the directory
     * exists.
     */
    public String getSDDataPath() {
        // Its default was fixed from the external storage directory when the App object was built.
        File f = new File(SdcardDatabasePath.getValue());
        if (!f.exists()) {
            f.mkdirs();
        }
        return f.getPath();
    }

    /**
     * In-memory state only: it is lost when the process is killed. HashMap is unsynchronized, so
     * use it from one thread.
     */
    public void putState(String key, Object object) {
        myData.put(key, object);
    }
    public void removeState(String key) {
        myData.remove(key);
    }

    /**
     * Null for a key never put or already removed.
     */
    public Object getState(String key) {
        return myData.get(key);
    }
    public TextToSpeech getTts() {
        return mTts;
    }
    /**
     * Only stores the reference; starting and shutting down the engine stay with the caller, and a
     * replaced engine is not stopped here.
     */
    public void setTts(TextToSpeech tts) {
        mTts = tts;
    }

    /**
     * Every locale other than Vietnamese falls back to English.
     */
    public String getLanguage(){
      // A default locale of vi_VN gives vi; fr_FR or en_US give en.
      return (Locale.getDefault().getLanguage().toLowerCase().equals(LANG_VI))? LANG_VI:LANG_EN;
    }
    public String getImei(){
        // A new License is built on each call, over this App.
        License licen = new License(App.this);
        return licen.getImei();
    }

    /**
     * Side effect: this turns Wi-Fi on before reading the connection info.
     */
    public String getMacAddress(){
        WifiManager wifiMan = (WifiManager) this.getSystemService(
                Context.WIFI_SERVICE);
        wifiMan.setWifiEnabled(true);

        WifiInfo wifiInf = wifiMan.getConnectionInfo();
        String macAddr = wifiInf.getMacAddress();
       return macAddr;
    }

    /**
     * A new array on each call, so callers may modify it. The order sets the order in which
     * DbFile.parseTitle looks up titles.
     */
    public static String[] getLanguageAvailables(){
        return new String[]{LANG_EN,LANG_VI};
    }
}
