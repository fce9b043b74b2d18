/*
 * Plain holder that pairs a folder name with a list of image path strings, set through the
 * constructor or the setters. Its accessors carry @Keep so that code shrinking leaves them intact.
 * The list is stored by reference.
 */
package com.solratro.statusmaker.story.model;

import androidx.annotation.Keep;

import java.util.ArrayList;

public class Model_images {
    ArrayList<String> al_imagepath;
    String str_folder;

    /**
     * Leaves both fields null until the setters are called.
     */
    public Model_images(){

    }
    @Keep
    public ArrayList<String> getAl_imagepath() {
        return this.al_imagepath;
    }
    @Keep
    public String getStr_folder() {
        return this.str_folder;
    }
    @Keep
    public void setAl_imagepath(ArrayList<String> al_imagepath) {
        this.al_imagepath = al_imagepath;
    }
    @Keep
    public void setStr_folder(String str_folder) {
        this.str_folder = str_folder;
    }
    @Keep
    public Model_images(String str_folder, ArrayList<String> al_imagepath) {
        this.str_folder = str_folder;
        this.al_imagepath = al_imagepath;

    }
}
