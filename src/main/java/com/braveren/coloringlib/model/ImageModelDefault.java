/*
 * Plain field-backed ImageModel: each overridden getter returns its field and each setter
 * overwrites it with no checks, so any value, including null names or a negative day count, is
 * stored as given. Tags are not handled here and come from the base class list.
 */
package com.braveren.coloringlib.model;

public class ImageModelDefault extends ImageModel {

    private String picName;
    private String pic_mName;
    private String pic_colName;
    private String pic_textureName;
    /**
     * online and available have no initializer, so like the other unset fields they start at Java
     * defaults: false for the flags, null for the names and 0 for timerDaysCount.
     */
    private boolean online;
    private String zoneName;
    private boolean available;
    private boolean rewarded = false;
    private boolean newPicture = false;
    private boolean timer = false;
    private int timerDaysCount;
    private boolean unlockedAll = false;

    @Override
    public String getPicName() {
        return picName;
    }

    @Override
    public void setPicName(String picName) {
        this.picName = picName;
    }

    @Override
    public String getPic_mName() {
        return pic_mName;
    }

    @Override
    public void setPic_mName(String pic_mName) {
        this.pic_mName = pic_mName;
    }

    @Override
    public boolean isOnline() {
        return online;
    }

    @Override
    public void setOnline(boolean online) {
        this.online = online;
    }

    @Override
    public boolean isAvailable() {
        return available;
    }

    @Override
    public void setAvailable(boolean available) {
        this.available = available;
    }

    @Override
    public boolean isRewarded() {
        return rewarded;
    }

    @Override
    public void setRewarded(boolean rewarded) {
        this.rewarded = rewarded;
    }

    @Override
    public boolean isNewPicture() {
        return newPicture;
    }

    @Override
    public void setNewPicture(boolean newPicture) {
        this.newPicture = newPicture;
    }

    @Override
    public boolean isTimer() {
        return timer;
    }

    @Override
    public void setTimer(boolean timer) {
        this.timer = timer;
    }

    @Override
    public int getTimerDaysCount() {
        return timerDaysCount;
    }

    /**
     * No range check is made, and the count is kept independently of the timer flag: setting timer
     * to false leaves the stored count unchanged.
     */
    @Override
    public void setTimerDaysCount(int timerDaysCount) {
        this.timerDaysCount = timerDaysCount;
    }

    @Override
    public boolean isUnlockedAll() {
        return unlockedAll;
    }

    @Override
    public void setUnlockedAll(boolean unlockedAll) {
        this.unlockedAll = unlockedAll;
    }
}
