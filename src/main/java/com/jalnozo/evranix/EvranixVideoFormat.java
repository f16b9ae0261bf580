/*
 * Wraps a VideoFormat for the app and exposes its frame-rate fraction directly; only this package
 * builds one.
 */
package com.jalnozo.evranix;

import com.evranix.server.protocols.VideoFormat;

/**
 * A video format of a connection, or one that its sink supports. renegotiate() checks its frame
 * rate.
 */
public class EvranixVideoFormat {

    private VideoFormat mVideoFormat;

    EvranixVideoFormat(VideoFormat videoFormat) {
        mVideoFormat = videoFormat;
    }

    public VideoFormat getVideoFormat() {
        return mVideoFormat;
    }

    /**
     * Delegates to the wrapped format, so a wrapper built around null throws NullPointerException
     * here.
     */
    public int getFrameRateNum() {
        return mVideoFormat.getFrameRateNum();
    }

    public int getFrameRateDen() {
        return mVideoFormat.getFrameRateDen();
    }
}
