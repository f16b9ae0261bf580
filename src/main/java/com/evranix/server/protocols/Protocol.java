/*
 * Client-side base for a service protocol. It wraps an IProtocol binder, exposes the enabled state
 * and turns RemoteException into IllegalStateException; Wfd is a subclass, as ConnectivityManager
 * returns one where a Protocol is expected.
 */
package com.evranix.server.protocols;

import android.content.Context;
import android.os.RemoteException;

import com.evranix.server.internal.protocols.IProtocol;

/**
 * A protocol of the Evranix service, such as WFD; ConnectivityManager hands it out.
 */
public class Protocol {
    private IProtocol mProtocol;

    /**
     * Protected so that subclasses such as Wfd can use the context they were built with.
     */
    protected Context mContext;

    public Protocol(IProtocol protocol, Context context) {
        mProtocol = protocol;
        mContext = context;
    }

    public boolean isEnabled() {
        try {
            return mProtocol.isEnabled();
        } catch (RemoteException e) {
            throw new IllegalStateException(e);
        }
    }

    public void setEnabled(boolean enabled) {
        try {
            mProtocol.setEnabled(enabled);
        } catch (RemoteException e) {
            throw new IllegalStateException(e);
        }
    }
}
