/*
 * Declares an empty final class with no fields or methods.
 */
package com.brarorel.core.resources;

public final class PlaceholderResources {
}
