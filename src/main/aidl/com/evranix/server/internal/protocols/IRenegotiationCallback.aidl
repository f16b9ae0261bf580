package com.evranix.server.internal.protocols;

interface IRenegotiationCallback {
    boolean onSuccess();
    void onFailure();
}
