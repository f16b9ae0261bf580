package com.evranix.server.protocols; parcelable NetworkInfo;
