package com.brarorel.core.main.util;

import com.brarorel.core.main.model.Sprite;

public class ItemStateManager
{
	/**
	 * Sets the sprite's selected flag; a null sprite throws.
	 */
	public static void setFlag(Sprite sprite, boolean f)
	{
		sprite.setSelected(f);		
	}
}
