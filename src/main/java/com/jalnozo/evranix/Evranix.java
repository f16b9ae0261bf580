/*
 * Wraps a Wi-Fi Display protocol service for an app: init registers for sink-list-changed
 * broadcasts and binds the service, and once bound the WFD protocol handle is fetched from
 * ConnectivityManager and enabled. discoverSinks clears the cached sinks and starts discovery,
 * whose start result goes to discoverSinksResult. Each sinks-changed broadcast then requests the
 * full sink list, and only sinks with an SSID not yet cached are stored and passed to
 * onDiscoverSinks. connect builds a SinkInfo and authentication parameters, and its outcome
 * reaches onConnect as an EvranixConnection or null. Until binding completes mWfdProtocol is null,
 * so discovery, connect and the broadcast handler do nothing; deinit undoes init.
 */
package com.jalnozo.evranix;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.IBinder;
import android.util.Log;

import com.evranix.server.protocols.Connection;
import com.evranix.server.protocols.ConnectivityManager;
import com.evranix.server.protocols.Protocol;
import com.evranix.server.protocols.wfd.AuthenticationParameters;
import com.evranix.server.protocols.wfd.SinkInfo;
import com.evranix.server.protocols.wfd.Wfd;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Evranix {

    private static final String LOGTAG = "EVRANIX";

    // Application context
    private Context mContext;

    // Handle to Evranix Listener
    private EvranixListener mListener;

    // Handle to Connectivity Manager
    private ConnectivityManager mConnectMgr;

    // The underlying protocol platform are abstracted with Protocol Interface
    // Cast of Protocol will be done to access appropriate methods.
    private Protocol mProtocol;
    /**
     * Same object as mProtocol, cast to Wfd; it stays null until onServiceConnected gets past both
     * of its checks, and every operation tests it before use.
     */
    private Wfd mWfdProtocol;

    /**
     * Set by discoverSinks and cleared by the next sink-list callback, so the discovery time is
     * logged once per discovery.
     */
    private boolean mStartDiscovery = false;
    /**
     * Start times used only to log how long discovery and connection took.
     */
    private long mDiscoveryTime, mConnectionTs;

    /**
     * Sinks already reported to the listener, unique by SSID and emptied by each discoverSinks.
     * Copy-on-write iterators read a snapshot, so a clear during the callback's loop cannot throw
     * ConcurrentModificationException.
     */
    private List<EvranixSinkInfo> mAvailableSinks;

    /**
     * onDiscoverSinks fires once per new SSID, and onConnect receives null whenever a connection
     * attempt fails.
     */
    public interface EvranixListener
    {
        void discoverSinksResult(boolean status);
        void onDiscoverSinks(EvranixSinkInfo sink);
        void onConnect(EvranixConnection connection);
    }

    /* Init evranix */
    public boolean init(Context context, EvranixListener listener) {
        Log.d(LOGTAG, "Init +");
        // Populate Handles
        mContext = context;
        mListener = listener;
        // Created only here, so init must run before discoverSinks or any sink callback.
        mAvailableSinks = new CopyOnWriteArrayList<EvranixSinkInfo>();

        // Register for WFD sink broadcasts
        IntentFilter filter = new IntentFilter(Wfd.ACTION_WFD_SINKS_CHANGED);
        // Registered before binding; broadcasts that arrive before the protocol handle exists are
        // ignored by the null check in onReceive.
        mContext.registerReceiver(mBroadcastReceiver, filter);

        // Bind Service to get the WFD Protocol handler
        Intent intent = new Intent("com.evranix.server.internal.protocols.IWfd");
        // Setting the package makes the intent explicit, which Android requires for bindService
        // since API 21.
        intent.setPackage("com.evranix.server");
        // Binding is asynchronous, so the protocol handle is not yet available when init returns.
        mContext.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);

        Log.d(LOGTAG, "Init -");
        // Returns true whether or not the bind call succeeded.
        return true;
    }

    private ServiceConnection mServiceConnection = new ServiceConnection() {

        public void onServiceConnected(ComponentName className, IBinder service) {
            Log.d(LOGTAG, "onServiceConnected+");
            mConnectMgr = ConnectivityManager.getInstance(mContext);

            // An early return leaves mWfdProtocol null, so later operations quietly do nothing.
            if (mConnectMgr == null) {
                Log.d(LOGTAG, "ConnectivityManager init failed");
                return;
            }
            mProtocol = mConnectMgr.getProtocol(ConnectivityManager.WFD);

            if (mProtocol == null) {
                Log.d(LOGTAG, "WFD Protocol init failed");
                return;
            }

            // Holds WFD Protocol Handler, used for all protocol specific operations
            mWfdProtocol = (Wfd)mProtocol;

            // The protocol is switched on here, so callers never have to enable it themselves.
            if (!mWfdProtocol.isEnabled())
                mWfdProtocol.setEnabled(true);

            Log.d(LOGTAG, "onServiceConnected-");
        }

        // Handles are not cleared here, so later calls still reach the old mWfdProtocol and rely
        // on their IllegalStateException handlers.
        public void onServiceDisconnected(ComponentName className) {
            Log.d(LOGTAG, "onServiceDisconnected");
        }
    };

    /* Deinit evranix */
    public void deinit() {
        // Must follow init, since both the binding and the receiver it undoes are set up there.
        Log.d(LOGTAG, "Deinit +");
        // unbind the service
        mContext.unbindService(mServiceConnection);

        // Unregister for Wfd sink broadcasts
        mContext.unregisterReceiver(mBroadcastReceiver);

        Log.d(LOGTAG, "Deinit -");
    }

    /* Discover Sinks */
    public void discoverSinks() {
        Log.d(LOGTAG, "DiscoverSinks +");
        // Clearing first means sinks seen again after a new discovery are reported to the listener
        // again.
        mAvailableSinks.clear();

        if (mWfdProtocol != null) {
            try {
                mDiscoveryTime = System.currentTimeMillis();
                mStartDiscovery = true;
                // The start result arrives later through mActionListener; sinks arrive through the
                // broadcast path.
                mWfdProtocol.discoverSinks(mActionListener);
            } catch (IllegalStateException ex) {
                // No listener callback is made in this case, and mStartDiscovery stays true.
                Log.d(LOGTAG, "DiscoverSinks failed, waiting for evranix service to restart...");
            }
        }

        Log.d(LOGTAG, "DiscoverSinks -");
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals(Wfd.ACTION_WFD_SINKS_CHANGED)) {
                Log.d(LOGTAG, "got ACTION_WFD_SINKS_CHANGED broadcast");
                if (mWfdProtocol != null) {
                    try {
                        // Fetches the whole current list; mSinkListListener filters out sinks
                        // already reported.
                        mWfdProtocol.requestSinks(mSinkListListener);
                    } catch (IllegalStateException ex) {
                        Log.d(LOGTAG, "RequestSinks failed, waiting for evranix service to restart...");
                    }
                }
            }
        }
    };

    private WifiP2pManager.ActionListener mActionListener = new WifiP2pManager.ActionListener() {
        @Override
        public void onSuccess() {
            Log.d(LOGTAG, "WFD sink discovery succeeded");
            // Reports only that discovery started; sinks themselves come later through
            // onDiscoverSinks.
            mListener.discoverSinksResult(true);
        }

        @Override
        public void onFailure(int reason) {
            Log.d(LOGTAG, "WFD sink discovery failed: " + reason);
            mListener.discoverSinksResult(false);
        }
    };

    private Wfd.SinkListListener mSinkListListener = new Wfd.SinkListListener() {
        @Override
        public void onSinksAvailable(List<SinkInfo> wfdsinks) {
            if (mStartDiscovery) {
                Log.d(LOGTAG, "KPI: Time for sink list discovery :" + (System.currentTimeMillis() - mDiscoveryTime) + " millisecs");
                mStartDiscovery = false;
            }
            Log.d(LOGTAG, "onSinksAvailable Callback");
            // An empty or null list leaves the cached sinks untouched and reports nothing.
            if (wfdsinks == null || wfdsinks.size() == 0) {
                Log.d(LOGTAG, "wfdsinks null");
                return;
            }

            // Example: cache holds SSID A and the callback brings A, B, B; only the first B is
            // added and reported, since the second B then matches the cached entry.
            for (SinkInfo wfdsink : wfdsinks) {
                boolean sinkFoundInList = false;

                EvranixSinkInfo sink = new EvranixSinkInfo(wfdsink);
                if (!mAvailableSinks.isEmpty())
                for (EvranixSinkInfo nvwfdsink : mAvailableSinks) {
                    // compareTo equals zero only for identical strings, so matching is exact and
                    // case-sensitive.
                    if (nvwfdsink.getSsid().compareTo(sink.getSsid()) == 0) {
                        sinkFoundInList = true;
                    }
                }

                if (!sinkFoundInList) {
                    mAvailableSinks.add(sink);
                    mListener.onDiscoverSinks(sink);
                }
            }
        }
    };

    /* Connect to Sink */
    public void connect(EvranixSinkInfo sink, String pin) {
        Log.d(LOGTAG, "Connect +");
        mConnectionTs = System.currentTimeMillis();
        // Rebuilds a protocol SinkInfo from the wrapper's getters.
        SinkInfo wfdsink = new SinkInfo(sink.getMacAddress(), sink.getSsid(), sink.isAvailable(), sink.getEdid(), sink.getSupportedAuthenticationMethods());
        // The mode depends only on whether pin is null, so an empty string still selects PIN mode.
        AuthenticationParameters auth = null;

        // 0: push button, 1: PIN
        if (pin == null) {
            auth = new AuthenticationParameters(0);
            Log.d(LOGTAG,"Connect attempt in push button mode");
        } else {
            auth = new AuthenticationParameters(1, pin);
            Log.d(LOGTAG,"Connect attempt in PIN mode");
        }

        // If the protocol is not ready, nothing is attempted and onConnect is never called.
        if (mWfdProtocol != null) {
            try {
                // A new WfdListener per attempt carries that attempt's result back to onConnect.
                mWfdProtocol.connect(wfdsink, auth, new WfdListener());
            } catch (IllegalStateException ex) {
                // The caller still gets an onConnect callback, with null signalling failure.
                mListener.onConnect(null);
                Log.d(LOGTAG, "Connection failed, waiting for evranix service to restart...");
            }
        }

        Log.d(LOGTAG, "Connect -");
    }

    /**
     * Maps a connection result to onConnect; on success the connection shares this object's
     * mWfdProtocol.
     */
    private class WfdListener implements Wfd.OnConnectionListener {
        @Override
        public void onFailure(int errorCode) {
            mListener.onConnect(null);
            Log.d(LOGTAG, "Connection failed: " + errorCode);
        }

        @Override
        public void onSuccess(Connection connection) {
            // Measured from the mConnectionTs set by the most recent connect call.
            Log.d(LOGTAG, "KPI: Time for connection is: " + (System.currentTimeMillis() - mConnectionTs) + " millisecs");
            Log.d(LOGTAG, "Connection succeeded");
            EvranixConnection c = new EvranixConnection(mWfdProtocol, connection);
            mListener.onConnect(c);
        }
    }
}
