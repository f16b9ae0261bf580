package com.evranix.server.protocols; parcelable VideoFormat;
