/*
 * A STAND-IN, not the real Google Play Games library (play-services-games), which no package
 * registry serves. It holds only the members this app calls, under names of its own. It signs no
 * one in and holds no leaderboards: its API goes through the real play-services-base's check for
 * Google Play services, so where they are missing connecting fails as with the real library.
 */
package com.google.android.gms.games;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.GmsClient;

public final class Games {

    public static final Api<Api.ApiOptions.NoOptions> API = new Api<>(Games.class.getName(),
            new Api.AbstractClientBuilder<GamesClient, Api.ApiOptions.NoOptions>() {
                @Override
                public GamesClient buildClient(Context context, Looper looper, ClientSettings settings,
                        Api.ApiOptions.NoOptions options, GoogleApiClient.ConnectionCallbacks callbacks,
                        GoogleApiClient.OnConnectionFailedListener listener) {
                    return new GamesClient(context, looper, settings, callbacks, listener);
                }
            }, new Api.ClientKey<GamesClient>());

    private Games() {
    }

    /**
     * The real call asks the Games service to sign the player out. This stand-in speaks no Games
     * protocol, so it has nothing to ask; the caller's disconnect() ends the session.
     */
    public static void signOut(GoogleApiClient client) {
    }

    public static final class Leaderboards {

        private Leaderboards() {
        }

        /**
         * The Play Games screen of one leaderboard, as the real library asks for it.
         */
        public static Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
            // The client argument is ignored and nothing checks that it is connected. The real
            // library gets this intent from a connected Games client.
            return new Intent(Games.class.getName() + ".LEADERBOARD")
                    .putExtra("leaderboardId", leaderboardId);
        }
    }

    /**
     * A client that speaks no protocol: it never gets past the check for Google Play services here.
     */
    private static final class GamesClient extends GmsClient<IInterface> {

        GamesClient(Context context, Looper looper, ClientSettings settings,
                GoogleApiClient.ConnectionCallbacks callbacks,
                GoogleApiClient.OnConnectionFailedListener listener) {
            super(context, looper, 0, settings, callbacks, listener);
        }

        @Override
        protected IInterface createServiceInterface(IBinder binder) {
            return () -> binder;
        }

        @Override
        protected String getServiceDescriptor() {
            return Games.class.getName();
        }

        @Override
        protected String getStartServiceAction() {
            return Games.class.getName() + ".START";
        }
    }
}
