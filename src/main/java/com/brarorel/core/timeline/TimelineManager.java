/*
 * A process-wide holder that keeps the timeline posts and the grid scroll position between
 * TimelineActivity instances.
 */
package com.brarorel.core.timeline;

public class TimelineManager {

	private int scrollPosition;
	private PostList posts;
	private static volatile TimelineManager instance;
	
	public static TimelineManager getInstance()
	{
	    // Uses double-checked locking, where volatile makes the instance written inside the lock
	    // visible to threads that skip the lock.
	    if (TimelineManager.instance == null)
		{
				synchronized(TimelineManager.class)
				{	if(TimelineManager.instance == null){
				TimelineManager.instance = new TimelineManager();
				}
			}
		}
	    return TimelineManager.instance;
	}
	
	public void setScrollPosition(int scrollPosition) {
		this.scrollPosition = scrollPosition;
	}
	
	public void setPosts(PostList posts) {
		this.posts = posts;
	}
	
	public PostList getPosts() {
		// Created lazily, so callers never receive null.
		if(posts == null){
			posts = new PostList();
		}
		return posts;
	}
	
	public int getScrollPosition() {
		return scrollPosition;
	}
	
}
