/*
 * Holds a protection event status for the app; only this package can create one.
 */
package com.jalnozo.evranix;

/**
 * A content protection event on a connection.
 */
public class EvranixProtectionInfo {

    private int mStatus;

    EvranixProtectionInfo(int status) {
        mStatus = status;
    }

    public int getStatus() {
        return mStatus;
    }
}
