package com.evranix.server.internal.protocols;

import com.evranix.server.protocols.wfd.AuthenticationParameters;
import com.evranix.server.protocols.wfd.NegotiationParameters;
import com.evranix.server.protocols.wfd.RenegotiationParameters;
import com.evranix.server.protocols.wfd.SinkCapabilities;
import com.evranix.server.protocols.wfd.SinkInfo;

/** The WFD protocol of the Evranix service; callbacks travel as the binders of their stubs. */
interface IWfd {
    void discoverSinks(IBinder callback);
    void requestSinks(IBinder callback);
    void connect(in SinkInfo sink, in AuthenticationParameters parameters, IBinder listener);
    void disconnect(IBinder callback);
    void setDefaultNegotiationParameters(in NegotiationParameters parameters);
    NegotiationParameters getDefaultNegotiationParameters();
    SinkCapabilities getSinkCapabilities(IBinder connection);
    void renegotiateConnectionParameters(IBinder connection, in RenegotiationParameters parameters,
            IBinder callback);
}
