package com.evranix.server.internal.protocols;

interface IProtocol {
    boolean isEnabled();
    void setEnabled(boolean enabled);
    /** The protocol's own interface: IWfd for WFD. */
    IBinder getInterface();
}
