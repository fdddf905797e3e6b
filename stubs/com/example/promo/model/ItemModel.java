package com.example.promo.model;

/**
 * Stand-in for the promo client's item: one promoted app, its icon path under the promo URL and
 * its package name.
 */
public class ItemModel {
    private String icon;
    private String app;

    public String getIcon() {
        return icon;
    }

    public String getApp() {
        return app;
    }
}
