package com.brarorel.core.main.util;

/**
 *         class from constants of item kind
 */
public enum ItemKind{
	/**
	 * Returned when the token is missing or matches no known fragment.
	 */
	eUnknown,
	eTattoo,
	eFitting,
	eFun,
	eFood,
	eFlowers,
	eCredits,
	eTest
}
