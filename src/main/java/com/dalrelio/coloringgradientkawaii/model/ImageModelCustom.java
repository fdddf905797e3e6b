/*
 * Carries one coloring picture's names and state flags and lets it cross Android component
 * boundaries as a Parcelable. The accessors override those of ImageModel, so the values live in
 * this class's own fields. Three name fields have no accessors here and travel only through the
 * parcel. The parcel constructor and writeToParcel must keep one order, five strings then one int
 * then six booleans as bytes, or reading shifts values into the wrong fields.
 */
package com.dalrelio.coloringgradientkawaii.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.braveren.coloringlib.model.ImageModel;

public class ImageModelCustom extends ImageModel implements Parcelable {
    private String picName;
    private String pic_colName;
    private String pic_textureName;
    private String pic_mName;
    private String zoneName;
    private int timerDaysCount;
    /**
     * online and available start false by Java default and the rest explicitly; timerDaysCount
     * starts at 0.
     */
    private boolean online, available, rewarded = false, newPicture = false, timer = false, unlockedAll = false;
    /**
     * The framework looks up this static field by name to rebuild instances from a parcel and to
     * create typed arrays of a given size.
     */
    public static final Creator<ImageModelCustom> CREATOR = new Creator<ImageModelCustom>() {
        @Override
        public ImageModelCustom createFromParcel(Parcel in) {
            return new ImageModelCustom(in);
        }

        @Override
        public ImageModelCustom[] newArray(int size) {
            return new ImageModelCustom[size];
        }
    };

    public ImageModelCustom() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; each boolean comes back from a
     * byte, where any non-zero value counts as true.
     */
    protected ImageModelCustom(Parcel in) {
        picName = in.readString();
        pic_colName = in.readString();
        pic_textureName = in.readString();
        pic_mName = in.readString();
        zoneName = in.readString();
        timerDaysCount = in.readInt();
        online = in.readByte() != 0;
        available = in.readByte() != 0;
        rewarded = in.readByte() != 0;
        newPicture = in.readByte() != 0;
        timer = in.readByte() != 0;
        unlockedAll = in.readByte() != 0;
    }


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

    /**
     * No range is enforced; any int, negative included, is stored as given.
     */
    @Override
    public int getTimerDaysCount() {
        return timerDaysCount;
    }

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

    /**
     * Only the fields declared in this class are written, so state held by ImageModel, such as
     * tags set through setTags, does not survive a round trip.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(picName);
        dest.writeString(pic_colName);
        dest.writeString(pic_textureName);
        dest.writeString(pic_mName);
        dest.writeString(zoneName);
        dest.writeInt(timerDaysCount);
        dest.writeByte((byte) (online ? 1 : 0));
        dest.writeByte((byte) (available ? 1 : 0));
        dest.writeByte((byte) (rewarded ? 1 : 0));
        dest.writeByte((byte) (newPicture ? 1 : 0));
        dest.writeByte((byte) (timer ? 1 : 0));
        dest.writeByte((byte) (unlockedAll ? 1 : 0));
    }

    /**
     * 0 means the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
