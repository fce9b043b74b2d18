package com.bellaren.shortly.model;

import com.google.gson.annotations.SerializedName;

/**
 * Holds one template record mapped by Gson. It carries its ids, titles, links to the thumbnail,
 * preview video and zip, and the raw template JSON text. It also carries a category, a premium
 * flag, an author name and counts. Missing keys leave strings null, ints 0 and the flag false.
 */
public class Template {

    @SerializedName("id")
    String id;

    @SerializedName("title")
    String title;

    @SerializedName("code")
    String code;

    @SerializedName("type")
    String type;

    /**
     * Kept as text, so callers must parse it themselves; for example, "3" has to become 3.
     */
    @SerializedName("no_of_image")
    String noOfImage;

    @SerializedName("thumb_link")
    String thumbLink;

    @SerializedName("video_link")
    String videoLink;

    @SerializedName("zip_link")
    String zipLink;

    /**
     * Held as a raw string, so any parsing of the template structure happens elsewhere.
     */
    @SerializedName("template_json")
    String templateJson;

    @SerializedName("category")
    String category;

    @SerializedName("premium")
    boolean premium;

    @SerializedName("user_name")
    String userName;

    @SerializedName("created")
    int created;

    @SerializedName("views")
    int views;

    public String getCategory() {
        return category;
    }

    public String getCode() {
        return code;
    }

    public int getCreated() {
        return created;
    }

    public String getId() {
        return id;
    }

    public String getNoOfImage() {
        return noOfImage;
    }

    public String getTemplateJson() {
        return templateJson;
    }

    /**
     * Returns the same string as getTemplateJson, so either getter gives identical text.
     */
    public String getTemplateJsonText() {
        return templateJson;
    }

    public String getThumbLink() {
        return thumbLink;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getUserName() {
        return userName;
    }

    public String getVideoLink() {
        return videoLink;
    }

    public int getViews() {
        return views;
    }

    public String getZipLink() {
        return zipLink;
    }

    public boolean isPremium() {
        return premium;
    }
}
