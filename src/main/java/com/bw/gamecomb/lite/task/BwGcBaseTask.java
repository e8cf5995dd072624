/*
 * Base AsyncTask for the SDK's network calls. Subclasses put blocking work in doWork, which runs
 * off the main thread, and receive its string result in onResult on the main thread. With
 * showProgress set, a non-cancelable spinner appears before the work, shows the messages that
 * doWork publishes, and is dismissed after onResult or on cancellation.
 */
package com.bw.gamecomb.lite.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.bw.gamecomb.lite.AppConfig;

public abstract class BwGcBaseTask extends AsyncTask<String, String, String> {
	
	protected boolean showProgress;
	protected Context context;
	protected ProgressDialog progressDialog;
	/**
	 * A true showProgress needs a non-null context, because the dialog is created here.
	 */
	public BwGcBaseTask(Context context, boolean showProgress) {
		this.context = context;
		this.showProgress = showProgress;
		if(showProgress) {
			progressDialog = new ProgressDialog(context);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setCancelable(false);
		}
	}
	
	protected abstract String doWork(String...param);
	
	@Override
    protected String doInBackground(String... param) {
		String ret;
		try {
			// Any exception from doWork becomes the result "-1", so onResult always receives a
			// value.
			ret = doWork(param);
		} catch (Exception e) {
			e.printStackTrace();
			ret = String.valueOf(-1);
		}
		return ret;
    }
	
	protected void onResult(String ret) {
		
	}
	
	protected void onPostExecute(String ret) {
		super.onPostExecute(ret);
		// Errors thrown by onResult are caught so the dialog below is still dismissed.
		try {
			onResult(ret);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(showProgress) {
			progressDialog.dismiss();	
		}
		
	}
	
	protected void onProgressUpdate(String... values) {
		super.onProgressUpdate(values);
		if(showProgress && values != null && values.length > 0) {
			progressDialog.setMessage(values[0]);
		}
	}
	
	protected void onCancelled() {
		super.onCancelled();
		if(showProgress) {
			progressDialog.dismiss();
		}
	}
	
	protected void onPreExecute() {
		super.onPreExecute();
		if(showProgress) {
			progressDialog.setMessage(AppConfig.getInstance().getLoadingMessage());
			progressDialog.show();	
		}
	}
	
}
