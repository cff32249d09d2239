/*
 * Both public methods share one recursive walk that sets the state depth first, parent before
 * children.
 */
package com.brarorel.core.main.util;

import android.view.View;
import android.view.ViewGroup;

/**
 * Enables or disables a view together with all of its descendants.
 */
public class ViewUtils
{
	public static void enable(View view)
	{
		setEnabled(view, true);
	}

	public static void disable(View view)
	{
		setEnabled(view, false);
	}

	private static void setEnabled(View view, boolean enabled)
	{
		// A null view or a null child ends that branch silently.
		if (view == null)
			return;

		view.setEnabled(enabled);
		if (view instanceof ViewGroup)
		{
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++)
				setEnabled(group.getChildAt(i), enabled);
		}
	}
}
