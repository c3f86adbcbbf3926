/*
 * Shows alert, error, question and list dialogs over one activity, and runs queued background
 * tasks behind one progress dialog. wait() queues each task with its message; the caller that
 * finds no dialog showing shows it and starts a worker thread, and later callers only add to the
 * queue. After each task the worker posts to myProgressHandler and blocks on the manager's
 * monitor. The handler then shows the next task's message, or dismisses the dialog and clears
 * myProgress when the queue is empty, and notifies the worker. Changes to the queue and to
 * myProgress happen under the manager's lock.
 */
package vn.welvorio.lvtd.test;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.LinkedList;
import java.util.Queue;

public class DialogManager {
	private static final String TAG = "[MTDDialogManager]";
	
	private final Queue<Pair> myTaskQueue = new LinkedList<Pair>(); 

	/**
	 * The handler is created with the DialogManager, so it runs on the looper of the thread that
	 * constructed it. Setting myProgress to null ends the worker loop, because myProgress no
	 * longer equals the dialog that worker started with.
	 */
	final Handler myProgressHandler = new Handler() {
		public void handleMessage(Message message) {
			try {
				synchronized (DialogManager.this) {
					if (myTaskQueue.isEmpty()) {
						myProgress.dismiss();
						myProgress = null;
					} else {
						myProgress.setMessage(myTaskQueue.peek().myMessage);
					}
					// Wakes the worker that is blocked in wait() after sending this message.
					DialogManager.this.notify();
				}
			} catch (Exception e) {
				final StringWriter sw = new StringWriter();
		        e.printStackTrace(new PrintWriter(sw));
		        Log.e(TAG, sw.toString());
			}
		}
	};
	
	private Activity myActivity;
	private ProgressDialog myProgress;

	public DialogManager(Activity activity) {
		myActivity = activity;
	}

	public final void showInfomationBox(final String title, final String message) {
		this.showAlert(android.R.drawable.ic_dialog_alert, title, message);
	}

	/**
	 * The OK button runs the action if one is given; with null, tapping it only closes the box.
	 */
	public final void showErrorBox(final String title, final String message, final Runnable action) {
		AlertDialog alert = new AlertDialog.Builder(myActivity).create();
		alert.setTitle(title);
		alert.setMessage(message);
		alert.setButton(myActivity.getResources().getString(R.string.ok), new AlertDialog.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (action != null) {
					action.run();
				}
			}
		});
		alert.show();
	}
	
	public final Dialog showQuestionBox(final String title, final String message,
			final String button1, final Runnable action1,
			final String button2, final Runnable action2,
			final String button3, final Runnable action3) {
		// A button with a null label is left out; all buttons share one AlertListener, which maps
		// the button pressed to its action.
		AlertDialog alert = new AlertDialog.Builder(myActivity).create();
		
		final AlertListener al = new AlertListener(action1, action2, action3);
		alert.setTitle(title);
		alert.setMessage(message);
		alert.setIcon(android.R.drawable.ic_dialog_alert);
		if (button1 != null) {
		    alert.setButton(button1, al);
		}
		if (button2 != null) {
		    alert.setButton2(button2, al);
		}
		if (button3 != null) {
		    alert.setButton3(button3, al);
		}
		alert.show();
		
		return alert;
	}
	
	public final AlertDialog createListDialog(String title, String[] items) {
		return new AlertDialog.Builder(myActivity)
				.setTitle(title)
				.setItems(items, null)
				.create();
	}

	/**
	 * Every informational alert has a single OK button with no listener, so tapping it only closes
	 * the dialog.
	 */
	private void showAlert(int iconId, String title, String message) {
		AlertDialog alert = new AlertDialog.Builder(myActivity).create();
		alert.setTitle(title);
		alert.setMessage(message);
		alert.setIcon(iconId);
		alert.setButton( myActivity.getResources().getString(R.string.ok), (DialogInterface.OnClickListener) null);
		alert.show();			
	}

	/**
	 * Queues the action and runs queued actions on a background thread
	 * while a progress dialog shows their messages.
	 */
	public void wait(String message, final Runnable action) {
		final ProgressDialog currentProgress;
		synchronized (this) {
			myTaskQueue.offer(new Pair(action, message));
			// A showing dialog means a worker is already running, and it will take this task from
			// the queue.
			if (myProgress != null) {
				return;
			}
			// Indeterminate and not cancelable, so the user cannot close it while tasks run.
			myProgress = ProgressDialog.show(myActivity, null, message, true, false);
			currentProgress = myProgress;
		}
		new Thread(new Runnable() {
			public void run() {
				while (myProgress == currentProgress && !myTaskQueue.isEmpty()) {
					Pair p;
					// Polled under the lock that wait(String, Runnable) offers under.
					synchronized (DialogManager.this) {
						p = myTaskQueue.poll();
					}
					p.myAction.run();
					synchronized (DialogManager.this) {
						// The message is sent and the wait begins under the same lock, so the
						// handler cannot take the lock to notify until wait() has released it, and
						// the notification cannot be missed.
						myProgressHandler.sendEmptyMessage(0);
						try {
							DialogManager.this.wait();
						} catch (InterruptedException e) {
							final StringWriter sw = new StringWriter();
					        e.printStackTrace(new PrintWriter(sw));
					        Log.e(TAG, sw.toString());
						}
					}
				}
			}
		}).start();
	}

	/**
	 * Any which value other than the three button constants leaves the action null, and the dialog
	 * is still dismissed.
	 */
	private static class AlertListener implements AlertDialog.OnClickListener {
		private final Runnable myAction1;
		private final Runnable myAction2;
		private final Runnable myAction3;

		public AlertListener(final Runnable action1, final Runnable action2, final Runnable action3) {
			myAction1 = action1;
			myAction2 = action2;
			myAction3 = action3;
		}

		public void onClick(final DialogInterface dialog, final int which) {
			Runnable action = null;
			switch (which) {
				case AlertDialog.BUTTON1:
					action = myAction1;
					break;
				case AlertDialog.BUTTON2:
					action = myAction2;
					break;
				case AlertDialog.BUTTON3:
					action = myAction3;
					break;
			}
			if (action != null) {
				// Posting delays the action until after the dismiss below has run.
				new Handler().post(action);
			}
			dialog.dismiss();
		}
		
	}

	/**
	 * One queued task and the message the progress dialog shows while that task is next or
	 * running.
	 */
	private static class Pair {
		final Runnable myAction;
		final String myMessage;
		Pair(Runnable action, String message) {
			myAction = action;
			myMessage = message;
		}
	}
	
}
