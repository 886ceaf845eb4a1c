package com.seldator.productivity;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;

/**
 * Used to measure distance between two coordinates
 *
 */
public class Locations {
	
	/**
	 * Returns the distance between two locations (point 1 (lat, lng), point 2 (lat, lng)) in meters
	 * @param latitude1
	 * @param longitude1
	 * @param latitude2
	 * @param longitude2
	 * @return float
	 */
	public static float distanceBetween(double latitude1, double longitude1, double latitude2, double longitude2){
	
	    // Location.distanceBetween needs an array of at least one element; index 0 receives the
	    // distance and further slots receive bearings.
	    float[] results = new float[5];
	
	    Location.distanceBetween(latitude1, longitude1, latitude2, longitude2, results);
	    return results[0];
	
	}
	
	/**
	 * Returns the distance between two locations (point 1, point 2) in meters, or -1 if either is null
	 * @param point1
	 * @param point2
	 * @return float
	 */
	public static float distanceBetween(LatLng point1, LatLng point2){
	
	    // -1 tells the caller a point was missing, since a real distance is never negative.
	    float distance = -1;
	    if(point1 != null && point2 != null){
		    float[] results = new float[5];
		    Location.distanceBetween(point1.latitude, point1.longitude, point2.latitude, point2.longitude, results);
		    distance = results[0];
	    }
	    return distance;
	
	}

}
