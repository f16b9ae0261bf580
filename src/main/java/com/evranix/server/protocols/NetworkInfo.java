/*
 * Carries a peer address string and an int status for a network event, parcelled as the string
 * first and then the int.
 */
package com.evranix.server.protocols;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The network state of a connection, as the service reports it.
 */
public class NetworkInfo implements Parcelable {
    /**
     * May be null: Parcel.writeString accepts null, and readString gives null back.
     */
    public String peerAddress;
    public int status;

    public NetworkInfo(String peerAddress, int status) {
        this.peerAddress = peerAddress;
        this.status = status;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(peerAddress);
        dest.writeInt(status);
    }

    public static final Creator<NetworkInfo> CREATOR = new Creator<NetworkInfo>() {
        public NetworkInfo createFromParcel(Parcel in) {
            // Arguments are evaluated left to right, so readString runs before readInt, matching
            // the write order.
            return new NetworkInfo(in.readString(), in.readInt());
        }

        public NetworkInfo[] newArray(int size) {
            return new NetworkInfo[size];
        }
    };
}
