/*
 * Builds alert, question and list dialogs for one Activity, and runs queued background tasks
 * behind a single progress dialog. wait adds a task and, when no progress dialog is showing, shows
 * one and starts a worker thread that drains the queue. After each task the worker hands off to
 * myProgressHandler and blocks on this object's monitor. It stays blocked until the handler has
 * either shown the next task's text or dismissed the dialog and cleared myProgress.
 */
package vn.welvorio.lvtd.grammar;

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

public class DialogManager
{
	private static final String TAG = "[MTDDialogManager]";
	
	public DialogManager(Activity activity)
	{
		myActivity = activity;
	}
	
	public final void showInfomationBox(String title, String message)
	{
    	showAlert(android.R.drawable.ic_dialog_alert, title, message);
	}
	
	/**
	 * The OK button runs action from the click listener when it is not null; with a null action
	 * the button only closes the box.
	 */
	public final void showErrorBox(String title, String message, final Runnable action)
	{
		final AlertDialog dialog = new AlertDialog.Builder(myActivity).create();	
		
		dialog.setTitle(title);
			
		dialog.setMessage(message);
		
		dialog.setButton(myActivity.getResources().getString(R.string.ok), new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				if (action != null) action.run();
			}	
		});

		dialog.show();
	}
	
	/**
	 * Each button whose label is null is left out. One AlertListener serves all three and picks
	 * the action by which button was pressed. The dialog is returned so the caller can dismiss it.
	 */
	public final Dialog showQuestionBox(String title, String message, String button1, Runnable action1, String button2, Runnable action2, String button3, Runnable action3)
	{
		final AlertDialog dialog = new AlertDialog.Builder(myActivity).create();	
		
		final AlertListener al = new AlertListener(action1, action2, action3);
		
		dialog.setTitle(title);
			
		dialog.setMessage(message);
		
		dialog.setIcon(android.R.drawable.ic_dialog_alert);
		
		if(button1 != null) dialog.setButton(button1, al);
		if(button2 != null) dialog.setButton2(button2, al);
		if(button3 != null) dialog.setButton3(button3, al);
		
		dialog.show();
		
		return dialog;
	}
	
	/**
	 * The dialog is only created, not shown; the caller must call show() on it.
	 */
	public final AlertDialog createListDialog(String title, String[] items)
	{
		return new AlertDialog.Builder(myActivity)
        .setTitle(title)
        .setItems(items, null)
        .create();
	}
	
	private void showAlert(int id, String title, String message)
	{
		AlertDialog dialog = new AlertDialog.Builder(myActivity).create();	
			
		dialog.setTitle(title);
			
		dialog.setMessage(message);
		
		dialog.setIcon(id);
		
		dialog.setButton(myActivity.getResources().getString(R.string.ok), (DialogInterface.OnClickListener)null);

		dialog.show();
	}
	
	private Activity myActivity;
	private ProgressDialog myProgress;
    private final Queue<Pair> myTaskQueue = new LinkedList<Pair>();
	
    /**
     * Built with the no-argument Handler constructor, so it binds to the looper of the thread that
     * constructs this DialogManager and runs handleMessage there.
     */
    final Handler myProgressHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
			try
			{
	            synchronized (DialogManager.this)
	            {
	                // An empty queue means the worker's last task has finished. Dismissing and
	                // nulling myProgress ends the worker loop, because its captured dialog no
	                // longer matches, and lets the next wait call show a new dialog.
	                if (myTaskQueue.isEmpty())
	                {
	                	myProgress.dismiss();
	                	myProgress = null;
	                } 
	                else
	                {
	                    myProgress.setMessage(myTaskQueue.peek().myMessage);                
	                }
	                // Wakes the worker, which then checks its loop condition before taking the
	                // next task.
	                DialogManager.this.notify();
	            }
			}
			catch(Exception e)
			{
                StringWriter sw = new StringWriter();
                e.printStackTrace(new PrintWriter(sw));
    			Log.e(TAG, sw.toString());
			}
        }
    };	
	
    /**
     * While a worker is running, the task is only queued and the running worker picks it up.
     * Example: wait("A", a), then wait("B", b) during a. After a, the handler shows "B" and the
     * worker runs b. After b the queue is empty, so the handler dismisses the dialog and the
     * worker stops.
     */
    public void wait(String text, Runnable action)
    {
        synchronized (this)
        {
            myTaskQueue.offer(new Pair(action, text));

            if (myProgress != null)
            {
                return;
            }

            myProgress = ProgressDialog.show(myActivity, null, text, true, false);
        }

        // Captured so the worker can tell when the dialog it serves has been dismissed or
        // replaced.
        final ProgressDialog currentProgress = myProgress;

        new Thread(new Runnable()
        {
            public void run()
            {
                while (myProgress == currentProgress && !myTaskQueue.isEmpty())
                {
                    Pair p = myTaskQueue.poll();
                    // Tasks run on this worker thread, not on the handler's thread.
                    p.myAction.run();

                    // The message is sent while this thread holds the monitor, and the handler
                    // needs the same monitor. So its notify cannot come before this thread is
                    // waiting, and the wake-up is not missed.
                    synchronized (DialogManager.this)
                    {
                        myProgressHandler.sendEmptyMessage(0);
                        try
                        {
                            DialogManager.this.wait();
                        } 
                        catch (InterruptedException e)
                        {
							StringWriter sw = new StringWriter();
							e.printStackTrace(new PrintWriter(sw));
							Log.e(TAG, sw.toString());
                        }
                    }
                }
            }
        }).start();
    }
	
	private static class Pair
	{
		Pair(Runnable action, String message)
		{
			myAction = action;
			myMessage = message;
		}
		
		final Runnable myAction;
		final String myMessage;
	}	
	
	private static class AlertListener implements DialogInterface.OnClickListener
	{
		private final Runnable myAction1;
		private final Runnable myAction2;
		private final Runnable myAction3;
		
		public AlertListener(Runnable action1, Runnable action2, Runnable action3)
		{
			myAction1 = action1;
			myAction2 = action2;
			myAction3 = action3;
		}
		
		public void onClick(DialogInterface dialog, int which)
		{
			Runnable action = null;
			switch(which)
			{
				case DialogInterface.BUTTON1: 	action = myAction1; break;
				case DialogInterface.BUTTON2:	action = myAction2; break;
				case DialogInterface.BUTTON3:	action = myAction3; break;
				default:								break;
			}
			
			// Posting through a new Handler runs the action after this click callback returns, so
			// after dismiss below. BUTTON1 to BUTTON3 match the slots set by setButton, setButton2
			// and setButton3.
			if(action != null) new Handler().post(action);
			
			dialog.dismiss();
		}
	}
}
