/*
 * Stand-in for Google Play services' GoogleApiClient, which no registry here serves. Sign-in is
 * not rebuilt: connect() stands for the player signing in, and the client then counts as
 * connected until disconnect(). Only the members that the game calls are here.
 */
package com.google.android.gms.common.api;

import android.content.Context;

public class GoogleApiClient {

    private volatile boolean mConnected;

    private GoogleApiClient() {
    }

    public void connect() {
        mConnected = true;
    }

    public void disconnect() {
        mConnected = false;
    }

    public boolean isConnected() {
        return mConnected;
    }

    public static final class Builder {

        public Builder(Context context) {
        }

        public Builder addApi(Object api) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient();
        }
    }
}
