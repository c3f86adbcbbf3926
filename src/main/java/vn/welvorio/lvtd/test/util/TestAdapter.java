/*
 * Shows each cursor row as a numbered question followed by four lettered answers. Every text blob
 * is decrypted with Util.decrypt before display. The caller owns the cursor, and getView moves its
 * position on every call.
 */
package vn.welvorio.lvtd.test.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import vn.welvorio.lvtd.test.R;

public class TestAdapter extends ArrayAdapter<String>
{
	Cursor cursor;	
	private String[] answer;
	public TestAdapter(Context context, Cursor cursor)
	{
		super(context, R.layout.test_item);
		this.cursor=cursor;		
	}
	
	@Override
	public long getItemId(int position) 
	{
		return position;
	}
	
	@Override
	public String getItem(int position) 
	{
		// Rows are read from the cursor in getView, so no item object is exposed.
		return null;
	}
		
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		View v = convertView;
		if (convertView == null) 
		{
			LayoutInflater inflater = LayoutInflater.from(getContext());
			v = inflater.inflate(android.R.layout.simple_list_item_multiple_choice, null);			
		}
		// Other code can move the shared cursor, so it must be positioned before any column is
		// read.
		this.cursor.moveToPosition(position);
		TextView tq=(TextView) v.findViewById(android.R.id.text1);
		tq.setPadding(10, 10, 5, 10);
		tq.setTextSize(16);
		tq.setTextColor(Color.BLUE);
		// The question column is found by name, while the answers use fixed indexes 3 to 6. If
		// decryption fails, decrypt returns null and new String throws NullPointerException.
		byte[] data = Util.decrypt(this.cursor.getBlob(this.cursor.getColumnIndex("question")));		
		tq.setText((position+1)+". ");
		tq.append(new String(data)+"\n");
		answer=new String[4];
		// answer columns 3..6; a leading '*' marks the correct one and is stripped
		for (int i = 0; i < 4; i++)
		{
			// Each answer blob may be decrypted twice: once for the test and once for the stored
			// text.
			if (new String(Util.decrypt(this.cursor.getBlob(i+3))).trim().startsWith("*")) 
			{
				answer[i]=new String(Util.decrypt(this.cursor.getBlob(i+3))).substring(1);
			}
			else
			{
				answer[i]=new String(Util.decrypt(this.cursor.getBlob(i+3)));
			}
		}

		tq.append("\n\ta/ "+answer[0]);
		tq.append("\n\tb/ "+answer[1]);
		tq.append("\n\tc/ "+answer[2]);
		tq.append("\n\td/ "+answer[3]);
		return v;
	}

	@Override
	public int getCount() 
	{
		// The row count comes straight from the cursor.
		return this.cursor.getCount();
	}	
}
