/*
 * Intersects two sets into a new HashSet that keeps the elements of a which b contains; neither
 * input is changed.
 */
package com.brarorel.core.main.util;

import java.util.HashSet;
import java.util.Set;

public class ListUtils
{
	public static <T> Set<T> intersect(Set<T> a, Set<T> b)
	{
		Set<T> result = new HashSet<T>();
		for (T t : a)
		{
			if (b.contains(t))
			{
				result.add(t);
			}
		}
		return result;
	}
}
