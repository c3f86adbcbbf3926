/*
 * Holds the app's preferences and shared services as a single instance. initializeConfig builds it
 * from the application context, so no activity is kept, and getInstance returns null until then.
 * The constructor binds each option to its preference key and default value. It then opens the
 * dictionary library in external storage, synchronises it and selects everything. The
 * text-to-speech engine is created on first use and can be replaced with setTts.
 */
package vn.com.welvorio.picture;

import android.content.Context;
import android.os.Environment;
import android.speech.tts.TextToSpeech;

import java.util.Locale;

import vn.com.welvorio.picture.lic.License;
import vn.welvorio.lvtd.grammar.BooleanPrefs;
import vn.welvorio.lvtd.grammar.IntegerPrefs;
import vn.welvorio.lvtd.grammar.StringPrefs;
import vn.welvorio.lvtd.library.Library;

/**
 * Options and shared objects of the Picture dictionary. initializeConfig makes the one instance,
 * kept on the application context, before any screen calls getInstance.
 */
public class AppConfig {
    public static String LANG_EN = "en";
    public static String LANG_VI = "vi";

    /**
     * Set only by initializeConfig; a second call replaces the object, together with its Library.
     */
    private static AppConfig instance;

    private final Context mContext;
    private Library mLibrary;
    private TextToSpeech mTts;

    /*
     * Declare options
     */
    public final IntegerPrefs height;
    public final IntegerPrefs width;
    public final IntegerPrefs TrialTimeLeft;
    public final IntegerPrefs OptionTextSize;
    public final IntegerPrefs OptionMaxHistoryItem;
    /**
     * The picture licence, under the key the launcher writes it with (App.OptionLicensePicture).
     */
    public final StringPrefs OptionLicense;
    public final BooleanPrefs OptionShowStatusBar;

    private AppConfig(Context context) {
        mContext = context;
        // Screen height and width fall back to 800 and 480 until stored; the tests size their
        // pictures from height.
        height = new IntegerPrefs(context, "height_screen", 800);
        width = new IntegerPrefs(context, "width_screen", 480);
        TrialTimeLeft = new IntegerPrefs(context, "trial_left_picture", 1024 * 1024 * 1024);
        OptionTextSize = new IntegerPrefs(context, "details_text_size", 18);
        OptionMaxHistoryItem = new IntegerPrefs(context, "max_history_items", 100);
        OptionLicense = new StringPrefs(context, "license_picture", "");
        OptionShowStatusBar = new BooleanPrefs(context, "show_status_bar", true);
        // The library is rooted at the welvorio/picture folder of external storage. synchronize
        // and setSelectAll are called once, here, while the instance is built.
        mLibrary = new Library(context, Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/welvorio/picture");
        mLibrary.synchronize();
        mLibrary.setSelectAll();
    }

    public static void initializeConfig(Context context) {
        instance = new AppConfig(context.getApplicationContext());
    }

    public static AppConfig getInstance() {
        return instance;
    }

    public Library getLibrary() {
        return mLibrary;
    }

    /**
     * Made on first use; speaks once the engine has started.
     */
    public TextToSpeech getTts() {
        if (mTts == null) {
            // The engine is created with the application context kept in mContext, so it outlives
            // any one screen.
            mTts = new TextToSpeech(mContext, null);
        }
        return mTts;
    }

    public void setTts(TextToSpeech tts) {
        mTts = tts;
    }

    /**
     * Only "vi" maps to Vietnamese. Any other device language gives "en".
     */
    public String getLanguage() {
        String lang = Locale.getDefault().getLanguage().toLowerCase();
        // A device language of "vi" is kept, while any other, such as "fr", gives "en".
        return lang.equals(LANG_VI) ? LANG_VI : LANG_EN;
    }

    public String getImei() {
        // A new License object is built on each call and asked for the identifier.
        License licen = new License(mContext);
        return licen.getImei();
    }
}
