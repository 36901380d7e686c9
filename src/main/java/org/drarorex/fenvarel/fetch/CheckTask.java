/*
 * Runs a check off the main thread and reports its start and its pass/fail outcome to a
 * CheckListener. onPreExecute calls onStart, doInBackground delegates to checkInBackground, and
 * onPostExecute passes the integer result to onCheckResult, where 1 means success. Subclasses
 * override checkInBackground; the default returns 1.
 */
package org.drarorex.fenvarel.fetch;

import android.os.AsyncTask;

public class CheckTask extends AsyncTask<String, Integer, Integer>{
	
	
	private CheckListener callback;
	
	@Override
	protected void onPreExecute() {
		if(callback!=null){
			callback.onStart();
		}
	}

	@Override
	protected Integer doInBackground(String... params) {
		
		return checkInBackground(params);
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		
	}		

	@Override
	protected void onPostExecute(Integer result) {
		onCheckResult(result);
		
	}
	
	
	protected Integer checkInBackground( String... params){
		int res=1;
		return res;
	}
	protected void onCheckResult(Integer result){
		if(callback!=null){
			// Any result other than 1, including 0, is reported as failed=true.
			callback.onResult(result==1?false:true);
		}
	}
	@Override
	protected void onCancelled() {
		// Clearing the callback stops a cancelled task from reporting; AsyncTask runs onCancelled
		// in place of onPostExecute.
		callback=null;
	}
	public static String substringBetween(String str, String open, String close) {
		  return substringBetweenFrom(str,0, open, close);
	}
	
	/**
	 * Returns the text after the first open at or after startPos, up to the next close, or null if
	 * either marker is absent; e.g. ("x[a]y", 0, "[", "]") gives "a".
	 */
	public static String substringBetweenFrom(String str,int startPos, String open, String close) {   
        String result = null;
        int start = str.indexOf(open, startPos);
        if(start>=0){
        	start += open.length();
        	int end = str.indexOf(close, start);
        	if(end>=0)
        		result = str.substring(start, end);
        }
        return  result;
	}
	
}
