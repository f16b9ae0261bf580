package com.evranix.server.internal.protocols;

import com.evranix.server.internal.protocols.IConnectionChangedListener;
import com.evranix.server.protocols.AudioFormat;
import com.evranix.server.protocols.VideoFormat;

interface IConnection {
    VideoFormat getVideoFormat();
    AudioFormat getAudioFormat();
    void addOnConnectionChangedListener(IConnectionChangedListener listener);
}
