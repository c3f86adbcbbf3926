/*
 * Shows a screen of buttons, one per related app, and opens the chosen app if it is installed, or
 * its store listing otherwise. All buttons share one click handler, which maps the clicked view id
 * to a package name through a chain of comparisons. The launch intent from the package manager
 * decides between starting the app and opening the store link.
 */
package vn.welvorio.lvtd.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import vn.welvorio.lvtd_eve.Util;
import vn.welvorio.lvtd_eve_full.R;

public class ListAppActivity extends Activity implements OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_app_layout);
        // Registers this activity as the click handler for all fifteen buttons; onClick tells them
        // apart by view id.
        findViewById(R.id.dictionary_ev).setOnClickListener(this);
        findViewById(R.id.dictionary_fv).setOnClickListener(this);
        findViewById(R.id.dictionary_kv).setOnClickListener(this);
        findViewById(R.id.dictionary_cv).setOnClickListener(this);
        findViewById(R.id.dictionary_jv).setOnClickListener(this);
        findViewById(R.id.test).setOnClickListener(this);
        findViewById(R.id.grammar).setOnClickListener(this);
        findViewById(R.id.reader).setOnClickListener(this);
        findViewById(R.id.chess).setOnClickListener(this);
        findViewById(R.id.scabble1).setOnClickListener(this);
        findViewById(R.id.scrabble2).setOnClickListener(this);
        findViewById(R.id.shootwords).setOnClickListener(this);
        findViewById(R.id.matchwords).setOnClickListener(this);
        findViewById(R.id.wordspuzzle).setOnClickListener(this);
        findViewById(R.id.flipwords).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // Flash animation gives touch feedback before the launch, which may take the user away
        // from this screen.
        v.startAnimation(Util.GetFlashAnimation());
        String package_name = "vn.welvorio.lvtd_eve_free";
        // Each registered id has its own branch, tested in order, so the first match sets the
        // package name.
        if (v.getId() == R.id.dictionary_ev)
            package_name = "vn.welvorio.lvtd_eve_full";
        else if (v.getId() == R.id.dictionary_cv)
            package_name = "vn.welvorio.lvtdtalkevcfull";
        else if (v.getId() == R.id.dictionary_kv)
            package_name = "vn.welvorio.lvtdtalkevkfull";
        else if (v.getId() == R.id.dictionary_fv)
            package_name = "vn.welvorio.lvtdtalkevffull";
        else if (v.getId() == R.id.dictionary_jv)
            package_name = "vn.com.welvorio.lvtd_evj";
        else if (v.getId() == R.id.test)
            package_name = "vn.welvorio.lvtd.test";
        else if (v.getId() == R.id.grammar)
            package_name = "vn.welvorio.lvtd.grammar";
        else if (v.getId() == R.id.reader)
            package_name = "vn.com.welvorio.reader.pack014";
        else if (v.getId() == R.id.chess)
            package_name = "vn.com.welvorio.CC";

        else if (v.getId() == R.id.scabble1)
            package_name = "vn.com.welvorio.ghepchu";
        else if (v.getId() == R.id.shootwords)
            package_name = "vn.com.welvorio.banchu";
        else if (v.getId() == R.id.wordspuzzle)
            package_name = "vn.com.welvorio.dochu";
        else if (v.getId() == R.id.matchwords)
            package_name = "vn.com.welvorio.banla";
        else if (v.getId() == R.id.scrabble2)
            package_name = "vn.com.welvorio.xepchu";
        else if (v.getId() == R.id.flipwords)
            package_name = "vn.com.welvorio.latchu";

        // The launch intent is null when the package is not installed. In that case the store
        // listing for that package is opened instead, if an app can show it.
        Intent app = getPackageManager().getLaunchIntentForPackage(package_name);
        if (app != null) {
            startActivity(app);
        } else {
            // ActivityNotFoundException is swallowed, so when neither the app nor a store app is
            // available the click only shows the flash.
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
                        + package_name)));
            } catch (ActivityNotFoundException e) {
            }
        }
    }

}
