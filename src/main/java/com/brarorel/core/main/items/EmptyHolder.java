/*
 * Declares a package-private class with no members and no behavior.
 */
package com.brarorel.core.main.items;

class EmptyHolder
{
}
