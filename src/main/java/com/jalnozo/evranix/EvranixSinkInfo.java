package com.jalnozo.evranix;

import com.evranix.server.protocols.wfd.SinkInfo;

import java.util.List;

/**
 * Read-only view over a SinkInfo. Every getter reads through to the wrapped object. Evranix dedupes
 * sinks by getSsid() and rebuilds a SinkInfo from these getters on connect.
 */
public class EvranixSinkInfo {

    private static final String LOG_TAG = "NVWFDSINK";
    private SinkInfo mSink;

    EvranixSinkInfo(SinkInfo sink) {
        mSink = sink;
    }

    public String getMacAddress() {
        return mSink.getMacAddress();
    }

    public List<Integer> getSupportedAuthenticationMethods() {
        return mSink.getSupportedAuthenticationMethods();
    }

    public String getSsid() {
        return mSink.getSsid();
    }

    public boolean isAvailable() {
        return mSink.isAvailable();
    }

    public String getEdid() {
        return mSink.getEdid();
    }
}
