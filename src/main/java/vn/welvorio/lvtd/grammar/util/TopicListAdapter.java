/*
 * Shows the topic names of one level as rows, reading the list given to the constructor for the
 * count, the items and the views. Tapping a row flashes it and opens ListLessonActivity with the
 * row's position, the level, the topic name and a breadcrumb path. An empty list still yields one
 * row that carries the no_data text.
 */
package vn.welvorio.lvtd.grammar.util;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import vn.welvorio.lvtd.grammar.ListLessonActivity;
import vn.welvorio.lvtd.grammar.R;

/**
 * Topics of one level. A row opens the topic's lessons; an empty level shows one no_data row.
 */
public class TopicListAdapter extends ArrayAdapter<String> {
	private List<String> topic;
	private String level, levelstr;
	private Context context;

	public TopicListAdapter(Context context, List<String> topics, String level,
			String levelstr) {
		// No items are handed to ArrayAdapter here, which is why getCount and getItem are
		// overridden to read the topic list instead.
		super(context, R.layout.listtopic_layout);
		this.context = context;
		this.level = level;
		this.levelstr = levelstr;
		topic = topics;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public String getItem(int position) {
		return topic.get(position);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			LayoutInflater inflater = LayoutInflater.from(getContext());
			v = inflater.inflate(R.layout.listtopic_layout, null);
		}
		TextView txtTopic = (TextView) v.findViewById(R.id.txt_topic);
		ImageView imv_more = (ImageView) v.findViewById(R.id.child_icon);
		// For an empty list getCount reports one row, so position 0 arrives here with no topic
		// behind it and takes the else branch.
		if (topic.size() > 0) {
			txtTopic.setText(topic.get(position));
			v.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					v.startAnimation(Util.GetFlashAnimation());
					Intent intent = new Intent(context, ListLessonActivity.class);
					intent.putExtra("pos", position);
					intent.putExtra("level1", level);
					intent.putExtra("topic", topic.get(position));
					// The path starts with a space: for levelstr "Level 1" and topic "Nouns" it is
					// " Level 1 > Nouns".
					intent.putExtra("path", " " + levelstr + " > "
							+ topic.get(position));
					context.startActivity(intent);
				}
			});
		} else {
			txtTopic.setText(context.getString(R.string.no_data));
			imv_more.setVisibility(View.GONE);
			v.setBackgroundDrawable(null);
		}

		return v;
	}

	@Override
	public int getCount() {
		// An empty list counts as one row so that the no_data row is shown; three topics give 3.
		return topic.size() == 0 ? 1 : topic.size();
	}
}
