/*
 * Lists answers with a 1-based number and a right or wrong icon. choices and pTruth are parallel
 * arrays indexed by position and held by reference. A null choice is shown as the "not selected"
 * text.
 */
package vn.welvorio.lvtd.test.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import vn.welvorio.lvtd.test.R;

public class ResultsAdapter extends ArrayAdapter<String>
{
	private String[] mChoices;
	private boolean[] right;

	public ResultsAdapter(Context context, String[] choices, boolean[] pTruth)
	{
		super(context, R.layout.item_score);

		mChoices = choices;
		right = pTruth;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public String getItem(int position)
	{
		return mChoices[position];
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View v = convertView;

		if (convertView == null)
		{
			LayoutInflater inflater = LayoutInflater.from(getContext());
			v = inflater.inflate(R.layout.item_score, null);
		}

		TextView t2 = (TextView) v.findViewById(R.id.tv_number);
		TextView t = (TextView) v.findViewById(R.id.tv_answer);
		ImageView iv = (ImageView) v.findViewById(R.id.iv_icon_score);
		// pTruth must be at least as long as choices, or this index throws.
		if (this.right[position])
			iv.setBackgroundResource(R.drawable.ic_answer);
		else
			iv.setBackgroundResource(android.R.drawable.ic_delete);
		t.setPadding(0, 2, 0, 2);
		// Position 0 is shown as "1. ".
		t2.setText((position + 1) + ". ");
		t.setText(getItem(position));

		// A null choice is first set as null text and then replaced.
		if (mChoices[position] == null)
			t.setText(getContext().getString(R.string.notselected));

		return v;
	}

	@Override
	public int getCount()
	{
		return mChoices.length;
	}
}
