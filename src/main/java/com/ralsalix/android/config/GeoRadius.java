package com.ralsalix.android.config;

/**
 * A circle around a centre point; the radius is in metres.
 */
public class GeoRadius {
  private final double latitude;
  private final double longitude;
  private final int radius;

  public GeoRadius(double latitude, double longitude, int radius) {
    this.latitude = latitude;
    this.longitude = longitude;
    this.radius = radius;
  }

  public double getLatitude() {
    return latitude;
  }

  public double getLongitude() {
    return longitude;
  }

  public int getRadius() {
    return radius;
  }
}
