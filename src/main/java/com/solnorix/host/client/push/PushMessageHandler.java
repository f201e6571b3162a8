package com.solnorix.host.client.push;

import android.content.Context;
import android.content.Intent;

/**
 * Handles the push messages of one message type; PluginPushReceiver picks the handler by the
 * intent's first category. message is the payload extra of the intent.
 */
public interface PushMessageHandler {
    void onMessageReceived(Context context, Intent intent, String message);

    void onMessageClicked(Context context, Intent intent, String message);

    void onMessageCancelled(Context context, Intent intent, String message);
}
