/*
 * Shows saved favorites in a grid and lets the user edit their notes, delete them and filter them
 * by word. The data cursor feeds the adapter; loaddata and loadNearest each close it and put a new
 * one in its place, and both run only after onCreate's first loaddata, which also attaches the
 * adapter. A cell tap stores its item in mTappedItem, then either opens the note dialog, whose
 * button runs note_action on that item, or, while editMode is on, deletes the item. Search text
 * changes go to loadNearest, which filters by dictionary and word.
 */
package vn.com.welvorio.picture.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import vn.com.welvorio.picture.AppConfig;
import vn.com.welvorio.picture.R;
import vn.com.welvorio.picture.engine.Engine;
import vn.com.welvorio.picture.engine.FavoriteEgine;
import vn.welvorio.lvtd.library.DictionaryFile;
import vn.com.welvorio.picture.model.FavoriteItem;

public class FavoriteActivity extends Activity implements TextWatcher {

    private GridView gridviewfavorite;
    private Engine mEngine;
    /**
     * Each cell is inflated anew, without reusing convertView, and filled from the data cursor at
     * its position; getCount reads data, so the adapter is attached only in loaddata after data is
     * set.
     */
    private BaseAdapter mAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return data.getCount();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            View retval = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.item_search_dictionary, null);

            final ImageView image = (ImageView) retval
                    .findViewById(R.id.image_item_searchdialog);
            TextView text = (TextView) retval
                    .findViewById(R.id.text_item_searchdialog);
            TextView note = (TextView) retval
                    .findViewById(R.id.favorite_item_note);
            final ImageButton delete = (ImageButton) retval
                    .findViewById(R.id.favorite_item_delete);
            // If reading or decoding throws, the exception is dropped and the cell is returned
            // with only the fields set before the failure and no click listener.
            try {

                final FavoriteItem item = mEngine.getfavorite(data,
                        position);

                byte[] bitlob = item.getImage();
                Bitmap bitmap = BitmapFactory.decodeByteArray(bitlob, 0,
                        bitlob.length);
                Bitmap scaled = getBimapbysize(bitmap);
                image.setImageBitmap(scaled);
                // A bitmap that already has the size comes back itself and stays in use.
                if (scaled != bitmap)
                    bitmap.recycle();
                System.gc();
                text.setText(item.getWord());
                // The note is passed through mEngine.fillString with 65 for the cell, while the
                // dialog shows the full note.
                note.setText(mEngine.fillString(item.getNote(), 65));

                // in edit mode a tap deletes the item, otherwise it opens the note dialog
                if (!editMode) {
                    delete.setBackgroundResource(R.drawable.title_button_background_normal);
                    retval.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Remembers the tapped item, because note_action builds its update
                            // from mTappedItem.
                            mTappedItem = item;
                            TextView textfavorite = (TextView) favorite_dialog
                                    .findViewById(R.id.word_favorite);
                            textfavorite.setText(item.getWord());
                            notefavorite.setText(item.getNote());
                            favorite_dialog.show();
                        }
                    });
                } else {
                    delete.setBackgroundResource(R.drawable.ic_delete);
                    retval.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            mTappedItem = item;
                            // Deletion takes effect at once, with no confirmation; loaddata
                            // reloads the cursor and re-attaches the adapter so the grid redraws
                            // without the item.
                            mFavoriteEngine.removeItemById(mTappedItem
                                    .getId());
                            loaddata();

                        }
                    });
                }

            } catch (Exception e) {
            }
            return retval;
        }
    };
    private static final int MNU_HOMES = 4;

    Button bar_search, flag;
    EditText notefavorite;
    /**
     * Set by each cell tap; note_action and remove_action read it, so they need a cell to have
     * been tapped first.
     */
    private FavoriteItem mTappedItem;
    private Dialog search, favorite_dialog;
    /**
     * Cursor behind the grid; loaddata and loadNearest close it and replace it.
     */
    private Cursor data;
    private DictionaryFile dictfile;
    /**
     * Dictionary value for loadNearest's filter, set by loaddata.
     */
    private String mCurrentDictionaryPath;
    private FavoriteEgine mFavoriteEngine;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean res = true;

        int keyCode = event.getKeyCode();
        AudioManager audioMgr = (AudioManager) getSystemService(AUDIO_SERVICE);
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                if (event.getAction() == KeyEvent.ACTION_DOWN)
                    audioMgr.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                            AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (event.getAction() == KeyEvent.ACTION_DOWN)
                    audioMgr.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                            AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
                break;
            default: {
                res = super.dispatchKeyEvent(event);
                break;
            }
        }

        return res;
    }

    /**
     * Keeps the aspect ratio and scales to a height of 20% of the AppConfig height value: with
     * 800, y is 160, and a 200-wide, 100-high image becomes 320 wide.
     */
    public Bitmap getBimapbysize(Bitmap bitmap) {
        float pro = (float) bitmap.getHeight() / (float) bitmap.getWidth();
        int y = (int) (AppConfig.getInstance().height.getValue() * 0.2);
        int x = (int) (y / pro);
        return Bitmap.createScaledBitmap(bitmap, x, y, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.favorite_dictionary);

        gridviewfavorite = (GridView) findViewById(R.id.gridView_favorite);

        mEngine = new Engine();
        // Prefers the current dictionary, else the first of all dictionaries, not only selected
        // ones; with none, no database is opened for mEngine.
        if (AppConfig.getInstance().getLibrary().getCurrentDictionary() == null) {
            if (AppConfig.getInstance().getLibrary().getAllDictionaries().size() > 0) {
                DictionaryFile dictfile = AppConfig
                        .getInstance().getLibrary().getAllDictionaries().get(0);
                mEngine.opendb(dictfile);
            }
        } else {
            DictionaryFile dictfile = AppConfig.getInstance().getLibrary()
                    .getCurrentDictionary();
            mEngine.opendb(dictfile);
        }
        mFavoriteEngine = new FavoriteEgine(this);
        // Loads the cursor and attaches the adapter before the search listener below is added,
        // because loadNearest closes data and needs it set.
        loaddata();

        search = new Dialog(this);
        search.setTitle("");
        search.requestWindowFeature(Window.FEATURE_NO_TITLE);
        search.setContentView(R.layout.search_favorite);
        search.setCancelable(true);
        search.setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // The note dialog: its word label and note field are filled on each tap, and its button,
        // relabelled Note, saves through note_action.
        favorite_dialog = new Dialog(this);
        favorite_dialog.setTitle("");
        favorite_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        favorite_dialog.setContentView(R.layout.favorite_dialog);
        favorite_dialog.setCancelable(true);
        favorite_dialog.setVolumeControlStream(AudioManager.STREAM_MUSIC);

        Button update = (Button) this.favorite_dialog
                .findViewById(R.id.add_favorite);

        update.setText("Note");

        update.setOnClickListener(note_action);
        // Every edit of this field reruns the favorites query through onTextChanged.
        final EditText search_text = (EditText) findViewById(R.id.edit_search_favorite_content);
        search_text.addTextChangedListener(this);

        bar_search = (Button) findViewById(R.id.button_search_bar__favorite_content);

        bar_search.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Clearing the text triggers loadNearest with an empty phrase, which reloads all
                // favorites.
                search_text.setText("");
                bar_search
                        .setBackgroundResource(R.drawable.search_button_none);
            }
        });

        Button cancle = (Button) findViewById(R.id.button_search_cancle__favorite_content);

        cancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                search_text.setText("");
                bar_search
                        .setBackgroundResource(R.drawable.search_button_none);
                // Cancel also hides the soft keyboard from the search field's window.
                InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(
                        search_text.getWindowToken(), 0);
            }
        });

        notefavorite = (EditText) favorite_dialog
                .findViewById(R.id.note_favorite);
        flag = (Button) findViewById(R.id.favorite_content_flag);

        flag.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Flips editMode, swaps the flag icon and redraws the cells so each gets the
                // listener and delete icon for the new mode.
                if (!editMode) {
                    flag.setBackgroundResource(R.drawable.btn_update);
                    editMode = true;
                    mAdapter.notifyDataSetChanged();
                } else {
                    flag.setBackgroundResource(R.drawable.btn_edit);
                    editMode = false;
                    mAdapter.notifyDataSetChanged();
                }
            }

        });
    }

    /**
     * While false a cell tap opens the note dialog; while true a tap deletes the item at once.
     */
    boolean editMode = false;

    /**
     * Reloads every favorite, closing the previous cursor, and re-attaches the adapter. It also
     * sets the dictionary filter that later searches use.
     */
    public void loaddata() {

        if (data != null)
            data.close();
        data = mFavoriteEngine.getAll();

        // Setting the adapter again makes the grid read the new cursor from the start.
        gridviewfavorite.setAdapter(mAdapter);
        // getAll above takes no filter; this value is used only by loadNearest.
        mCurrentDictionaryPath = "eng-vie.db";

    }

    public View.OnClickListener note_action = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // Copies every field of the tapped item except the note, which comes from the dialog's
            // field, and hands the copy to mFavoriteEngine.put; loaddata then reloads the grid.
            FavoriteItem updated = new FavoriteItem(mTappedItem.getId(),
                    mTappedItem.getWordId(), mTappedItem.getCataloId(),
                    mTappedItem.getWord(), mTappedItem.getImage(),
                    mTappedItem.getDictionary(), notefavorite.getText()
                    .toString());
            mFavoriteEngine.put(updated);
            loaddata();
            favorite_dialog.hide();
            // Hides the keyboard that was opened for the note field.
            InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(
                    notefavorite.getWindowToken(), 0);
        }
    };

    public View.OnClickListener remove_action = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            mFavoriteEngine.removeItemById(mTappedItem.getId());
            loaddata();
            favorite_dialog.hide();
        }
    };

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        loadNearest(s.toString());
        // count is the number of characters this change inserted, so deleting text leaves the
        // button look unchanged, though the query still runs on every change.
        if (count > 0) {
            bar_search.setBackgroundResource(R.drawable.search_button_cancel);
        }
    }

    /**
     * An empty phrase loads all favorites with no dictionary filter. A non-empty phrase matches
     * words containing it in the current dictionary. The previous cursor is closed.
     */
    private void loadNearest(String phrase) {
        String selection = "";
        data.close();

        if (mCurrentDictionaryPath != null) {
            // The dictionary value is written into the SQL text in double quotes, while the phrase
            // goes in as a bound argument.
            selection = "dictionary=\"" + mCurrentDictionaryPath + "\"";
        }

        if (phrase == null || phrase.equals("")) {
            data = mFavoriteEngine.getAll();

        } else {
            if (selection.length() > 0) {
                selection += " AND ";
            }
            selection += "word LIKE ?";

            // Example: phrase cat gives the selection dictionary="eng-vie.db" AND word LIKE ? with
            // argument %cat%, matching any word containing cat.
            String searchText = "%" + phrase + "%";
            String[] selectionArgs = {searchText};
            data = mFavoriteEngine.getItemsBySelection(selection,
                    selectionArgs);
        }
        // Only notifies the adapter, which is already attached and reads the new data cursor
        // through getCount and getView.
        mAdapter.notifyDataSetChanged();

    }
}
