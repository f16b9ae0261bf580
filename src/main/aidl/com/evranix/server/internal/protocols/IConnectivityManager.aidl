package com.evranix.server.internal.protocols;

import com.evranix.server.internal.protocols.IProtocol;

interface IConnectivityManager {
    /** null for an unknown name. */
    IProtocol getProtocol(String name);
}
