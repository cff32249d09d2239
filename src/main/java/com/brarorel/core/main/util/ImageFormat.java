package com.brarorel.core.main.util;

/**
 * Encoding used by AppUtils.compressBitmap.
 */
public enum ImageFormat
{
	eJpg,
	ePng
}
