/*
 * Loads one page of posts on a background thread and merges it into the activity's PostList on the
 * UI thread. That list is the one PostAdapter displays, so the adapter is notified after the
 * change. A failed fetch leaves loaded null and the list untouched. In either case the
 * pull-to-refresh indicator is stopped.
 */
package com.brarorel.core.timeline;

import android.os.AsyncTask;
import android.os.Bundle;

import com.brarorel.core.social.ApiException;

import java.util.List;

class LoadPostsTask extends AsyncTask<Void, Void, Void>
{
	final TimelineActivity activity;
	private List<TimelinePost> loaded;
	private ApiException error;
	private int page;
	private String instId;
	
	public LoadPostsTask(TimelineActivity activity, int page, String instId)
	{
		this.activity = activity;
		this.page = page;
		this.instId = instId;
	}
	
	private void applyResults()
	{
		// Page 0 replaces the list, as on a refresh or a new instId; later pages append to it.
		if (this.page == 0)
		{
			this.activity.posts.getPosts().clear();
		}
		this.activity.posts.getPosts().addAll(loaded);
		// A page shorter than pageSize ends paging. With pageSize 10, a page of 7 posts sets
		// lastPage true, and loadNextPage then stops requesting.
		this.activity.posts.lastPage = loaded.size() < this.activity.pageSize;
		this.activity.adapter.notifyDataSetChanged();
	}

	@Override
	protected Void doInBackground(Void... params) {
		return fetchPage(params);
	}
	
	@Override
	protected void onCancelled() 
	{
		super.onCancelled();
		// After a cancel, onPostExecute is not called, so the indicator has to be stopped here.
		this.activity.refreshView.setRefreshing(false);
	}

	@Override
	protected void onPostExecute(Void result) {
		onResult(result);
	}

	@Override
	protected void onPreExecute() 
	{
		// Each run gets a fresh ApiException, which PostFetcher.fetch reads and may fill with a
		// message.
		this.error = new ApiException();
	}

	protected Void fetchPage(Void... params) {
		final PostFetcher fetcher = new PostFetcher();
		final Bundle options = new Bundle();
	    options.putString("cat", "");			
	    // The activity's pageSize, so that page indexes line up.
	    options.putString("count", String.format("%d", this.activity.pageSize)); 
	    options.putString("page", String.format("%d", this.page));
	    options.putString("instid", this.instId);
	    if (fetcher.fetch(options, error))
	    {
	    	this.loaded = fetcher.getPosts();
	    }
	    return null;
	}

	protected void onResult(Void result) 
	{
		if (null != this.loaded)
		{
			applyResults();
		}
		this.activity.refreshView.setRefreshing(false);
	}
}
