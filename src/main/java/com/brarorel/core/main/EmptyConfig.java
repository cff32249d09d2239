/*
 * Empty class with no members, fields or behaviour of its own.
 */
package com.brarorel.core.main;

public class EmptyConfig  {}
