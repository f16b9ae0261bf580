package com.evranix.server.internal.protocols;

import com.evranix.server.protocols.AudioFormat;
import com.evranix.server.protocols.DisplayStatus;
import com.evranix.server.protocols.FrameDropInfo;
import com.evranix.server.protocols.NetworkInfo;
import com.evranix.server.protocols.ProtectionEvent;
import com.evranix.server.protocols.SourceVideoFormat;
import com.evranix.server.protocols.VideoFormat;

interface IConnectionChangedListener {
    void onVideoParametersChanged(in VideoFormat videoFormat);
    void onConnectionParametersChanged(in NetworkInfo networkInfo);
    void onAudioParametersChanged(in AudioFormat audioFormat);
    void onSourceVideoParametersChanged(in SourceVideoFormat sourceFormat);
    void onFrameDrop(in FrameDropInfo frameDropInfo);
    void onDisplayStatusChanged(in DisplayStatus displayStatus);
    void onProtectionEvent(in ProtectionEvent protectionEvent);
}
