/*
 * Runs the rating screen's connection to Google Play Games: onCreate builds the client, onStart
 * connects, onStop disconnects, and the callbacks drive the abstract show and hide methods that
 * the subclass implements. A failed connection is resolved only when signIn set signInClicked
 * first; otherwise the content is hidden and an error state is shown. A resolution returns through
 * onActivityResult, which connects again so that the callbacks report the outcome.
 */
package app.quiz.core.rating;

import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;

import androidx.annotation.NonNull;

import app.common.log.crash.CrashReporter;
import app.quiz.core.base.BaseActivity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

/**
 * Base of the rating screen: connects to Google Play Games while the screen is started and tells
 * the screen what to show. Connecting fails without Google Play services; a failure is resolved
 * (sign-in, installing Play services) only after a tap on sign-in.
 */
public abstract class BaseRatingActivity extends BaseActivity
        implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Request code of the resolution activity; onActivityResult reacts only to this value.
     */
    public static final int REQUEST_SIGN_IN = 9001;

    public GoogleApiClient apiClient;

    /**
     * Set by {@link #signIn()}: the next failed connection starts its resolution.
     */
    public boolean signInClicked;

    public abstract void showProgress(boolean show);

    public abstract void showContent(boolean show);

    /**
     * True: the connection failed; false: the player is not signed in (offline).
     */
    public abstract void showConnectionError(boolean connectionFailed);

    public abstract void showSignOutItem();

    public abstract void hideSignOutItem();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The activity serves as both the connection callback and the failure callback, and the
        // client must exist before onStart connects it.
        apiClient = new GoogleApiClient.Builder(this, this, this)
                .addApi(Games.API)
                .build();
    }

    @Override
    public void onStart() {
        super.onStart();
        showProgress(true);
        apiClient.connect();
    }

    @Override
    public void onStop() {
        super.onStop();
        apiClient.disconnect();
    }

    public void signIn() {
        signInClicked = true;
        showProgress(true);
        apiClient.connect();
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        // A successful connection ends any pending sign-in request, so a later failure does not
        // start a resolution unprompted.
        signInClicked = false;
        showProgress(false);
        showContent(true);
        showSignOutItem();
    }

    @Override
    public void onConnectionSuspended(int cause) {
        // The client reconnects by itself and calls back either way.
        showProgress(true);
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult result) {
        if (signInClicked && result.hasResolution()) {
            // Cleared before the resolution starts, so another failure while it is pending shows
            // the error instead of starting a second resolution.
            signInClicked = false;
            try {
                result.startResolutionForResult(this, REQUEST_SIGN_IN);
                return;
            } catch (IntentSender.SendIntentException exception) {
                // If the resolution cannot start, the method falls through to the error state
                // below.
                CrashReporter.logException("", exception);
            }
        }
        signInClicked = false;
        showProgress(false);
        showContent(false);
        hideSignOutItem();
        // SIGN_IN_REQUIRED means the player is just not signed in, so false selects the offline
        // state; any other code is a real connection failure.
        showConnectionError(result.getErrorCode() != ConnectionResult.SIGN_IN_REQUIRED);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Whatever the resolution did, connecting again shows where it left things.
        if (requestCode == REQUEST_SIGN_IN) {
            apiClient.connect();
        }
    }
}
