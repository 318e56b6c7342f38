/*
 * This is the id type that AdsHelper.loadBanner picks; it adds nothing to AdId.
 */
package com.android.model;

/**
 * A banner or full-screen ad unit.
 */
public class AdmobAdId extends AdId {
    public AdmobAdId(String id) {
        super(id);
    }
}
