/*
 * Read-only holder of an image, a title and a redirect with its redirect_type; with no setters and
 * no value constructor, its private fields are filled only by deserialization or reflection and
 * otherwise stay null.
 */
package com.velviria.motor.db;

import java.io.Serializable;

public class Startup implements Serializable {

    private String image;
    private String redirect_type;
    private String redirect;
    private String title;

    public String getImage() {
        return image;
    }

    public String getRedirect_type() {
        return redirect_type;
    }

    public String getRedirect() {
        return redirect;
    }

    public String getTitle() {
        return title;
    }
}
