package com.evranix.server.internal.protocols;

interface IWfdDiscoveryCallback {
    void onSuccess();
    void onFailure(int reason);
}
