/*
 * Draws each item as a wedge of the same centred square oval, one after the other clockwise from
 * the top.
 */
package vn.welvorio.lvtd.test.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import java.util.List;

/**
 * Pie chart of PieDetailsItems: one slice per item, Percent of the full circle, in its Color.
 */
public class PieChartView extends View {
	private List<PieDetailsItem> mItems;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF mOval = new RectF();

	public PieChartView(Context context, List<PieDetailsItem> items) {
		super(context);
		mItems = items;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The square's side is the shorter edge minus 10 px; on 480x800 it is 470, with left 5 and
		// top 165.
		float size = Math.min(getWidth(), getHeight()) - 10;
		float left = (getWidth() - size) / 2;
		float top = (getHeight() - size) / 2;
		mOval.set(left, top, left + size, top + size);
		// -90 degrees is twelve o'clock and drawArc sweeps clockwise; if the percents sum below
		// 100 the rest stays blank.
		float start = -90;
		for (PieDetailsItem item : mItems) {
			float sweep = 360 * item.Percent / 100;
			mPaint.setColor(item.Color);
			canvas.drawArc(mOval, start, sweep, true, mPaint);
			start += sweep;
		}
	}
}
