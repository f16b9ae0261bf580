/*
 * Carries one public int status for a content protection event; the Parcel holds just that int.
 */
package com.evranix.server.protocols;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A content protection event on a connection.
 */
public class ProtectionEvent implements Parcelable {
    /**
     * Public and mutable; the code gives its values no meaning and checks no range.
     */
    public int status;

    public ProtectionEvent(int status) {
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

    public static final Creator<ProtectionEvent> CREATOR = new Creator<ProtectionEvent>() {
        public ProtectionEvent createFromParcel(Parcel in) {
            return new ProtectionEvent(in.readInt());
        }

        public ProtectionEvent[] newArray(int size) {
            return new ProtectionEvent[size];
        }
    };
}
