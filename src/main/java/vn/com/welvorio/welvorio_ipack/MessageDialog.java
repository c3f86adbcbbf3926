/*
 * Builds a Dialog as wide as the screen with a title, a message text and a cancel button that
 * dismisses it; ShowMessage builds and shows one in a single call.
 */
package vn.com.welvorio.welvorio_ipack;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.TextView;

public class MessageDialog extends Dialog {
	private View.OnClickListener mCancelClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			dismiss();
		}
	};

	public static void ShowMessage(Context context, String title, String msg) {
		MessageDialog dialog = new MessageDialog(context, title);
		dialog.ShowDialog(msg);
	}

	public MessageDialog(Context context, String title) {
		super(context);
		setContentView(R.layout.dialog_message);
		setTitle(title);
		// Layout is set after setContentView so the window spans the full width and is only as
		// tall as its content.
		getWindow().setLayout(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);

		Button btn_cancel = (Button) findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(mCancelClickListener);
	}

	/**
	 * The message text is set on each call, so one instance can be shown again with new text.
	 */
	public void ShowDialog(String msg) {
		TextView text_msg = (TextView) findViewById(R.id.text_msg);
		text_msg.setText(msg);
		show();
	}
}
