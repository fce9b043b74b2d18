/*
 * Gson fills user and its fields straight from the tray JSON, so pk, full_name and profile_pic_url
 * must keep the JSON key names for parsing to work.
 */
package com.solratro.statusmaker.story.model.story;

/** One tray entry: the user whose stories it holds. */
public class TrayModel {
    private User user;

    public User getUser() {
        return user;
    }

    public static class User {
        private String pk;
        private String full_name;
        private String profile_pic_url;

        public String getPk() {
            return pk;
        }

        public String getFull_name() {
            return full_name;
        }

        public String getProfile_pic_url() {
            return profile_pic_url;
        }
    }
}
