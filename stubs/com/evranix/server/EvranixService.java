/*
 * A plain stand-in for the Evranix service, the other process that drives Wi-Fi Direct and streams
 * to the display sinks; not the real service. It runs in the test's process under Robolectric and
 * registers itself with ShadowServiceManager under ConnectivityManager's name, so the library finds
 * it as it would find the service. The sinks in range are what its caller gives it.
 */
package com.evranix.server;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.IBinder;
import android.os.RemoteException;

import com.evranix.server.internal.protocols.IConnection;
import com.evranix.server.internal.protocols.IConnectionChangedListener;
import com.evranix.server.internal.protocols.IConnectivityManager;
import com.evranix.server.internal.protocols.IDisconnectionCallback;
import com.evranix.server.internal.protocols.IOnConnectionListener;
import com.evranix.server.internal.protocols.IProtocol;
import com.evranix.server.internal.protocols.IRenegotiationCallback;
import com.evranix.server.internal.protocols.IWfd;
import com.evranix.server.internal.protocols.IWfdDiscoveryCallback;
import com.evranix.server.internal.protocols.IWfdSinkListCallback;
import com.evranix.server.protocols.AudioFormat;
import com.evranix.server.protocols.ConnectivityManager;
import com.evranix.server.protocols.VideoFormat;
import com.evranix.server.protocols.wfd.AuthenticationParameters;
import com.evranix.server.protocols.wfd.NegotiationParameters;
import com.evranix.server.protocols.wfd.RenegotiationParameters;
import com.evranix.server.protocols.wfd.SinkCapabilities;
import com.evranix.server.protocols.wfd.SinkInfo;
import com.evranix.server.protocols.wfd.Wfd;

import org.robolectric.shadows.ShadowServiceManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Holds all test state in one object: the sinks put in range, the enabled flag, default
 * negotiation parameters, the shown PIN and at most one open connection, which each successful
 * connect replaces. Discovery fails with ERROR until the protocol is enabled, and otherwise
 * broadcasts that the sink list changed. Connect looks for the first sink with the same MAC
 * address and fails with ERROR when none is found or it is unavailable, fails with P2P_UNSUPPORTED
 * when it lacks the method, and, for method 1, fails when the PIN differs from showPin's. It then
 * starts with the default formats if the sink supports both, or else with the first formats the
 * sink lists. Renegotiation and capability queries work only on the open connection's binder, and
 * send needs an open connection.
 */
public class EvranixService extends IConnectivityManager.Stub {

    /** A connection event, sent to each listener of the open connection. */
    public interface Event {
        void sendTo(IConnectionChangedListener listener) throws RemoteException;
    }

    private final Context mContext;
    private final Map<SinkInfo, SinkCapabilities> mSinks = new LinkedHashMap<>();
    private boolean mEnabled;
    private NegotiationParameters mDefaults;
    private String mPin;
    private Link mConnection;

    public EvranixService(Context context) {
        mContext = context;
        ShadowServiceManager.addBinderService(ConnectivityManager.SERVICE_NAME,
                IConnectivityManager.class, this);
    }

    /** Puts a sink in range. */
    public void addSink(SinkInfo sink, SinkCapabilities capabilities) {
        mSinks.put(sink, capabilities);
    }

    /** Sets the PIN that the sinks show, which a PIN connection must give. */
    public void showPin(String pin) {
        mPin = pin;
    }

    /** Sends an event to the listeners of the open connection. */
    public void send(Event event) throws RemoteException {
        for (IConnectionChangedListener listener : mConnection.mListeners) {
            event.sendTo(listener);
        }
    }

    @Override
    public IProtocol getProtocol(String name) {
        return ConnectivityManager.WFD.equals(name) ? mProtocol : null;
    }

    private final IWfd.Stub mWfd = new IWfd.Stub() {
        @Override
        public void discoverSinks(IBinder callback) throws RemoteException {
            IWfdDiscoveryCallback discovery = IWfdDiscoveryCallback.Stub.asInterface(callback);
            if (!mEnabled) {
                discovery.onFailure(WifiP2pManager.ERROR);
                return;
            }
            discovery.onSuccess();
            mContext.sendBroadcast(new Intent(Wfd.ACTION_WFD_SINKS_CHANGED));
        }

        @Override
        public void requestSinks(IBinder callback) throws RemoteException {
            IWfdSinkListCallback.Stub.asInterface(callback)
                    .onSinksAvailable(new ArrayList<>(mSinks.keySet()));
        }

        @Override
        public void connect(SinkInfo sink, AuthenticationParameters parameters, IBinder listener)
                throws RemoteException {
            IOnConnectionListener result = IOnConnectionListener.Stub.asInterface(listener);
            for (Map.Entry<SinkInfo, SinkCapabilities> known : mSinks.entrySet()) {
                SinkInfo info = known.getKey();
                if (!info.getMacAddress().equals(sink.getMacAddress())) {
                    continue;
                }
                if (!info.isAvailable()) {
                    break;
                }
                if (!info.getSupportedAuthenticationMethods().contains(parameters.getMethod())) {
                    result.onFailure(WifiP2pManager.P2P_UNSUPPORTED);
                    return;
                }
                if (parameters.getMethod() == 1 && !Objects.equals(mPin, parameters.getPin())) {
                    result.onFailure(WifiP2pManager.ERROR);
                    return;
                }
                SinkCapabilities caps = known.getValue();
                boolean defaults = mDefaults != null && supports(caps, mDefaults);
                mConnection = new Link(caps,
                        defaults ? mDefaults.getVideoFormat() : caps.getSupportedVideoFormats().get(0),
                        defaults ? mDefaults.getAudioFormat() : caps.getSupportedAudioFormats().get(0));
                result.onSuccess(mConnection.asBinder());
                return;
            }
            result.onFailure(WifiP2pManager.ERROR);
        }

        @Override
        public void disconnect(IBinder callback) throws RemoteException {
            IDisconnectionCallback result = IDisconnectionCallback.Stub.asInterface(callback);
            if (mConnection == null) {
                result.onFailure(WifiP2pManager.ERROR);
                return;
            }
            mConnection = null;
            result.onSuccess();
        }

        @Override
        public void setDefaultNegotiationParameters(NegotiationParameters parameters) {
            mDefaults = parameters;
        }

        @Override
        public NegotiationParameters getDefaultNegotiationParameters() {
            return mDefaults;
        }

        @Override
        public SinkCapabilities getSinkCapabilities(IBinder connection) {
            return open(connection) ? mConnection.mCapabilities : null;
        }

        @Override
        public void renegotiateConnectionParameters(IBinder connection,
                RenegotiationParameters parameters, IBinder callback) throws RemoteException {
            IRenegotiationCallback result = IRenegotiationCallback.Stub.asInterface(callback);
            if (!open(connection) || !supports(mConnection.mCapabilities, parameters)) {
                result.onFailure();
                return;
            }
            mConnection.mVideo = parameters.getVideoFormat();
            mConnection.mAudio = parameters.getAudioFormat();
            result.onSuccess();
        }
    };

    private final IProtocol.Stub mProtocol = new IProtocol.Stub() {
        @Override
        public boolean isEnabled() {
            return mEnabled;
        }

        @Override
        public void setEnabled(boolean enabled) {
            mEnabled = enabled;
        }

        @Override
        public IBinder getInterface() {
            return mWfd.asBinder();
        }
    };

    private boolean open(IBinder connection) {
        return mConnection != null && mConnection.asBinder() == connection;
    }

    private static boolean supports(SinkCapabilities caps, NegotiationParameters parameters) {
        return has(caps.getSupportedVideoFormats(), parameters.getVideoFormat())
                && has(caps.getSupportedAudioFormats(), parameters.getAudioFormat());
    }

    // The formats have no equals(); their toString() shows every value.
    private static boolean has(List<?> formats, Object format) {
        for (Object supported : formats) {
            if (supported.toString().equals(format.toString())) {
                return true;
            }
        }
        return false;
    }

    /** The service side of one connection. */
    private static class Link extends IConnection.Stub {
        final SinkCapabilities mCapabilities;
        final List<IConnectionChangedListener> mListeners = new ArrayList<>();
        VideoFormat mVideo;
        AudioFormat mAudio;

        Link(SinkCapabilities capabilities, VideoFormat video, AudioFormat audio) {
            mCapabilities = capabilities;
            mVideo = video;
            mAudio = audio;
        }

        @Override
        public VideoFormat getVideoFormat() {
            return mVideo;
        }

        @Override
        public AudioFormat getAudioFormat() {
            return mAudio;
        }

        @Override
        public void addOnConnectionChangedListener(IConnectionChangedListener listener) {
            mListeners.add(listener);
        }
    }
}
