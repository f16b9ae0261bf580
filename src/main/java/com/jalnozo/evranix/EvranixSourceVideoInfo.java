/*
 * Wraps a SourceVideoFormat for the app; only this package builds one, and getSourceVideoFormat
 * returns the wrapped object itself, whose width and height the example prints.
 */
package com.jalnozo.evranix;

import com.evranix.server.protocols.SourceVideoFormat;

/**
 * The source's video format, as reported by a connection event.
 */
public class EvranixSourceVideoInfo {

    private SourceVideoFormat mSourceVideoFormat;

    EvranixSourceVideoInfo(SourceVideoFormat sourceVideoFormat) {
        mSourceVideoFormat = sourceVideoFormat;
    }

    public SourceVideoFormat getSourceVideoFormat() {
        return mSourceVideoFormat;
    }
}
