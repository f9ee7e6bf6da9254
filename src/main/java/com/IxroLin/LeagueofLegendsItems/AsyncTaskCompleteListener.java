/*
 * Callbacks AsyncHttpConnection uses to report success, failure and request completion.
 */
package com.IxroLin.LeagueofLegendsItems;

public interface AsyncTaskCompleteListener<T> {

	public void onAsyncTaskComplete(T result);
	
	public void onAsyncTaskFailure(Throwable error, String result);
	
	public void onAsyncTaskFinish();
}
