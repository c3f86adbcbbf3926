/*
 * Runs a fill-in grammar exercise. The intent's text is split into sentences by Util.chiaCau and
 * each sentence into items by Util.handleStringItem: item 0 is the text before the blank, the last
 * item is the text after it, and the items between are choices or, after an "@" marker, accepted
 * typed answers. conString renders each sentence into one TextView, records where its blank sits
 * and attaches a touch span that opens a choice popup or a typing dialog. Every action rebuilds
 * the whole text from the raw exercise and reapplies per-sentence state from the arrays below and
 * the static caua. Result, Answer and MyAnswer redraw it in checking, key and own-answer modes,
 * while saveExcercise and Load persist caua.
 */
package vn.welvorio.lvtd.grammar;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

import vn.welvorio.lvtd.grammar.quickaction.ActionItemGrammer;
import vn.welvorio.lvtd.grammar.quickaction.QuickActionGrammer;
import vn.welvorio.lvtd.grammar.util.Cau;
import vn.welvorio.lvtd.grammar.util.ReadWriteData;
import vn.welvorio.lvtd.grammar.util.Util;
import vn.welvorio.lvtd.talk.LinkTouchMovementMethod;
import vn.welvorio.lvtd.talk.TouchableSpan;

public class ExerciseActivity extends Activity implements View.OnClickListener {
	/**
	 * title_ex is the name passed in the intent, cut to the part before ".txt"; ex is the raw
	 * exercise text that every redraw parses again.
	 */
	String title_ex, ex;
	/**
	 * Nothing shown here sets continuos, so Result always passes true as conString's result flag.
	 */
	boolean continuos = false;
	TextView tv_title_ex, tv_hd;
	TextView tv_ex;
	int mid = -1, en = 0;
	/**
	 * ischange is set when the user picks or types an answer and cleared by saving; the back key
	 * checks it before leaving.
	 */
	boolean ischange = false,isunder=true;
	/**
	 * Indexed by sentence; text_edited holds the typed answer for "@" sentences and starts as item
	 * 1.
	 */
	String[] text_edited, text_show;
	/**
	 * str_save receives the plain text of sentences that have no blank.
	 */
	SpannableString[] str_save;
	/**
	 * caua is static, so it outlives a single activity instance; saveExcercise writes it and Load
	 * refills it.
	 */
	public static Cau[] caua;
	/**
	 * start and end are the character range of each sentence's blank in tv_ex; conString sets them
	 * and saveExcercise reuses them. A value of -1 means the sentence has not been rendered.
	 */
	int[] start, end;
	Menu menu;
	int lessonId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exercise_layout);
		title_ex = getIntent().getStringExtra("title_ex");
		ex = getIntent().getStringExtra("ex");
		lessonId = getIntent().getIntExtra("id", 0);
		tv_title_ex = (TextView) findViewById(R.id.tv_title_ex);
		tv_hd = (TextView) findViewById(R.id.tv_hd);
		tv_ex = (TextView) findViewById(R.id.tv_ex);
		Button btnResult = (Button) findViewById(R.id.btn_Result);
		Button btnAnswer = (Button) findViewById(R.id.btn_Answer);
		Button btnMyAnswer = (Button) findViewById(R.id.btn_MyAnswer);
		Button btnSave = (Button) findViewById(R.id.btn_Save);
		Button btnLoad = (Button) findViewById(R.id.btn_Load);
		btnResult.setOnClickListener(this);
		btnAnswer.setOnClickListener(this);
		btnMyAnswer.setOnClickListener(this);
		btnSave.setOnClickListener(this);
		btnLoad.setOnClickListener(this);
		// The title must contain ".txt"; only the text before its first occurrence is shown.
		if (title_ex != null) {
			int j = title_ex.indexOf(".txt");
			title_ex = title_ex.substring(0, j);
			tv_title_ex.setText(title_ex);
		}
		tv_hd.setText("(Touch on '______' to do the exercises)");
		tv_ex.setText("");

		String[] cau = Util.chiaCau(ex);
		int sc = cau.length;
		caua = new Cau[sc];
		text_edited = new String[sc];
		text_show = new String[sc];
		str_save=new SpannableString[sc];
		start = new int[sc];
		end = new int[sc];
		for (int i = 0; i < sc; i++) {
			String[] a = Util.handleStringItem(cau[i]);
			int right = -1;
			for (int j = 0; j < a.length; j++) {
				// A leading "*" marks the correct choice; its index becomes right, and the marker
				// is stripped so it is not displayed.
				if (a[j].startsWith("*")) {
					right = j;
					a[j] = a[j].substring(1);
				}
				// An "@" marker sets right to 3. With the marker at index 2, index 3 is the first
				// accepted answer, and the dialog stores this same value later.
				if (a[j].startsWith("@")) {
					right = 3;
				}
			}
			caua[i] = new Cau(i, a, 1, right);	
			// A "%" item flags the sentence as underlined; conString switches the flag to
			// strikethrough when the shown item carries "%".
			for (int j = 0; j < a.length; j++) {
				if (a[j].startsWith("%")) {
					caua[i].setUnderline(true);
				}
			}	
			start[i] = -1;
			end[i] = -1;
			text_show[i] = null;
			// The editable answer starts as item 1, the item drawn in the blank.
			if (a.length > 1) {
				text_edited[i] = a[1];
			} else {
				text_edited[i] = "";
			}
			// A one-item sentence has no blank and is appended as plain text.
			if (a.length == 1) {
				tv_ex.append(a[0]);
				str_save[i]=new SpannableString(a[0]);
			} else {
				// Without a starred choice or "@" marker, the shown item is pinned to index 1.
				if (right == -1) {
					caua[i].setposItem(1);
				}
				tv_ex.append(conString(a, a.length, 1, ex, tv_ex, i, right, false, -1));
			}
		}
		// LinkTouchMovementMethod is what delivers touches to the TouchableSpan that conString
		// attaches.
		tv_ex.setMovementMethod(new LinkTouchMovementMethod());
	}

	/**
	 * Builds one sentence from the prefix, a space, item pos and the last item, styles item pos by
	 * mode and marker, and makes it touchable. l is where the blank starts, k where it ends and m
	 * where an appended correct answer ends. Example: items {"He", "___", "go", "goes", "."} with
	 * pos 1, right 3 and result true give "He ___ (goes)." with l=3, k=6 and m=13; "___" turns red
	 * and "(goes)" green.
	 */
	public SpannableString conString(final String[] s, final int len, int pos,
			final String str_a, final TextView tv, final int cau, final int right,
			boolean result, int mid) {
		int l = 0, k = 0, m = 0;
		String str = new String();
		if (s[0] != null) {
			str += s[0] + " ";
			l = str.length();
		}
		if (s[pos] != null) {
			if (text_show[cau] != null&&text_show[cau].startsWith("%")) {
				str += text_show[cau].substring(1);
				str += " --> ";
			}

			// "$" and "%" are style markers rather than text, so they are cut from the shown item;
			// the checks below still read them from s[pos].
			if (s[pos].startsWith("$") || s[pos].startsWith("%"))
				str += s[pos].substring(1);
			else
				str += s[pos];

			k = str.length();
			// In result mode, when a different item is shown, the correct item is appended in
			// parentheses.
			if (result) {
				if (pos != right && right != -1) {
					str += " (" + s[right] + ")";
					m = str.length();
				}
			}
		}
		if (s[len - 1] != null) {
			str += s[len - 1];
		}

		// The blank starts after the text already shown plus this sentence's prefix, so sentences
		// must be rendered in index order. For example, 28 characters shown and a prefix of "He "
		// (l=3) give start=31.
		start[cau] = tv.length() + l;
		end[cau] = start[cau] + k - l;
		SpannableString content = new SpannableString(str);

		// Result mode colours the blank green when pos equals right and red otherwise; with right
		// at -1 it adds no colour. Outside result mode the blank is first coloured blue, and the
		// marker branches below may add further colour spans.
		if (result) {

			if ((pos == right) && right != -1) {
				content.setSpan(new ForegroundColorSpan(0xff10a405), l, k, 0);
			} else if ((pos != right) && right != -1) {
				content.setSpan(new ForegroundColorSpan(0xffff0000), l, k, 0);
				content.setSpan(new ForegroundColorSpan(0xff10a405), k + 1, m, 0);
			}
		} else {
			content.setSpan(new ForegroundColorSpan(0xff0000ff), l, k, 0);
		}

		// More than three items means at least two choices, so the blank is drawn as a choice
		// blank and flagged underlined.
		if (s.length > 3) {
			content.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), l, k, 0);
			content.setSpan(new UnderlineSpan(), l, k, 0);
			caua[cau].setUnderline(true);

		} else {
			content.setSpan(new StyleSpan(Typeface.BOLD), l, k, 0);
			// With three or fewer items: "$" gives brown-red, "%" gives green strikethrough and
			// switches the sentence flags from underline to strikethrough, and anything else is
			// underlined green. saveExcercise reproduces these styles from the same flags.
			if ((s[pos] != null && s[pos].startsWith("$"))) {

				content.setSpan(new ForegroundColorSpan(0xffb83c2c), l, k, 0);
			} else if (s[pos] != null && s[pos].startsWith("%")) {
				content.setSpan(new ForegroundColorSpan(0xff024406), l, k, 0);
				content.setSpan(new StrikethroughSpan(), l, k, 0);
				caua[cau].setStrikethrough(true);
				caua[cau].setUnderline(false);									
			} else {
				content.setSpan(new UnderlineSpan(), l, k, 0);
				content.setSpan(new ForegroundColorSpan(0xff024406), l, k, 0);
				caua[cau].setUnderline(true);
			}
		}

		final TouchableSpan touchableSpan = new TouchableSpan() {
			@Override
			public void updateDrawState(TextPaint ds) {
				// Only anti-aliasing is set, so the span adds no link colour or underline of its
				// own.
				ds.setAntiAlias(true);
			}
			@Override
			public boolean onTouch(View widget, MotionEvent m) {
				// A marker at index 2 means item 1 is typed, so the dialog edits item 1, while
				// choice sentences open the popup. A three-item sentence without a marker does
				// nothing, but the touch is still consumed.
				if (s[2].startsWith("@")) {
					getDialog(s, len, str_a, tv, cau, right, 1, content);
				} else {
					if (s.length > 3) {
						QuickActionGrammer quickaction = getQuickAction(s, len, str_a,
								tv, cau, right);
						quickaction.show(widget, m);
					}
				}
				return true;
			}
		};

		content.setSpan(touchableSpan, l, k, 0);

		return content;
	}
	
	/**
	 * Redraws the whole text from str_a and puts each sentence's typed answer into the item before
	 * its "@" marker. Sentence cau shows item 1 with the given right; every other sentence shows
	 * its stored position and right.
	 */
	public void set_strikethrough_underline(String[] s, int len_s, String str_a,
			final TextView tt, final int cau, final int right, final int pos,
			String stype_name) {

		String[] cau_a = Util.chiaCau(str_a);
		final int sc_a = cau_a.length;
		tt.setText("");
		for (int i = 0; i < sc_a; i++) {
			String a[];
			a = Util.handleStringItem(cau_a[i]);	
			for (int j = 0; j < a.length; j++) {
				if (a[j].startsWith("@")) {
					a[j-1] = text_edited[i];
				}
				if (a[j].startsWith("*")) {
					a[j] = a[j].substring(1);
				}
			}
			int len_a = a.length;
			if (len_a == 1){
				tt.append(a[0]);				
			}
			else if (i == cau){
				tt.append(conString(a, len_a, 1, str_a, tt, i, right, false, -1));	
			}
			else {
				tt.append(conString(a, len_a, caua[i].getposItem(), str_a, tt, i,
						caua[i].getRight(), false, -1));			
			}
		}
	}

	/**
	 * Opens a dialog for typing the answer to sentence cau. The preview shows the prefix, with any
	 * leading ".", "?" or "!" dropped, followed by the current item in bold italic blue.
	 */
	public void getDialog(final String[] s, final int len_s, final String str_a,
			final TextView tt, final int cau, final int right, final int pos,
			final SpannableString content) {
		FrameLayout fl = new FrameLayout(this);
		LayoutInflater inflater = getLayoutInflater();
		View rl = inflater.inflate(R.layout.grammer_dialog_layout, fl, false);
		final Dialog alert = new Dialog(this, R.style.Theme_CustomDialog);
		alert.setContentView(rl);
		TextView tv_title = (TextView) rl.findViewById(R.id.txtTitle);
		tv_title.setText("Please enter your answer!");
		tv_title.setTextColor(0xff0000ff);

		TextView tv_before = (TextView) rl.findViewById(R.id.exercise_tv_before);
		int l = 0, k = 0;
		String str = new String();
		String spos = "";
		if (s[0] != null) {
			if (s[0].startsWith(".") || s[0].startsWith("?") || s[0].startsWith("!")) {
				str += s[0].substring(1).trim() + " ";
			} else {
				str += s[0].trim() + " ";
			}
			l = str.length();
		}

		if (s[pos] != null) {
			if (s[pos].startsWith("%")) {
				spos += s[pos].substring(1);
			}
			else {
				spos += s[pos];
			}
			str += spos;
			k = str.length();
		}

		SpannableString conten = new SpannableString(str);
		conten.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), l, k, 0);
		conten.setSpan(new ForegroundColorSpan(0xff0000ff), l, k, 0);
		tv_before.setText(conten);
		final EditText et = (EditText) rl.findViewById(R.id.exercise_editText_answer);
		// A blank starting with "_" opens an empty field; an earlier answer is prefilled with the
		// cursor at its end.
		if (s[pos].startsWith("_")) {
			et.setText("");
		} else {

			et.setText(spos);
			et.setSelection(spos.length());
		}
		
		
		Button btn_ok = (Button) rl.findViewById(R.id.btn_ok);
		Button btn_cancel = (Button) rl.findViewById(R.id.btn_cancel);
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Empty or whitespace-only input is rejected with a toast, and the dialog stays
				// open.
				if (et.getText().toString().trim().length() > 0) {
					String[] cau_a = Util.chiaCau(str_a);
					final int sc_a = cau_a.length;
					// Every sentence is rebuilt, not just this one, because tt is cleared and each
					// blank's offset depends on the text appended before it.
					tt.setText("");
					for (int i = 0; i < sc_a; i++) {
						String a[];
						a = Util.handleStringItem(cau_a[i]);
						for (int j = 0; j < a.length; j++) {
							if (a[j].startsWith("*")) {
								a[j] = a[j].substring(1);
							}
							
							
							// Each sentence gets its stored typed answer before the marker; for
							// sentence cau this is overwritten below by the new text.
							if (a[j].startsWith("@")) {
								a[j-1] = text_edited[i];
							}
						}
						int len_a = a.length;						
						if (len_a == 1) {
							tt.append(a[0]);
							str_save[i]=new SpannableString(a[0]);
						} else if (i == cau) {
							// The trimmed text is stored, placed at pos and recorded as the chosen
							// item with right 3. caua also keeps the items so that Load can
							// restore them.
							text_edited[i] = et.getText().toString().trim();
							
							a[pos] = text_edited[i];	
							caua[i].setposItem(pos);
							caua[i].setRight(3);
							caua[i].setString(a);
							tt.append(conString(a, len_a, pos, str_a, tt, i, 3,
									false, mid));
						}
						else {
							tt.append(conString(a, len_a, caua[i].getposItem(), str_a,
									tt, i, caua[i].getRight(), false, -1));
						}
					}
					// Marks the exercise unsaved so that leaving asks whether to save.
					ischange = true;
					alert.cancel();
				} else {
					Toast.makeText(getApplicationContext(),
							"Please enter your answer!", Toast.LENGTH_SHORT).show();
				}
			}
		});
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alert.cancel();
			}
		});
		alert.show();
	}

	/**
	 * Builds the popup of choices for one sentence. Items 1 to len_s-2 become actions whose ids
	 * are their index minus one, and "*" is cut from the shared array so the correct choice is not
	 * shown.
	 */
	public QuickActionGrammer getQuickAction(final String[] s, final int len_s,
			final String str_a, final TextView tt, final int cau, final int right) {
		final QuickActionGrammer mQuickAction = new QuickActionGrammer(this);

		for (int i = 1; i < len_s - 1; i++) {
			if (s[i].startsWith("*")) {
				s[i] = s[i].substring(1);
			}
			mQuickAction.addActionItem(new ActionItemGrammer(i - 1, s[i]));
		}
		mQuickAction.setOnActionItemClickListener(new QuickActionGrammer.OnActionItemClickListener() {

			@Override
			public void onItemClick(QuickActionGrammer quickAction, int position,
					int actionId) {
				
				// Selecting action position p puts item p+1 into the blank; for example, the
				// second action shows item 2. The other sentences are redrawn at their stored
				// positions.
				ischange = true;
				String[] cau_a = Util.chiaCau(str_a);
				final int sc_a = cau_a.length;
				tt.setText("");
				for (int i = 0; i < sc_a; i++) {
					String a[];
					a = Util.handleStringItem(cau_a[i]);
					for (int j = 0; j < a.length; j++) {
						if (a[j].startsWith("@")) {
							a[j-1] = text_edited[i]; 
						}
						if (a[j].startsWith("*")) {
							a[j] = a[j].substring(1);
						}
					}
					int len_a = a.length;
					if (len_a == 1){
						tt.append(a[0]);
						str_save[i]=new SpannableString(a[0]);
					}
					else if (i == cau) {		
						caua[i].setposItem(position + 1);
						caua[i].setRight(right);
						tt.append(conString(a, len_a, position + 1, str_a, tt, i,
								right, false, -1));
					} else {
						tt.append(conString(a, len_a, caua[i].getposItem(), str_a, tt,
								i, caua[i].getRight(), false, -1));
					}
				}	
			}
		});
		return mQuickAction;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Menu ids 1 to 5 mirror the five buttons and are dispatched in onOptionsItemSelected.
		this.menu = menu;
		this.menu.add(0, 1, 0, "Result");
		this.menu.add(0, 2, 0, "Answer");
		this.menu.add(0, 3, 0, "My Answer");
		this.menu.add(0, 4, 0, "Save");
		this.menu.add(0, 5, 0, "Load");
		return super.onCreateOptionsMenu(this.menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 1:
			Result();
			break;
		case 2:
			Answer();
			break;
		case 3:
			MyAnswer();
			break;
		case 4:
			saveExcercise();
			// After a save there are no pending changes, so back no longer prompts.
			ischange = false;
			break;
		case 5:
			Load();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Stores caua under "exercises_" plus the lesson id with ReadWriteData, then exports the
	 * current text as HTML to external storage. The toast appears before the file is written, and
	 * a write failure is only logged.
	 */
	private void saveExcercise() {
		
		String[] cau = Util.chiaCau(ex);
		final int sc = cau.length;
		ReadWriteData.writeData(this, caua, "exercises_"
				+ lessonId);
		Toast
		.makeText(
				getApplicationContext(),
				"This exercise has been saved to /sdcard/welvorio/lv_grammar/practice_"
						+ title_ex + ".html", Toast.LENGTH_LONG)
		.show();
		// write data to html file
		File file_path = new File(Environment
				.getExternalStorageDirectory(), "/welvorio/lv_grammar/");
		file_path.mkdirs();
		File file = new File(file_path, "practice_" + title_ex
				+ ".html");
		final String title;
		// The title and two newlines are prepended, so every blank range shifts by title.length().
		// For the title "Unit 1" the shift is 8, which moves a blank at 31 to 39.
		title = title_ex + "\n\n";		
		SpannableString span = new SpannableString(title + tv_ex.getText().toString());
		for (int i = 0; i < sc; i++) {
			if (start[i] != -1 && end[i] != -1) {
				span.setSpan(new ForegroundColorSpan(0xffff0000), 0, title_ex.length(), 0);
				span.setSpan(new StyleSpan(Typeface.BOLD), 0, title_ex.length(), 0);	
				// Blanks with a known right get the choice-blank style; the others reproduce
				// conString's marker styles from the Cau flags.
				if (caua[i].getRight() != -1) {
					span.setSpan(new ForegroundColorSpan(0xff0000ff), start[i]
							+ title.length(), end[i] + title.length(), 0);
					span.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), start[i]
							+ title.length(), end[i] + title.length(), 0);
					span.setSpan(new UnderlineSpan(), start[i] + title.length(), end[i]
							+ title.length(), 0);
				} else {
					span.setSpan(new StyleSpan(Typeface.BOLD), start[i] + title.length(),
							end[i] + title.length(), 0);
					if (caua[i].getUnderline()) {
						span.setSpan(new UnderlineSpan(), start[i] + title.length(), end[i]
								+ title.length(), 0);
						span.setSpan(new ForegroundColorSpan(0xff024406), start[i]
								+ title.length(), end[i] + title.length(), 0);						
					}
					else if(caua[i].getStrikethrough())
					{
						span.setSpan(new StrikethroughSpan(), start[i]
								+ title.length(), end[i] + title.length(), 0);
						span.setSpan(new ForegroundColorSpan(0xff024406), start[i]
								+ title.length(), end[i] + title.length(), 0);		
						
					} else {						
						span.setSpan(new ForegroundColorSpan(0xffb83c2c), start[i]
								+ title.length(), end[i] + title.length(), 0);
					}
				}
			}
		}

		// Html.toHtml turns the spans into HTML tags; the file is overwritten rather than
		// appended, using the platform default charset.
		final String s_data = Html.toHtml(span);
		try {
			FileOutputStream os = new FileOutputStream(file, false);
			OutputStreamWriter out = new OutputStreamWriter(os);
			try {
				out.write(s_data);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			Log.w("ExternalStorage", "Error writing " + file, e);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back with unsaved changes asks whether to save; both buttons finish the activity, and OK
		// saves first. Returning true stops the default back handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (ischange) {
				FrameLayout fl = new FrameLayout(this);
				LayoutInflater inflater = getLayoutInflater();
				View rl = inflater.inflate(R.layout.ischange_dialog_layout, fl, false);
				final Dialog alert = new Dialog(this, R.style.Theme_CustomDialog);
				alert.setContentView(rl);
				TextView tv_title = (TextView) rl.findViewById(R.id.txtTitle);
				tv_title.setText(getString(R.string.save_change));
				tv_title.setTextColor(0xff0000ff);
				Button btn_ok = (Button) rl.findViewById(R.id.btn_ok);
				Button btn_cancel = (Button) rl.findViewById(R.id.btn_cancel);
				btn_ok.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						saveExcercise();
						alert.cancel();
						finish();
					}
				});
				btn_cancel.setOnClickListener(new View.OnClickListener() {					
					@Override
					public void onClick(View v) {
						alert.cancel();
						finish();
					}
				});
				alert.show();
				
			} else {
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
	@Override
	public void onClick(View v) {
		// Flashes the pressed button, then dispatches the same actions as the menu.
		v.startAnimation(Util.GetFlashAnimation());
		if (v.getId() == R.id.btn_Result) {

			Result();
		}
		else if (v.getId() == R.id.btn_Answer) {
			Answer();
		}
		else if (v.getId() == R.id.btn_MyAnswer) {
			MyAnswer();
		} else if (v.getId() == R.id.btn_Save) {
			saveExcercise();
			ischange = false;
		} else if (v.getId() == R.id.btn_Load) {
			Load();
		}
	}

	/**
	 * Redraws the text with each answer judged. For choice sentences, right stays at the starred
	 * index. For typed sentences, the stored answer is compared against each accepted answer after
	 * both are lower-cased, curly apostrophes are straightened, common auxiliaries are contracted
	 * and one trailing ".", "?" or "!" is dropped. For example, "He is here." becomes "he's here".
	 */
	private void Result() {
		String[] cau = Util.chiaCau(ex);
		final int sc = cau.length;
		tv_ex.setText("");
		for (int i = 0; i < sc; i++) {

			String[] a = Util.handleStringItem(cau[i]);
			int right = -1;
			for (int j = 0; j < a.length; j++) {
				if (a[j] != null && a[j].startsWith("*")) {
					right = j;
					a[j] = a[j].substring(1);
				}
				if (a[j] != null && a[j].startsWith("@")) {
				
					String original=a[j-1];
					a[j-1]=text_edited[i] ;
					String s_a = a[j - 1].toLowerCase().replaceAll("’",
							"'").replaceAll(" am", "'m").replaceAll(" is", "'s")
							.replaceAll(" are", "'re").replaceAll(" has", "'s")
							.replaceAll(" have", "'ve").replaceAll(" will", "'ll")
							.replaceAll(" shall", "'ll").replaceAll("can not", "can't")
							.replaceAll("will not", "won't").replaceAll("shall not",
									"shan't").replaceAll(" not", "n't").replaceAll(
									" would", "'d").replaceAll(" had", "'d");
					if (s_a.endsWith(".") || s_a.endsWith("?") || s_a.endsWith("!")) {
						s_a = s_a.substring(0, s_a.length() - 1);
					}
					// Accepted answers run from the item after the marker to the item before the
					// suffix. A match sets right to the shown position, so conString colours the
					// blank green. With no match, right ends at the first accepted answer, which
					// conString appends in parentheses.
					for (int k = j + 1; k < a.length - 1; k++) {

						String s_b = (a[k].equals("#") ? original : a[k]).toLowerCase().replaceAll("’", "'")
								.replaceAll(" am", "'m").replaceAll(" is", "'s")
								.replaceAll(" are", "'re").replaceAll(" has", "'s")
								.replaceAll(" have", "'ve").replaceAll(" will",
										"'ll").replaceAll(" shall", "'ll").replaceAll(
										"can not", "can't").replaceAll("will not",
										"won't").replaceAll("shall not", "shan't")
								.replaceAll(" not", "n't").replaceAll(" would", "'d")
								.replaceAll(" had", "'d");
						if (s_b.endsWith(".") || s_b.endsWith("?") || s_b.endsWith("!")) {
							s_b = s_b.substring(0, s_b.length() - 1);
						}
						// An accepted answer of "#" means any typed text contained in the item
						// before the "@" marker, as it stands or normalized as above, counts as
						// correct. Otherwise the normalized forms must be equal.
						if ((s_a.equals(s_b)&&!a[k].equals("#"))||(a[k].equals("#")&&(original.contains(s_a)||s_b.contains(s_a)))) {
							right = caua[i].getposItem();
							break;
						} else {
							right = j + 1;
						}
					}
				}
			}
			if (a.length == 1) {
				tv_ex.append(a[0]);
				
			} else if (right != -1) {
				tv_ex.append(conString(a, a.length, caua[i].getposItem(), ex, tv_ex,
						i, right, !continuos, -1));
			} else {
				tv_ex.append(conString(a, a.length, 1, ex, tv_ex, i, right, false, -1));
			}
		}
	}

	/**
	 * Shows the key. For typed sentences the accepted answers are joined with " / " at the first
	 * answer's index, giving for example "has lived / have lived". If that first answer is exactly
	 * "#", the item before the marker is shown instead.
	 */
	private void Answer() {
		String[] cau = Util.chiaCau(ex);
		final int sc = cau.length;
		tv_ex.setText("");
		for (int i = 0; i < sc; i++) {
			String[] a = Util.handleStringItem(cau[i]);
			int right = -1;
			for (int j = 0; j < a.length; j++) {
				if (a[j] != null && a[j].startsWith("*")) {
					right = j;
					a[j] = a[j].substring(1);
				}

				if (a[j] != null && a[j].startsWith("@")) {
					right = j + 1;
					for (int k = right + 1; k < a.length - 1; k++) {
						if (a[k] != null){
							a[right] = a[right] + " / " +a[k];
						}
					}
					if (a[j + 1] != null && a[j + 1].equals("#")) {
						right = j - 1;
					}
				}
				
			}
			if (a.length == 1) {
				tv_ex.append(a[0]);
			} else if (right != -1) {
				tv_ex.append(conString(a, a.length, right, ex, tv_ex, i, right, false,
						-1));
			} else {
				tv_ex.append(conString(a, a.length, 1, ex, tv_ex, i, right, false, -1));
			}
		}

	}

	/**
	 * Works like Answer, but first writes the stored typed text into the item before the marker
	 * and shows each sentence at its stored position, so the user's own answer or choice appears.
	 */
	private void MyAnswer() {

		String[] cau = Util.chiaCau(ex);
		final int sc = cau.length;
		tv_ex.setText("");
		for (int i = 0; i < sc; i++) {
			String[] a = Util.handleStringItem(cau[i]);
			int right = -1;
			for (int j = 0; j < a.length; j++) {
				if (a[j] != null && a[j].startsWith("*")) {
					right = j;
					a[j] = a[j].substring(1);
				}

				if (a[j] != null && a[j].startsWith("@")) {
					right = j + 1;
					
					a[j-1] = text_edited[i];
					for (int k = right + 1; k < a.length - 1; k++) {
						if (a[k] != null){
							a[right] = a[right] + " / " +a[k];
						}
						
					}
					if (a[j + 1] != null && a[j + 1].equals("#")) {
						right = j - 1;
					}
				}
			}
			if (a.length == 1) {
				tv_ex.append(a[0]);
			} else if (right != -1) {
				tv_ex.append(conString(a, a.length, caua[i].getposItem(), ex, tv_ex,
						i, right, false, -1));
			} else {
				tv_ex.append(conString(a, a.length, 1, ex, tv_ex, i, right, false, -1));
			}
		}

	}

	/**
	 * Restores progress only when fileList contains "exercises_" plus the lesson id. Items, chosen
	 * positions and typed answers are taken from the saved Cau array, and the text is redrawn. The
	 * saved array is read by index up to the current sentence count.
	 */
	private void Load() {
		String[] cau = Util.chiaCau(ex);
		int sc = cau.length;		
		String[] str = fileList();
		int i, j;
		boolean issave = false;
		for (j = 0; j < str.length; j++) {
			if (str[j].equals("exercises_" + lessonId)) {
				issave = true;
				break;
			} else {
				issave = false;
			}
		}
		if (issave) {
			Cau[] cau_l = (Cau[]) ReadWriteData.readData(this,
					"exercises_" + lessonId);
			tv_ex.setText("");
			for (i = 0; i < sc; i++) {
				String[] a = cau_l[i].getString();
				int right = -1;
				for (j = 0; j < a.length; j++) {
					if (a[j] != null && a[j].startsWith("*")) {
						right = j;
						a[j] = a[j].substring(1);
					}
					if (a[j] != null && a[j].startsWith("@")) {
						right = j + 1;
						// The typed answer sits just before the "@" marker in the saved items, so
						// it is copied back into text_edited.
						text_edited[i] = a[j-1];
					}
					// These calls run once per item with the same values each time.
					caua[i].setposItem(cau_l[i].getposItem());
					caua[i].setString(a);
				}
				if (a.length == 1) {
					tv_ex.append(a[0]);
				} else {
					// Each sentence is drawn at its saved position, without result colouring.
					tv_ex.append(conString(a, a.length, cau_l[i].getposItem(), ex,
							tv_ex, i, right, false, -1));
				}
			}
		} else {
			Toast.makeText(getApplicationContext(),
					"This exercise hasn't been saved yet!",
					Toast.LENGTH_SHORT).show();
		}
	}
}
