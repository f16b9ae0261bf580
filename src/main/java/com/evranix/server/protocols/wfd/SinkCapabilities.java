/*
 * Holds the video and audio formats a sink supports and parcels each list as a typed list. The
 * lists passed in are kept by reference, not copied. After a Parcel round trip they come back as
 * new ArrayLists in the same order, duplicates included.
 */
package com.evranix.server.protocols.wfd;

import android.os.Parcel;
import android.os.Parcelable;

import com.evranix.server.protocols.AudioFormat;
import com.evranix.server.protocols.VideoFormat;

import java.util.List;

/**
 * The video and audio formats that a sink supports.
 */
public class SinkCapabilities implements Parcelable {
    private List<VideoFormat> mSupportedVideoFormats;
    private List<AudioFormat> mSupportedAudioFormats;

    public SinkCapabilities(List<VideoFormat> supportedVideoFormats,
            List<AudioFormat> supportedAudioFormats) {
        mSupportedVideoFormats = supportedVideoFormats;
        mSupportedAudioFormats = supportedAudioFormats;
    }

    public List<VideoFormat> getSupportedVideoFormats() {
        return mSupportedVideoFormats;
    }

    public List<AudioFormat> getSupportedAudioFormats() {
        return mSupportedAudioFormats;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList writes a count and then each element; a null list is written as -1, and
        // createTypedArrayList returns null for it.
        dest.writeTypedList(mSupportedVideoFormats);
        dest.writeTypedList(mSupportedAudioFormats);
    }

    public static final Creator<SinkCapabilities> CREATOR = new Creator<SinkCapabilities>() {
        public SinkCapabilities createFromParcel(Parcel in) {
            return new SinkCapabilities(in.createTypedArrayList(VideoFormat.CREATOR),
                    in.createTypedArrayList(AudioFormat.CREATOR));
        }

        public SinkCapabilities[] newArray(int size) {
            return new SinkCapabilities[size];
        }
    };
}
