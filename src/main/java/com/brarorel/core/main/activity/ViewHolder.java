/*
 * Tag on each grid cell that records which path the cell shows, so ImageGridAdapter can skip
 * reloading a cell whose path is unchanged.
 */
package com.brarorel.core.main.activity;

class ViewHolder {
	String path;
	final ImageGridAdapter parent;
	
	ViewHolder(ImageGridAdapter _parent) {
		parent = _parent;
	}
	
}
