/*
 * Base of the ad id types; it holds the unit id string that the ad calls receive.
 */
package com.android.model;

/**
 * An ad unit id; the subclass tells which ad format it is for.
 */
public abstract class AdId {
    private final String id;

    protected AdId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
