/*
 * Application object that holds app-wide settings as preference-backed fields, each with its own
 * key and default value. It also keeps a name-keyed in-memory state map and a shared TextToSpeech
 * reference for the rest of the app. Helpers return the phone and SD card data folders, creating
 * them first if they are missing, and report the language, IMEI and Wi-Fi MAC address. The state
 * map and the TTS reference are not saved and last only as long as the process.
 */
package vn.welvorio.lvtd.test;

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
import vn.welvorio.lvtd.test.lic.License;

public class App extends Application {
    /*
     * Declare constant
     */
    public static int MM_USING_PHONE = 1;
    /**
     * The memory mode values are bit flags 1 and 2, so OptionMemoryMode's default 1 | 2 = 3
     * selects both phone and SD card.
     */
    public static int MM_USING_SDCARD = 2;
    
    /**
     * getLanguage returns only one of these two codes.
     */
    public static String LANG_EN = "en";
    public static String LANG_VI = "vi";
    
    /*
     * Declare variables
     */
    private final StringPrefs SdcardDatabasePath = new StringPrefs(this,
            "sdcard_data_source", Environment.getExternalStorageDirectory().getAbsolutePath() + "/welvorio/picture");

    /**
     * This value is a folder name passed to getDir, unlike the SD card value, which is an absolute
     * path.
     */
    private final StringPrefs PhoneDatabasePath = new StringPrefs(this,
            "phone_data_source", "picture");

	
    /*
     * Declare options
     */
    public final IntegerPrefs OptionCurrentDictionaryId = new IntegerPrefs(
            this, "current_dictionary_id", 1);
    
    public final BooleanPrefs OptionAutoOrientation = new BooleanPrefs(this,
            "auto_orientation", true);
    public final BooleanPrefs OptionShowStatusBar = new BooleanPrefs(this,
            "show_status_bar", true);
    public final BooleanPrefs OptionKeepScreenOn = new BooleanPrefs(this,
            "keep_screen_on", false);
    public final IntegerPrefs OptionMaxHistoryItem = new IntegerPrefs(this,
            "max_history_items", 100);
    public final IntegerPrefs OptionWailDialog = new IntegerPrefs(this,
            "show_dialog", 20);
    public final IntegerPrefs OptionMediaVolume = new IntegerPrefs(this,
            "media_volume", 50);

    /**
     * Default 3: both the phone and the SD card bits are set.
     */
    public final IntegerPrefs OptionMemoryMode = new IntegerPrefs(this,
            "memory_mode", MM_USING_PHONE | MM_USING_SDCARD);
    public final StringPrefs OptionCurrentDictionary = new StringPrefs(this,
            "current_dict", "");
    public final IntegerPrefs OptionMaxPhraseWord = new IntegerPrefs(
            this, "max_phrase_words", 4);
    public final IntegerPrefs OptionTextSize = new IntegerPrefs(this,
            "details_text_size", 18);
    public final BooleanPrefs OptionShowTTSReminder = new BooleanPrefs(this,
            "show_TTS_dialog", true);
    public final StringPrefs OptionLicense = new StringPrefs(this, "license",
            "");
    /**
     * The default is 1024 * 1024 * 1024 = 1,073,741,824.
     */
    public final IntegerPrefs TrialTimeLeft = new IntegerPrefs(this,
            "trial_left", 1024 * 1024 * 1024);
    public final BooleanPrefs IsFirstTime = new BooleanPrefs(this,
            "is_first_time", true);
    /**
     * Screen size defaults of 800 high by 480 wide apply until other values are stored.
     */
    public final IntegerPrefs height = new IntegerPrefs(this,
            "height_screen", 800); 
    public final IntegerPrefs width = new IntegerPrefs(this,
            "width_screen", 480); 
    /**
     * State for the rest of the app, kept in memory only: putState with an existing name replaces
     * its value, and getState returns null for an unknown name.
     */
    private final HashMap<String, Object> myData = new HashMap<String, Object>();
    
    @Override
    public void onCreate() {
        super.onCreate();
    }
    public boolean doMinimizing() {
        return true;
    }

    public String getPhoneDataPath() {
        // getDir with mode 0 (MODE_PRIVATE) resolves the name to a folder in the app's private
        // data area.
        File f = getDir(PhoneDatabasePath.getValue(), 0);
        if (!f.exists()) {
            f.mkdirs();
        }
        return f.getPath();
    }

    public String getSDDataPath() {
        // The stored value is used as an absolute path; mkdirs also creates any missing parent
        // folders.
        File f = new File(SdcardDatabasePath.getValue());
        if (!f.exists()) {
            f.mkdirs();
        }
        return f.getPath();
    }
    public void putState(String name, Object value) {
        myData.put(name, value);
    }

    public void removeState(String inState) {
        myData.remove(inState);
    }

    public Object getState(String name) {
        return myData.get(name);
    }
    
    /**
     * Null until setTts is called.
     */
    private TextToSpeech mTts;

    public TextToSpeech getTts() {
        return mTts;
    }

    public void setTts(TextToSpeech tts) {
        this.mTts = tts;
    }
    public String getLanguage() {
        // Any default language other than Vietnamese, for example "fr", falls back to "en".
        String lang = Locale.getDefault().getLanguage().toLowerCase();
        return lang.equals(LANG_VI) ? LANG_VI : LANG_EN;
    }
    public String getImei(){
        License licen = new License(App.this);
        return licen.getImei();
    }

    // Method get id mac
    public String getMacAddress() {
        WifiManager wifiMan = (WifiManager) this.getSystemService(Context.WIFI_SERVICE);
        // Reading the MAC address turns Wi-Fi on as a side effect.
        wifiMan.setWifiEnabled(true);
        WifiInfo wifiInf = wifiMan.getConnectionInfo();
        String macAddr = wifiInf.getMacAddress();
        return macAddr;
    }
    public static String [] getLanguageAvailables(){
        // A new array on every call, so a caller can change it without affecting others.
        return new String[]{LANG_EN, LANG_VI};
    }
}
