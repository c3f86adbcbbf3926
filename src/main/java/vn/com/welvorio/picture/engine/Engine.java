/*
 * Serves a picture dictionary from one SQLite file on external storage: word lookup, decoded word
 * details, categories and parent categories, favourite and history rows, and a grayscale bitmap
 * helper. The constructor opens the file and swallows any failure, so mDb may stay null; most
 * lookups check isReady() first and return null, 0, -1 or an empty string instead of throwing.
 * Word lookup takes two steps: getLowerBound narrows the start id through the helper table, then
 * findCorrectId scans up to 20 dictionary rows with a Collator. Opening a new dictionary always
 * calls reset() first, so the old database is closed before mDb, mFile and mWordCount are replaced
 * together.
 */
package vn.com.welvorio.picture.engine;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.security.InvalidParameterException;
import java.text.Collator;

import vn.com.welvorio.picture.Util;
import vn.welvorio.lvtd.library.DictionaryFile;
import vn.com.welvorio.picture.model.BadDataException;
import vn.com.welvorio.picture.model.CataloItem;
import vn.com.welvorio.picture.model.DetailsParser;
import vn.com.welvorio.picture.model.FavoriteItem;
import vn.com.welvorio.picture.model.HistoryItem;
import vn.com.welvorio.picture.model.ImageItem;
import vn.com.welvorio.picture.model.WordField;
import vn.com.welvorio.picture.model.WordItem;
import vn.com.welvorio.picture.model.parentcatalo;

//**************************************************************************************************
public class Engine {

//------------------------------------------
// Fields

	public SQLiteDatabase mDb;
	/**
	 * Acts as a gate for word lookups: getLowerBound, getNearestId and getIdOfWord give up when it
	 * is 0. getNearestId also returns it as the fallback id when no lower bound is found.
	 */
	private int mWordCount; // number of words in dictionary
	/**
	 * Opened dictionary; reset() sets it to null. getItemById reads its path, so that method needs
	 * it set.
	 */
	private DictionaryFile mFile;
	private static String DEBUG_TAG = "[Engine]";

//------------------------------------------
// Database method
	public Engine() {

		// Any failure here is ignored, so the Engine may be left with mDb and mFile null and
		// mWordCount 0; isReady() then reports false.
		try {
			mDb = loadMyData();
			// Fixed count that holds until opendb or openDictionary replaces it with the
			// dictionary's own count.
			mWordCount = 1288;

			// Its openDb reopens the same external-storage file, so a later
			// openDictionary(getDictionaryFile()) opens a new handle to the same database.
			mFile = new DictionaryFile() {
				@Override
				public SQLiteDatabase openDb() {
					return Engine.this.loadMyData();
				}
			};
		}

		catch (Exception e) {

		}

	}

	/**
	 * Returns null when external storage cannot be read; otherwise the fixed eng-vie.db path under
	 * the storage root.
	 */
	private String GetDatabasePath() {
		String result = null;

		File sdcard = Environment.getExternalStorageDirectory();

		if (sdcard.canRead()) {
			return sdcard.getAbsolutePath()
					+ "/welvorio/picture/eng-vie.db";
		}
		return result;
	}

	/**
	 * Opens with NO_LOCALIZED_COLLATORS, so the queries here compare only with COLLATE BINARY or
	 * in Java through Collator.
	 */
	private SQLiteDatabase loadMyData() {
		return SQLiteDatabase.openDatabase(GetDatabasePath(), null,
				SQLiteDatabase.NO_LOCALIZED_COLLATORS);
	}

	/**
	 * Closes the handle but leaves the closed mDb reference in place; isReady() still reports
	 * false because it checks isOpen().
	 */
	private void reset() {
		if (mDb != null && mDb.isOpen()) {
			mDb.close();
		}
		mFile = null;
		mWordCount = 0;
	}

	/**
	 * Ignores dic's own openDb and reloads the fixed file path; only the word count is taken from
	 * dic.
	 */
	public void opendb(DictionaryFile dic) {
		reset();
		mFile = dic;
		mDb = loadMyData();
		mWordCount = mFile.getDictionaryInfo().Count;
		
	}
	
	/**
	 * Returns true only when dictionary is non-null and its openDb returns a handle. On false the
	 * previous database is already closed by reset(), so the engine is left not ready.
	 */
	public synchronized boolean openDictionary(DictionaryFile dictionary) {
		boolean show = false;
		reset();
		if (dictionary != null) {

			this.mFile = dictionary;
			this.mDb = mFile.openDb();
			if (mDb != null) {
				mWordCount = mFile.getDictionaryInfo().Count;
				show = true;
			}
		}
		return show;
	}

	public DictionaryFile getDictionaryFile() {
		return mFile;
	}

	/**
	 * Returns "" both when the engine is not ready and when no row has this id.
	 */
	public String getEntryById(int id) {

		String ret = "";
		
		if (!isReady()) {
			return ret;
		}
		
		try {
			String sqlGetWordById = "SELECT word FROM dictionary WHERE word_id=" + id;
			Cursor c = mDb.rawQuery(sqlGetWordById, null);
			if (c.moveToFirst()) {
				ret = c.getString(c.getColumnIndex("word"));
			}
			c.close();
		} catch (SQLiteException e) {
			e.printStackTrace();
		}

		return ret;
	}

//------------------------------------------
// Private methods
	
	private int getLowerBound(String word) {
		// -1 means "no bound"; callers take it to mean the word sorts past every helper range.
		int ret = -1;

		if (word == null || word.trim().equals("") || mWordCount == 0) {
			return ret;
		}
		
		try {
			// Uses the trimmed, raw, lowercased form so it matches upper_bound byte for byte under
			// COLLATE BINARY.
			String raw_word = Util.rawString(word.trim()).toLowerCase();
			
			String sqlGetLowerBound = "SELECT lower_bound_id FROM helper "
					+ "WHERE upper_bound>=? COLLATE BINARY LIMIT(1)";
			Cursor c = mDb.rawQuery(sqlGetLowerBound, new String[] { raw_word });
			if (c.moveToFirst()) {
				ret = c.getInt(c.getColumnIndex("lower_bound_id"));
			}
			c.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return ret;
	}

	/**
	 * Scans the cursor once per Collator strength, from IDENTICAL (3) to TERTIARY (2) to SECONDARY
	 * (1). The first row equal to word at the current strength wins, so exact forms beat case or
	 * accent variants. When nothing matches, it returns -1 and nearest[0] holds the first row's
	 * id. When the cursor is empty, nearest[0] is left unchanged.
	 */
	private int findCorrectId(Cursor c, String word, int[] nearest) {
		int correct = -1;

		Collator usCollator = Collator.getInstance();
		int resultCol = c.getColumnIndex("word");

		int strength;
		for (strength = 3; strength >= 1; --strength) {
			usCollator.setStrength(strength);
			// Rewinds for each strength pass; an empty cursor ends the scan at once.
			if (!c.moveToFirst()) { // No result matched
				break; 
			}
			// Defaults to the first row, which is the first raw_word at or after the search key,
			// so the nearest entry follows the word in byte order.
			nearest[0] = c.getInt(c.getColumnIndex("word_id"));
			do {
				String result = c.getString(resultCol);
				if (usCollator.compare(word, result) == 0) { // Equal
					correct = c.getInt(c.getColumnIndex("word_id"));
					nearest[0] = correct;
					return correct;
				}
			} while (c.moveToNext());
		}

		return correct;
	}

//------------------------------------------
// Public methods
	
	public int getNearestId(String word) {

		// A null word is rejected outright, while a blank word or an empty dictionary returns id
		// 0.
		if (word == null) {
			throw new InvalidParameterException();
		}

		int ret = -1; // default value
		
		if (word.trim().equals("") || mWordCount == 0) {
			return 0;
		}
		
		String raw_word = Util.rawString(word).toLowerCase();
		int lowerbound = getLowerBound(word);
		// With no helper range covering the word, it is placed after the last entry by returning
		// mWordCount.
		if (lowerbound == -1) { // Not found
			ret = mWordCount;
		} else {
			String sqlGetNearestId = "SELECT word_id, word FROM dictionary "
					+ "WHERE word_id>=" + lowerbound + " AND raw_word >= ? COLLATE BINARY LIMIT(20)";
			Cursor c = mDb.rawQuery(sqlGetNearestId, new String[] { raw_word });
			int[] nearest = new int[1];
			ret = findCorrectId(c, word, nearest);
			// Falls back to the nearest following entry. If the query returned no rows, nearest[0]
			// stays 0 and the result is 0.
			if (ret == -1) {
				ret = nearest[0];
			}

			c.close();
		}

		return ret;
	}
	
	/**
	 * Returns the word_ids in catalogue id_catalo, or null when the engine is not ready or the
	 * query fails.
	 */
	public int[] getallDictionary(int id_catalo) {
		int[] dictionary = null;

		if (!isReady()) {
			return dictionary;
		}
		
		try {
			String getAllItemCatalo = "SELECT word_id FROM dictionary where id_catalo="+id_catalo;
			Cursor c = mDb.rawQuery(getAllItemCatalo, null);
			// Sizes the array from the row count. The cursor starts before the first row, so the
			// moveToNext loop fills every slot exactly once.
			dictionary = new int[c.getCount()];
			int position = 0;
			while (c.moveToNext()) {
				dictionary[position++] = c.getInt(c.getColumnIndex("word_id"));
			}
			c.close();
		} catch (SQLiteException e) {
			StringWriter sw = new StringWriter();
			e.printStackTrace(new PrintWriter(sw));
			Log.e(DEBUG_TAG, sw.toString());
			dictionary = null;
		}

		return dictionary;
	}
	public Cursor searchDictionary(String word)
	{
		Cursor c = null;
		try {
			String sqlSearchdictionary = "select * from dictionary "
					+ "where raw_word >= ? COLLATE BINARY LIMIT(6)";
			// This returns up to 6 rows at or after the trimmed raw, lowercased word in byte
			// order. Any failure, including a null word, returns null, and the caller must close
			// the cursor.
			c = mDb.rawQuery(sqlSearchdictionary, new String[] { Util.rawString(word.trim()).toLowerCase() });
			
		} catch (Exception e) {
		}

		return c;
	}
	/**
	 * Prefix match on raw_word using name as given, with no trimming or lowercasing. Returns null
	 * on any failure; the caller owns and must close the cursor.
	 */
	public Cursor searchDictionarybyName(String name)
	{
		Cursor c = null;
		try {
		    String sqlSearch = "select * from dictionary where raw_word like ?";
			c = mDb.rawQuery(sqlSearch, new String[] { name + "%" });
			
		} catch (Exception e) {
		}

		return c;
	}
	/**
	 * Same search as getNearestId, but it returns -1 instead of the nearest entry when no collator
	 * pass finds an equal word. It still returns 0 for a blank word or an empty dictionary.
	 */
	public int getIdOfWord(String word)
	{
		if (word == null) {
			throw new InvalidParameterException();
		}

		int ret = -1; // default value
		
		if (word.trim().equals("") || mWordCount == 0) {
			return 0;
		}
		
		String raw_word = Util.rawString(word).toLowerCase();
		int lowerbound = getLowerBound(word);
		if (lowerbound != -1) {
			String sqlGetNearestId = "SELECT word_id, word FROM dictionary "
					+ "WHERE word_id>=" + lowerbound + " AND raw_word >= ? COLLATE BINARY LIMIT(20)";
			Cursor c = mDb.rawQuery(sqlGetNearestId, new String[] { raw_word });
			int[] nearest = new int[1];
			ret = findCorrectId(c, word, nearest);
			c.close();
		}

		return ret;
	}

	/**
	 * Decrypts the data blob, parses it with the shared DetailsParser, and then fills in the word,
	 * its id and the dictionary path. Returns null when the engine is not ready, no row exists, or
	 * a SQLite or parse error is caught.
	 */
	public WordItem getItemById(int id) {

		WordItem item = null;
		
		if (!isReady()) {
			return item;
		}
		
		DetailsParser parser = DetailsParser.instance();
		
		try {
			String sqlGetDataById = "SELECT data FROM dictionary WHERE word_id=" + id;
			Cursor c = mDb.rawQuery(sqlGetDataById, null);
			byte[] buf;
			if (c.moveToFirst()) {
				buf = c.getBlob(c.getColumnIndex("data"));
				parser.parse(new String(Util.decrypt(buf)));
				item = parser.getWordEntry();
				// Runs a second query for the headword, because the data blob supplies only the
				// parsed details.
				item.setWord(getEntryById(id));
				item.setWordId(id);
				item.setDictionary(getDictionaryFile().getPath());
			}
			c.close();
		} catch (SQLiteException e) {
			StringWriter sw = new StringWriter();
			e.printStackTrace(new PrintWriter(sw));
			Log.e(DEBUG_TAG, sw.toString());
		} catch (BadDataException ex) {
			StringWriter sw = new StringWriter();
			ex.printStackTrace(new PrintWriter(sw));
			Log.e(DEBUG_TAG, sw.toString());
		}

		return item;
	}
	
	/**
	 * Picks the description from parsed field 3 when that field is a Meaning, otherwise from field
	 * 4, and truncates it to 40 characters. Any exception gives "", while an engine that is not
	 * ready gives null.
	 */
	public String getDesByData(byte[] buf) {

		String des = null;
		
		if (!isReady()) {
			return des;
		}
		
		DetailsParser parser = DetailsParser.instance();
		
		try{
			parser.parse(new String(Util.decrypt(buf)));
			if( parser.mItem.getFields().get(3).getType().equals(WordField.FieldType.Meaning))
			{
				des = fillString(parser.mItem.getFields().get(3).getValue(), 40);
			}
			else{ 
				des= fillString(parser.mItem.getFields().get(4).getValue(), 40);
	   		}
		} catch (Exception e) {
			StringWriter sw = new StringWriter();
			e.printStackTrace(new PrintWriter(sw));
			Log.e(DEBUG_TAG, sw.toString());
			des = "";
		}
		return des;
	}
	
	/**
	 * Returns every parentcatalo row, or null on a SQLite error; the caller must close the cursor.
	 */
	public Cursor getAllParentCatalo() {
		Cursor c = null;
		
		try {
			 String getAllItemParentCatalo = "SELECT * FROM parentcatalo";
			 c = mDb.rawQuery(getAllItemParentCatalo, null);
			
		} catch (SQLiteException e) {
		
		}

		return c;
	}
	
	/**
	 * Returns null when the engine is not ready, no row exists, or the query fails.
	 */
	public parentcatalo getParentCataloById(int id) {
		
		parentcatalo pc= null;
		
		if (!isReady()) {
			return pc;
		}
		
		try{
		 String getParentcatalo = "SELECT id,name,statistics FROM parentcatalo where id="+id;
		 Cursor c = mDb.rawQuery(getParentcatalo, null);	
		 if( c.moveToFirst())
		 {
			 pc= new parentcatalo(c.getInt(c.getColumnIndex("id")), c.getString(c.getColumnIndex("name")), c.getFloat(c.getColumnIndex("statistics")));
		 }
		 c.close();
		} catch (SQLiteException e) {
			StringWriter sw = new StringWriter();
			e.printStackTrace(new PrintWriter(sw));
			Log.e(DEBUG_TAG, sw.toString());
		}

		return pc;
	}

	/**
	 * Returns the ids of categories whose id_parent matches, or null when the engine is not ready
	 * or the query fails.
	 */
	public int[] getallcatalo(int parentcatalo) {
		int[] catalogs = null;

		if (!isReady()) {
			return catalogs;
		}
		
		try {
			String getAllItemCatalo = "SELECT id FROM catalo where id_parent="+parentcatalo;
			Cursor c = mDb.rawQuery(getAllItemCatalo, null);
			catalogs = new int[c.getCount()];
			int position = 0;
			while (c.moveToNext()) {
				catalogs[position++] = c.getInt(c.getColumnIndex("id"));
			}
			c.close();
		} catch (SQLiteException e) {
			StringWriter sw = new StringWriter();
			e.printStackTrace(new PrintWriter(sw));
			Log.e(DEBUG_TAG, sw.toString());
			catalogs = null;
		}

		return catalogs;
	}

	/**
	 * Returns a cursor the caller must close, or null when the engine is not ready or the query
	 * fails.
	 */
	public Cursor getallcatalobyparent(int parentcatalo) {
		Cursor c = null;

		if (!isReady()) {
			return c;
		}
		
		try {
			String getAllItemCatalo = "SELECT * FROM catalo where id_parent="+parentcatalo;
			c = mDb.rawQuery(getAllItemCatalo, null);
		} catch (SQLiteException e) {
			StringWriter sw = new StringWriter();
			e.printStackTrace(new PrintWriter(sw));
			Log.e(DEBUG_TAG, sw.toString());
		}

		return c;
	}
	/**
	 * Exact name match; returns 0 when the engine is not ready, nothing matches, or a SQLite error
	 * is caught.
	 */
	public int getIdcatalobyName(String namecatalo) {
		int id=0;
		
		if (!isReady()) {
			return id;
		}
		
		try {
			String getAllItemCatalo = "SELECT id FROM catalo where name=?";
			Cursor c = mDb.rawQuery(getAllItemCatalo, new String[] { String.valueOf(namecatalo) });
			if( c.moveToFirst())
			{
				id= c.getInt(c.getColumnIndex("id"));
			}
			c.close();
			
		} catch (SQLiteException e) {
		
		}

		return id;
	}
	
	/**
	 * Matches name as a prefix and returns the first match's parent id, not its own id; 0 when
	 * none is found.
	 */
	public int findIdcatalobyName(String namecatalo) {
		int id=0;
		
		if (!isReady()) {
			return id;
		}
		
		try {
			String getAllItemCatalo = "SELECT id_parent FROM catalo where name like ?";
			Cursor c = mDb.rawQuery(getAllItemCatalo, new String[] { namecatalo + "%" });
			if( c.moveToFirst())
			{
				id= c.getInt(c.getColumnIndex("id_parent"));
			}
			c.close();
			
		} catch (SQLiteException e) {
		
		}

		return id;
	}
	
	/**
	 * Lists categories with at least four images.
	 */
	public int[] getalllisttest() {
		int[] catalogs = null;

		if (!isReady()) {
			return catalogs;
		}
		
		try {
			String getAllItemCatalo = "SELECT id FROM catalo where sumimage>=4";
			Cursor c = mDb.rawQuery(getAllItemCatalo, null);
			catalogs = new int[c.getCount()];
			int position = 0;
			while (c.moveToNext()) {
				catalogs[position++] = c.getInt(c.getColumnIndex("id"));
			}
			c.close();
		} catch (SQLiteException e) {
			catalogs = null;
		}

		return catalogs;
	}

	/**
	 * Returns null when the engine is not ready, no row exists, or the query fails.
	 */
	public CataloItem getcatalobyid(int id_catalo) {
		
		CataloItem ci= null;
		
		if (!isReady()) {
			return ci;
		}
		
		try{
		 String getAllItemCatalo = "SELECT id,name,image,sumimage,id_parent FROM catalo where id="+id_catalo;
		 Cursor c = mDb.rawQuery(getAllItemCatalo, null);	
		 if( c.moveToFirst())
		 {
				ci= new CataloItem(c.getInt(c.getColumnIndex("id")), c.getInt(c.getColumnIndex("id_parent")),c.getString(c.getColumnIndex("name")), c.getBlob(c.getColumnIndex("image")), c.getInt(c.getColumnIndex("sumimage")));
				
		 }
		 c.close();
		} catch (SQLiteException e) {
			StringWriter sw = new StringWriter();
			e.printStackTrace(new PrintWriter(sw));
			Log.e(DEBUG_TAG, sw.toString());
		}

		return ci;
	}
	
	public Cursor getallImageDictionary(int id_catalo) {
		Cursor c = null;

		if (!isReady()) {
			return c;
		}
		
		try {
			String getAllItemCatalo = "SELECT * FROM dictionary where id_catalo="+id_catalo;
			c = mDb.rawQuery(getAllItemCatalo, null);
		} catch (SQLiteException e) {
			StringWriter sw = new StringWriter();
			e.printStackTrace(new PrintWriter(sw));
			Log.e(DEBUG_TAG, sw.toString());
		}

		return c;
	}
	
	public ImageItem getimagebyit(int id_image) {
		
		ImageItem ci= null;
		
		if (!isReady()) {
			return ci;
		}
		
		try{
		 String getAllItemCatalo = "SELECT word_id,word,image,voice,id_catalo FROM dictionary where word_id="+id_image;
		 Cursor c = mDb.rawQuery(getAllItemCatalo, null);	
		 if( c.moveToFirst())
		 {
			// The constructor takes voice before image, which is the reverse of the SELECT column
			// order.
			ci= new ImageItem(c.getInt(c.getColumnIndex("word_id")), c.getString(c.getColumnIndex("word")), c.getBlob(c.getColumnIndex("voice")), c.getBlob(c.getColumnIndex("image")), c.getInt(c.getColumnIndex("id_catalo")));
		 }
		 c.close();
		} catch (SQLiteException e) {
			StringWriter sw = new StringWriter();
			e.printStackTrace(new PrintWriter(sw));
			Log.e(DEBUG_TAG, sw.toString());
		}

		return ci;
	}
	
	/**
	 * Moves the caller's cursor to pos and leaves it there. Any failure, including a missing
	 * column or a bad position, returns null.
	 */
	public FavoriteItem getfavorite(Cursor c, int pos)
	{
		FavoriteItem fvi= null;
		try{
		 c.moveToPosition(pos);
		 fvi= new FavoriteItem(c.getInt(c.getColumnIndex("_id")), c.getInt(c.getColumnIndex("word_id")), c.getInt(c.getColumnIndex("id_catalo")), c.getString(c.getColumnIndex("word")), c.getBlob(c.getColumnIndex("image")), c.getString(c.getColumnIndex("dictionary")), c.getString(c.getColumnIndex("note")));
		} catch (Exception e) {
		
		}
		return fvi;
	}
	
	/**
	 * Same as getfavorite, but the last column is lookup_date instead of note.
	 */
	public HistoryItem gethistory( Cursor c, int pos)
	{
		HistoryItem hi=null;
		try{
		 c.moveToPosition(pos);
		 hi= new HistoryItem(c.getInt(c.getColumnIndex("_id")), c.getInt(c.getColumnIndex("word_id")), c.getInt(c.getColumnIndex("id_catalo")), c.getString(c.getColumnIndex("word")), c.getBlob(c.getColumnIndex("image")), c.getString(c.getColumnIndex("dictionary")), c.getString(c.getColumnIndex("lookup_date")));
		} catch (Exception e) {
		
		}
		return hi;
	}
	
	/**
	 * Returns the id of the first category whose name starts with name, or 0 when none matches or
	 * any exception is caught.
	 */
	public int searchCataloByName(String name)
	{
		int idcatalo=0;
		try {
		    String sqlSearch = "select id from catalo where name like ?";
			Cursor c = mDb.rawQuery(sqlSearch, new String[] { name + "%" });
			if( c.moveToFirst())
			{
				idcatalo= c.getInt(c.getColumnIndex("id"));
			}
			c.close();
		} catch (Exception e) {
		}
		return idcatalo;
	}
	
	/**
	 * Returns the image of one category under this parent, used as the parent's picture; null when
	 * none is found.
	 */
	public byte[] getImageParentCatalo(int idparentcatalo) {
		byte[] data = null;

		if (!isReady()) {
			return data;
		}
		
		try {
			String select = "select image from catalo where id_parent="+idparentcatalo + " limit 1";
			Cursor c = mDb.rawQuery(select, null);
			if (c.moveToFirst()) {
				data = c.getBlob(c.getColumnIndex("image"));
			}
			c.close();
		} catch (SQLiteException e) {
			
		}
		return data;
	}
	
	/**
	 * Reads, increments and writes back as two separate statements, so it expects the parentcatalo
	 * row to exist. For example, a stored 7 becomes 8. Returns true only after the update runs.
	 */
	public boolean updateStatistics(int idparentcatalo)
	{
		boolean update= false;
		
		if (!isReady()) {
			return update;
		}
		
		try{
			 int statistics=0;
			 String selec = "SELECT statistics FROM parentcatalo where id="+idparentcatalo;
			 Cursor c = mDb.rawQuery(selec, null);	
			 c.moveToFirst();
			 statistics=c.getInt(c.getColumnIndex("statistics"));
			 statistics++;
			 String update1= "update parentcatalo set statistics="+statistics+" where id="+idparentcatalo;
			 c.close();
			 mDb.execSQL(update1);
			 update=true;
		} catch (SQLiteException e) {
			StringWriter sw = new StringWriter();
			e.printStackTrace(new PrintWriter(sw));
			Log.e(DEBUG_TAG, sw.toString());
		}

		return update;
	}
	/**
	 * Keeps in unchanged when its length is at most count; otherwise it cuts to count characters
	 * and appends "...". For example, ("abcdef", 3) gives "abc...".
	 */
	public String fillString(String in, int count)
	{
		String out=in;
		if(out.length()>count)
		{
			out=out.substring(0, count);
			out=out+"...";	
		}
		return out;
	}

	/**
	 * Makes a mutable ARGB_8888 copy and redraws it onto itself through a zero-saturation colour
	 * filter, so the input bitmap is left unchanged.
	 */
	public Bitmap ConvertToBlackAndWhite (Bitmap sampleBitmap)
	{
	        ColorMatrix bwMatrix =new ColorMatrix();
	        bwMatrix.setSaturation(0);
	        final ColorMatrixColorFilter colorFilter= new ColorMatrixColorFilter(bwMatrix);
	        Bitmap rBitmap = sampleBitmap.copy(Bitmap.Config.ARGB_8888, true);
	        Paint paint = new Paint();
	        paint.setColorFilter(colorFilter);
	        Canvas myCanvas =new Canvas(rBitmap);
	        myCanvas.drawBitmap(rBitmap, 0, 0, paint);
	        return rBitmap;
	    } 
	
	/**
	 * Returns a fixed 1500, not mWordCount.
	 */
	public int getWordCount() {
		return 1500;
	}

//------------------------------------------
// Close and clean up

	public void closeEngine() {

		// Also sets mDb to null, unlike closeDb, before reset() clears mFile and mWordCount.
		if (mDb != null && mDb.isOpen()) {
			Log.i(DEBUG_TAG, "Close engine.");
			mDb.close();
			mDb = null;
		}

		reset();
	}

	/**
	 * Closes only the handle and keeps mDb and mFile, so isReady() reports false afterwards until
	 * a database is opened again.
	 */
	public void closeDb() {
		if (mDb != null && mDb.isOpen()) {
			mDb.close();
		}
	}

	public boolean isDbOpen() {
		return (mDb != null && mDb.isOpen());
	}

	public boolean isReady() {
		return (mDb != null && mDb.isOpen());
	}

	/**
	 * Closes the database through closeEngine when the garbage collector finalizes the Engine.
	 */
	protected void finalize() throws Throwable {
		closeEngine();
		super.finalize();
	}
}
