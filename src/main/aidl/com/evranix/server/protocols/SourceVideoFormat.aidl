package com.evranix.server.protocols; parcelable SourceVideoFormat;
