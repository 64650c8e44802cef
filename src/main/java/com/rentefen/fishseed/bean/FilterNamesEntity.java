/*
 * Carries three strings, fishCat, weightStart and weightEnd, and implements Parcelable so it can
 * travel in an Android Parcel, for example inside a Bundle. writeToParcel writes the fields in a
 * fixed order, and the Parcel constructor, reached through CREATOR, reads them back in that same
 * order.
 */
package com.rentefen.fishseed.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class FilterNamesEntity implements Parcelable {
    private String fishCat;
    private String weightStart;
    private String weightEnd;

    public FilterNamesEntity() {
    }

    /**
     * Reads must follow the exact order writeToParcel uses. Because all three fields are strings,
     * swapping two lines would silently swap their values rather than fail.
     */
    protected FilterNamesEntity(Parcel in) {
        fishCat = in.readString();
        weightStart = in.readString();
        weightEnd = in.readString();
    }
    /**
     * Android calls CREATOR to rebuild single instances and arrays of this type when unparcelling.
     */
    public static final Creator<FilterNamesEntity> CREATOR = new Creator<FilterNamesEntity>() {
        @Override
        public FilterNamesEntity createFromParcel(Parcel in) {
            return new FilterNamesEntity(in);
        }

        @Override
        public FilterNamesEntity[] newArray(int size) {
            return new FilterNamesEntity[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fishCat);
        dest.writeString(weightStart);
        dest.writeString(weightEnd);
    }
    public String getFishCat() {
        return fishCat;
    }

    public void setFishCat(String fishCat) {
        this.fishCat = fishCat;
    }

    public String getWeightStart() {
        return weightStart;
    }

    public void setWeightStart(String weightStart) {
        this.weightStart = weightStart;
    }

    public String getWeightEnd() {
        return weightEnd;
    }

    public void setWeightEnd(String weightEnd) {
        this.weightEnd = weightEnd;
    }

    @Override
    public String toString() {
        return "FilterNamesEntity{" +
                "fishCat='" + fishCat + '\'' +
                ", weightStart='" + weightStart + '\'' +
                ", weightEnd='" + weightEnd + '\'' +
                '}';
    }
}
