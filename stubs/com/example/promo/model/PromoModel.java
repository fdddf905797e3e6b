package com.example.promo.model;

import java.util.ArrayList;

/**
 * Stand-in for the promo client's list of promoted apps, as the promo server sends it.
 */
public class PromoModel {
    private ArrayList<ItemModel> items;

    public ArrayList<ItemModel> getItems() {
        return items;
    }
}
