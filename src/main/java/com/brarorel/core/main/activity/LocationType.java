/*
 * Tells LocationAdapter whether its rows are countries, which get a next arrow, or towns, which
 * get no icon.
 */
package com.brarorel.core.main.activity;

enum LocationType {
  eCountry,
  eTown
}
