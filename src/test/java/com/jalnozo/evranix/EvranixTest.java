/*
 * Robolectric tests that run the Evranix library against an in-process EvranixService, which
 * serves as the Wi-Fi Display connectivity service. setUp puts two sinks in range and initialises
 * Evranix with a listener that records each callback as a string in mEvents. Tests then call the
 * library or make the service send events, and compare the recorded strings. Library calls that
 * report back through the main looper are followed by idle() so their callbacks have run before an
 * assertion. The connect() helper must come first in any test that uses mConnection, because only
 * it discovers, connects and registers the connection listener.
 */
package com.jalnozo.evranix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.evranix.server.EvranixService;
import com.evranix.server.protocols.AudioFormat;
import com.evranix.server.protocols.ConnectivityManager;
import com.evranix.server.protocols.DisplayStatus;
import com.evranix.server.protocols.FrameDropInfo;
import com.evranix.server.protocols.NetworkInfo;
import com.evranix.server.protocols.ProtectionEvent;
import com.evranix.server.protocols.SourceVideoFormat;
import com.evranix.server.protocols.VideoFormat;
import com.evranix.server.protocols.wfd.NegotiationParameters;
import com.evranix.server.protocols.wfd.SinkCapabilities;
import com.evranix.server.protocols.wfd.SinkInfo;
import com.evranix.server.protocols.wfd.Wfd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowServiceManager;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EvranixTest {
    /**
     * Formats have their toString() compared rather than the objects themselves, so each expected
     * value is written as FHD.toString() and so on.
     */
    private static final VideoFormat FHD = new VideoFormat(1920, 1080, 30, 1);
    private static final VideoFormat HD = new VideoFormat(1280, 720, 60, 1);
    private static final AudioFormat STEREO = new AudioFormat(48000, 2);

    private final List<String> mEvents = new ArrayList<>();
    private final List<EvranixSinkInfo> mSinks = new ArrayList<>();
    private final Evranix mEvranix = new Evranix();
    private Context mContext;
    private EvranixService mService;
    private EvranixConnection mConnection;

    @Before
    public void setUp() {
        mContext = RuntimeEnvironment.getApplication();
        mService = new EvranixService(mContext);
        // The TV takes authentication methods 0 and 1 and lists FHD before HD, so FHD becomes its
        // first and default video format. The Projector takes only method 1, which the service
        // treats as the PIN method.
        mService.addSink(sink("02:00:00:00:00:01", "TV", 0, 1),
                new SinkCapabilities(List.of(FHD, HD), List.of(STEREO)));
        mService.addSink(sink("02:00:00:00:00:02", "Projector", 1),
                new SinkCapabilities(List.of(HD), List.of(STEREO)));
        // Each callback only appends a string, so a test reads the order and outcome of callbacks
        // straight from mEvents.
        mEvranix.init(mContext, new Evranix.EvranixListener() {
            public void discoverSinksResult(boolean status) {
                mEvents.add("discovered " + status);
            }

            public void onDiscoverSinks(EvranixSinkInfo sink) {
                mEvents.add("sink " + sink.getSsid());
                mSinks.add(sink);
            }

            public void onConnect(EvranixConnection connection) {
                mEvents.add("connected " + (connection != null));
                mConnection = connection;
            }
        });
        // Runs anything init posted to the main looper, so tests start with an empty mEvents.
        idle();
    }

    @Test
    public void discoveryReportsEachSsidOnceAndFailsWhileDisabled() {
        mService.addSink(sink("02:00:00:00:00:03", "TV", 0),
                new SinkCapabilities(List.of(HD), List.of(STEREO)));
        mEvranix.discoverSinks();
        idle();
        mContext.sendBroadcast(new Intent(Wfd.ACTION_WFD_SINKS_CHANGED));
        idle();
        assertEquals(List.of("discovered true", "sink TV", "sink Projector"), mEvents);

        // With WFD switched off in the service, the next discovery fails at the service, giving
        // "discovered false" as the fourth event.
        ConnectivityManager.getInstance(mContext).getProtocol(ConnectivityManager.WFD).setEnabled(false);
        mEvranix.discoverSinks();
        idle();
        assertEquals("discovered false", mEvents.get(3));
    }

    @Test
    public void connectByPushButtonOrPinAndFailures() {
        mEvranix.discoverSinks();
        idle();
        mEvents.clear();
        // PIN connections to any sink must give this PIN.
        mService.showPin("12345678");
        // Expected outcomes in call order: TV with no PIN succeeds; Projector with the right PIN
        // succeeds; Projector with the wrong PIN fails; Projector with no PIN fails because it
        // lacks method 0; an unknown MAC address fails.
        mEvranix.connect(mSinks.get(0), null);
        mEvranix.connect(mSinks.get(1), "12345678");
        mEvranix.connect(mSinks.get(1), "00000000");
        mEvranix.connect(mSinks.get(1), null);
        mEvranix.connect(new EvranixSinkInfo(sink("02:00:00:00:00:09", "Gone", 0, 1)), null);
        idle();
        assertEquals(List.of("connected true", "connected true", "connected false",
                "connected false", "connected false"), mEvents);
    }

    @Test
    public void formatsAreTheSinks() {
        connect();
        // No default negotiation parameters were set, so the connection starts on the sink's first
        // formats: FHD and STEREO.
        assertEquals(FHD.toString(), mConnection.getActiveVideoFormat().getVideoFormat().toString());
        assertEquals(STEREO.toString(),
                mConnection.getActiveAudioFormat().getAudioFormat().toString());
        List<String> video = new ArrayList<>();
        mConnection.getSupportedVideoFormats().forEach(f -> video.add(f.getVideoFormat().toString()));
        assertEquals(List.of(FHD.toString(), HD.toString()), video);
        assertEquals(STEREO.toString(),
                mConnection.getSupportedAudioFormats().get(0).getAudioFormat().toString());
    }

    @Test
    public void renegotiateSupportedLackingAndInvalidFrameRate() {
        connect();
        EvranixAudioFormat audio = mConnection.getActiveAudioFormat();
        // Index 1 is HD, which the TV supports, so the active format changes. Its result is
        // recorded without idle().
        mConnection.renegotiate(mConnection.getSupportedVideoFormats().get(1), audio);
        assertEquals(HD.toString(), mConnection.getActiveVideoFormat().getVideoFormat().toString());
        // 640x480 is not among the TV's formats, so the service refuses it and the result is
        // "renegotiated false".
        mConnection.renegotiate(new EvranixVideoFormat(new VideoFormat(640, 480, 30, 1)), audio);
        assertEquals(List.of("renegotiated true", "renegotiated false"), mEvents);

        // A zero third or fourth VideoFormat value throws right away from renegotiate and leaves
        // no event.
        assertThrows(IllegalArgumentException.class, () -> mConnection.renegotiate(
                new EvranixVideoFormat(new VideoFormat(1280, 720, 0, 1)), audio));
        assertThrows(IllegalArgumentException.class, () -> mConnection.renegotiate(
                new EvranixVideoFormat(new VideoFormat(1280, 720, 30, 0)), audio));
    }

    @Test
    public void connectionEventsReachTheListener() throws Exception {
        connect();
        // The service calls each listener of the open connection directly. The library's wrapped
        // values reach the registered listener before send returns, so no idle() is needed.
        mService.send(l -> l.onConnectionParametersChanged(new NetworkInfo("02:00:00:00:00:01", 2)));
        mService.send(l -> l.onSourceVideoParametersChanged(new SourceVideoFormat(1280, 800)));
        mService.send(l -> l.onFrameDrop(new FrameDropInfo(7, 1234L)));
        mService.send(l -> l.onDisplayStatusChanged(new DisplayStatus(3)));
        mService.send(l -> l.onProtectionEvent(new ProtectionEvent(4)));
        assertEquals(List.of("network 02:00:00:00:00:01 2", "source 1280x800", "drops 7 1234",
                "display 3", "protection 4"), mEvents);
    }

    @Test
    public void disconnectOnceThenNoConnectionThenNoService() {
        connect();
        // Both calls return 0 because the service was reached. The second reports false because
        // the service already holds no connection.
        assertEquals(0, mConnection.disconnect(status -> mEvents.add("disconnected " + status)));
        assertEquals(0, mConnection.disconnect(status -> mEvents.add("disconnected " + status)));
        assertEquals(List.of("disconnected true", "disconnected false"), mEvents);

        // With the service unavailable, disconnect returns -1 and never calls the callback, so
        // mEvents stays at two entries.
        ShadowServiceManager.setServiceAvailability(ConnectivityManager.SERVICE_NAME, false);
        assertEquals(-1, mConnection.disconnect(status -> mEvents.add("disconnected " + status)));
        assertEquals(2, mEvents.size());
    }

    @Test
    public void noSinkAfterDeinit() {
        // No discovery was started, so any event after deinit could only come from this broadcast.
        // An empty list shows the library no longer reacts to it.
        mEvranix.deinit();
        mContext.sendBroadcast(new Intent(Wfd.ACTION_WFD_SINKS_CHANGED));
        idle();
        assertEquals(List.of(), mEvents);
    }

    @Test
    public void defaultNegotiationParametersAreReadBack() {
        Wfd wfd = (Wfd) ConnectivityManager.getInstance(mContext).getProtocol(ConnectivityManager.WFD);
        // A round trip through the service, compared by toString().
        wfd.setDefaultNegotiationParameters(new NegotiationParameters(HD, STEREO));
        NegotiationParameters read = wfd.getDefaultNegotiationParameters();
        assertEquals(HD.toString(), read.getVideoFormat().toString());
        assertEquals(STEREO.toString(), read.getAudioFormat().toString());
    }

    @Test
    public void noProtocolOrServiceGivesNull() {
        // The service gives null for any protocol name other than WFD.
        assertNull(ConnectivityManager.getInstance(mContext).getProtocol("com.evranix.protocols.none"));
        ShadowServiceManager.setServiceAvailability(ConnectivityManager.SERVICE_NAME, false);
        // After the service is made unavailable, getInstance returns null rather than a manager.
        assertNull(ConnectivityManager.getInstance(mContext));
    }

    /**
     * Discovery must come first because mSinks is filled only by onDiscoverSinks. Index 0 is the
     * TV, which connects with no PIN. Events are cleared afterwards so tests see only what follows
     * the connection, and the listener is registered once mConnection is set.
     */
    private void connect() {
        mEvranix.discoverSinks();
        idle();
        mEvranix.connect(mSinks.get(0), null);
        idle();
        mEvents.clear();
        mConnection.registerConnectionListener(new EvranixConnection.EvranixConnectionListener() {
            public void onNetworkChanged(EvranixNetworkInfo netInfo) {
                mEvents.add("network " + netInfo.getPeerAddress() + " " + netInfo.getStatus());
            }

            public void onSourceVideoChanged(EvranixSourceVideoInfo sourceFormat) {
                SourceVideoFormat format = sourceFormat.getSourceVideoFormat();
                mEvents.add("source " + format.getWidth() + "x" + format.getHeight());
            }

            public void onFrameDrop(EvranixFrameDropInfo frameDropInfo) {
                mEvents.add("drops " + frameDropInfo.getDrops() + " " + frameDropInfo.getTime());
            }

            public void onDisplayStatusChanged(EvranixDisplayStatusInfo displayStatus) {
                mEvents.add("display " + displayStatus.getStatus());
            }

            public void onProtectionEvent(EvranixProtectionInfo protectionEvent) {
                mEvents.add("protection " + protectionEvent.getStatus());
            }

            public void onRenegotiationResult(boolean status) {
                mEvents.add("renegotiated " + status);
            }
        });
    }

    /**
     * Every sink built here is marked available. The remaining arguments are the authentication
     * methods it accepts; List.of rejects a null method.
     */
    private static SinkInfo sink(String mac, String ssid, Integer... methods) {
        return new SinkInfo(mac, ssid, true, "edid", List.of(methods));
    }

    private static void idle() {
        // Runs every task queued on the main looper, which is where the library's listener
        // callbacks are delivered.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
