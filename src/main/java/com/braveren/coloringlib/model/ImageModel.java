/*
 * Abstract description of one picture: subclasses supply the name and flag accessors, while the
 * base class itself owns an optional list of tag strings. Until setTags is called the list is
 * null, and the tag helpers then quietly do nothing or return an empty string.
 */
package com.braveren.coloringlib.model;

import java.util.ArrayList;

public abstract class ImageModel {
    public abstract String getPicName();

    public abstract void setPicName(String picName);

    public abstract String getPic_mName();

    public abstract void setPic_mName(String pic_mName);

    public abstract boolean isOnline();

    public abstract void setOnline(boolean online);

    private ArrayList<String> tags;

    public abstract boolean isAvailable();

    public abstract void setAvailable(boolean available);

    public abstract boolean isRewarded();

    public abstract void setRewarded(boolean rewarded);

    public abstract boolean isNewPicture();

    public abstract void setNewPicture(boolean newPicture);

    public abstract boolean isTimer();

    public abstract void setTimer(boolean timer);

    public abstract int getTimerDaysCount();

    public abstract void setTimerDaysCount(int count);

    public abstract boolean isUnlockedAll();

    public abstract void setUnlockedAll(boolean unlockedAll);


    public ArrayList<String> getTags() {
        return tags;
    }

    /**
     * Stores the caller's list itself, so later changes made through either reference are seen by
     * both.
     */
    public void setTags(ArrayList<String> tags) {
        this.tags = tags;
    }

    public void setTagToArray(String tag){
        if(this.tags!= null) {
            tags.add(tag);
        }
    }

    /**
     * An index outside the list throws IndexOutOfBoundsException; only a null list yields the
     * empty string.
     */
    public String getTagFromArray(int i){
        if(this.tags!= null) {
            return tags.get(i);
        }else return "";
    }
}
