/*
 * Exposes Wi-Fi Display operations (sink discovery, sink listing, connect, disconnect,
 * renegotiation and parameter queries) by forwarding each call to a remote IWfd interface. Each
 * asynchronous call wraps the caller's listener in a binder stub and passes that stub's binder to
 * mWfd. Every RemoteException is rethrown as an IllegalStateException. Connection results go
 * through a handler on the context's main looper, so OnConnectionListener runs there. All other
 * callbacks are forwarded directly on whatever thread invokes the stub. A static timestamp set
 * before each renegotiation request is read by the renegotiation callback to log how long it took.
 */
package com.evranix.server.protocols.wfd;

import android.content.Context;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import com.evranix.server.internal.protocols.ConnectionCache;
import com.evranix.server.internal.protocols.IDisconnectionCallback;
import com.evranix.server.internal.protocols.IOnConnectionListener;
import com.evranix.server.internal.protocols.IProtocol;
import com.evranix.server.internal.protocols.IRenegotiationCallback;
import com.evranix.server.internal.protocols.IWfd;
import com.evranix.server.internal.protocols.IWfdDiscoveryCallback;
import com.evranix.server.internal.protocols.IWfdSinkListCallback;
import com.evranix.server.protocols.Connection;
import com.evranix.server.protocols.Protocol;

import java.util.List;

/**
 * Extends Protocol, which keeps mContext and is given the IProtocol; this class adds only the
 * WFD-specific calls on mWfd.
 */
public class Wfd extends Protocol {
    /**
     * Broadcast action for a change in the list of WFD sinks.
     */
    public static final String ACTION_WFD_SINKS_CHANGED =
            "com.evranix.wfd.action.WFD_SINKS_CHANGED";

    public interface OnConnectionListener {
        public void onFailure(int reason);
        public void onSuccess(Connection connection);
    }
    public interface SinkListListener {
        public void onSinksAvailable(List<SinkInfo> sinks);
    }

    public interface RenegotiationCallback {
        public boolean onSuccess();
        public void onFailure();
    }

    public interface DisconnectionCallback {
        public void onSuccess();
        public void onFailure(int reason);
    }

    /**
     * Remote interface behind every public call; each method either returns its result directly or
     * passes a callback binder to it.
     */
    private IWfd mWfd;

    /**
     * Only connection results go through this handler; disconnect, discovery, sink-list and
     * renegotiation callbacks bypass it.
     */
    private WfdHandler mHandler;

    /**
     * Message code for a failed connect; arg1 holds the reason and obj holds the listener.
     */
    public static final int MSG_ON_FAILURE = 0;

    /**
     * Message code for a successful connect; obj holds an Object[] of listener and connection
     * binder.
     */
    public static final int MSG_ON_SUCCESS = 1;

    /**
     * Static, so one value is shared by all Wfd instances and the last renegotiation request
     * overwrites it. For example, if it is set at 1000 and onSuccess runs at 1250, the log reads
     * 250 millisecs.
     */
    private static long mReNegotiationTs;

    public Wfd(IProtocol protocol, IWfd wfd, Context context) {
        super(protocol, context);

        // Binding to the main looper makes the OnConnectionListener run on the main thread, not on
        // the thread that delivered the binder call.
        mHandler = new WfdHandler(context.getMainLooper());

        mWfd = wfd;
    }

    /**
     * Delivers connection results to the listener on the main looper.
     */
    private class WfdHandler extends Handler {
        public WfdHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Any other message code falls through the switch and is ignored.
            switch (msg.what) {
                case MSG_ON_FAILURE:
                    ((OnConnectionListener) msg.obj).onFailure(msg.arg1);
                    break;
                case MSG_ON_SUCCESS: {
                    // The array is built in OnConnectionListenerInternal.onSuccess, and its order
                    // there must stay in step with these indexes.
                    Object[] objArray = (Object[]) msg.obj;
                    // The Connection is built from the binder on the main looper thread before the
                    // listener receives it.
                    Connection connection =
                            ConnectionCache.createAndAdd((IBinder)objArray[1], mContext);
                    ((OnConnectionListener) objArray[0]).onSuccess(connection);
                    break;
                }
            }
        }
    }

    /**
     * The result reaches the ActionListener through DiscoveryActionListener, on the calling thread
     * of the stub rather than the main looper.
     */
    public void discoverSinks(WifiP2pManager.ActionListener listener) {
        try {
            mWfd.discoverSinks(new DiscoveryActionListener(listener).asBinder());
        } catch (RemoteException e) {
            // When the remote call itself fails, the listener is never called; the caller gets
            // this unchecked exception instead.
            throw new IllegalStateException(e);
        }
    }

    /**
     * The sink list arrives asynchronously through SinkListCallback, not as a return value.
     */
    public void requestSinks(SinkListListener listener) {
        try {
            mWfd.requestSinks(new SinkListCallback(listener).asBinder());
        } catch (RemoteException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Starts a connection to the specified sink.
     *
     * @param sink the sink to connect to.
     * @param authParams authentication parameters for the connection.
     * @param listener a {@link Wfd.OnConnectionListener} that receives the result.
     */
    public void connect(SinkInfo sink,
            AuthenticationParameters authParams,
            OnConnectionListener listener) {
        try {
            // A new OnConnectionListenerInternal is created for each call, so separate connect
            // calls keep their own listeners.
            mWfd.connect(sink,
                    authParams,
                    new OnConnectionListenerInternal(listener).asBinder());
        } catch (RemoteException e) {
            throw new IllegalStateException(e);
        }
    }
    /**
     * Starts disconnecting.
     *
     * <ul>
     * <li> {@link Wfd.DisconnectionCallback#onSuccess()}
     * invoked when the disconnection succeeds
     * <li> {@link Wfd.DisconnectionCallback#onFailure(int)}
     * invoked with a reason when the disconnection fails
     * </ul>
     * @param listener capture disconnect results or errors callback
     */
    public void disconnect(DisconnectionCallback listener) throws IllegalStateException {
        try {
            // The result is forwarded straight to the listener without passing through mHandler.
            mWfd.disconnect(new DisconnectionCallbackInternal(listener).asBinder());
        } catch (RemoteException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Forwards both outcomes unchanged to the caller's DisconnectionCallback.
     */
    private static class DisconnectionCallbackInternal extends IDisconnectionCallback.Stub {

        private DisconnectionCallback mCallback;

        public DisconnectionCallbackInternal(DisconnectionCallback listener) {
            mCallback = listener;
        }

        @Override
        public void onSuccess() {
            mCallback.onSuccess();
        }

        @Override
        public void onFailure(int reason) {
            mCallback.onFailure(reason);
        }

    }

    /**
     * Forwards renegotiation results and logs the elapsed time, measured from the shared static
     * mReNegotiationTs.
     */
    private static class RenegotiationCallbackInternal extends IRenegotiationCallback.Stub {

        private RenegotiationCallback mCallback;

        public RenegotiationCallbackInternal(RenegotiationCallback callback) {
            mCallback = callback;
        }

        @Override
        public boolean onSuccess() {
            // The elapsed time is measured from the most recent renegotiateConnectionParameters
            // call, which may belong to a different request.
            long ts = System.currentTimeMillis();
            Log.d("WFD", "KPI: Time for Renegotiation is: " + (ts - mReNegotiationTs)
                    + " millisecs");
            // The boolean returned by the caller's onSuccess is passed back to the remote side as
            // the result of this binder call.
            return mCallback.onSuccess();

        }

        @Override
        public void onFailure() {
            mCallback.onFailure();
        }

    }

    /**
     * This synchronous method sets the default {@link NegotiationParameters}.
     */
    public void setDefaultNegotiationParameters(NegotiationParameters parameters) {
        try {
            mWfd.setDefaultNegotiationParameters(parameters);
        } catch (RemoteException e) {
            throw new IllegalStateException(e);
        }
    }
    /**
     * This synchronous method returns the default {@link NegotiationParameters}.
     */
    public NegotiationParameters getDefaultNegotiationParameters() {
        try {
            // Blocks until the remote side returns the parameters.
            return mWfd.getDefaultNegotiationParameters();
        } catch (RemoteException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * This synchronous method returns the Sink Capabilities
     *
     * @param connection the connection to the sink
     * @return {@link SinkCapabilities} for the {@link Connection}
     */
    public SinkCapabilities getSinkCapabilities(Connection connection) {
        try {
            // The connection's service binder tells the remote side which connection is being
            // queried.
            return mWfd.getSinkCapabilities(connection.getService().asBinder());
        } catch (RemoteException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Requests renegotiation of the connection parameters.
     *
     * @param connection wfd
     * @param parameters The new connection parameters to request
     * @param listener The callback for the result
     */
    public void renegotiateConnectionParameters(Connection connection,
            RenegotiationParameters parameters,
            RenegotiationCallback listener) throws IllegalStateException {
        try {
            // Set before the remote call, so the logged time also counts the outbound call; it is
            // stored even if that call then throws.
            mReNegotiationTs = System.currentTimeMillis();
            // The connection is identified by its service binder, and the result arrives through
            // RenegotiationCallbackInternal.
            mWfd.renegotiateConnectionParameters(connection.getService().asBinder(), parameters,
                    new RenegotiationCallbackInternal(listener).asBinder());
        } catch (RemoteException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Passes the remote sink list straight to the caller's listener on the thread that invokes the
     * stub.
     */
    private static class SinkListCallback extends IWfdSinkListCallback.Stub {

        private SinkListListener mListener;

        public SinkListCallback(SinkListListener listener) {
            mListener = listener;
        }

        @Override
        public void onSinksAvailable(List<SinkInfo> sinks) {
            mListener.onSinksAvailable(sinks);
        }

    }

    /**
     * Adapts the remote discovery callback to a WifiP2pManager.ActionListener, passing the failure
     * reason through unchanged.
     */
    private static class DiscoveryActionListener extends IWfdDiscoveryCallback.Stub {

        private WifiP2pManager.ActionListener mActionListener;

        public DiscoveryActionListener(WifiP2pManager.ActionListener actionListener) {
            mActionListener = actionListener;
        }

        @Override
        public void onSuccess() {
            mActionListener.onSuccess();
        }

        @Override
        public void onFailure(int reason) {
            mActionListener.onFailure(reason);
        }

    }

    /**
     * Non-static because it posts to the enclosing instance's mHandler instead of calling the
     * listener directly.
     */
    private class OnConnectionListenerInternal extends IOnConnectionListener.Stub {

        private OnConnectionListener mOnConnectionListener;

        public OnConnectionListenerInternal(OnConnectionListener listener) {
            mOnConnectionListener = listener;
        }

        @Override
        public void onFailure(int reason) {
            // The reason goes in arg1 and arg2 is unused at 0, matching the MSG_ON_FAILURE case in
            // WfdHandler.
            mHandler.obtainMessage(MSG_ON_FAILURE, reason, 0, mOnConnectionListener).sendToTarget();
        }

        @Override
        public void onSuccess(IBinder connection) {
            // Index 0 holds the listener and index 1 the connection binder, which WfdHandler reads
            // back by those same indexes.
            mHandler.obtainMessage(MSG_ON_SUCCESS, new Object[] {
                mOnConnectionListener, connection
            }).sendToTarget();
        }
    }


}
