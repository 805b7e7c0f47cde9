package com.talnelio.diff.Module;

/**
 * An exhibition section, as the lookups list it.
 */
public class Section {
    private int id;
    private String title;

    /**
     * onSectionSelected looks up this id to set the title.
     */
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
}
