package com.evranix.server.protocols.wfd; parcelable RenegotiationParameters;
