/*
 * Wraps an AudioFormat for the app; the constructor is package-private, so only this package
 * creates one, and the getter returns the wrapped object itself.
 */
package com.jalnozo.evranix;

import com.evranix.server.protocols.AudioFormat;

/**
 * An audio format of a connection, or one that its sink supports.
 */
public class EvranixAudioFormat {

    private AudioFormat mAudioFormat;

    EvranixAudioFormat(AudioFormat audioFormat) {
        mAudioFormat = audioFormat;
    }

    public AudioFormat getAudioFormat() {
        return mAudioFormat;
    }
}
