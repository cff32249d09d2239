/*
 * An empty class with a no-argument constructor and no state or behaviour.
 */
package com.brarorel.core.timeline;

class Placeholder
{
	public Placeholder()
	{
		
	}
}
