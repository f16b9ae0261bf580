package com.evranix.server.internal.protocols;

interface IDisconnectionCallback {
    void onSuccess();
    void onFailure(int reason);
}
