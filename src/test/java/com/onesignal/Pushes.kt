package com.onesignal

import android.content.Context
import org.json.JSONObject

/** What OneSignal hands the app when a push with this data arrives, built through its own classes. */
fun receivedPush(context: Context, data: JSONObject): OSNotificationReceivedEvent {
    val payload = JSONObject().put("alert", "Your order is done").put("custom", JSONObject().put("i", "push-1").put("a", data).toString())
    val notification = OSNotification(payload)
    return OSNotificationReceivedEvent(OSNotificationController(context, notification, payload, false, true, System.currentTimeMillis() / 1000), notification)
}

/** The push service reporting that this device now has the given id. */
fun subscribed(pushId: String) = OSSubscriptionChangedInternalObserver.fireChangesToPublicObserver(OSSubscriptionState(false, true).apply { setUserId(pushId) })
