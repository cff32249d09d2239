/*
 * Four image size choices: none, small, original, or all sizes.
 */
package com.brarorel.core.main;

public enum ImageSize
{
	eNone,
	eSmall,
	eOriginal,
	eAll
}
