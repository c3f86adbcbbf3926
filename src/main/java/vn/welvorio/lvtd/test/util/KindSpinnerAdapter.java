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

/**
 * The kinds of test, in the order of LVTDTESTActivity.kinds: grammar, vocabulary, idiom,
 * dialogue.
 */
public class KindSpinnerAdapter extends ArrayAdapter<String> {
	private List<String> mChoices = new LinkedList<String>();

	public KindSpinnerAdapter(Context context) {
		super(context, android.R.layout.simple_spinner_item);

		mChoices.add(context.getString(R.string.grammar));
		mChoices.add(context.getString(R.string.vocabulary));
		mChoices.add(context.getString(R.string.idiom));
		mChoices.add(context.getString(R.string.dialogue));

		setDropDownViewResource(R.layout.spinner_dropdown_item);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public String getItem(int position) {
		return mChoices.get(position);
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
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
		t.setPadding(5, 2, 10, 2);
		t.setText(getItem(position));

		return v;
	}

	@Override
	public int getCount() {
		return mChoices.size();
	}
}
