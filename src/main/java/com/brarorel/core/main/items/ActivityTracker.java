/*
 * Keeps process-wide UI state in one instance created when the class loads: the current
 * BaseActivity, a counter that callers raise and lower, and a listener list that notifyForeground
 * and notifyBackground walk in insertion order.
 */
package com.brarorel.core.main.items;

import com.brarorel.core.main.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class ActivityTracker
{
	private static ActivityTracker instance = new ActivityTracker();
	
	private BaseActivity activity;
	private List<LifecycleListener>listeners = new ArrayList<LifecycleListener>();
	private int activeCount;
	private boolean foreground = true;
	
	public static ActivityTracker getInstance() 
	{ 
		if (instance == null)
		{
			synchronized(ActivityTracker.class)
			{
				if (instance == null)
					instance = new ActivityTracker();
			}
		}
		
		return instance; 
	}
	
	private ActivityTracker()
	{
	}
	
	public int getActiveCount()
	{
		return activeCount;
	}
	
	public void setActivity (BaseActivity activity)
	{
		this.activity = activity;
	}
	
	public void addListener (LifecycleListener listener)
	{
		// Duplicates are detected with contains, so a listener equal to one already registered is
		// ignored.
		if (!this.listeners.contains(listener))
			this.listeners.add(listener);
	}
	
	public void incrementActive()
	{
		activeCount++;
	}
	
	public void decrementActive()
	{
		activeCount--;
	}
	
	public BaseActivity getActivity()
	{
		return activity;
	}

	public void notifyForeground() 
	{
		foreground = true;
		
	    // The list is iterated directly, so a listener that calls addListener from its callback
	    // changes the list mid-loop and makes this loop throw ConcurrentModificationException.
	    for (LifecycleListener listener : listeners)
	    {
	        listener.onForeground();
	    }
	}
	
	public void notifyBackground() 
	{
		foreground = false;
		
	    for (LifecycleListener listener : listeners)
	    {
	        listener.onBackground();
	    }
	}	
}
