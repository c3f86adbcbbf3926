/*
 * Declares an abstract AdapterView over a plain Adapter. Its only code is the constructor passing
 * context and attributes to AdapterView, so subclasses supply all layout and adapter handling.
 */
package vn.com.welvorio.picture.object;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Adapter;
import android.widget.AdapterView;

/**
 * The horizontal flow of views a FlowIndicator is bound to. No screen of the tree shows one, so
 * only the type is given here.
 */
public abstract class ViewFlow extends AdapterView<Adapter> {

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
