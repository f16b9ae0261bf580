/*
 * Holds the display status int for the app; only this package can create one.
 */
package com.jalnozo.evranix;

/**
 * The status of the sink's display.
 */
public class EvranixDisplayStatusInfo {

    private int mStatus;

    EvranixDisplayStatusInfo(int status) {
        mStatus = status;
    }

    public int getStatus() {
        return mStatus;
    }
}
