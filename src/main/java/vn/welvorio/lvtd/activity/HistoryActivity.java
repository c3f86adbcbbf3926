/*
 * Shows the lookup history as a list backed by a database cursor. The list can be narrowed to one
 * dictionary chosen in a spinner and to text typed into a search box, and it is ordered by date or
 * alphabetically. Every change of dictionary, search text or sort order goes through reload.
 * reload rebuilds the SQL selection from mCurrentDictionaryPath, mSearchText and mSortOrder,
 * queries HistoryEngine and swaps in a new adapter and cursor. Tapping a row opens the word in
 * DetailsActivity, or hands it back when DetailsActivity started this screen for a result. A popup
 * menu and the options menu both toggle the sort and open the delete or settings screens.
 */
package vn.welvorio.lvtd.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import vn.welvorio.lvtd.engine.HistoryEngine;
import vn.welvorio.lvtd.library.DictionaryFile;
import vn.welvorio.lvtd.ocr.CaptureActivity;
import vn.welvorio.lvtd.grammar.quickaction.ActionItemGrammer;
import vn.welvorio.lvtd.grammar.quickaction.QuickActionGrammer;
import vn.welvorio.lvtd.grammar.quickaction.QuickActionGrammer.OnActionItemClickListener;
import vn.welvorio.lvtd.ui.DictionarySpinnerAdapter;
import vn.welvorio.lvtd_eve.Util;
import vn.welvorio.lvtd_eve_full.R;

public class HistoryActivity extends BaseActivity implements OnItemSelectedListener,
        TextWatcher, OnItemClickListener {

    /**
     * Action ids shared by the popup menu and the options menu, so both dispatch through the same
     * numbers.
     */
    private static final int MNU_SORT = 1;

    private static final int MNU_DELETE = 2;

    private static final int MNU_SETTINGS = 3;

    /**
     * ORDER BY clauses passed straight to HistoryEngine. Alphabetical order sorts by raw_word and
     * breaks ties by word.
     */
    private static final String SORT_ALPHA = "raw_word,word ASC";

    /**
     * Date order treats a higher _id as more recent, so the newest rows come first.
     */
    private static final String SORT_DATE = "_id DESC";

    /**
     * Path of the dictionary to filter on. Null means rows from every dictionary are shown.
     */
    private String mCurrentDictionaryPath;

    private Spinner mChangeDictionary;

    private HistoryEngine mHistoryEngine;

    private ListView mListWords;

    /**
     * Always one of SORT_ALPHA or SORT_DATE. The toggles compare it with == by reference, which
     * holds because nothing else is ever assigned to it.
     */
    private String mSortOrder;

    /**
     * Cursor currently shown, kept so reload can close it once the next one is in place.
     */
    private Cursor mCursor;

    private EditText mSearchPhrase;

    /**
     * Trimmed search text. It is null until the user first types, and both null and empty mean no
     * text filter.
     */
    private String mSearchText;

    /**
     * Rebuilt on every reload. onItemClick reads row data through its cursor.
     */
    private SimpleCursorAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ViewGroup contentLayout = (ViewGroup) findViewById(R.id.content_layout);
        LayoutInflater inflater = getLayoutInflater();
        inflater.inflate(R.layout.content_search, contentLayout);

        // Keeps the keyboard closed when the screen opens, even though the search box is the first
        // input field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        TextView tv = (TextView) findViewById(R.id.tv_title);
        tv.setText(getResources().getString(R.string.history_title_lichsutratu));

        mChangeDictionary = (Spinner) findViewById(R.id.select_dictionary_spinner);
        mChangeDictionary.setAdapter(new DictionarySpinnerAdapter(this, true));
        mChangeDictionary.setOnItemSelectedListener(this);

        mSearchPhrase = (EditText) findViewById(R.id.search_phrase);
        mSearchPhrase.addTextChangedListener(this);

        mListWords = (ListView) findViewById(R.id.word_list);
        mListWords.setOnItemClickListener(this);

        mHistoryEngine = new HistoryEngine(this);

        ImageButton ib = (ImageButton) findViewById(R.id.ib_library);
        ib.setVisibility(View.INVISIBLE);

        ImageButton ib1 = (ImageButton) findViewById(R.id.ib_translating);
        ib1.setVisibility(View.INVISIBLE);

        // Starts in date order and loads the list before any listener fires. The spinner may
        // report its initial selection afterwards, which reloads again.
        mSortOrder = SORT_DATE;
        reload();

        ImageButton imb_menu = (ImageButton) findViewById(R.id.ib_menu);
        imb_menu.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                QuickActionGrammer quickaction = new QuickActionGrammer(getApplicationContext());
                // The label offers the order not in use: while sorted by date the item reads as
                // alphabetical, and the reverse.
                if (mSortOrder == SORT_DATE)
                    quickaction.addActionItem(new ActionItemGrammer(MNU_SORT, HistoryActivity.this
                            .getResources().getString(R.string.history_sort_by_alphabet)));
                else
                    quickaction.addActionItem(new ActionItemGrammer(MNU_SORT, HistoryActivity.this
                            .getResources().getString(R.string.history_sort_by_time)));

                quickaction.addActionItem(new ActionItemGrammer(MNU_DELETE, HistoryActivity.this
                        .getResources().getString(R.string.history_delete)));
                quickaction.addActionItem(new ActionItemGrammer(MNU_SETTINGS, HistoryActivity.this
                        .getResources().getString(R.string.menu_caidat)));
                // action 6 opens the list of other apps
                quickaction.addActionItem(new ActionItemGrammer(6, HistoryActivity.this
                        .getResources().getString(R.string.menu_listapp)));

                quickaction.setOnActionItemClickListener(new OnActionItemClickListener() {

                    @Override
                    public void onItemClick(QuickActionGrammer source, int pos, int actionId) {
                        // Same actions as onOptionsItemSelected, plus action 6. A sort toggle
                        // flips mSortOrder and re-queries at once.
                        switch (actionId) {
                            case MNU_SORT:
                                if (mSortOrder == SORT_DATE)
                                    mSortOrder = SORT_ALPHA;
                                else
                                    mSortOrder = SORT_DATE;
                                reload();
                                break;
                            case MNU_DELETE:
                                // getCount counts only the rows left after the current filter. An
                                // empty filtered list therefore shows a toast instead of opening
                                // the delete screen.
                                if (mListWords.getCount() > 0) {
                                    Intent iDelete = new Intent(HistoryActivity.this,
                                            DeleteActivity.class);
                                    // Passes the same dictionary, filter and sort that reload
                                    // used. The dictionary and filter extras may be null.
                                    iDelete.putExtra("what", "history");
                                    iDelete.putExtra("dictionary", mCurrentDictionaryPath);
                                    iDelete.putExtra("filter", mSearchText);
                                    iDelete.putExtra("sort", mSortOrder);
                                    HistoryActivity.this.startActivity(iDelete);
                                } else
                                    Toast.makeText(getBaseContext(),
                                            getString(R.string.no_item), Toast.LENGTH_SHORT)
                                            .show();
                                break;
                            case MNU_SETTINGS:
                            {
                                Intent iSettings = new Intent(HistoryActivity.this, SettingsActivity.class);
                                startActivity(iSettings);
                                break;
                            }

                            case 6:
                            {
                                Intent iListApp = new Intent(HistoryActivity.this, ListAppActivity.class);
                                startActivity(iListApp);
                                break;
                            }

                            default:
                                break;
                        }
                    }
                });

                quickaction.show(v);
            }
        });

        // layout capture
        ImageView imv_capture = (ImageView) findViewById(R.id.imv_capture);
        imv_capture.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flash animation gives touch feedback before the capture screen opens.
                v.startAnimation(Util.GetFlashAnimation());
                Intent iCapture = new Intent(HistoryActivity.this, CaptureActivity.class);
                startActivity(iCapture);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hides any keyboard left open for the search box each time the screen comes back to the
        // foreground.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mSearchPhrase.getWindowToken(), 0);
    }

    public void onItemSelected(AdapterView<?> adapterView, View selectedView, int selectedIndex,
            long id) {
        // Position 0 of the spinner stands for no dictionary filter. Any other position holds a
        // DictionaryFile whose path becomes the filter.
        if (selectedIndex == 0) {
            mCurrentDictionaryPath = null;
        } else {
            mCurrentDictionaryPath = ((DictionaryFile) mChangeDictionary.getItemAtPosition(
                    selectedIndex)).getPath();
        }
        this.reload();

    }

    public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
        if (mAdapter != null) {
            // Moves the adapter's cursor to the tapped row and reads its word_id and dictionary
            // columns. The list position equals the cursor position because the adapter maps one
            // row to one cursor row.
            Cursor c = mAdapter.getCursor();
            c.moveToPosition(position);
            int word_id = c.getInt(c.getColumnIndex("word_id"));
            String dictionary_path = c.getString(c.getColumnIndex("dictionary"));
            this.launchWordForId(word_id, dictionary_path);
        }
    }

    private void launchWordForId(int id, String path) {
        // Nothing happens for a word whose dictionary the library has not selected.
        if (getApp().getLibrary().isSelected(path)) {
            // getCallingActivity is non-null only when this screen was started for a result. If
            // the caller is DetailsActivity, the word goes back to it and this screen closes;
            // otherwise a new DetailsActivity is opened.
            if (getCallingActivity() != null
                    && getCallingActivity().getClassName().equalsIgnoreCase(
                            DetailsActivity.class.getName())) {
                Intent i = new Intent();
                i.putExtra("lookup_id", id);
                i.putExtra("lookup_dictionary", path);
                setResult(RESULT_OK, i);
                finish();
            } else {
                Intent i = new Intent(this, DetailsActivity.class);
                i.putExtra("lookup_id", id);
                i.putExtra("lookup_dictionary", path);
                startActivity(i);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The sort title set here is replaced in onPrepareOptionsMenu before each showing, so it
        // always offers the order not in use.
        menu.add(0, MNU_SORT, 0, getString(R.string.history_sort_by_time));
        menu.add(0, MNU_DELETE, 0, getString(R.string.history_delete));
        menu.add(0, MNU_SETTINGS, 0, getResources().getString(R.string.menu_caidat));
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (mSortOrder == SORT_DATE)
            menu.findItem(MNU_SORT).setTitle(R.string.history_sort_by_alphabet);
        else
            menu.findItem(MNU_SORT).setTitle(R.string.history_sort_by_time);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case MNU_SORT:
                // Same toggle as the popup menu: date becomes alphabetical and any other order
                // becomes date, then the list is re-queried.
                if (mSortOrder == SORT_DATE)
                    mSortOrder = SORT_ALPHA;
                else
                    mSortOrder = SORT_DATE;
                this.reload();
                break;
            case MNU_DELETE:
                // Opens the delete screen only when the filtered list has rows, passing the
                // current dictionary, filter and sort.
                if (mListWords.getCount() > 0) {
                    Intent iDelete = new Intent(this, DeleteActivity.class);
                    iDelete.putExtra("what", "history");
                    iDelete.putExtra("dictionary", mCurrentDictionaryPath);
                    iDelete.putExtra("filter", mSearchText);
                    iDelete.putExtra("sort", mSortOrder);

                    startActivity(iDelete);
                } else
                    Toast.makeText(getBaseContext(), getString(R.string.no_item), Toast.LENGTH_SHORT)
                            .show();
                break;
            case MNU_SETTINGS:
            {
                Intent iSettings = new Intent(HistoryActivity.this, SettingsActivity.class);
                startActivity(iSettings);
                break;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Each keystroke trims the text and re-queries, so typing "  cat " filters on "cat" and
        // clearing the box removes the filter.
        mSearchText = s.toString().trim();
        this.reload();
    }

    public void afterTextChanged(Editable s) {
    }

    private void reload() {
        // Builds a WHERE clause and its arguments from the current filter. With dictionary D and
        // text cat, the selection is dictionary=? AND (raw_word LIKE ? OR lookup_date LIKE ?) with
        // args D, %cat%, %cat%. With neither, the selection stays empty and the args stay null.
        String selection = "";
        String[] selectionArgs = null;
        List<String> args = new ArrayList<String>();
        if (mCurrentDictionaryPath != null) {
            selection = "dictionary=?";
            args.add(mCurrentDictionaryPath);
        }
        if (mSearchText != null && !mSearchText.equals("")) {
            if (selection.length() > 0)
                selection += " AND ";
            selection += "(raw_word LIKE ? OR lookup_date LIKE ?)";
            // Wrapping the text in % matches it anywhere, so cat also finds concatenate. A % or _
            // typed by the user still acts as a LIKE wildcard.
            String searchText = "%" + mSearchText + "%";
            args.add(searchText);
            args.add(searchText);
        }
        // Arguments are passed only when there are placeholders; an empty list stays null.
        if (!args.isEmpty())
            selectionArgs = args.toArray(new String[args.size()]);
        Cursor c = mHistoryEngine.getItemsBySelection(selection, selectionArgs, mSortOrder);
        // Binds the word and lookup_date columns to the two text views of each row.
        mAdapter = new SimpleCursorAdapter(this, R.layout.item_history_list, c, new String[] {
                "word", "lookup_date"
        }, new int[] {
                R.id.text1, R.id.text2
        });
        mListWords.setAdapter(mAdapter);
        // The old cursor is closed only after the list has the new adapter, so the list is never
        // bound to a closed cursor. The old cursor is then released from activity management, and
        // the new one takes its place.
        if (mCursor != null) {
            mCursor.close();
            stopManagingCursor(mCursor);
        }
        mCursor = c;
        startManagingCursor(mCursor);
    }

}
