/*
 * Carries one public int status for a display-status event, written to and read from a Parcel as a
 * single int.
 */
package com.evranix.server.protocols;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The status of the sink's display.
 */
public class DisplayStatus implements Parcelable {
    /**
     * Public and mutable; nothing here restricts its values.
     */
    public int status;

    public DisplayStatus(int status) {
        this.status = status;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(status);
    }

    public static final Creator<DisplayStatus> CREATOR = new Creator<DisplayStatus>() {
        public DisplayStatus createFromParcel(Parcel in) {
            return new DisplayStatus(in.readInt());
        }

        public DisplayStatus[] newArray(int size) {
            return new DisplayStatus[size];
        }
    };
}
