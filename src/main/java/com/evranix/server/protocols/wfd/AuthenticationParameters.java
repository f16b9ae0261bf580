package com.evranix.server.protocols.wfd;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * How a connection authenticates: method 0 is push button, 1 is PIN.
 */
public class AuthenticationParameters implements Parcelable {
    private int mMethod;

    public AuthenticationParameters(int method) {
        mMethod = method;
    }

    public int getMethod() {
        return mMethod;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mMethod);
    }

    public static final Creator<AuthenticationParameters> CREATOR =
            new Creator<AuthenticationParameters>() {
        public AuthenticationParameters createFromParcel(Parcel in) {
            return new AuthenticationParameters(in.readInt());
        }

        public AuthenticationParameters[] newArray(int size) {
            return new AuthenticationParameters[size];
        }
    };
}
