/*
 * Backs a spinner with a fixed list of labels chosen at construction: six numbered dialogue labels
 * or three level names, all from string resources. The labels live in mChoices rather than in
 * ArrayAdapter's own storage, so getItem, getCount and indexOf all read that list. The closed view
 * inflates spinner_item, and the drop-down rows inflate spinner_dropdown_item.
 */
package vn.welvorio.lvtd.test.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.LinkedList;
import java.util.List;

import vn.welvorio.lvtd.test.R;

public class LevelsSpinnerAdapter extends ArrayAdapter<String> {
	private List<String> mChoices = new LinkedList<String>();

	/**
	 * With isdialogue set, each label is the dialogue resource text followed by a space and a
	 * number from 1 to 6.
	 */
	public LevelsSpinnerAdapter(Context context,boolean isdialogue) {
		super(context, android.R.layout.simple_spinner_item);

		if (isdialogue) 
		{
			mChoices.add(context.getString(R.string.dialogue)+" 1");
			mChoices.add(context.getString(R.string.dialogue)+" 2");
			mChoices.add(context.getString(R.string.dialogue)+" 3");
			mChoices.add(context.getString(R.string.dialogue)+" 4");
			mChoices.add(context.getString(R.string.dialogue)+" 5");
			mChoices.add(context.getString(R.string.dialogue)+" 6");
		}
		else
		{
			mChoices.add(context.getString(R.string.elementary));
			mChoices.add(context.getString(R.string.intermediate));
			mChoices.add(context.getString(R.string.advanced));
		}

		setDropDownViewResource(R.layout.spinner_dropdown_item);
	}
	
	/**
	 * Uses exact string equality and returns -1 when the label is absent. The labels come from
	 * resources, so callers must pass text built in the same locale.
	 */
	public int indexOf(String level) {
		return mChoices.indexOf(level);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public String getItem(int position) {
		return mChoices.get(position);
	}

	/**
	 * A recycled row is reused as it is, and only its text1 view is refilled.
	 */
	@Override
	public View getDropDownView(int position, View convertView,ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			LayoutInflater inflater = LayoutInflater.from(getContext());
			v = inflater.inflate(R.layout.spinner_dropdown_item, null);
		}

		TextView tv = (TextView) v.findViewById(R.id.text1);
		tv.setText(getItem(position));

		return v;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;

		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(getContext());
			v = inflater.inflate(R.layout.spinner_item, null);
		}

		TextView t = (TextView) v.findViewById(R.id.text);
		// Padding values are raw pixels.
		t.setPadding(5, 2, 10, 2);
		t.setText(getItem(position));

		return v;
	}

	@Override
	public int getCount() {
		return mChoices.size();
	}
}
