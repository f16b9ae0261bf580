/*
 * Wraps one live WFD connection together with its protocol handle. Format getters convert protocol
 * objects into Evranix wrappers on each call, and supported formats come from the sink's
 * capabilities. renegotiate and disconnect only start work; results arrive later through callbacks
 * that log elapsed time and report to the app. Connection change events are forwarded to
 * mListener, which only registerConnectionListener sets, so it must be called before renegotiate
 * or before events arrive. disconnect reports to the listener passed in that call.
 */
package com.jalnozo.evranix;

import android.util.Log;

import com.evranix.server.protocols.AudioFormat;
import com.evranix.server.protocols.Connection;
import com.evranix.server.protocols.DisplayStatus;
import com.evranix.server.protocols.FrameDropInfo;
import com.evranix.server.protocols.NetworkInfo;
import com.evranix.server.protocols.ProtectionEvent;
import com.evranix.server.protocols.SourceVideoFormat;
import com.evranix.server.protocols.VideoFormat;
import com.evranix.server.protocols.wfd.RenegotiationParameters;
import com.evranix.server.protocols.wfd.Wfd;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class EvranixConnection {
    private static final String LOGTAG = "NVWFDCONNECTION";

    // Handle to Evranix Listener
    private EvranixConnectionListener mListener;

    /**
     * Set once in the constructor; the protocol handle is the same one Evranix holds.
     */
    private Wfd mWfdProtocol;
    private Connection mConnection;

    /**
     * Start times for the elapsed-time logs; a second call before the first callback overwrites
     * them.
     */
    private long mDisconnectionTs, mReNegotiationTs;
    /**
     * Replaced on each disconnect call, so the shared callback reports to the most recent caller.
     */
    private EvranixDisconnectListener  mDisconnectListener;

    public interface EvranixDisconnectListener
    {
        void onDisconnectResult(boolean status);
    }

    public interface EvranixConnectionListener
    {
        void onNetworkChanged(EvranixNetworkInfo netInfo);
        void onSourceVideoChanged(EvranixSourceVideoInfo sourceFormat);
        void onFrameDrop(EvranixFrameDropInfo frameDropInfo);
        void onDisplayStatusChanged(EvranixDisplayStatusInfo displayStatus);
        void onProtectionEvent(EvranixProtectionInfo protectionEvent);
        void onRenegotiationResult(boolean status);
    }

    /**
     * Package-private; Evranix builds one on each successful connect.
     */
    EvranixConnection(Wfd wfdProtocol, Connection connection)
    {
        mWfdProtocol = wfdProtocol;
        mConnection = connection;
    }

    /* Register the EvranixConnectionListener with Live Connection.
     * These listener methods capture connection changes.
     */
    public void registerConnectionListener(EvranixConnectionListener listener)
    {
        // Calling again replaces mListener, and the same change-listener object is added to the
        // connection again.
        mListener = listener;
        mConnection.addOnConnectionChangedListener(mOnConnectionChangedListener);
    }

    /* Returns Active Video Format */
    public EvranixVideoFormat getActiveVideoFormat() {
        Log.d(LOGTAG, "getActiveVideoFormat +");

        // Read from the connection on every call; nothing is cached here.
        VideoFormat wfdVideoFmt = mConnection.getVideoFormat();

        Log.d(LOGTAG, "VideoFormat:" + wfdVideoFmt.toString());
        EvranixVideoFormat videofmt = new EvranixVideoFormat(wfdVideoFmt);
        Log.d(LOGTAG, "getActiveVideoFormat -");

        return videofmt;
    }

    /* Returns Active Audio Format */
    public EvranixAudioFormat getActiveAudioFormat() {
        Log.d(LOGTAG, "getActiveAudioFormat +");

        AudioFormat wfdAudioFmt = mConnection.getAudioFormat();

        Log.d(LOGTAG, "AudioFormat:" + wfdAudioFmt.toString());
        EvranixAudioFormat audiofmt = new EvranixAudioFormat(wfdAudioFmt);
        Log.d(LOGTAG, "getActiveAudioFormat -");

        return audiofmt;
    }

    /* Returns list of all supported/valid video formats that the sink has advertised */
    public List<EvranixVideoFormat> getSupportedVideoFormats() {
        Log.d(LOGTAG, "getSupportedVideoFormats +");
        // Capabilities are queried each call; a null or empty list yields null instead of an empty
        // list, so callers must check for null.
        List<VideoFormat> wfdVideoFormat = mWfdProtocol.getSinkCapabilities(mConnection).getSupportedVideoFormats();

        if (wfdVideoFormat != null && wfdVideoFormat.size() != 0) {
            List<EvranixVideoFormat> videoFormats = new ArrayList<EvranixVideoFormat>();
            // Order is kept: a sink advertising three formats gives three wrappers in the same
            // order.
            for (VideoFormat wfdVideoFmt : wfdVideoFormat) {
                Log.d(LOGTAG, "VideoFormat:" + wfdVideoFmt.toString());
                EvranixVideoFormat videofmt = new EvranixVideoFormat(wfdVideoFmt);
                videoFormats.add(videofmt);
            }
            Log.d(LOGTAG, "getSupportedVideoFormats -");
            return videoFormats;
        }

        return null;
    }

    /* Returns list of all supported/valid audio formats the sink has advertised */
    public List<EvranixAudioFormat> getSupportedAudioFormats() {
        Log.d(LOGTAG, "getSupportedAudioFormats +");
        List<AudioFormat> wfdAudioFormat = mWfdProtocol.getSinkCapabilities(mConnection).getSupportedAudioFormats();

        if (wfdAudioFormat != null && wfdAudioFormat.size() != 0) {
            List<EvranixAudioFormat> audioFormats = new ArrayList<EvranixAudioFormat>();
            for (AudioFormat wfdAudioFmt : wfdAudioFormat) {
                Log.d(LOGTAG, "AudioFormat:" + wfdAudioFmt.toString());
                EvranixAudioFormat audiofmt = new EvranixAudioFormat(wfdAudioFmt);
                audioFormats.add(audiofmt);
            }
            Log.d(LOGTAG, "getSupportedAudioFormats -");
            return audioFormats;
        }

        return null;
    }

    /* RTSP re-negotiation is done when there is change in desired audio-video parameters.
     * The result is reported through EvranixConnectionListener.onRenegotiationResult().
     */
    public void renegotiate(EvranixVideoFormat video, EvranixAudioFormat audio) {
        Log.d(LOGTAG, "renegotiate +");
        // Taken before validation, so a call that throws still updates the timestamp.
        mReNegotiationTs = System.currentTimeMillis();

        // Both parts must be positive: 30/1 passes, while 0/1 or 30/0 throws before any protocol
        // call.
        if (video.getFrameRateNum() <= 0 || video.getFrameRateDen() <= 0)
            throw new IllegalArgumentException("framerate parameters are not set correctly");

        RenegotiationParameters params = new RenegotiationParameters(video.getVideoFormat(), audio.getAudioFormat());
        // Returns at once; the outcome arrives through mRenegotiationListener.
        mWfdProtocol.renegotiateConnectionParameters(mConnection, params, mRenegotiationListener);

        Log.d(LOGTAG, "renegotiate -");
    }

    /*
     * Listener for Wfd Renegotiation callbacks
     */
    private Wfd.RenegotiationCallback mRenegotiationListener = new Wfd.RenegotiationCallback() {
        @Override
        public boolean onSuccess(){
            Log.d(LOGTAG, "KPI: Time for Renegotiation is: " + (System.currentTimeMillis() - mReNegotiationTs) + " millisecs");
            Log.d(LOGTAG, "Renogotiation succeeded");
            // Reaches mListener, so registerConnectionListener must have been called first.
            mListener.onRenegotiationResult(true);
            return true;
        }

        @Override
        public void onFailure() {
            Log.d(LOGTAG, "Renogotiation Failed");
            mListener.onRenegotiationResult(false);
        }
    };

    /* Disconnects the connection; the result is reported through the listener.
     * Returns -1 on failure, 0 otherwise.
     */
    public int disconnect(EvranixDisconnectListener disconnectListener) {
        Log.d(LOGTAG, "disconnect +");
        mDisconnectionTs = System.currentTimeMillis();
        // Stored before the request so the callback can find it.
        mDisconnectListener = disconnectListener;

        try {
            // Returning 0 only means the request was issued; the real outcome comes through
            // onDisconnectResult.
            mConnection.disconnect(mDisconnectionListener);
        } catch (IOException e) {
            Log.d(LOGTAG, "Disconnect IO exception");
            // On either exception no callback follows, so -1 is the caller's only signal.
            return -1;
        } catch (IllegalStateException ex) {
            Log.d(LOGTAG, "Disconnect failed, service has crashed");
            return -1;
        }

        Log.d(LOGTAG, "disconnect -");
        return 0;
    }

    /**
     * One callback object serves every disconnect call and reports to the current
     * mDisconnectListener.
     */
    private Wfd.DisconnectionCallback mDisconnectionListener = new Wfd.DisconnectionCallback() {
        @Override
        public void onSuccess() {
            Log.d(LOGTAG, "KPI: Time for disconnection is: " + (System.currentTimeMillis() - mDisconnectionTs) + " millisecs");
            Log.d(LOGTAG, "Disconnection succeeded");
            mDisconnectListener.onDisconnectResult(true);
        }

        @Override
        public void onFailure(int reason) {
              Log.d(LOGTAG, "Disconnection Failed: " + reason);
              mDisconnectListener.onDisconnectResult(false);
        }
    };

    /**
     * Converts each protocol event into an Evranix info object and passes it to mListener.
     */
    private Connection.OnConnectionChangedListener mOnConnectionChangedListener = new Connection.OnConnectionChangedListener() {
        // Video and audio format changes are not forwarded; getActiveVideoFormat and
        // getActiveAudioFormat read the current values on demand.
        @Override
        public void onVideoParametersChanged(VideoFormat videoFormat) {
        }

        @Override
        public void onConnectionParametersChanged(NetworkInfo networkInfo) {
            // Only the peer address and status are carried over.
            EvranixNetworkInfo netInfo = new EvranixNetworkInfo(networkInfo.peerAddress, networkInfo.status);
            mListener.onNetworkChanged(netInfo);
        }

        @Override
        public void onAudioParametersChanged(AudioFormat audioFormat) {
        }

        @Override
        public void onSourceVideoParametersChanged(SourceVideoFormat sourceFormat) {
            EvranixSourceVideoInfo sourceVideoInfo = new EvranixSourceVideoInfo(sourceFormat);
            mListener.onSourceVideoChanged(sourceVideoInfo);
        }

        @Override
        public void onFrameDrop(FrameDropInfo frameDropInfo) {
            // The wrapper gets the drop count and the time value as reported.
            EvranixFrameDropInfo dropInfo = new EvranixFrameDropInfo(frameDropInfo.drops, frameDropInfo.time);
            mListener.onFrameDrop(dropInfo);
        }

        @Override
        public void onDisplayStatusChanged(DisplayStatus displayStatus) {
            // Only the status field is forwarded.
            EvranixDisplayStatusInfo statusInfo = new EvranixDisplayStatusInfo(displayStatus.status);
            mListener.onDisplayStatusChanged(statusInfo);
        }

        @Override
        public void onProtectionEvent(ProtectionEvent protectionEvent) {
            // Only the protection status is forwarded.
            EvranixProtectionInfo protectionInfo = new EvranixProtectionInfo(protectionEvent.status);
            mListener.onProtectionEvent(protectionInfo);
        }
    };
}
