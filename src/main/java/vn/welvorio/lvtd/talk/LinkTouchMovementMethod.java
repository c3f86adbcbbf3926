/*
 * On a finger lift, finds the text offset under the finger and gives the event to a TouchableSpan
 * there. Down and move events, and lifts over no such span, keep LinkMovementMethod's normal link
 * handling.
 */
package vn.welvorio.lvtd.talk;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Hands a tap on a TouchableSpan to that span's onTouch, once per tap (when the finger is lifted).
 * Other touches go to LinkMovementMethod.
 */
public class LinkTouchMovementMethod extends LinkMovementMethod {

	@Override
	public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			TouchableSpan span = getTouchedSpan(widget, buffer, event);
			if (span != null) {
				return span.onTouch(widget, event);
			}
		}
		return super.onTouchEvent(widget, buffer, event);
	}

	private TouchableSpan getTouchedSpan(TextView widget, Spannable buffer, MotionEvent event) {
		// Converts the touch from view to layout coordinates: with x 120, left padding 20 and no
		// scroll, the layout x is 100.
		int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
		int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
		Layout layout = widget.getLayout();
		// The layout is null until the text has been laid out, so no span can be hit yet.
		if (layout == null) {
			return null;
		}
		int line = layout.getLineForVertical(y);
		int off = layout.getOffsetForHorizontal(line, x);
		TouchableSpan[] spans = buffer.getSpans(off, off, TouchableSpan.class);
		// Where spans overlap, the first one that getSpans returns wins.
		return spans.length > 0 ? spans[0] : null;
	}
}
