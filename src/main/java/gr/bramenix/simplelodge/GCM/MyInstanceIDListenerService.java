/*
 * Reacts to Firebase instance ID token refreshes by reading the current token, logging it and
 * passing it to RetrofitManager's registerForPush. An inline RxJava observer receives the server's
 * reply: onNext logs the PushObj message and onError prints the failure's stack trace. Completion
 * needs no action.
 */
package gr.bramenix.simplelodge.GCM;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import gr.bramenix.simplelodge.Objects.PushObj;
import gr.bramenix.simplelodge.Utilities.RetrofitManager;

import rx.Observer;

public class MyInstanceIDListenerService extends FirebaseInstanceIdService {
    @Override
    public void onTokenRefresh() {

        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.d("REGISTER TOKEN", "Refreshed token: " + refreshedToken);

        // The refreshed token is forwarded whether or not it is null, since no check happens
        // before the call.
        sendRegistrationToServer(refreshedToken);
    }

    /**
     * Persist registration to third-party servers.
     *
     * @param token The new token.
     */
    private void sendRegistrationToServer(String token) {
        Observer<PushObj> pushObjObserver = new Observer<PushObj>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // Prints the wrapped cause when one exists and falls back to the error itself, so
                // an exception with no cause still gets a stack trace.
                Throwable cause = e.getCause() != null ? e.getCause() : e;
                cause.printStackTrace();
            }

            @Override
            public void onNext(PushObj pushObj) {
                Log.v("REGISTER DEVICE", pushObj.getMessage());
            }
        };

        // A new RetrofitManager is built for each registration with this observer, and uses the
        // application context instead of the service instance.
        RetrofitManager retrofitManager = new RetrofitManager(this.getApplicationContext(), pushObjObserver);
        retrofitManager.registerForPush(token);
    }
}
