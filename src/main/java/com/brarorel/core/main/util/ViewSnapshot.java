/*
 * Copies a view's drawing cache into a new Bitmap through an identity matrix, turning the cache on
 * for the copy and off afterwards; a failed copy is logged and gives null.
 */
package com.brarorel.core.main.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.View;

public class ViewSnapshot
{

	public static Bitmap captureView(View v)
	{
		Bitmap bmp = null;
		v.setDrawingCacheEnabled(true);
		v.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
		Bitmap b = v.getDrawingCache();
		Matrix m = new Matrix();
		try
		{
			bmp = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), m, true);
		}
		catch (Exception e)
		{
			Logger.logVerbose(e.getMessage());
		}
		v.setDrawingCacheEnabled(false);
		return bmp;
	}
}
