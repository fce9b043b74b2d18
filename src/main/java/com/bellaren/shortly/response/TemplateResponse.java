/*
 * Gson fills the templates list from the JSON field "msg"; if that field is absent, the list stays
 * null.
 */
package com.bellaren.shortly.response;

import com.google.gson.annotations.SerializedName;
import com.bellaren.shortly.model.Template;

import java.util.ArrayList;

public class TemplateResponse {
    @SerializedName("msg")
    public ArrayList<Template> templates;

    public ArrayList<Template> getTemplates() {
        return templates;
    }
}
