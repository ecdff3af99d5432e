// Stand-in for the OneSignal push service SDK: it keeps the app's opened-handler, and
// notificationTapped plays the push service's part by handing it a tapped notification.
package com.onesignal;

import android.content.Context;

import org.json.JSONObject;

public class OneSignal {
    public interface OSNotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenedResult result);
    }

    private static OSNotificationOpenedHandler openedHandler;

    public static void initWithContext(Context context) {
    }

    public static void setAppId(String appId) {
    }

    public static void setNotificationOpenedHandler(OSNotificationOpenedHandler handler) {
        openedHandler = handler;
    }

    /** The user tapped a notification (or one of its buttons) carrying additionalData. */
    public static void notificationTapped(JSONObject additionalData, OSNotificationAction action) {
        if (openedHandler != null) {
            openedHandler.notificationOpened(new OSNotificationOpenedResult(new OSNotification(additionalData), action));
        }
    }
}
