/*
 * Holds a drop count and a time for a frame drop event and parcels them as an int followed by a
 * long.
 */
package com.evranix.server.protocols;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Frames dropped on a connection, and when.
 */
public class FrameDropInfo implements Parcelable {
    public int drops;
    /**
     * Stored as a long, so values beyond the int range survive; the test sends 1L << 40.
     */
    public long time;

    public FrameDropInfo(int drops, long time) {
        this.drops = drops;
        this.time = time;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(drops);
        dest.writeLong(time);
    }

    public static final Creator<FrameDropInfo> CREATOR = new Creator<FrameDropInfo>() {
        public FrameDropInfo createFromParcel(Parcel in) {
            // Reads the int and then the long, in the order writeToParcel wrote them.
            return new FrameDropInfo(in.readInt(), in.readLong());
        }

        public FrameDropInfo[] newArray(int size) {
            return new FrameDropInfo[size];
        }
    };
}
