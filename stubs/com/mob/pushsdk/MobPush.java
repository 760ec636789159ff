/*
 * Stand-in for the MobPush push SDK (com.mob.pushsdk), which no registry serves: no push server is
 * reached; the registration id is made once per process and handed to the callback at once.
 */
package com.mob.pushsdk;

import java.util.UUID;

public class MobPush {
    private static final String REGISTRATION_ID = UUID.randomUUID().toString().replace("-", "");

    public static void getRegistrationId(MobPushCallback<String> callback) {
        callback.onCallback(REGISTRATION_ID);
    }
}
