/*
 * A character style span that its subclasses make touchable: they decide how a touch on the
 * spanned text is handled in onTouch and how the text is drawn in updateDrawState.
 */
package vn.welvorio.lvtd.talk;

import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.UpdateAppearance;
import android.view.MotionEvent;
import android.view.View;

public abstract class TouchableSpan extends CharacterStyle implements UpdateAppearance {
	  public abstract boolean onTouch(View widget, MotionEvent event);
	  @Override
	  public abstract void updateDrawState(TextPaint ds);
}
