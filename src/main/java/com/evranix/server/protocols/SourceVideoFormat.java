/*
 * Holds the width and height of the source's video and parcels them as two ints, width first.
 */
package com.evranix.server.protocols;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The resolution of the source's video.
 */
public class SourceVideoFormat implements Parcelable {
    /**
     * Nothing checks the values; zero or negative sizes are stored as given.
     */
    private int mWidth;
    private int mHeight;

    public SourceVideoFormat(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mWidth);
        dest.writeInt(mHeight);
    }

    public static final Creator<SourceVideoFormat> CREATOR = new Creator<SourceVideoFormat>() {
        public SourceVideoFormat createFromParcel(Parcel in) {
            // Left-to-right argument evaluation makes the first readInt the width, matching
            // writeToParcel.
            return new SourceVideoFormat(in.readInt(), in.readInt());
        }

        public SourceVideoFormat[] newArray(int size) {
            return new SourceVideoFormat[size];
        }
    };
}
