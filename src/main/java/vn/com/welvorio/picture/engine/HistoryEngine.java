/*
 * Keeps a lookup history of words in a content provider table, one row per dictionary and word id,
 * stamped with the time of the latest lookup. add inserts a new pair or refreshes the row of an
 * existing one, and after an insert trims the oldest row once the count passes the AppConfig
 * option OptionMaxHistoryItem. forward and backward step a position, held only in this object,
 * through the rows in the order getAllSortByDate returns them, with canForward and canBackward
 * bounding it between 0 and count()-1. The remaining methods return cursors, count rows or delete
 * rows.
 */
package vn.com.welvorio.picture.engine;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.security.InvalidParameterException;
import java.text.SimpleDateFormat;
import java.util.Date;

import vn.com.welvorio.picture.AppConfig;
import vn.com.welvorio.picture.model.HistoryItem;

public class HistoryEngine {
    
    /**
     * Set in the constructor, though add reads its limit through AppConfig.getInstance() again
     * rather than through this field.
     */
    private AppConfig mApp;

    /** The ContentResolver which provides access to the database */
    private ContentResolver mResolver;
    
    /**
     * Index into the cursor from getAllSortByDate; starts at 0, forward moves it down and backward
     * up, and it is not adjusted when rows are added or removed.
     */
    private int mCurrentPosition; 

    public HistoryEngine(Context context) {
    	mResolver = context.getContentResolver();
    	mApp = AppConfig.getInstance();
    }
        
    /**
     * A null item throws; otherwise rows with the item's dictionary and word id are looked up and
     * the item is inserted or updated with the current time as lookup_date.
     */
    public void add(HistoryItem item) {
        if(item == null) {
            throw new InvalidParameterException();
        }
        String selection = "dictionary=? AND " +
        					"word_id=\"" + item.getWordId() + "\"";
        String[] selectionArgs = { String.valueOf(item.getDictionary()) };
        
        Cursor c = mResolver.query(HistoryItem.CONTENT_URI, null, selection, selectionArgs, null);

        if(c != null) {
        	int dbCount = c.getCount();
        	c.close();  // Remember that!
        	Date dateNow = new Date(System.currentTimeMillis());
        	// The date is stored as text from year down to millisecond, so text order is time order.
        	SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        	String currentDate = formatter.format(dateNow);
        	ContentValues toinsert = new ContentValues();
        	toinsert.put("dictionary", item.getDictionary());
        	toinsert.put("word", item.getWord());
        	toinsert.put("word_id", item.getWordId());
        	toinsert.put("id_catalo", item.getCataloId());
        	toinsert.put("image", item.getImage());
        	toinsert.put("lookup_date",currentDate);
            
            // Only an insert can grow the table, so the size limit is checked only here; an update
            // just moves the row's lookup_date to now.
            if(dbCount == 0) {
                mResolver.insert(HistoryItem.CONTENT_URI, toinsert);
                // count() queries again after the insert; e.g. with a limit of 100, the 101st
                // distinct word makes the count 101 and removeLast drops the row with the smallest
                // lookup_date. One removeLast call runs per insert.
                if (count() > AppConfig.getInstance().OptionMaxHistoryItem.getValue())
                {
                	removeLast();
                }
            } else
            {
            	mResolver.update(HistoryItem.CONTENT_URI, toinsert, selection, selectionArgs);
            }
            
        }
    }
    
    /**
     * Deletes the row or rows whose lookup_date equals the smallest stored value; because dates
     * are text from year down to millisecond, that is the earliest lookup. The subquery names the
     * history table directly.
     */
    public void removeLast()
    {
    	String selection = "lookup_date=(SELECT MIN(lookup_date) FROM history)";
    	mResolver.delete(HistoryItem.CONTENT_URI, selection, null);
    }

    /**
     * sortBy is passed to the provider as the sort order; null leaves ordering to the provider.
     */
    private Cursor getAll(String sortBy) {
        // Make sure the order is right
        String[] projection = {
                "_id",
                "word_id",
                "id_catalo",
                "word",
                "image",
                "lookup_date",
                "dictionary",
        };

        return mResolver.query(HistoryItem.CONTENT_URI, projection, null, null, sortBy);
    }
    
    /**
     * Returns an open cursor; here dictionary comes before lookup_date, the reverse of getAll, so
     * readers that go by index must match the method they called.
     */
    public Cursor getItemsBySelection(String selection, String[] selArgs, String sortOrder) {       
        String[] projection = {
                "_id",
                "word_id",
                "id_catalo",
                "word",
                "image",
                "dictionary",
                "lookup_date",
        };

        return mResolver.query(HistoryItem.CONTENT_URI, projection, selection, selArgs, sortOrder);
    }
    
    /**
     * Returns all rows of one dictionary in the provider's order; String.valueOf turns a null
     * dictstring into the text "null".
     */
    public Cursor getItemsByDictionary(String dictstring) {

        // Make sure the order is right
        String[] projection = {
                "_id",
                "word_id",
                "id_catalo",
                "word",
                "image",
                "dictionary",
                "lookup_date",
        };
        
        String selection = "dictionary=?";
        String[] selectionArgs = { String.valueOf(dictstring) };
        
        return mResolver.query(HistoryItem.CONTENT_URI, projection, selection, selectionArgs, null);
    }
    
    /**
     * Passes no sort order, so rows come in the provider's default order; forward and backward
     * both index into this order.
     */
    public Cursor getAllSortByDate() {
        return getAll(null);
    }

    public Cursor getAllSortByAlpha() {
        return getAll("word");
    }
    
    public void removeItemById(int id) {
        String selection = "_id=" + id;
        mResolver.delete(HistoryItem.CONTENT_URI, selection, null);
    }
    
    /**
     * Builds one "_id=?" per id joined by OR and deletes them in a single call; e.g. {2, 5} gives
     * "_id=? OR _id=?". An empty array deletes nothing and null throws.
     */
    public void removeItemsById(long[] ids) {

        // Put sanity here
        if(ids == null) {
            throw new InvalidParameterException();
        }

        // Construct the bunch of selection
        StringBuffer selection = new StringBuffer();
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
            mResolver.delete(HistoryItem.CONTENT_URI, selection.toString(), selectionArgs);
        }
    }
    
    /**
     * Returns 0 when no cursor comes back; add calls this after each insert and canBackward on
     * every call.
     */
    public int count() {
        String countColumn = "COUNT(_id)";
        String[] projection = { countColumn };
        Cursor c = null;
        int count = 0;

        c = mResolver.query(HistoryItem.CONTENT_URI, projection, null, null, null);

        if(c != null) {
            c.moveToFirst();
            count = c.getInt(c.getColumnIndex(countColumn));
            c.close();
        }

        return count;
    }
    
    /**
     * Returns the row one position before mCurrentPosition and moves the position down, or null
     * when the position is 0 or the row cannot be reached; e.g. at position 3 it reads row 2 and
     * leaves the position at 2.
     */
    public HistoryItem forward() {
    	HistoryItem forwardItem = null;
        if(!canForward()) {
            return forwardItem;
        }
        
        Cursor c = getAllSortByDate();
        if (c.moveToPosition(mCurrentPosition-1)) {
			String word = c.getString(c.getColumnIndex("word"));
			int word_id = c.getInt(c.getColumnIndex("word_id"));
			int _id = c.getInt(c.getColumnIndex("_id"));
			int catalo_id = c.getInt(c.getColumnIndex("id_catalo"));
			byte[] image = c.getBlob(c.getColumnIndex("image"));
			String dict = c.getString(c.getColumnIndex("dictionary"));
			String lookup_date = c.getString(c.getColumnIndex("lookup_date"));

			forwardItem = new HistoryItem(_id, word_id, catalo_id, word, image,	dict, lookup_date);
			// Already guaranteed by canForward; keeps the position at or above 0.
			if (mCurrentPosition > 0) {
				mCurrentPosition --;
			}
		}

    	c.close();
        return forwardItem;
    }
    
    /**
     * Reads the row at mCurrentPosition+1 and moves the position up, or returns null at count()-1
     * or beyond; e.g. with three rows, position 0 reads row 1 and moves to 1, and at 2 canBackward
     * fails.
     */
    public HistoryItem backward() {
    	HistoryItem backwardItem = null;
        if(!canBackward()) {
            return backwardItem;
        }
        Cursor c = getAllSortByDate();
         if (c.moveToPosition(mCurrentPosition+1)) {
			String word = c.getString(c.getColumnIndex("word"));
			int word_id = c.getInt(c.getColumnIndex("word_id"));
			int _id = c.getInt(c.getColumnIndex("_id"));
			int catalo_id = c.getInt(c.getColumnIndex("id_catalo"));
			byte[] image = c.getBlob(c.getColumnIndex("image"));
			String dict = c.getString(c.getColumnIndex("dictionary"));
			String lookup_date = c.getString(c.getColumnIndex("lookup_date"));

			backwardItem = new HistoryItem(_id, word_id, catalo_id, word, image, dict,lookup_date);
			// count() runs a further query, so the step is bounded by the row count at this
			// moment.
			if (mCurrentPosition < count()-1) {
				mCurrentPosition ++;
			}
		}
        
    	c.close();
        return backwardItem;
    }
    
    /**
     * With an emptied table canBackward turns false while this can stay true, and forward then
     * returns null because the row cannot be reached.
     */
    public boolean canForward() {
    	return mCurrentPosition > 0;
    }
    
    public boolean canBackward() {
    	return mCurrentPosition < count() -1;
    }
    
    public void removeAll() {
    	// Deletes every history row but leaves mCurrentPosition unchanged.
    	mResolver.delete(HistoryItem.CONTENT_URI, null, null);
    }
}
