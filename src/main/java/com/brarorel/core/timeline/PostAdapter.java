/*
 * Adapts the shared post list to the grid and always adds one trailing cell that shows loading
 * progress. Each getView call hands the position and the recycled view to a new PostViewBuilder,
 * which picks the layout by getItemViewType.
 */
package com.brarorel.core.timeline;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class PostAdapter extends BaseAdapter 
{
	/**
	 * Held weakly so the adapter does not keep a destroyed activity alive;
	 * PostViewBuilder.loadMore skips its request once the reference is cleared.
	 */
	WeakReference<TimelineActivity> activityRef;
	OnInstIdChangeListener listener;
	List<TimelinePost> posts = new ArrayList<TimelinePost>();
	String instId = "";
	static public String ERROR_TAG = "error";
	
	public PostAdapter(TimelineActivity activity, List<TimelinePost> posts) 
	{
		activityRef = new WeakReference<TimelineActivity>(activity);
		this.posts = posts;
	}

	public void setListener(OnInstIdChangeListener listener)
	{
		this.listener = listener;
	}
	
	@Override
	public int getCount() 
	{
		// One extra cell for loading: 10 posts give 11 cells, with the loading cell at index 10.
		return posts.size() + 1;
	}

	@Override
	public Object getItem(int index) 
	{
		return index == posts.size() ? posts.get(0) : posts.get(index);
	}

	@Override
	public long getItemId(int index) {
		return index;
	}
	
	// 0 = post, 1 = text cell, 2 = loading cell
	@Override
	public int getItemViewType(int position) {
		return (posts.size() == 0) || (posts.size() == position) ? 2 : ((posts.get(position).getText() != null) && (posts.get(position).getText().length() > 0) ? 1 : 0); 
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{	
		return new PostViewBuilder(this, position, convertView, parent).getView();
	}
	
	@Override
	public int getViewTypeCount() 
	{
		// Must match the three types that getItemViewType returns. That way a recycled convertView
		// always comes from the same layout, and its tag can be cast safely.
		return 3;
	}
}
