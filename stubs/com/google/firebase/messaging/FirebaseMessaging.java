// Stand-in for Firebase Cloud Messaging (com.google.firebase.messaging.FirebaseMessaging), with the obfuscated
// member names the code uses: c() = getInstance, e() = getToken. No messaging service is behind it: the token is
// a random id made once per process, handed out through a task that completes on the main thread.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseMessaging {

    private static FirebaseMessaging instance;

    public final String token = UUID.randomUUID().toString();

    public static synchronized FirebaseMessaging c() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    public Task<String> e() {
        return Tasks.call(Tasks.MAIN_THREAD, () -> token);
    }
}
