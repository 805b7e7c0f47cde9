package com.talnelio.diff.Interfaces;

/**
 * Callback for a chosen section, identified by its id.
 */
public interface OnSectionSelectListener {

    /**
     * Set this interface for the code calls after selecting section with a special data
     *
     */

    void onSectionSelected(int sectionId);

}
