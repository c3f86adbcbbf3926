/*
 * Stores user settings for font, pronounce, size and volume as one row of a content provider
 * table. The constructor seeds default values when no row has _id 1, add updates that row or
 * inserts it when absent, and getUserInfo reads the first row back into a UserInfoItem.
 */
package vn.com.welvorio.picture.engine;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.security.InvalidParameterException;

import vn.com.welvorio.picture.AppConfig;
import vn.com.welvorio.picture.model.UserInfoItem;

public class UserInfoEngine 
{
	
	/**
	 * Assigned in the constructor and not read anywhere else in this class.
	 */
	private AppConfig mApp;
	/** The ContentResolver which provides access to the database */
    private ContentResolver mResolver;
    
    public UserInfoEngine(Context context) {
    	
    	mResolver = context.getContentResolver();
    	mApp = AppConfig.getInstance();
    	// These defaults are added only while no row has _id 1, so saved settings are kept.
    	UserInfoItem item = new UserInfoItem(0,14,0,50);
    	Cursor c = mResolver.query(UserInfoItem.CONTENT_URI, null, "_id=\"1\"", null, null);
    	if(c != null) {
    		int dbCount = c.getCount();
    		c.close();
    		if(dbCount == 0) {
    			this.add(item);
    		}
    	}
    }
        
    /**
     * A null item throws; otherwise the row selected by _id "1" is updated, or a row is inserted
     * when none matches. Inserted values carry no _id, so the provider chooses it.
     */
    public void add(UserInfoItem item) {
        if(item == null) {
            throw new InvalidParameterException();
        }
        String selection = "_id=\"1\"";
        
        Cursor c = mResolver.query(UserInfoItem.CONTENT_URI, null, selection, null, null);

        if(c != null) {
        	int dbCount = c.getCount();
        	c.close();  // Remember that!
        	ContentValues toinsert = new ContentValues();
        	toinsert.put("font", item.getFont());
        	toinsert.put("pronounce", item.getPronounce());
        	toinsert.put("size", item.getSize());
        	toinsert.put("volume", item.getVolume());
            
            if(dbCount == 0) {
                mResolver.insert(UserInfoItem.CONTENT_URI, toinsert);
                
            } else {        
            	mResolver.update(UserInfoItem.CONTENT_URI, toinsert, selection, null);
                
            }
        }
    }
    
    /**
     * Reads the first row of an unfiltered, unsorted query; the UserInfoItem constructor gets its
     * arguments in the order font, size, pronounce, volume, which differs from the projection's
     * column order.
     */
    public UserInfoItem getUserInfo()
    {
    	UserInfoItem info;
    	String[] projection={"_id","font","pronounce","size","volume"};
    	Cursor c = mResolver.query(UserInfoItem.CONTENT_URI, projection, null, null, null);
    	
    	c.moveToFirst();
    	info = new UserInfoItem(c.getInt(c.getColumnIndex("font")),
    			c.getInt(c.getColumnIndex("size")),
    			c.getInt(c.getColumnIndex("pronounce")),
    			c.getInt(c.getColumnIndex("volume")));
 
    	c.close();
    	return info;
    }
}
