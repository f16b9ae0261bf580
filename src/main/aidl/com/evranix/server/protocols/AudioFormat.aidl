package com.evranix.server.protocols; parcelable AudioFormat;
