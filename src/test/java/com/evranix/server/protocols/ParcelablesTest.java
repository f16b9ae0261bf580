/*
 * Round-trips every parcelable through a Parcel and checks that the values read back equal those
 * written, which also checks that each writeToParcel and its CREATOR agree on field order and
 * types. Classes without equals are compared through toString or through strings built from their
 * getters. The copy helper does the write, rewind, read and recycle for each case.
 */
package com.evranix.server.protocols;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;
import android.os.Parcelable;

import com.evranix.server.protocols.wfd.AuthenticationParameters;
import com.evranix.server.protocols.wfd.NegotiationParameters;
import com.evranix.server.protocols.wfd.RenegotiationParameters;
import com.evranix.server.protocols.wfd.SinkCapabilities;
import com.evranix.server.protocols.wfd.SinkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * Between processes the binder carries each parcelable through a Parcel.
 */
@RunWith(RobolectricTestRunner.class)
public class ParcelablesTest {

    @Test
    public void connectionEventsKeepTheirValues() {
        NetworkInfo network = copy(new NetworkInfo("02:00:00:00:00:01", 2), NetworkInfo.CREATOR);
        assertEquals("02:00:00:00:00:01 2", network.peerAddress + " " + network.status);
        // 1L << 40 is 1099511627776, beyond the int range, so the check fails if time were written
        // or read as an int.
        FrameDropInfo drops = copy(new FrameDropInfo(7, 1L << 40), FrameDropInfo.CREATOR);
        assertEquals(7 + " " + (1L << 40), drops.drops + " " + drops.time);
        assertEquals(3, copy(new DisplayStatus(3), DisplayStatus.CREATOR).status);
        assertEquals(4, copy(new ProtectionEvent(4), ProtectionEvent.CREATOR).status);
        SourceVideoFormat source = copy(new SourceVideoFormat(1280, 800), SourceVideoFormat.CREATOR);
        // Packs width and height into one number, 1280 * 10000 + 800 = 12800800, so a single
        // comparison covers both; this holds while the height stays below 10000.
        assertEquals(1280 * 10000 + 800, source.getWidth() * 10000 + source.getHeight());
    }

    @Test
    public void formatsKeepTheirValues() {
        // 30000/1001 uses a denominator other than 1, so a swapped numerator and denominator would
        // show up in toString.
        VideoFormat video = new VideoFormat(1920, 1080, 30000, 1001);
        AudioFormat audio = new AudioFormat(44100, 6);
        assertEquals(video.toString(), copy(video, VideoFormat.CREATOR).toString());
        assertEquals(audio.toString(), copy(audio, AudioFormat.CREATOR).toString());
        // The copy must read all six ints back in order; the toString of both halves is compared
        // with the originals.
        NegotiationParameters nego = copy(new NegotiationParameters(video, audio),
                NegotiationParameters.CREATOR);
        assertEquals(video + " " + audio, nego.getVideoFormat() + " " + nego.getAudioFormat());
        // Read through RenegotiationParameters.CREATOR, so the copy comes back typed as a
        // RenegotiationParameters.
        RenegotiationParameters reneg = copy(new RenegotiationParameters(video, audio),
                RenegotiationParameters.CREATOR);
        assertEquals(video + " " + audio, reneg.getVideoFormat() + " " + reneg.getAudioFormat());
        // The same video format twice checks that duplicates survive and that the list keeps its
        // length; the lists print as [a, b] through their toString.
        SinkCapabilities caps = copy(new SinkCapabilities(List.of(video, video), List.of(audio)),
                SinkCapabilities.CREATOR);
        assertEquals("[" + video + ", " + video + "] [" + audio + "]",
                caps.getSupportedVideoFormats() + " " + caps.getSupportedAudioFormats());
    }

    @Test
    public void sinkAndAuthenticationKeepTheirValues() {
        // Uses false for availability and two method numbers; the list prints as [0, 1] after its
        // round trip.
        SinkInfo sink = copy(new SinkInfo("02:00:00:00:00:01", "TV", false, "edid", List.of(0, 1)),
                SinkInfo.CREATOR);
        assertEquals("02:00:00:00:00:01 TV false edid [0, 1]", sink.getMacAddress() + " "
                + sink.getSsid() + " " + sink.isAvailable() + " " + sink.getEdid() + " "
                + sink.getSupportedAuthenticationMethods());
        // Method 1 with a PIN, so both the int and the string are checked.
        AuthenticationParameters auth = copy(new AuthenticationParameters(1, "12345678"),
                AuthenticationParameters.CREATOR);
        assertEquals("1 12345678", auth.getMethod() + " " + auth.getPin());
    }

    /**
     * The value argument need not be of type T, so pairing it with the wrong creator fails only at
     * run time.
     */
    private static <T> T copy(Parcelable value, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        // Without rewinding, the read would start at the end of the written data.
        parcel.setDataPosition(0);
        T copy = creator.createFromParcel(parcel);
        // Recycled after the read; the copy is a separate object built from the values read.
        parcel.recycle();
        return copy;
    }
}
