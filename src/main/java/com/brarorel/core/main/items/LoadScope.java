/*
 * Chooses which server table and database level a sync or download uses.
 */
package com.brarorel.core.main.items;

enum LoadScope{
	eCategory,
	eItemOnly
}
