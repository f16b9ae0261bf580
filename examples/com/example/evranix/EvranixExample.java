/*
 * The code an app writes to find a display, connect, read and change the formats, and disconnect.
 * It runs under Robolectric: this class plays the app, stubs/'s EvranixService the service.
 * Run it with: mvn -q test -Dtest=EvranixExample
 */
package com.example.evranix;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.evranix.server.EvranixService;
import com.evranix.server.protocols.AudioFormat;
import com.evranix.server.protocols.FrameDropInfo;
import com.evranix.server.protocols.VideoFormat;
import com.evranix.server.protocols.wfd.SinkCapabilities;
import com.evranix.server.protocols.wfd.SinkInfo;
import com.jalnozo.evranix.Evranix;
import com.jalnozo.evranix.EvranixConnection;
import com.jalnozo.evranix.EvranixDisplayStatusInfo;
import com.jalnozo.evranix.EvranixFrameDropInfo;
import com.jalnozo.evranix.EvranixNetworkInfo;
import com.jalnozo.evranix.EvranixProtectionInfo;
import com.jalnozo.evranix.EvranixSinkInfo;
import com.jalnozo.evranix.EvranixSourceVideoInfo;
import com.jalnozo.evranix.EvranixVideoFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the app against an in-process EvranixService; every step runs on the test thread, and
 * idle() drains the main looper between the steps whose results arrive through callbacks.
 */
@RunWith(RobolectricTestRunner.class)
public class EvranixExample {

    /**
     * Filled by onDiscoverSinks in the order sinks are reported; the connect step takes entry 0,
     * so discovery must have reported at least one sink by then.
     */
    private final List<EvranixSinkInfo> mSinks = new ArrayList<>();
    /**
     * Set by onConnect and read from the connect step onwards; if it is still null,
     * registerConnectionListener throws NullPointerException.
     */
    private EvranixConnection mConnection;

    @Test
    public void run() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The sinks are added here, before init and discovery, so that discovery has them to
        // report.
        EvranixService service = new EvranixService(context);
        // The TV offers authentication methods 0 and 1 and two video formats, 1920x1080 at 30/1
        // and 1280x720 at 60/1; the renegotiation further down asks for the second supported
        // format.
        service.addSink(new SinkInfo("02:00:00:00:00:01", "Living room TV", true, "edid-tv",
                List.of(0, 1)), new SinkCapabilities(
                List.of(new VideoFormat(1920, 1080, 30, 1), new VideoFormat(1280, 720, 60, 1)),
                List.of(new AudioFormat(48000, 2))));
        // The projector offers only method 1 and a single 1024x768 format.
        service.addSink(new SinkInfo("02:00:00:00:00:02", "Office projector", true, "edid-pj",
                List.of(1)), new SinkCapabilities(List.of(new VideoFormat(1024, 768, 30, 1)),
                List.of(new AudioFormat(44100, 2))));

        Evranix evranix = new Evranix();
        // The callbacks below fill mSinks and mConnection; init is followed by idle() so any work
        // it queued on the main looper runs before discovery starts.
        evranix.init(context, new Evranix.EvranixListener() {
            public void discoverSinksResult(boolean status) {
                System.out.println("Discovery started: " + status);
            }

            public void onDiscoverSinks(EvranixSinkInfo sink) {
                System.out.println("Sink found: " + sink.getSsid() + " " + sink.getMacAddress());
                mSinks.add(sink);
            }

            public void onConnect(EvranixConnection connection) {
                System.out.println("Connected: " + (connection != null));
                mConnection = connection;
            }
        });
        idle();
        evranix.discoverSinks();
        idle();
        // Connects to the first sink discovered; with none reported, get(0) throws
        // IndexOutOfBoundsException.
        evranix.connect(mSinks.get(0), null);
        idle();

        // Registers for connection events only once mConnection is known; each callback just
        // prints the fields of the event it receives.
        mConnection.registerConnectionListener(new EvranixConnection.EvranixConnectionListener() {
            public void onNetworkChanged(EvranixNetworkInfo netInfo) {
                System.out.println("Network: " + netInfo.getPeerAddress() + " " + netInfo.getStatus());
            }

            public void onSourceVideoChanged(EvranixSourceVideoInfo sourceFormat) {
                System.out.println("Source video: " + sourceFormat.getSourceVideoFormat().getWidth()
                        + "x" + sourceFormat.getSourceVideoFormat().getHeight());
            }

            public void onFrameDrop(EvranixFrameDropInfo frameDropInfo) {
                System.out.println("Frames dropped: " + frameDropInfo.getDrops() + " at "
                        + frameDropInfo.getTime());
            }

            public void onDisplayStatusChanged(EvranixDisplayStatusInfo displayStatus) {
                System.out.println("Display status: " + displayStatus.getStatus());
            }

            public void onProtectionEvent(EvranixProtectionInfo protectionEvent) {
                System.out.println("Protection event: " + protectionEvent.getStatus());
            }

            public void onRenegotiationResult(boolean status) {
                System.out.println("Renegotiated: " + status);
            }
        });
        // The wrapped VideoFormat prints through its toString, in forms such as 1920x1080@30/1.
        System.out.println("Active video: " + mConnection.getActiveVideoFormat().getVideoFormat());
        System.out.println("Active audio: " + mConnection.getActiveAudioFormat().getAudioFormat());
        List<EvranixVideoFormat> videoFormats = mConnection.getSupportedVideoFormats();
        for (EvranixVideoFormat format : videoFormats) {
            System.out.println("Supported video: " + format.getVideoFormat());
        }
        mConnection.getSupportedAudioFormats().forEach(
                format -> System.out.println("Supported audio: " + format.getAudioFormat()));

        // Asks for the second supported video format and keeps the active audio format;
        // videoFormats needs at least two entries, or get(1) throws.
        mConnection.renegotiate(videoFormats.get(1), mConnection.getActiveAudioFormat());
        System.out.println("Active video: " + mConnection.getActiveVideoFormat().getVideoFormat());
        // Hands the service a call that gives each listener it is applied to a FrameDropInfo with
        // 3 drops.
        service.send(listener -> listener.onFrameDrop(new FrameDropInfo(3, 1_700_000_000_000L)));

        // Disconnects before deinit; the lambda prints the status that reaches the callback, and
        // the returned int is printed as it comes back.
        int issued = mConnection.disconnect(
                status -> System.out.println("Disconnected: " + status));
        System.out.println("disconnect returned " + issued);
        // Released last, after the connection has been closed.
        evranix.deinit();
    }

    /**
     * Runs the tasks queued on Robolectric's main looper, so callbacks queued by the previous step
     * have run before the next step reads mSinks or mConnection.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
