/*
 * Wraps the service's IConnection so that callers get plain Java calls. Format queries go straight
 * to the binder, and remote failures turn into IllegalStateException. Listener registration wraps
 * a plain OnConnectionChangedListener in an IConnectionChangedListener stub. Disconnecting does
 * not use that binder: it looks the service up by name through ConnectivityManager, fetches the
 * WFD protocol and asks that protocol to disconnect, and this lookup is the only use of the stored
 * context.
 */
package com.evranix.server.protocols;

import android.content.Context;
import android.os.RemoteException;

import com.evranix.server.internal.protocols.IConnection;
import com.evranix.server.internal.protocols.IConnectionChangedListener;
import com.evranix.server.protocols.wfd.Wfd;

import java.io.IOException;

/**
 * A live connection to a sink, opened by the service.
 */
public class Connection {

    /**
     * Plain-Java counterpart of IConnectionChangedListener; each method receives the parcelable
     * that the matching binder callback delivered.
     */
    public interface OnConnectionChangedListener {
        public void onVideoParametersChanged(VideoFormat videoFormat);
        public void onConnectionParametersChanged(NetworkInfo networkInfo);
        public void onAudioParametersChanged(AudioFormat audioFormat);
        public void onSourceVideoParametersChanged(SourceVideoFormat sourceFormat);
        public void onFrameDrop(FrameDropInfo frameDropInfo);
        public void onDisplayStatusChanged(DisplayStatus displayStatus);
        public void onProtectionEvent(ProtectionEvent protectionEvent);
    }

    private IConnection mService;
    private Context mContext;

    public Connection(IConnection service, Context context) {
        mService = service;
        mContext = context;
    }

    public IConnection getService() {
        return mService;
    }

    /**
     * RemoteException is checked, so it is rethrown unchecked; callers get IllegalStateException
     * when the remote call fails.
     */
    public VideoFormat getVideoFormat() {
        try {
            return mService.getVideoFormat();
        } catch (RemoteException e) {
            throw new IllegalStateException(e);
        }
    }

    public AudioFormat getAudioFormat() {
        try {
            return mService.getAudioFormat();
        } catch (RemoteException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Each call builds a new stub, so adding the same listener twice hands the service two
     * distinct stubs; each stub keeps a reference to listener while it stays reachable.
     */
    public void addOnConnectionChangedListener(final OnConnectionChangedListener listener) {
        try {
            // Every method forwards its argument unchanged to the same-named method of listener,
            // on whatever thread the binder call arrives.
            mService.addOnConnectionChangedListener(new IConnectionChangedListener.Stub() {
                @Override
                public void onVideoParametersChanged(VideoFormat videoFormat) {
                    listener.onVideoParametersChanged(videoFormat);
                }

                @Override
                public void onConnectionParametersChanged(NetworkInfo networkInfo) {
                    listener.onConnectionParametersChanged(networkInfo);
                }

                @Override
                public void onAudioParametersChanged(AudioFormat audioFormat) {
                    listener.onAudioParametersChanged(audioFormat);
                }

                @Override
                public void onSourceVideoParametersChanged(SourceVideoFormat sourceFormat) {
                    listener.onSourceVideoParametersChanged(sourceFormat);
                }

                @Override
                public void onFrameDrop(FrameDropInfo frameDropInfo) {
                    listener.onFrameDrop(frameDropInfo);
                }

                @Override
                public void onDisplayStatusChanged(DisplayStatus displayStatus) {
                    listener.onDisplayStatusChanged(displayStatus);
                }

                @Override
                public void onProtectionEvent(ProtectionEvent protectionEvent) {
                    listener.onProtectionEvent(protectionEvent);
                }
            });
        } catch (RemoteException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Disconnects through the service's WFD protocol; the result reaches the callback.
     *
     * @throws IOException when the service or its WFD protocol is not there.
     */
    public void disconnect(Wfd.DisconnectionCallback callback) throws IOException {
        // Looked up anew on each call instead of through mService; null means nothing is
        // registered under SERVICE_NAME.
        ConnectivityManager manager = ConnectivityManager.getInstance(mContext);
        // Short-circuits when the manager is null; getProtocol returns null when the service lacks
        // the protocol.
        Protocol wfd = manager == null ? null : manager.getProtocol(ConnectivityManager.WFD);
        // Both missing cases end in the same IOException. The cast after it holds because
        // getProtocol returns only a Wfd, or null, for the WFD name.
        if (wfd == null) {
            throw new IOException("Evranix service or its WFD protocol is not available");
        }
        ((Wfd) wfd).disconnect(callback);
    }
}
