/*
 * Feeds a two-level expandable list with four fixed level names as groups and, under each, the
 * lessons the engine returns for that level. Each group's cursor is fetched in getGroupView, so
 * getChildrenCount and getChildView only work for a group whose header has been drawn. A child row
 * shows the lesson name up to ".htm" and, when tapped, starts LessonActivity with the decoded
 * lesson text.
 */
package vn.welvorio.lvtd.grammar.util;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.util.EncodingUtils;

import vn.welvorio.lvtd.grammar.LessonActivity;
import vn.welvorio.lvtd.grammar.R;
import vn.welvorio.lvtd.grammar.engine.Engine;

public class LessonAdapter extends BaseExpandableListAdapter {
	private List<String> level;
	/**
	 * One cursor per level, same order as level; entries stay null until getGroupView fills them.
	 */
	private Cursor[] cursor;
	private Context context;
	private Engine engine;
	public LessonAdapter(Context context, Engine engine) {
		this.context = context;
		this.engine = engine;
		level = new LinkedList<String>();
		level.add("Elementary");
		level.add("Intermediate");
		level.add("Advanced");
		level.add("VocabularyIdiom");
		// Sized from the level list so group positions index both arrays.
		cursor = new Cursor[level.size()];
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
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		if(convertView==null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService
				      (Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.lesson_layout, null);
		}
		TextView tv = (TextView) convertView.findViewById(R.id.child_title);
		// Depends on getGroupView having loaded this group's cursor first.
		cursor[groupPosition].moveToPosition(childPosition);
		String lesson = cursor[groupPosition].getString(cursor[groupPosition].
				getColumnIndex("lesson"));
		// Lesson names must contain ".htm"; only the part before it is shown, e.g. "Tenses.htm"
		// shows "Tenses".
		int i = lesson.indexOf(".htm");
		String less = lesson.substring(0, i);
		tv.setText(less);
		byte[] source = cursor[groupPosition].getBlob(cursor[groupPosition].
				getColumnIndex("file"));
		// Decrypted and decoded every time the row is bound, so the tap handler can pass the text
		// without another query.
		final String s = EncodingUtils.getString(Util.decrypt(source), "utf-8");
		convertView.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				Intent i = new Intent (context, LessonActivity.class);
				i.putExtra("data", s);
				context.startActivity(i);
			}
		});
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return cursor[groupPosition].getCount();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupPosition;
	}

	@Override
	public int getGroupCount() {
		return level.size();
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
			convertView = inflater.inflate(R.layout.level_layout, null);
		}
		TextView tv = (TextView) convertView.findViewById(R.id.group_title);
		tv.setText(level.get(groupPosition));
		
		if (cursor[groupPosition] != null) {
			// Each time the header is drawn the previous cursor is closed and the level is queried
			// again, so child data is refreshed per header bind.
			cursor[groupPosition].close();
		}
		cursor[groupPosition] = engine.GetFileByLevel(level.get(groupPosition));
		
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
