/*
 * Records looked-up words in the history content provider at HistoryItem.CONTENT_URI and offers
 * listing, deletion and back and forward stepping over that list. add trims the row with the
 * smallest _id before inserting once the row count is above the limit read from the App object's
 * OptionMaxHistoryItem. Navigation keeps one piece of instance state, mCurrentPosition, an index
 * into the cursor from getAllSortByDate; backward moves it toward the last index and forward moves
 * it toward 0. The table is re-queried on every call, so rows added or removed between calls
 * change which entry a given index points at.
 */
package vn.welvorio.lvtd.engine;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.security.InvalidParameterException;

import vn.welvorio.lvtd.model.HistoryItem;
import vn.welvorio.lvtd_eve.App;

public class HistoryEngine {
    private ContentResolver mResolver;
    private App mApp;
    
	public HistoryEngine(Context context) {
		mResolver = context.getContentResolver();
		// The cast requires the application object to be an App; any other type throws
		// ClassCastException here.
		mApp = (App)context.getApplicationContext();
	}

	/**
	 * add new a History word, dropping the oldest one when the limit is exceeded.
	 */
	public void add(HistoryItem item) {
		if (item == null) {
			throw new InvalidParameterException();
		}
		
		// At most one row is dropped per call, and only when the count is already above the limit;
		// with a limit of 50, the add at 50 rows inserts a 51st, and each later add removes one
		// row and inserts one, so the table stays at 51.
		if (count() > getApp().OptionMaxHistoryItem.getValue()) {
			removeLast();
		}		
		ContentValues values = new ContentValues();		
		values.put("dictionary", item.getDictionary());
		values.put("raw_word", item.getRawWord());
		values.put("word", item.getWord());
		values.put("word_id", item.getWordId());
		values.put("lookup_date", item.getDate());
		
		mResolver.insert(HistoryItem.CONTENT_URI, values);
	}

	public void removeLast() {
    	// The oldest entry is taken to be the row with the smallest _id, and the subquery names
    	// the table history directly.
    	String where = "_id=(SELECT MIN(_id) FROM history)";
    	mResolver.delete(HistoryItem.CONTENT_URI, where, null);
	}

	private Cursor getAll(String sortOrder) {
		String[] projection = {
				"_id", 
				"word_id",
				"word",
				"lookup_date",
				"dictionary" };

		// A null sortOrder leaves the order to the provider's default.
		return mResolver.query(HistoryItem.CONTENT_URI, projection, null,
				null, sortOrder);
	}
	public Cursor getItemsBySelection(String selection, String[] selectionArgs, String sortOrder){
		String[] projection = { 
				"_id", 
				"word_id", 
				"word",
				"dictionary", 
				"lookup_date"};

		return mResolver.query(HistoryItem.CONTENT_URI, projection,
				selection, selectionArgs, sortOrder);
		
	}
	
	public Cursor getItemsByDictionary(String dictPath) {
		String[] projection = { 
				"_id", 
				"word_id", 
				"word",				
				"dictionary", 
				"lookup_date"};

		String selection = "dictionary"+"=?";

		// dictPath is bound as a parameter, so its text is never parsed as SQL.
		return mResolver.query(HistoryItem.CONTENT_URI, projection,
				selection, new String[] { String.valueOf(dictPath) }, null);
	}

	public Cursor getAllSortByDate() {
		// Passes no sort order, so the row order, and with it the indexes used by forward and
		// backward, is whatever the provider returns by default.
		return getAll(null);
	}
	
	public Cursor getAllSortByAlpha() {
		// Sorts by raw_word and uses word to break ties.
		return getAll("raw_word"+", "+"word");
	}
	
	public void removeItemById(int id) {
		String where = "_id" + "=" + id;
		mResolver.delete(HistoryItem.CONTENT_URI, where, null);
	}

	/**
	 * Remove an array of items by their Ids.
	 */
	public void removeItemsById(long[] ids) {
		if (ids == null) {
			throw new InvalidParameterException();
		}

		StringBuffer where = new StringBuffer();

		// Builds "_id=? OR ... _id=?" with one placeholder per id, the ids bound in order; an
		// empty array sends no delete.
		for (int i = 0; i < ids.length - 1; i++) {// don't append 'OR' with the
													// last id
			where.append("_id").append("=? OR ");
		}
		if (ids.length > 0) {// if item count > 0, then append last
								// id to complete the where string
			where.append("_id").append("=?");
		}

		String[] args = new String[ids.length];
		for (int i = 0; i < ids.length; i++) {
			args[i] = String.valueOf(ids[i]);
		}

		if (ids.length > 0) {
			mResolver.delete(HistoryItem.CONTENT_URI, where.toString(), args);
		}
	}

	public int count() {
		String projection = "COUNT(" + "_id" + ")";
		Cursor c = mResolver.query(HistoryItem.CONTENT_URI,
				new String[] { projection }, null, null, null);
		int count = 0;
		// A null cursor yields 0.
		if (c != null) {
			c.moveToFirst();
			count = c.getInt(c.getColumnIndex(projection));
			c.close();
		}
		return count;
	}
	/**
	 * Index into the getAllSortByDate cursor; it starts at 0, and the guarded steps below keep it
	 * between 0 and count()-1.
	 */
	private int mCurrentPosition;
	
	/**
	 * Return previos forward item, else return null
	 */
	public HistoryItem forward(){		
		HistoryItem result=null;
		if(!canForward()){
			return result;
		}
		Cursor c = getAllSortByDate(); 
		// Reads the row one before the current index and then moves the index down, so from index
		// 3 it returns row 2 and leaves the index at 2.
		if(c.moveToPosition(mCurrentPosition-1)){
			String word = c.getString(c.getColumnIndex("word"));
			int word_id = c.getInt(c.getColumnIndex("word_id"));
			String dict = c.getString(c.getColumnIndex("dictionary"));
			String lookup_date = c.getString(c.getColumnIndex("lookup_date"));
			result = new HistoryItem(word, word_id, dict, lookup_date);
			if(mCurrentPosition>0) mCurrentPosition--;
		}
		c.close();
		return result;
	}
	
	/**
	 * Return previos backward item, else return null
	 */
	public HistoryItem backward(){		
		HistoryItem result=null;
		if(!canBackward()) return result;
		Cursor c = getAllSortByDate(); 
		// Mirror of forward: from index 2 with 5 rows it returns row 3 and moves the index to 3;
		// count() runs another query while c is still open.
		if(c.moveToPosition(mCurrentPosition+1)){
			String word = c.getString(c.getColumnIndex("word"));
			int word_id = c.getInt(c.getColumnIndex("word_id"));
			String dict = c.getString(c.getColumnIndex("dictionary"));
			String lookup_date = c.getString(c.getColumnIndex("lookup_date"));
			result = new HistoryItem(word, word_id, dict, lookup_date);
			if(mCurrentPosition<count()-1) mCurrentPosition++;
		}
		c.close();
		return result;
	}
	
	/**
	 * Check forward position.
	 */
	public boolean canForward(){
		return mCurrentPosition>0;
	}
	
	/**
	 * Check backward position.
	 */
	public boolean canBackward(){
		// Each check runs a COUNT query, so one backward call queries the count twice and the full
		// list once.
		return mCurrentPosition < count()-1;
	}

	public void removeAll() {
		mResolver.delete(HistoryItem.CONTENT_URI, null, null);
	}
	public App getApp() {
		return mApp;	
	}
}
