/*
 * Lets the user tick which dictionaries the library uses, in a multiple-choice list. onCreate
 * synchronizes the library, then lists only the dictionaries whose info Alt value matches an entry
 * of listAnpla. Each row's checkmark reflects Library.isSelected, and tapping a row flips that
 * selection in the library at once. Back returns RESULT_OK if any row was tapped and
 * RESULT_CANCELED otherwise. Tab content building, tab refresh and a waiting dialog are also
 * provided for a TabHost layout.
 */
package vn.welvorio.lvtd.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabHost.TabContentFactory;
import android.widget.TextView;

import java.util.LinkedList;
import java.util.List;

import vn.welvorio.lvtd.library.DictionaryFile;
import vn.welvorio.lvtd.library.Library;
import vn.welvorio.lvtd_eve.App;
import vn.welvorio.lvtd_eve_full.R;

public class LibraryActivity extends BaseActivity implements TabContentFactory, OnTabChangeListener,
        OnClickListener {
    private static final int DLG_WAITING = 1;

    private Library mLibrary;

    private ListView mDictionaryList;

    /**
     * Set by any checkbox tap, even when the same row is tapped back to its first state. onKeyDown
     * reads it to choose the result code.
     */
    private boolean mChange = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ViewGroup contentLayout = (ViewGroup) findViewById(R.id.content_layout);
        LayoutInflater inflater = getLayoutInflater();
        inflater.inflate(R.layout.content_library, contentLayout);

        this.mLibrary = getApp().getLibrary();
        // Runs before the dictionaries are read, so the list below is built from the synchronized
        // library.
        this.mLibrary.synchronize();
        this.mDictionaryList = (ListView) findViewById(R.id.lv_library);
        this.mDictionaryList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

        List<DictionaryFile> dicts = this.mLibrary.getAllDictionaries();

        List<DictionaryFile> choices = new LinkedList<DictionaryFile>();


        // The outer loop over listAnpla sets the order, grouping dictionaries by the position of
        // their Alt value in that array. A dictionary whose Alt matches no entry is left out.
        for (int i = 0; i < mLibrary.listAnpla.length; i++) {
            for (DictionaryFile dict : dicts) {
                if (dict.getDictionaryInfo().Alt.equals(mLibrary.listAnpla[i])) {
                    choices.add(dict);
                }
            }
        }

        DictionaryListAdapter adapter = new DictionaryListAdapter(choices);
        this.mDictionaryList.setAdapter(adapter);
    }

    private TabHost getTabHost() {
        return (TabHost) findViewById(android.R.id.tabhost);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Any id other than DLG_WAITING returns null, so no dialog is shown.
        ProgressDialog dialog = null;
        switch (id) {
            case DLG_WAITING:
                dialog = new ProgressDialog(this);
                dialog.setMessage(getString(R.string.please_wait));
                dialog.setIndeterminate(true);
                dialog.setCancelable(false);
                break;
        }
        return dialog;
    }

    @Override
    public App getApp() {
        return (App) getApplication();
    }

    /**
     * Builds a tab's list by tag: all, memory-card and memory-phone each draw from the matching
     * library list. Any other tag gets a list with no adapter. The tag is stored on the view so
     * onTabChanged can find it again.
     */
    public View createTabContent(String tag) {
        ListView l = new ListView(this);
        l.setTag(tag);
        l.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        DictionaryListAdapter adapter = null;
        if (tag.equals("all"))
            adapter = new DictionaryListAdapter(getApp().getLibrary().getAllDictionaries());
        else if (tag.equals("memory-card"))
            adapter = new DictionaryListAdapter(getApp().getLibrary().getDictionaryOnMemoryCard());
        else if (tag.equals("memory-phone"))
            adapter = new DictionaryListAdapter(getApp().getLibrary().getDictionaryOnPhone());
        if (adapter != null)
            l.setAdapter(adapter);
        return l;
    }

    public void onTabChanged(String tabId) {
        // Finds the tab's list by its tag and refreshes its rows, so the checkmarks are redrawn
        // from the library's current selections.
        FrameLayout layout = getTabHost().getTabContentView();
        ListView l = (ListView) layout.findViewWithTag(tabId);
        BaseAdapter ba = (BaseAdapter) l.getAdapter();
        ba.notifyDataSetChanged();
    }

    class DictionaryListAdapter extends BaseAdapter {

        private List<DictionaryFile> mList;

        public DictionaryListAdapter(List<DictionaryFile> list) {
            mList = list;
        }

        public void setList(List<DictionaryFile> l) {
            mList = l;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A null list counts as empty.
            return mList == null ? 0 : mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the item id.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = getLayoutInflater();
            if (convertView == null) {
                // Recycled rows are reused when offered, so the text, check state and click
                // listener are all set again below for the new position.
                convertView = inflater.inflate(R.layout.item_dictionary_list, null);
            }
            final CheckedTextView tv = (CheckedTextView) convertView.findViewById(R.id.text1);
            String title = mList.get(position).getTitle(getApp().getLanguage());
            // Falls back to the file name when the title in the app language is blank.
            if (title.trim().equals(""))
                title = mList.get(position).getFileName();
            String description = mList.get(position).getDictionaryInfo().Count + " "
                    + getString(R.string.words);
            tv.setText(title);

            tv.setChecked(mLibrary.isSelected(mList.get(position)));

            TextView t2 = (TextView) convertView.findViewById(R.id.text2);
            t2.setText(description);

            // The word count text is set, but its view is hidden.
            t2.setVisibility(View.GONE);

            convertView.setOnClickListener(new OnClickListener() {

                public void onClick(View v) {
                    Log.i("mLibrary.setSelected",
                            mList.get(position).getFileName() + " " + !tv.isChecked());
                    // Reads the checkmark before flipping it: the library gets the new state, then
                    // the view is toggled to match.
                    mLibrary.setSelected(mList.get(position), !tv.isChecked());
                    tv.setChecked(!tv.isChecked());
                    mChange = true;
                }
            });
            return convertView;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back sets the result from mChange and finishes. The key event is still passed on to the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mChange) {
                this.setResult(Activity.RESULT_OK);
            } else {
                this.setResult(Activity.RESULT_CANCELED);
            }
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

}
