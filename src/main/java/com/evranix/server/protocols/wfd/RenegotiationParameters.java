/*
 * Same pair of formats and the same Parcel layout as NegotiationParameters, whose writeToParcel it
 * inherits; only the type read back differs.
 */
package com.evranix.server.protocols.wfd;

import android.os.Parcel;

import com.evranix.server.protocols.AudioFormat;
import com.evranix.server.protocols.VideoFormat;

/**
 * The video and audio formats asked for when a live connection is renegotiated.
 */
public class RenegotiationParameters extends NegotiationParameters {

    public RenegotiationParameters(VideoFormat videoFormat, AudioFormat audioFormat) {
        super(videoFormat, audioFormat);
    }

    /**
     * Hides the parent's CREATOR so that reading through this class yields a
     * RenegotiationParameters; without it, RenegotiationParameters.CREATOR would resolve to the
     * parent's creator and build a plain NegotiationParameters.
     */
    public static final Creator<RenegotiationParameters> CREATOR =
            new Creator<RenegotiationParameters>() {
        public RenegotiationParameters createFromParcel(Parcel in) {
            return new RenegotiationParameters(VideoFormat.CREATOR.createFromParcel(in),
                    AudioFormat.CREATOR.createFromParcel(in));
        }

        public RenegotiationParameters[] newArray(int size) {
            return new RenegotiationParameters[size];
        }
    };
}
