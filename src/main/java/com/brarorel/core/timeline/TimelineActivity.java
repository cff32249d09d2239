/*
 * Shows the timeline grid with pull-to-refresh and paging. initView takes the PostList and scroll
 * position saved in TimelineManager, so posts survive the activity being recreated, and onDestroy
 * stores them back. All loads go through loadPage, which keeps a single LoadPostsTask running at a
 * time. A refresh or an instId change restarts at page 0, and the loading cell asks for the next
 * page through loadNextPage.
 */
package com.brarorel.core.timeline;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.brarorel.core.main.activity.BaseActivity;
import com.brarorel.core.main.util.Logger;
import com.brarorel.core.main.view.AutoGridView;
import com.brarorel.core.resources.LayoutIds;
import com.brarorel.core.resources.MenuIds;
import com.brarorel.core.resources.ViewIds;
import com.yalantis.phoenix.PullToRefreshView;

public class TimelineActivity extends BaseActivity implements OnInstIdChangeListener {

	private TimelineManager manager;
	PostList posts;
	PostAdapter adapter;
	protected Menu menu;
	PullToRefreshView refreshView;
	private AutoGridView gridView;
	/**
	 * Sent with every request as instid. It is "0" at start and after a refresh, and a tapped user
	 * area sets another value.
	 */
	private String instId;
	private LoadPostsTask loadTask;
	
	/**
	 * Posts per request: LoadPostsTask sends it as count and compares each result's size with it
	 * to detect the last page.
	 */
	final int pageSize = 10;

	public TimelineActivity() {
		super();
		this.manager = TimelineManager.getInstance();
		this.instId = "0";
	}
	
	// Cancels a running load and starts loading the given page
	private void loadPage(int page)
	{
		try
		{
			// Cancelling first keeps a stale result from replacing or appending to the list after
			// the new request, since a cancelled task skips onPostExecute.
			if ((this.loadTask != null) && !this.loadTask.isCancelled())
			{
				this.loadTask.cancel(true);
			}
			this.loadTask = new LoadPostsTask(this,page,instId);
			this.loadTask.execute();
		}
		catch (Exception e) 
		{
			Logger.logVerbose(e.getMessage());
		}
	}
	
	// Sets up pull-to-refresh
	private void setupPullToRefresh() 
	{
		this.refreshView = (PullToRefreshView) findViewById(ViewIds.pull_to_refresh);
		this.refreshView.setOnRefreshListener(new RefreshListener(this));
	}
	
	final void reload()
	{
		this.instId = "0";
		loadPage(0);
		// Turns the indicator on; LoadPostsTask turns it off when the load ends or is cancelled.
		refreshView.setRefreshing(true);
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		posts = manager.getPosts();
		setContentView(LayoutIds.activity_timeline);
		
		// The adapter gets the PostList's own list, so changes made by LoadPostsTask show after
		// notifyDataSetChanged.
		adapter = new PostAdapter(this, posts.getPosts());
		adapter.setListener(this);
		
		gridView = (AutoGridView) findViewById(ViewIds.gvTimeline);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new ItemClickListener(this));
		gridView.setSelection(manager.getScrollPosition());

		setupPullToRefresh();
	}
	
	@Override
	public void onInstIdChanged(String newInstId)
	{
		// The new instId is kept for later pages as well, until reload resets it to "0".
		this.instId = newInstId;
		loadPage(0);
		gridView.setSelection(0);
	}

	// Loads the next page of posts
	public void loadNextPage() 
	{
		// Integer division: 20 posts give page 2. Nothing is requested while a load runs or after
		// a short (last) page, so the loading cell's rebinds do not request pages again.
		if (!posts.lastPage && ((loadTask == null) || (loadTask.getStatus() == AsyncTask.Status.FINISHED)))
			loadPage(posts.getPosts().size() / pageSize);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		this.menu = menu;
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(MenuIds.timeline, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the listener so CellClickListener taps no longer reach this activity.
		this.adapter.setListener(null);
		this.manager.setScrollPosition(gridView.getFirstVisiblePosition());
		this.manager.setPosts(posts);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem)
	{
		boolean result = true;
		int id = menuItem.getItemId();
		if (id == ViewIds.goUp)
		{
			gridView.setSelection(0);
		}
		else
		{
			result = super.onOptionsItemSelected(menuItem);
		}
		return result;
	}
}
