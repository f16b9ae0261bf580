/*
 * Describes a sink: MAC address, SSID, availability, EDID and the authentication method numbers it
 * supports. writeToParcel and createFromParcel must stay in step field by field, because the
 * Parcel carries no field names.
 */
package com.evranix.server.protocols.wfd;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A WFD sink in range: its address, SSID, availability, EDID and the authentication methods that
 * it supports (see {@link AuthenticationParameters}).
 */
public class SinkInfo implements Parcelable {
    private String mMacAddress;
    private String mSsid;
    private boolean mAvailable;
    private String mEdid;
    /**
     * Method numbers as in AuthenticationParameters; the list is stored by reference.
     */
    private List<Integer> mSupportedAuthenticationMethods;

    public SinkInfo(String macAddress, String ssid, boolean available, String edid,
            List<Integer> supportedAuthenticationMethods) {
        mMacAddress = macAddress;
        mSsid = ssid;
        mAvailable = available;
        mEdid = edid;
        mSupportedAuthenticationMethods = supportedAuthenticationMethods;
    }

    public String getMacAddress() {
        return mMacAddress;
    }

    public String getSsid() {
        return mSsid;
    }

    public boolean isAvailable() {
        return mAvailable;
    }

    public String getEdid() {
        return mEdid;
    }

    public List<Integer> getSupportedAuthenticationMethods() {
        return mSupportedAuthenticationMethods;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mMacAddress);
        dest.writeString(mSsid);
        dest.writeBoolean(mAvailable);
        dest.writeString(mEdid);
        // writeList tags each Integer with its type; a null list is written as length -1.
        dest.writeList(mSupportedAuthenticationMethods);
    }

    public static final Creator<SinkInfo> CREATOR = new Creator<SinkInfo>() {
        public SinkInfo createFromParcel(Parcel in) {
            // Each field goes into a local first, so the read order is spelled out and can be
            // matched against the write order above.
            String macAddress = in.readString();
            String ssid = in.readString();
            boolean available = in.readBoolean();
            String edid = in.readString();
            // A fresh list is always created and filled, so a list written as null comes back
            // empty rather than null.
            List<Integer> methods = new ArrayList<Integer>();
            // The Integer class argument restricts the items read to Integer values.
            in.readList(methods, Integer.class.getClassLoader(), Integer.class);
            return new SinkInfo(macAddress, ssid, available, edid, methods);
        }

        public SinkInfo[] newArray(int size) {
            return new SinkInfo[size];
        }
    };
}
