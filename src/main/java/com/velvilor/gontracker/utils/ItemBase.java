package com.velvilor.gontracker.utils;

import android.os.Parcel;
import android.os.Parcelable;

public class ItemBase implements Parcelable {

    public ItemBase() {
        super();
    }

    protected void readFromParcel(Parcel in) {


    }

    public int describeContents() {
        return 0;
    }

    /**
     * We just need to copy variables to Parcel.
     * Order of variables is important.
     * Override this method to add more variables.
     */
    public void writeToParcel(Parcel dest, int flags) {


    }

    public ItemBase(Parcel in) {

        // Must read  values in the same order as they were written to Parcel
        readFromParcel(in);

    }

    public static final Parcelable.Creator<ItemBase> CREATOR = new Parcelable.Creator<ItemBase>() {
        @Override
        public ItemBase createFromParcel(Parcel in) {
            return new ItemBase(in);
        }

        @Override
        public ItemBase[] newArray(int size) {
            return new ItemBase[size];
        }
    };

}
