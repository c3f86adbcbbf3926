/*
 * Lists lessons from one level table of the shared database, as a flat list backed by a Cursor
 * rather than by the ArrayAdapter's own items. The constructor picks one of three queries;
 * getCount and getView then read straight from that cursor by position. Each row shows the lesson
 * name and, when tapped, opens either the lesson screen or the exercise screen with the decrypted
 * content as extras.
 */
package vn.welvorio.lvtd.grammar.util;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;

import vn.welvorio.lvtd.grammar.ExerciseActivity;
import vn.welvorio.lvtd.grammar.LVTDGRAMMARActivity;
import vn.welvorio.lvtd.grammar.LessonActivity;
import vn.welvorio.lvtd.grammar.R;

public class LessonListAdapter extends ArrayAdapter<String> {
    private Context context;
    private Cursor cursor;

    public LessonListAdapter(Context context, String level, String topic, String key) {
        super(context, R.layout.lesson_layout);
        this.context = context;
        // A search key takes precedence and ignores topic, matching lesson names containing the
        // key; otherwise a non-null topic filters by exact topic, and with neither all rows of the
        // level are returned.
        if (key == null) {
            if (topic != null) {
                // The level string is used as the table name.
                this.cursor = LVTDGRAMMARActivity.myDataBase.query(level, new String[]{"lesson_id", "topic", "lesson", "file", "title_exercises", "exercises"}, "topic=?", new String[]{topic}, null, null, null);
            } else {
                this.cursor = LVTDGRAMMARActivity.myDataBase.query(level, new String[]{"lesson_id", "topic", "lesson", "file", "title_exercises", "exercises"}, null, null, null, null, null);
            }
        } else {
            this.cursor = LVTDGRAMMARActivity.myDataBase.query(level, new String[]{"lesson_id", "topic", "lesson", "file", "title_exercises", "exercises"}, "lesson like ?", new String[]{"%" + key + "%"}, null, null, null);
        }
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Returns null because row data comes from the cursor, not from the adapter's item list.
     */
    public String getItem(int position) {
        return null;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            v = inflater.inflate(R.layout.lesson_layout, null);
        }

        // Positions the cursor before any column read; the count comes from the same cursor, so
        // the position stays in range.
        cursor.moveToPosition(position);
        TextView tv = (TextView) v.findViewById(R.id.child_title);
        String lesson = cursor.getString(cursor.getColumnIndex("lesson"));
        // The name must contain ".htm"; the text before it is shown and also decides which screen
        // a tap opens.
        int i = lesson.indexOf(".htm");
        final String less = lesson.substring(0, i);
        final int lessonId = cursor.getInt(cursor.getColumnIndex("lesson_id"));
        tv.setText(less);
        final String title_exercises = cursor.getString(cursor.getColumnIndex("title_exercises"));
        try {
            // Both blobs are decrypted on every bind so the listener can capture ready strings.
            final String s = new String(Util.decrypt(cursor.getBlob(cursor.getColumnIndex("file"))), "utf-8");
            byte[] exercises = Util.decrypt(cursor.getBlob(cursor.getColumnIndex("exercises")));
            // With no decrypted exercise data, the lesson name's own bytes are used so ex is never
            // null.
            if (exercises == null)
                exercises = lesson.getBytes();
            final String ex = new String(exercises, "utf-8");
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Names starting with a digit 1 to 9 open LessonActivity with the lesson text;
                    // names starting with anything else, including 0, open ExerciseActivity with
                    // only the exercise extras.
                    if (less.startsWith("1")
                            || less.startsWith("2")
                            || less.startsWith("3")
                            || less.startsWith("4")
                            || less.startsWith("5")
                            || less.startsWith("6")
                            || less.startsWith("7")
                            || less.startsWith("8")
                            || less.startsWith("9")) {
                        Intent i = new Intent(context, LessonActivity.class);
                        i.putExtra("data", s);
                        i.putExtra("ex", ex);
                        i.putExtra("title_ex", title_exercises);
                        i.putExtra("id", lessonId);
                        context.startActivity(i);
                    } else {
                        Intent i = new Intent(context, ExerciseActivity.class);
                        i.putExtra("ex", ex);
                        i.putExtra("title_ex", title_exercises);
                        i.putExtra("id", lessonId);
                        context.startActivity(i);
                    }
                }
            });
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return v;
    }

    @Override
    public int getCount() {

        // The list size is the cursor's row count.
        return cursor.getCount();
    }

}
