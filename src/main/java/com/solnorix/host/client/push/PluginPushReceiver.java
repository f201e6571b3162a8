/*
 * Routes push broadcasts to per-type handlers. The subclass supplies a map from intent category to
 * PushMessageHandler. onReceive picks the handler by the intent's category, then calls its
 * received, clicked or cancelled callback according to the action, passing the message string
 * taken from an extra.
 */
package com.solnorix.host.client.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solnorix.utils.LogUtil;

import java.util.HashMap;
import java.util.Set;

public abstract class PluginPushReceiver extends BroadcastReceiver {
    private static final String TAG = "PluginPushReceiver";
    /**
     * Filled during construction, before any subclass field initializer or constructor body runs,
     * so createHandlers must not rely on subclass instance fields.
     */
    private final HashMap<String, PushMessageHandler> handlers = createHandlers();

    protected abstract HashMap<String, PushMessageHandler> createHandlers();

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();

        if (handlers == null) {
            LogUtil.log(TAG, "no handlers registered");
            return;
        }

        final Set<String> categories = intent.getCategories();
        if (categories == null || categories.size() == 0) {
            LogUtil.log(TAG, "no message type data action is %s", action);
            return;
        }

        // Only the first category the set yields is used as the message type; further categories
        // are ignored.
        final String messageType = categories.iterator().next();
        final PushMessageHandler messageHandler = handlers.get(messageType);
        if (messageHandler == null) {
            LogUtil.log(TAG, "no handlers find for %s action is %s", messageType, action);
            return;
        }

        // Any other action falls through and is ignored; the clicked and cancelled cases read the
        // message from the same extra key.
        if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(action)) {
            String message = intent.getStringExtra("cn.jpush.android.EXTRA");
            messageHandler.onMessageReceived(context, intent, message);
        } else if ("com.solnorix.action.MESSAGE_CLICKED".equals(action)) {
            String message = intent.getStringExtra("received_push_message");
            messageHandler.onMessageClicked(context, intent, message);
        } else if ("com.solnorix.action.MESSAGE_CANCELLED".equals(action)) {
            String message = intent.getStringExtra("received_push_message");
            messageHandler.onMessageCancelled(context, intent, message);
        }
    }
}
