/*
 * Data holder for a level: row metadata, a name, image and icon URLs as strings, and a point range
 * given by min_points and max_points. Values are stored exactly as set. It is Serializable with no
 * serialVersionUID, so changing its fields changes the derived stream id.
 */
package com.velviria.motor.db;

import java.io.Serializable;

public class Level implements Serializable {

    private int id;
    private String created;
    private String updated;
    private boolean visibly;
    private String name;
    private String image_url;
    private String icon_url;
    /**
     * Nothing enforces min_points <= max_points or says whether max_points is inclusive; nothing
     * here decides whether a score of 200 falls in a 100 to 200 level.
     */
    private int min_points;
    private int max_points;

    public Level() {
    }

    /**
     * Arguments are assigned in declaration order; image_url and icon_url, and min_points and
     * max_points, are same-typed neighbours that a swap would not flag.
     */
    public Level(int id, String created, String updated, boolean visibly, String name, String image_url, String icon_url, int min_points, int max_points) {
        this.id = id;
        this.created = created;
        this.updated = updated;
        this.visibly = visibly;
        this.name = name;
        this.image_url = image_url;
        this.icon_url = icon_url;
        this.min_points = min_points;
        this.max_points = max_points;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public String getUpdated() {
        return updated;
    }

    public void setUpdated(String updated) {
        this.updated = updated;
    }

    public boolean getVisibly() {
        return visibly;
    }

    public void setVisibly(boolean visibly) {
        this.visibly = visibly;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public int getMin_points() {
        return min_points;
    }

    public void setMin_points(int min_points) {
        this.min_points = min_points;
    }

    public int getMax_points() {
        return max_points;
    }

    public void setMax_points(int max_points) {
        this.max_points = max_points;
    }
}
