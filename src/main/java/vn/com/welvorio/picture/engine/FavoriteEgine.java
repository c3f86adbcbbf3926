/*
 * Keeps a content provider table of favorite words, each row identified by a dictionary name and a
 * word id and holding a note, a catalog id, the word text and an image. put inserts a row when no
 * row matches that pair and otherwise overwrites the matching rows, so repeated calls for one word
 * do not add rows. The other methods read a note, test membership, count rows, hand out cursors
 * with a fixed column order, or delete by _id, by dictionary and word id, or everything. The
 * resolver is the only state kept between calls.
 */
package vn.com.welvorio.picture.engine;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import java.security.InvalidParameterException;

import vn.com.welvorio.picture.model.FavoriteItem;

public class FavoriteEgine {
	
	private static String DEBUG_TAG = "[FavoriteEngine]";

    /** The ContentResolver which provides access to the database */
    private ContentResolver mResolver;
    
    /**
     * Only the context's ContentResolver is kept; the context itself is not stored.
     */
    public FavoriteEgine(Context context) {
    	mResolver = context.getContentResolver();    	
    }
    
    /**
     * A null item throws InvalidParameterException before any query is made.
     */
    public void put(FavoriteItem item) {

        // Put sanity here
        if(item == null) {
            throw new InvalidParameterException();
        }

        Log.i(DEBUG_TAG, "Put to favorite word: " + item.getWord() + " dictionary: " + item.getDictionary());
        // The dictionary is a bound argument while the word id is written into the text in double
        // quotes; update below reuses this same selection, so the rows rewritten are those
        // matching this pair.
        String selection = "dictionary=? AND " +
        				   "word_id=\"" + item.getWordId() + "\"";
        String[] selectionArgs = { String.valueOf(item.getDictionary()) };

        // Get the words with same dictionary and word id
        Cursor c = mResolver.query(FavoriteItem.CONTENT_URI, null, selection, selectionArgs, null);

        // Add or Update database
        if(c != null) {
        	// This block runs only when the query returned a cursor; with a null cursor nothing is
        	// stored.
        	int dbCount = c.getCount();
        	// Only the row count is needed, so the cursor is closed before any write.
        	c.close();  // Remember that!

        	// All six columns are written in both branches, so an update also replaces the note,
        	// catalog id, word text and image.
        	ContentValues toinsert = new ContentValues();

        	toinsert.put("dictionary", item.getDictionary());
        	toinsert.put("note", item.getNote());
        	toinsert.put("id_catalo", item.getCataloId());
        	toinsert.put("word", item.getWord());
        	toinsert.put("image", item.getImage());
        	toinsert.put("word_id", item.getWordId());

            if(dbCount == 0) {
                mResolver.insert(FavoriteItem.CONTENT_URI, toinsert);
            } else {            
                // If several rows match, each is overwritten with the same values.
                mResolver.update(FavoriteItem.CONTENT_URI, toinsert, selection, selectionArgs);
            }
        }
    }
        
    /**
     * Returns the note of the first row whose dictionary equals dict and whose word id equals id,
     * or an empty string when no row matches.
     */
    public String getnote(int id, String dict) {
    	String note = "";
    	String selection = "dictionary=? AND " +
        "word_id=\"" + id + "\"";
    	String[] selectionArgs = { String.valueOf(dict) };
    	Cursor c = this.mResolver.query(FavoriteItem.CONTENT_URI, null, selection, selectionArgs, null);
    	if (c.moveToNext())
    	{
    		note = c.getString(c.getColumnIndex("note"));
    	}
    	c.close();
    	return note;
    }
    
    /**
     * Projects only _id because the answer depends solely on whether any row matches
     * dictionaryName and wordId.
     */
    public boolean isFavorite(String dictionaryName, int wordId) {
        String selection = "dictionary=? AND "
        + "word_id=" + wordId;
        String[] selectionArgs = { String.valueOf(dictionaryName) };

        String[] projection = { "_id" };
        Cursor c = mResolver.query(FavoriteItem.CONTENT_URI, projection, selection, selectionArgs, null);


        boolean isExist = c.getCount() != 0;

        c.close();  // Remember that
        return isExist;
    }
    
    /**
     * Deletes by the table's own _id, not by word id.
     */
    public void removeItemById(int id) {
        String selection = "_id=" + id;
        mResolver.delete(FavoriteItem.CONTENT_URI, selection, null);
    }

    /**
     * Deletes every row with this dictionary and word id, the same pair put uses to find rows.
     */
    public void removeItem(String dictionary, int wordId) {
        String selection = "dictionary=? AND "
            + "word_id=" + wordId;
        String[] selectionArgs = { String.valueOf(dictionary) };
        mResolver.delete(FavoriteItem.CONTENT_URI, selection, selectionArgs);
    }

    /**
     * Asks for a single COUNT(_id) column and reads it from the first row, looking the column up
     * by the same expression string used in the projection; returns 0 when no cursor comes back.
     */
    public int count() {
        String countColumn = "COUNT(_id)";
        String[] projection = { countColumn };
        Cursor c = null;
        int count = 0;

        c = mResolver.query(FavoriteItem.CONTENT_URI, projection, null, null, null);

        if(c != null) {
            c.moveToFirst();
            count = c.getInt(c.getColumnIndex(countColumn));
            c.close();
        }

        return count;
    }
    
    /**
     * Builds one selection with a placeholder per id so all rows go in a single delete; e.g. ids
     * {4, 9} give "_id=? OR _id=?" with arguments "4" and "9". A null array throws and an empty
     * one deletes nothing.
     */
    public void removeItemsById(long[] ids) {

        // Put sanity here
        if(ids == null) {
            throw new InvalidParameterException();
        }

        // Construct the bunch of selection
        StringBuffer selection = new StringBuffer();
        // Writes n-1 "_id=? OR " pieces; the final "_id=?" below closes the expression so no
        // trailing OR remains.
        for(int i = 0; i < ids.length - 1; ++i) {
            selection.append("_id").append("=? OR ");
        }
        if(ids.length > 0) {
            selection.append("_id").append("=?");
        }

        // Construct the selection args
        String[] selectionArgs = new String[ids.length];
        for(int i = 0; i < ids.length; ++i) {
            selectionArgs[i] = String.valueOf(ids[i]);
        }

        // Okay, it's time for deleting
        if(ids.length > 0) {
            // The length guard keeps an empty selection from ever reaching delete.
            mResolver.delete(FavoriteItem.CONTENT_URI, selection.toString(), selectionArgs);
        }
    }
    
    public void removeAll() {
    	// A null selection deletes every favorite row.
    	mResolver.delete(FavoriteItem.CONTENT_URI, null, null);
    }
        
    /**
     * Returns the provider's cursor open, with columns in the listed order so callers can read by
     * index; the caller must close it.
     */
    public Cursor getItemsBySelection(String selection, String[] selArgs) {
        // Make sure the order is right
        String[] projection = {
        		"_id",
                "word_id",
                "id_catalo",
                "word",
                "image",
                "dictionary",
                "note",
        };

        return mResolver.query(FavoriteItem.CONTENT_URI, projection, selection, selArgs, null);
    }

    public Cursor getAll() {
        // Make sure the order is right
        String[] projection = {
            "_id",
            "word_id",
            "id_catalo",
            "word",
            "image",
            "dictionary",
            "note",
        };

        // Sorts by catalog id, then word; ASC applies only to word, and id_catalo uses the default
        // ascending order.
        String sortOrder = "id_catalo, word ASC";
        return mResolver.query(FavoriteItem.CONTENT_URI, projection, null, null, sortOrder);
    }
}
