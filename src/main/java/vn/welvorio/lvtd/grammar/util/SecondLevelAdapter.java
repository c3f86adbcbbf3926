/*
 * Feeds an expandable list whose groups are topic folders under one level and whose children are
 * the lesson files in each folder, read from app assets. A group's lesson list is fetched in
 * getGroupView, so its children can only be counted and drawn after its header has been bound.
 * Tapping a lesson starts LessonActivity with a relative path to the lesson file.
 */
package vn.welvorio.lvtd.grammar.util;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.io.IOException;

import vn.welvorio.lvtd.grammar.LessonActivity;
import vn.welvorio.lvtd.grammar.R;

public class SecondLevelAdapter extends BaseExpandableListAdapter {
	private String[] path_topic;
	private String path_level;
	/**
	 * Lesson file names per topic, same order as path_topic; an entry stays null until its header
	 * is drawn or if listing failed.
	 */
	private String[][] path_lesson;
	private Context context;
	public SecondLevelAdapter(Context context, String path_level,
			String[] path_topic) {
		this.context = context;
		this.path_topic = path_topic;
		this.path_level = path_level;
		path_lesson = new String[path_topic.length][];
	}
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(final int group, int child,
			boolean isLastChild, View convertView, ViewGroup parent) {
		if(convertView==null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService
				      (Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.lesson_layout, null);
		}
		TextView tv = (TextView) convertView.findViewById(R.id.child_title);
		// Requires getGroupView to have filled this group's entry first.
		String lesson = path_lesson[group][child];
		// File names must contain ".htm"; only the part before it is shown and kept for the path.
		int i = lesson.indexOf(".htm");
		lesson = lesson.substring(0, i);
		tv.setText(lesson);
		final String less = lesson;
		convertView.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				Intent i = new  Intent (context,LessonActivity.class);
				// Level "Elementary", topic "Tenses" and file "Present.htm" give
				// "Elementary/Tenses/Present.htm"; the "grammar/" prefix used for listing is not
				// included.
				i.putExtra("path", path_level + "/" + path_topic[group]
						+ "/" + less + ".htm");
				context.startActivity(i);
			}
		});
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Works only once getGroupView has listed this topic's folder.
		return path_lesson[groupPosition].length;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupPosition;
	}

	@Override
	public int getGroupCount() {
		return path_topic.length;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		if(convertView==null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService
				      (Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.topic_layout, null);
		}
		TextView tv = (TextView) convertView.findViewById(R.id.group_topic);
		tv.setText(""+path_topic[groupPosition]);
		try {
			// Lists the assets folder "grammar/level/topic" again each time the header is bound.
			path_lesson[groupPosition] = context.getResources().getAssets().list
					("grammar/"+path_level+"/"+path_topic[groupPosition]);
		} catch (IOException e) {
			// On failure the entry keeps its earlier value, which is null if the folder was never
			// listed.
			e.printStackTrace();
		}		
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
