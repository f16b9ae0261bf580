/*
 * Finds the Evranix service through Android's ServiceManager and turns the protocols it offers
 * into client objects. getInstance builds a new manager around the current binder on every call.
 * getProtocol asks the service for a protocol and wraps the WFD one as a Wfd, which
 * Connection.disconnect then uses.
 */
package com.evranix.server.protocols;

import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.ServiceManager;

import com.evranix.server.internal.protocols.IConnectivityManager;
import com.evranix.server.internal.protocols.IProtocol;
import com.evranix.server.internal.protocols.IWfd;
import com.evranix.server.protocols.wfd.Wfd;

/**
 * Client of the Evranix service's connectivity manager, which hands out its protocols.
 */
public class ConnectivityManager {
    /**
     * The name that the Evranix service is registered under with the service manager.
     */
    public static final String SERVICE_NAME = "com.evranix.server.connectivity";

    /**
     * The name of the WFD protocol.
     */
    public static final String WFD = "com.evranix.protocols.wfd";

    /**
     * Proxy from IConnectivityManager.Stub.asInterface; every protocol lookup goes through it.
     */
    private IConnectivityManager mService;
    private Context mContext;

    private ConnectivityManager(IConnectivityManager service, Context context) {
        mService = service;
        mContext = context;
    }

    /**
     * Looks the service up anew on each call, so a restarted service is found again.
     *
     * @return the manager, or null when the service is not running.
     */
    public static ConnectivityManager getInstance(Context context) {
        IBinder binder = ServiceManager.getService(SERVICE_NAME);
        if (binder == null) {
            return null;
        }
        return new ConnectivityManager(IConnectivityManager.Stub.asInterface(binder), context);
    }

    /**
     * @return the named protocol, a {@link Wfd} for "com.evranix.protocols.wfd", or null for a
     *         protocol that the service does not offer.
     */
    public Protocol getProtocol(String name) {
        try {
            IProtocol protocol = mService.getProtocol(name);
            // The service is asked first; a null answer, or any name other than WFD, yields null,
            // so only the WFD protocol is ever handed out.
            if (protocol == null || !WFD.equals(name)) {
                return null;
            }
            // The Wfd gets both the generic IProtocol and the IWfd interface built from
            // protocol.getInterface().
            return new Wfd(protocol, IWfd.Stub.asInterface(protocol.getInterface()), mContext);
        } catch (RemoteException e) {
            throw new IllegalStateException(e);
        }
    }
}
