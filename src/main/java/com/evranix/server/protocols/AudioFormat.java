/*
 * Holds a sample rate and channel count and carries them across a binder as two ints; toString
 * gives forms such as 48000Hz x2.
 */
package com.evranix.server.protocols;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An audio format: sample rate in Hz and channel count.
 */
public class AudioFormat implements Parcelable {
    private int mSampleRate;
    private int mChannels;

    public AudioFormat(int sampleRate, int channels) {
        mSampleRate = sampleRate;
        mChannels = channels;
    }

    public int getSampleRate() {
        return mSampleRate;
    }

    public int getChannels() {
        return mChannels;
    }

    @Override
    public String toString() {
        return mSampleRate + "Hz x" + mChannels;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The sample rate goes first; createFromParcel depends on this order.
        dest.writeInt(mSampleRate);
        dest.writeInt(mChannels);
    }

    public static final Creator<AudioFormat> CREATOR = new Creator<AudioFormat>() {
        public AudioFormat createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the first readInt is the sample rate and
            // the second the channel count, matching writeToParcel.
            return new AudioFormat(in.readInt(), in.readInt());
        }

        public AudioFormat[] newArray(int size) {
            return new AudioFormat[size];
        }
    };
}
