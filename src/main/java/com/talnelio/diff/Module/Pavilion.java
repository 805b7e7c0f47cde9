/*
 * Plain holder filled through its setters. The filter list hands a pavilion's id to the company
 * module as a filter, and the map fragment places a marker at its latitude and longitude, titled
 * with its title.
 */
package com.talnelio.diff.Module;

/**
 * A pavilion, with the id of the section it belongs to and its position on the map.
 */
public class Pavilion {
    private int id;
    private String title;
    private int sectorId;
    /**
     * Degrees, in the order LatLng takes them: latitude first, then longitude.
     */
    private double latitude;
    private double longitude;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getSectorId() {
        return sectorId;
    }

    public void setSectorId(int sectorId) {
        this.sectorId = sectorId;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
