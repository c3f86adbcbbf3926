/*
 * Reads the four static band counters of ResultsActivity, totals them, and fills four fixed rows
 * of label, count and percentage, plus a freshly built pie chart. LABELS, COLORS and the view id
 * arrays share one index per band. The menu reset writes zeros straight into ResultsActivity and
 * redraws, so every screen that reads those counters sees the reset.
 */
package vn.welvorio.lvtd.test;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import vn.welvorio.lvtd.test.util.PieChartView;
import vn.welvorio.lvtd.test.util.PieDetailsItem;

/**
 * Statistics of the scores: how many results fell in each band ResultsActivity counts, their
 * share of all results, and a pie chart of the shares. The options menu resets the counts.
 */
public class ScoreActivity extends Activity {

	private static final int MNU_RESET = 1;
	private static final String[] LABELS = { "0 - 4.9", "5 - 6.4", "6.5 - 7.9", "8 - 10" };
	/** The colours of the drawables score_bg_red, _yellow, _blue and _green beside the rows. */
	private static final int[] COLORS = { Color.rgb(0xE0, 0x50, 0x50), Color.rgb(0xF0, 0xC0, 0x20),
			Color.rgb(0x50, 0x80, 0xE0), Color.rgb(0x40, 0xB0, 0x50) };
	private static final int[] TV_SCORE = { R.id.tv_score1, R.id.tv_score2, R.id.tv_score3, R.id.tv_score4 };
	private static final int[] TV_COUNT = { R.id.tv_count1, R.id.tv_count2, R.id.tv_count3, R.id.tv_count4 };
	private static final int[] TV_PERCEN = { R.id.tv_percen1, R.id.tv_percen2, R.id.tv_percen3, R.id.tv_percen4 };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.score_layout);
		showScores();
	}

	private void showScores() {
		// Indexes 0 to 3 follow LABELS, from the lowest band to the highest.
		int[] counts = { ResultsActivity.s_0_49, ResultsActivity.s_5_64, ResultsActivity.s_65_79,
				ResultsActivity.s_8_100 };
		int total = 0;
		for (int count : counts)
			total += count;

		TextView tv_title = (TextView) findViewById(R.id.tv_title_scores);
		tv_title.setText(getString(R.string.total) + ": " + total + " " + getString(R.string.times));

		// Shows at most one decimal and no trailing zero: 33.333 shows as "33.3" and 25.0 as "25".
		DecimalFormat df = new DecimalFormat("#.#");
		List<PieDetailsItem> items = new ArrayList<PieDetailsItem>();
		for (int i = 0; i < 4; i++) {
			PieDetailsItem item = new PieDetailsItem();
			item.Color = COLORS[i];
			item.Count = counts[i];
			// Counts 1, 2, 3 and 4 give a total of 10 and shares of 10, 20, 30 and 40; a zero
			// total gives 0 for every band instead of dividing by zero.
			item.Percent = total == 0 ? 0 : 100f * counts[i] / total;
			item.Label = LABELS[i];
			items.add(item);

			((TextView) findViewById(TV_SCORE[i])).setText(item.Label);
			((TextView) findViewById(TV_COUNT[i])).setText(item.Count + " " + getString(R.string.times));
			((TextView) findViewById(TV_PERCEN[i])).setText(df.format(item.Percent) + "%");
		}

		LinearLayout pie = (LinearLayout) findViewById(R.id.pie_container);
		// The old chart is removed first, so a redraw after a reset does not stack a second chart.
		pie.removeAllViews();
		pie.addView(new PieChartView(this, items), new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, MNU_RESET, 0, getResources().getString(R.string.resetscore));
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == MNU_RESET) {
			ResultsActivity.s_0_49 = 0;
			ResultsActivity.s_5_64 = 0;
			ResultsActivity.s_65_79 = 0;
			ResultsActivity.s_8_100 = 0;
			showScores();
		}
		return super.onOptionsItemSelected(item);
	}
}
