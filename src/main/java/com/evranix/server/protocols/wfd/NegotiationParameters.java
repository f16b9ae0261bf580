/*
 * Pairs a video format with an audio format and parcels them back to back through each format's
 * own writeToParcel, with no header or null marker. createFromParcel reads them in the same order
 * through each format's CREATOR.
 */
package com.evranix.server.protocols.wfd;

import android.os.Parcel;
import android.os.Parcelable;

import com.evranix.server.protocols.AudioFormat;
import com.evranix.server.protocols.VideoFormat;

/**
 * The video and audio formats asked for when a connection is negotiated.
 */
public class NegotiationParameters implements Parcelable {
    private VideoFormat mVideoFormat;
    private AudioFormat mAudioFormat;

    public NegotiationParameters(VideoFormat videoFormat, AudioFormat audioFormat) {
        mVideoFormat = videoFormat;
        mAudioFormat = audioFormat;
    }

    public VideoFormat getVideoFormat() {
        return mVideoFormat;
    }

    public AudioFormat getAudioFormat() {
        return mAudioFormat;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes four ints and then two; a null format throws NullPointerException here, since the
        // layout has no marker for an absent value.
        mVideoFormat.writeToParcel(dest, flags);
        mAudioFormat.writeToParcel(dest, flags);
    }

    public static final Creator<NegotiationParameters> CREATOR =
            new Creator<NegotiationParameters>() {
        public NegotiationParameters createFromParcel(Parcel in) {
            // VideoFormat.CREATOR consumes exactly the four ints written first, which leaves the
            // read position at the audio format's two.
            return new NegotiationParameters(VideoFormat.CREATOR.createFromParcel(in),
                    AudioFormat.CREATOR.createFromParcel(in));
        }

        public NegotiationParameters[] newArray(int size) {
            return new NegotiationParameters[size];
        }
    };
}
