package com.brarorel.core.main.util;

import com.brarorel.core.main.model.Sprite;

public class ItemStateManager
{
	/**
	 * Sets the sprite's fixed flag; a null sprite throws.
	 */
	public static void setFixed(Sprite sprite, boolean fixed)
	{
		sprite.setFixed(fixed);		
	}
}
