/*
 * Holds a drop count and a time for the app; the constructor is package-private, so the app only
 * reads the values.
 */
package com.jalnozo.evranix;

/**
 * Frames dropped on a connection, and when.
 */
public class EvranixFrameDropInfo {

    private int mDrops;
    private long mTime;

    EvranixFrameDropInfo(int drops, long time) {
        mDrops = drops;
        mTime = time;
    }

    public int getDrops() {
        return mDrops;
    }

    public long getTime() {
        return mTime;
    }
}
