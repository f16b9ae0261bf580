/*
 * Holds an authentication method and an optional PIN and parcels them as an int followed by a
 * string.
 */
package com.evranix.server.protocols.wfd;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * How a connection authenticates: method 0 is push button, 1 is PIN, with the user's PIN.
 */
public class AuthenticationParameters implements Parcelable {
    private int mMethod;
    private String mPin;

    /**
     * For methods without a PIN: the PIN is null, and it is parcelled and read back as null.
     */
    public AuthenticationParameters(int method) {
        this(method, null);
    }

    public AuthenticationParameters(int method, String pin) {
        // Neither value is checked; the method is not limited to 0 or 1, and a PIN is kept even
        // with method 0.
        mMethod = method;
        mPin = pin;
    }

    public int getMethod() {
        return mMethod;
    }

    public String getPin() {
        return mPin;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mMethod);
        dest.writeString(mPin);
    }

    public static final Creator<AuthenticationParameters> CREATOR =
            new Creator<AuthenticationParameters>() {
        public AuthenticationParameters createFromParcel(Parcel in) {
            return new AuthenticationParameters(in.readInt(), in.readString());
        }

        public AuthenticationParameters[] newArray(int size) {
            return new AuthenticationParameters[size];
        }
    };
}
