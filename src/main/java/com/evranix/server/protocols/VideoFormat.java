/*
 * Holds a resolution and a frame rate kept as a fraction, so rates such as 30000/1001 (about 29.97
 * frames per second) stay exact. It parcels the four ints in field order, and toString gives forms
 * such as 1920x1080@30/1.
 */
package com.evranix.server.protocols;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A video format: resolution and frame rate, the rate as numerator over denominator.
 */
public class VideoFormat implements Parcelable {
    private int mWidth;
    private int mHeight;
    private int mFrameRateNum;
    /**
     * Nothing checks this value; 0 is stored and parcelled like any other, so anything that
     * divides the numerator by it has to handle 0 itself.
     */
    private int mFrameRateDen;

    public VideoFormat(int width, int height, int frameRateNum, int frameRateDen) {
        mWidth = width;
        mHeight = height;
        mFrameRateNum = frameRateNum;
        mFrameRateDen = frameRateDen;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public int getFrameRateNum() {
        return mFrameRateNum;
    }

    public int getFrameRateDen() {
        return mFrameRateDen;
    }

    @Override
    public String toString() {
        return mWidth + "x" + mHeight + "@" + mFrameRateNum + "/" + mFrameRateDen;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Width, height, numerator, denominator: createFromParcel reads four ints in this same
        // order, and NegotiationParameters embeds exactly these four.
        dest.writeInt(mWidth);
        dest.writeInt(mHeight);
        dest.writeInt(mFrameRateNum);
        dest.writeInt(mFrameRateDen);
    }

    public static final Creator<VideoFormat> CREATOR = new Creator<VideoFormat>() {
        public VideoFormat createFromParcel(Parcel in) {
            return new VideoFormat(in.readInt(), in.readInt(), in.readInt(), in.readInt());
        }

        public VideoFormat[] newArray(int size) {
            return new VideoFormat[size];
        }
    };
}
