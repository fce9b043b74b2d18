package com.bellaren.shortly.model;

import com.google.gson.annotations.SerializedName;

/**
 * Holds one category name and its image URL, mapped by Gson and delivered inside MessageResponse's
 * "msg" list.
 */
public class CategoryItem {

    @SerializedName("category")
    String category;

    @SerializedName("image_url")
    String imageUrl;

    public String getCategory() {
        return category;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
