package com.bellaren.shortly.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Wraps a JSON response whose "msg" array Gson maps to CategoryItem objects; the list is null when
 * the key is absent.
 */
public class MessageResponse {

    @SerializedName("msg")
    public ArrayList<CategoryItem> messages;

    public ArrayList<CategoryItem> getMessages() {
        return messages;
    }
}
