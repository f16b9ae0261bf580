package com.evranix.server.internal.protocols;

interface IOnConnectionListener {
    void onFailure(int reason);
    /** connection is the binder of the new IConnection. */
    void onSuccess(IBinder connection);
}
