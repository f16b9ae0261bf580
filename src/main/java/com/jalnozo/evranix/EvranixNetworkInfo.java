/*
 * Holds a peer address and a status for the app; the package-private constructor lets only this
 * package build one, so the app reads the two values through the getters.
 */
package com.jalnozo.evranix;

/**
 * The network state of a connection: the peer's address and a status.
 */
public class EvranixNetworkInfo {

    private String mPeerAddress;
    private int mStatus;

    EvranixNetworkInfo(String peerAddress, int status) {
        mPeerAddress = peerAddress;
        mStatus = status;
    }

    public String getPeerAddress() {
        return mPeerAddress;
    }

    public int getStatus() {
        return mStatus;
    }
}
