/*
 * Holds one place entry as a plain mutable bean: an id, a map position, a title and a snippet,
 * plus a flag for entries marked as history. The no-argument constructor leaves the strings null,
 * both coordinates at 0.0 and the flag false until the setters run.
 */
package com.velviria.motor.db;

public class Search {

    private String id;
    private double longitude;
    private double latitude;
    private String title;
    private String snippet;
    private boolean isHistory;

    public Search() {
    }

    /**
     * Longitude comes before latitude in this parameter list, so a call with the two swapped still
     * compiles and puts the point somewhere else.
     */
    public Search(String id, double longitude, double latitude, String title, String snippet, boolean isHistory) {
        this.id = id;
        this.longitude = longitude;
        this.latitude = latitude;
        this.title = title;
        this.snippet = snippet;
        this.isHistory = isHistory;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSnippet() {
        return snippet;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    public boolean getIsHistory() {
        return isHistory;
    }

    public void setIsHistory(boolean isHistory) {
        this.isHistory = isHistory;
    }
}
