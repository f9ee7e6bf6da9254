/*
 * Wraps AsyncHttpClient: both post overloads issue a GET to the URL with a 30-second timeout and
 * forward the handler's success, failure and finish callbacks to the caller.
 */
package com.IxroLin.LeagueofLegendsItems;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class AsyncHttpConnection {

	public static void post(final AsyncTaskCompleteListener<String> caller, String url) {
		post(caller, url, null);
	}

	public static void post(final AsyncTaskCompleteListener<String> caller, String url, RequestParams params) {
		AsyncHttpClient client = new AsyncHttpClient();
		int timeoutMilliseconds = 30000;
		client.setTimeout(timeoutMilliseconds);
		try{
		client.get(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String response) {				
				caller.onAsyncTaskComplete(response);
			}

			@Override
			public void onFailure(Throwable e, String response) {				
				caller.onAsyncTaskFailure(e, response);
			}

			@Override
			public void onFinish() {
				caller.onAsyncTaskFinish();
			}
		});
		}
		catch(Throwable e){
			// An exception while starting the request is reported as a failure with its message;
			// onAsyncTaskFinish is not called on this path.
			caller.onAsyncTaskFailure(e, e.getMessage());
		}
	}
}
