// Stand-in for Firebase Cloud Messaging, which no registry serves: a Service whose
// onMessageReceived a test or the app hands a RemoteMessage to.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
