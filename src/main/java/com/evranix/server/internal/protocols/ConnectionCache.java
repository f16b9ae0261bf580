/*
 * Builds a Connection around an IConnection binder and keeps it in a static map keyed by that
 * binder, shared by every caller in the process.
 */
package com.evranix.server.internal.protocols;

import android.content.Context;
import android.os.IBinder;

import com.evranix.server.protocols.Connection;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps each Connection that the service has opened, by its binder.
 */
public class ConnectionCache {
    private static final Map<IBinder, Connection> sConnections = new HashMap<IBinder, Connection>();

    public static Connection createAndAdd(IBinder binder, Context context) {
        Connection connection = new Connection(IConnection.Stub.asInterface(binder), context);
        // Adding the same binder again replaces the stored Connection, though the earlier caller
        // still holds its own instance.
        sConnections.put(binder, connection);
        return connection;
    }
}
