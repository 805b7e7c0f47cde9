/*
 * Plain holder filled through its setters. The filter list hands a country's id to the company
 * module as the country filter.
 */
package com.talnelio.diff.Module;

/**
 * A country with the full URL of its flag image.
 */
public class Country {
    private int id;
    private String title;
    private String flagURL;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFlagURL() {
        return flagURL;
    }

    public void setFlagURL(String flagURL) {
        this.flagURL = flagURL;
    }
}
