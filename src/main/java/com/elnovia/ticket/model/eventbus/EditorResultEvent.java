/*
 * Pairs a visibility flag with an untyped list of objects; the constructor sets both, setters can
 * replace either, and the list is kept by reference rather than copied.
 */
package com.elnovia.ticket.model.eventbus;

import java.util.ArrayList;

public class EditorResultEvent {

    private boolean isVisible;
    private ArrayList<Object> data;

    public EditorResultEvent(boolean isVisible, ArrayList<Object> data) {
        this.isVisible = isVisible;
        this.data = data;
    }

    public ArrayList<Object> getData() {
        return this.data;
    }

    public boolean isVisible() {
        return this.isVisible;
    }

    public void setData(ArrayList<Object> data) {
        this.data = data;
    }
    public void setVisible(boolean visible) {
        this.isVisible = visible;
    }

}
