package com.bellaren.shortly.model;

import com.google.gson.annotations.SerializedName;

/**
 * Holds one slider banner mapped by Gson. SliderAdapter reads its type and URL to choose how a tap
 * opens a link, and reads its category for the search fallback.
 */
public class Banner {

    @SerializedName("banner_visible")
    public int visible;

    @SerializedName("banner_image")
    public String image;

    @SerializedName("banner_url")
    public String url;

    /**
     * Expected values are "url_out", "url_in" and "url_app"; others lead to the category search.
     */
    @SerializedName("banner_type")
    public String type;

    @SerializedName("banner_category")
    public String category;

    public String getCategory() {
        return category;
    }

    public String getImage() {
        return image;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public int getVisible() {
        return visible;
    }
}
