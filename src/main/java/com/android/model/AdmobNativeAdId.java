/*
 * AdsHelper.loadBanner passes over ids of this type, because it only takes AdmobAdId.
 */
package com.android.model;

/**
 * A native ad unit.
 */
public class AdmobNativeAdId extends AdId {
    public AdmobNativeAdId(String id) {
        super(id);
    }
}
