/*
 * Gson-mapped media item: each SerializedName ties a field to the JSON key of the same name, so
 * renaming a Java field does not break parsing. It holds display and thumbnail URLs, a
 * DisplayResource list, a shortcode, a video URL and an is_video flag. Being Serializable lets it
 * be passed in Intents or Bundles, which works only if DisplayResource also serializes whenever
 * that list is non-null. Shortcode and thumbnail_src have no setters here.
 */
package com.solratro.statusmaker.story.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Node implements Serializable
{
    @SerializedName("display_url")
    private String display_url;

    @SerializedName("shortcode")
    String shortcode;

    @SerializedName("thumbnail_src")
    String thumbnail_src;

    @SerializedName("display_resources")
    private List<DisplayResource> display_resources;

    @SerializedName("video_url")
    private String video_url;

    @SerializedName("is_video")
    private boolean is_video;

    public String getDisplay_url ()
    {
        return display_url;
    }


    public String getShortcode() {
        return shortcode;
    }

    public String getThumbnail_src() {
        return thumbnail_src;
    }

    public void setDisplay_url (String display_url)
    {
        this.display_url = display_url;
    }

    public List<DisplayResource> getDisplay_resources ()
    {
        return display_resources;
    }

    public void setDisplay_resources (List<DisplayResource> display_resources)
    {
        this.display_resources = display_resources;
    }

    public String getVideo_url ()
    {
        return video_url;
    }

    public void setVideo_url (String video_url)
    {
        this.video_url = video_url;
    }

    /**
     * False when the JSON lacks the is_video key, because the field keeps its default value.
     */
    public boolean isIs_video ()
    {
        return is_video;
    }

    public void setIs_video (boolean is_video)
    {
        this.is_video = is_video;
    }

}
