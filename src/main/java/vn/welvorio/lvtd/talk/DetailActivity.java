/*
 * Shows one lesson of a talk as a list of paired texts, taking the lesson id, the two titles and
 * id_talk from the launching intent's extras. onCreate fetches the rows through EngineTalk. Each
 * row's two blobs are decrypted and split into sentences, and each sentence is split into a before
 * part, choices and an after part. A sentence with choices shows its current choice as a touchable
 * underlined span, and touching it opens a QuickActionGrammer menu. Picking an item redraws both
 * text views, applying the same choice index to that sentence in both texts. Speech is set up
 * later: the data-check activity result creates the TextToSpeech, and a successful init reloads
 * the list.
 */
package vn.welvorio.lvtd.talk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Locale;

import vn.welvorio.lvtd.grammar.quickaction.ActionItemGrammer;
import vn.welvorio.lvtd.grammar.quickaction.QuickActionGrammer;
import vn.welvorio.lvtd.grammar.util.Cau;
import vn.welvorio.lvtd_eve.App;
import vn.welvorio.lvtd_eve.Util;
import vn.welvorio.lvtd_eve_full.R;

public class DetailActivity extends Activity implements
		TextToSpeech.OnInitListener {

	private TextView mTitleA;
	private TextView mTitleB;
	private ListView mListview;
	private Cursor mData;
	private EngineTalk mEngine;
	private int idLession;
	private TextToSpeech mTts;
	private static final int CODE_CHECK_TTS = 0;
	/**
	 * Holds the dialog built by the ListView form of getExtraActionDialog, so that dialog's item
	 * listener can cancel it.
	 */
	AlertDialog dialog;
	int position;
	/**
	 * Set from the intent; only the value 1 makes the pronunciation button visible in each row.
	 */
	int id_talk=0;
	int pa=1,pb=1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detail_activity);
		mListview = (ListView) findViewById(R.id.detail_listview);
		mTitleA = (TextView) findViewById(R.id.detail_titlea);
		mTitleB = (TextView) findViewById(R.id.detail_titleb);
		mEngine = new EngineTalk();
		// The launching intent must supply id_lession, name_lession_a, name_lession_b and id_talk
		// as extras; a missing int reads as 0.
		Bundle receive = getIntent().getExtras();

		idLession = receive.getInt("id_lession");
		String name_lession_a = receive.getString("name_lession_a");
		id_talk=receive.getInt("id_talk");
		// These raw titles are shown only until loaddata replaces them with the parsed, touchable
		// version.
		mTitleA.setText(name_lession_a);

		String name_lession_b = receive.getString("name_lession_b");
		mTitleB.setText(name_lession_b);
		// The selected state lets the titles scroll when the layout gives them marquee
		// ellipsizing.
		mTitleA.setSelected(true);
		mTitleB.setSelected(true);
		// CheckTTS finishes later through onActivityResult, so this first loaddata runs while mTts
		// is still null.
		CheckTTS();
		loaddata();

	}

	// kiem tra TTS
	public void CheckTTS() {
		PackageManager pm = getPackageManager();
		Intent installIntent = new Intent();
		installIntent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
		ResolveInfo resolveInfo = pm.resolveActivity(installIntent,
				PackageManager.MATCH_DEFAULT_ONLY);
		// The check activity starts only if an installed activity resolves ACTION_CHECK_TTS_DATA;
		// otherwise this activity never creates a TextToSpeech.
		if (resolveInfo != null)
			startActivityForResult(installIntent, CODE_CHECK_TTS);
	}

	public App getApp() {
		return (App) getApplication();
	}

	public SpannableString conString(String[] s, int len, int pos) {
		String str = new String();
		int l = 0, k;
		if (s[0] != null) {
			str += s[0] + " ";
			l = str.length();
		}

		str += s[pos] + " ";
		k = str.length();

		if (s[len - 1] != null) {
			str += s[len - 1];
		}
		SpannableString strup = new SpannableString(str);
		strup.setSpan(new UnderlineSpan(), l, k - 1, 0);
		return strup;
	}

	/**
	 * Lists the choices a[1] to a[len_a - 2], so tapping entry which selects index which + 1. When
	 * both arrays have the same length, the second text takes the same index. When a has more
	 * entries, the second text falls back to its first choice. When b has more entries, the second
	 * text is left unchanged.
	 */
	public AlertDialog getExtraActionDialog(final String[] a, final String[] b,
			final int len_a, final int len_b, final TextView tv_a,
			final TextView tv_b) {
		String[] items = new String[len_a - 2];
		for (int i = 1; i < len_a - 1; i++) {
			items[i - 1] = a[i];
		}

		AlertDialog dialog = new AlertDialog.Builder(this).setItems(items,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						tv_a.setText(conString(a, len_a, which + 1));
						if (len_a == len_b)
							tv_b.setText(conString(b, len_b, which + 1));
						if (len_a > len_b)
							tv_b.setText(conString(b, len_b, 1));
					}
				}).create();
		return dialog;
	}

	/**
	 * Length of the array last returned by handleStringItem; callers read it straight after the
	 * call.
	 */
	private int slen;

	// tach chuoi dang: truoc <lua chon 1|lua chon 2|lua chon 3> sau
	public String[] handleStringItem(String item) {

		// Returns {before, choice..., after} with up to three choices, and the before and after
		// slots are counted even when null. For "I <am|was> here", s = 2, e = 9 and l = 5, which
		// gives before "I", choices "am" and "was" and after "here". So slen = 4 and the result is
		// {"I","am","was","here"}. Text without both angle brackets comes back whole as a
		// one-element array.
		String[] subitem = new String[3];
		String befor = null, after = null;
		slen = 0;

		int s = item.indexOf("<");
		int e = item.indexOf(">");
		int l = item.indexOf("|");
		int k,i, x = 0;
		if (s > -1 && e > 0) {
			if (s > 0) {
				befor = item.substring(0, s).trim();
			}

			slen++;
			if (e < item.length() - 1) {
				after = item.substring(e + 1, item.length()).trim();
			}
			slen++;
			if (l > 0) {
				// The first pipe must have at least one character on each side inside the
				// brackets; otherwise no choice is stored and the result keeps only the two end
				// slots.
				if (l - 1 > s && l + 1 < e) {
					subitem[x] = item.substring(s + 1, l);
					subitem[x] = subitem[x].trim();
					slen++;
					x++;
					k = l;
					l = item.indexOf("|", k + 1);
					if (l == -1) {
						subitem[x] = item.substring(k + 1, e);
						subitem[x] = subitem[x].trim();
						slen++;
						i = x + 1;
					} else {
						subitem[x] = item.substring(k + 1, l);
						subitem[x] = subitem[x].trim();
						slen++;
						x++;
						subitem[x] = item.substring(l + 1, e);
						subitem[x] = subitem[x].trim();
						slen++;
						i = x + 1;
					}
				}
			} else {
				subitem[x] = item.substring(s + 1, e);
				subitem[x] = subitem[x].trim();
				slen++;
				i = x + 1;
			}

			// Slot 0 and the last slot hold the ends, and the choices fill the slots between them
			// in order.
			String[] sdata = new String[slen];
			sdata[0] = befor;
			sdata[slen - 1] = after;
			for (i = 1; i < slen - 1; i++) {
				sdata[i] = subitem[i - 1];
			}
			return sdata;
		} else {
			slen = 1;
			String[] sdata = new String[slen];
			sdata[0] = item;
			return sdata;
		}
	}

	/**
	 * Opens the database and replaces the adapter on every call, since it runs from onCreate and
	 * again from onInit.
	 */
	private void loaddata() {

		mEngine.Open();
		if (mTts != null) {
			if (mTts.setLanguage(new Locale("en")) >= 0) {

			}
		}
		// Columns 2 and 3 of this cursor are the content_a and content_b blobs that the adapter
		// decrypts.
		mData = mEngine.GetDetailByIdLession(idLession);
		mListview.setAdapter(new detailAdapter());

		// cat cau tren tieu de
		String[] cau_a;
		String str_a, str_b;
		String[] cau_b;

		str_a = getIntent().getStringExtra("name_lession_a");
		str_b = getIntent().getStringExtra("name_lession_b");

		// Only the first sentence of each title is parsed, so any further title sentences are not
		// displayed.
		cau_a = Util.chiaCau(str_a);
		cau_b = Util.chiaCau(str_b);

		final String a[] = Util.handleStringItem(cau_a[0]);
		len_a = Util.slen;
		// One-entry Cau arrays let the title spans use the same conString and menu handling as
		// list rows, with sentence index 0.
		final Cau caua[] = new Cau[len_a];
		caua[0] = new Cau(0, a, 1);

		final String b[] = Util.handleStringItem(cau_b[0]);
		len_b = Util.slen;
		final Cau caub[] = new Cau[len_b];
		caub[0] = new Cau(0, b, 1);

		if (len_a == 1)
			mTitleA.setText(a[0]);
		else
			mTitleA.setText(conString(a, len_a, 1, str_a, str_b, mTitleA,
					mTitleB, caua, caub, 0));
		if (len_b == 1)
			mTitleB.setText(b[0]);
		else
			mTitleB.setText(conString(b, len_b, 1, str_a, str_b, mTitleA,
					mTitleB, caua, caub, 0));

		mTitleA.setMovementMethod(new LinkTouchMovementMethod());
		mEngine.Close();
	}

	/**
	 * A successful speech init rebuilds the list and titles; any other status leaves the screen as
	 * the first load built it.
	 */
	@Override
	public void onInit(int status) {
		switch (status) {
		case TextToSpeech.SUCCESS:
			loaddata();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case CODE_CHECK_TTS:
			// The engine is created on the application context and stored in App, where the row
			// buttons look it up; passing this as the listener sends the init result to onInit.
			if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {
				mTts = new TextToSpeech(getApp(), this);
				getApp().setTts(mTts);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Scratch fields, overwritten with Util.slen after each parse and shared by loaddata, the
	 * adapter and the rebuild listeners.
	 */
	int len_a, len_b;

	/**
	 * Binds one cursor row per list item; getItem always returns null and getItemId always returns
	 * 0.
	 */
	private class detailAdapter extends BaseAdapter {

		public int getCount() {

			return mData.getCount();
		}

		public Object getItem(int position) {

			return null;
		}

		public long getItemId(int position) {

			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			// The shared cursor must be moved first, because every getBlob below reads its current
			// row.
			mData.moveToPosition(position);
			View v = convertView;
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.item_detail, null);
			}

			ImageView imv_detail = (ImageView) v
					.findViewById(R.id.imv_detail);
			final TextView tt = (TextView) v.findViewById(R.id.item_detail_a);
			final TextView bt = (TextView) v.findViewById(R.id.item_detail_b);
			tt.setText("");
			bt.setText("");
			// Even and odd rows alternate between two backgrounds.
			if (position % 2 == 0)
				imv_detail.setBackgroundResource(R.drawable.item_detail);
			else {
				imv_detail.setBackgroundResource(R.drawable.item_detail_2);
			}
			Button pronou = (Button) v.findViewById(R.id.item_detail_pronunc);
			// Columns 2 and 3 hold content_a and content_b from GetDetailByIdLession, decoded into
			// strings before parsing.
			final String str_a = new String(Util.decrypt_grammar(mData
					.getBlob(2)));
			final String str_b = new String(Util.decrypt_grammar(mData
					.getBlob(3)));

			String[] cau_a = Util.chiaCau(str_a);
			// Util.socau is read right after each chiaCau call, because the next call overwrites
			// it.
			final int sc_a = Util.socau;
			String[] cau_b = Util.chiaCau(str_b);
			final int sc_b = Util.socau;
			// New Cau arrays are built on every bind, so a rebound row shows each sentence at
			// position 1 again; the span listeners share these arrays.
			final Cau [] caua=new Cau[sc_a];
			final Cau [] caub=new Cau[sc_b];

			for (int i = 0; i < sc_a; i++) {
				String[] a = Util.handleStringItem(cau_a[i]);
				caua[i]=new Cau(i,a,1);
				
				len_a = Util.slen;
				if (len_a == 1)
					tt.append(a[0]);
				else {
					
					// Each sentence span captures both views and both arrays, so a choice in
					// either text can redraw the whole row.
					tt.append(conString(a, len_a, 1, str_a, str_b, tt, bt,
							caua, caub, i));
				}
			}
			for (int i = 0; i < sc_b; i++) {
				String[] b = Util.handleStringItem(cau_b[i]);
				caub[i]=new Cau(i,b,1);
				
				len_b = Util.slen;
				if (len_b == 1)
					bt.append(b[0]);
				else {
				
					bt.append(conString(b, len_b, 1, str_a, str_b, tt, bt, caua,
							caub, i));
				}
			}
			
			tt.setMovementMethod(new LinkTouchMovementMethod()); 
			
			// INVISIBLE keeps the button's space in the row layout while hiding it.
			if (id_talk == 1) {
				pronou.setVisibility(View.VISIBLE);
			} else
				pronou.setVisibility(View.INVISIBLE);

			// them su kien doc tieng anh
			pronou.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					TextToSpeech tts = getApp().getTts();
					// Without a text-to-speech engine there is nothing to speak with.
					if (tts == null)
						return;
					// Speaks the first view's current text, including the chosen items, in
					// English; QUEUE_FLUSH drops anything still being spoken.
					tts.setLanguage(new Locale("en"));
					String de = tt.getText().toString();
					tts.speak(de, TextToSpeech.QUEUE_FLUSH, null);

				}
			});

			return v;
		}

	}

	/**
	 * Builds the same before/choice/after string as the short overload, but marks the choice with
	 * a TouchableSpan that opens the choice menu for sentence cau. When the after part is ".", "?"
	 * or "!", no space goes before it, and k is raised by one so the span still ends at the
	 * choice. For example, {"Where","is","are","?"} with pos 1 gives "Where is? " with l = 6 and k
	 * = 9, so the span covers 6 to 8. The trailing space separates sentences that are appended one
	 * after another.
	 */
	public SpannableString conString(final String[] s, final int len, int pos,
			final String str_a, final String str_b, final TextView tt,
			final TextView bt,final Cau [] caua,final Cau [] caub,final int cau) {
		String str = new String();
		int l = 0, k;
		if (s[0] != null) {
			str += s[0] + " ";
			l = str.length();

		}

		if (s[len - 1] != null) {
			if (s[len - 1].equals(".") || s[len - 1].equals("?")
					|| s[len - 1].equals("!")) {

				str += s[pos];
				k = str.length()+1;

			} else {
				str += s[pos] + " ";
				k = str.length();

			}
		} else {
			str += s[pos] + " ";
			k = str.length();

		}

		if (s[len - 1] != null) {
			str += s[len - 1]+" ";
		}
		SpannableString strup = new SpannableString(str);

		TouchableSpan touchableSpan = new TouchableSpan() {
			public void updateDrawState(TextPaint ds) {
				ds.setUnderlineText(true);
				ds.setAntiAlias(true);
			}

			// The menu is built fresh on each touch from the captured arrays, and returning true
			// consumes the touch.
			public boolean onTouch(View widget, MotionEvent m) {
				QuickActionGrammer quickaction = getQuickAction(s, len, str_a, str_b,
						tt, bt, caua, caub, cau);
				quickaction.show(widget, m);

				return true;
			}
		};
		strup.setSpan(touchableSpan, l, k - 1, 0);
		return strup;

	}

	/**
	 * Adds one action item per choice s[1] to s[len_s - 2] with id i - 1, so menu position p maps
	 * back to array index p + 1. Picking an item re-splits both raw texts and rebuilds both views.
	 * Sentence cau takes the new index in both texts and stores it through setposItem, while every
	 * other sentence with choices is redrawn at its stored getposItem.
	 */
	public QuickActionGrammer getQuickAction(final String[] s, final int len_s,
			final String str_a, final String str_b, final TextView tt,
			final TextView bt,final Cau [] caua,final Cau [] caub,final int cau) {
		QuickActionGrammer mQuickAction = new QuickActionGrammer(this);
		for (int i = 1; i < len_s - 1; i++) {
			ActionItemGrammer ac_item = new ActionItemGrammer(i - 1, s[i]);
			mQuickAction.addActionItem(ac_item);
		}

		mQuickAction
				.setOnActionItemClickListener(new QuickActionGrammer.OnActionItemClickListener() {
					@Override
					public void onItemClick(QuickActionGrammer quickAction, int position,
							int actionId) {
						String[] cau_a = Util.chiaCau(str_a);
						int sc_a = Util.socau;
						// The views are cleared first because every sentence is appended again in
						// order.
						tt.setText("");

						String[] cau_b = Util.chiaCau(str_b);
						int sc_b = Util.socau;
						bt.setText("");
						for (int i = 0; i < sc_a; i++) {
							String[] a = Util.handleStringItem(cau_a[i]);
							len_a = Util.slen;
							if (len_a == 1)
								tt.append(a[0]);
							else{
								if(i==cau)
								{	
								caua[i].setposItem(position + 1);
								tt.append(conString(a, len_a, position + 1, str_a,
										str_b, tt, bt,caua,caub,i));
								}
								else
								tt.append(conString(a, len_a, caua[i].getposItem(), str_a,
										str_b, tt, bt,caua,caub,i));
							}
						}
						for (int i = 0; i < sc_b; i++) {
							String[] b = Util.handleStringItem(cau_b[i]);
							len_b = Util.slen;
							if (len_b == 1)
								bt.append(b[0]);
							else{
								if(i==cau)
								{	
								caub[i].setposItem(position + 1);
								bt.append(conString(b, len_b, position + 1, str_a,
										str_b, tt, bt,caua,caub,i));
								}
								else
								bt.append(conString(b, len_b, caub[i].getposItem(), str_a,
										str_b, tt, bt,caua,caub,i));
							}
						}
					}

				});
		return mQuickAction;
	}

	/**
	 * Dialog form of the same choice menu. It is kept in the dialog field because the list
	 * listener cancels it, then rebuilds both views the same way as getQuickAction's listener.
	 */
	public AlertDialog getExtraActionDialog(final String[] s,
			final int len_s, final String str_a, final String str_b,
			final TextView tt, final TextView bt,final Cau [] caua,final Cau [] caub,final int cau) {
		ListView lv = new ListView(this);
		String[] items = new String[len_s - 2];
		for (int i = 1; i < len_s - 1; i++) {
			items[i - 1] = s[i];
		}
		dialog = new AlertDialog.Builder(this).setView(lv).create();
		lv.setAdapter(new ArrayAdapter<String>(this, R.layout.list_item, items));

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				dialog.cancel();

				String[] cau_a = Util.chiaCau(str_a);
				int sc_a = Util.socau;
				tt.setText("");

				String[] cau_b = Util.chiaCau(str_b);
				int sc_b = Util.socau;
				bt.setText("");
				for (int i = 0; i < sc_a; i++) {
					String[] a = Util.handleStringItem(cau_a[i]);
					len_a = Util.slen;
					if (len_a == 1)
						tt.append(a[0]);
					else{
						if(i==cau)
						{
							caua[i].setposItem(position + 1);
						tt.append(conString(a, len_a, position + 1, str_a,
								str_b, tt, bt,caua,caub,i));
						}
						else
							tt.append(conString(a, len_a, caua[i].getposItem(), str_a,
									str_b, tt, bt,caua,caub,i));
					}
						
				}
				for (int i = 0; i < sc_b; i++) {
					String[] b = Util.handleStringItem(cau_b[i]);
					len_b = Util.slen;
					if (len_b == 1)
						bt.append(b[0]);
					else{
						if(i==cau)
						{	
						caub[i].setposItem(position + 1);
						bt.append(conString(b, len_b, position + 1, str_a,
								str_b, tt, bt,caua,caub,i));
						}
						else
							bt.append(conString(b, len_b, caub[i].getposItem(), str_a,
									str_b, tt, bt,caua,caub,i));
					}
				}
			}
		});

		return dialog;
	}
}
