package com.evranix.server.protocols; parcelable DisplayStatus;
