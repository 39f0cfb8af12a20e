/*
 * Stand-in for the Google Maps SDK (a map renderer that can't be had here): a circle on a map.
 */
package com.google.android.gms.maps.model;

public class Circle {
}
