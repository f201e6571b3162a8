/*
 * Checks how the push receiver routes a broadcast. It looks up the handler by the intent's
 * category and picks the received, clicked or cancelled method by the intent's action, reading the
 * message from an action-specific extra. The anonymous subclass supplies a single handler under
 * one category that records each call into handled. The final list therefore shows exactly which
 * broadcasts got through, and in what order.
 */
package com.solnorix.plugin.gasstation.app;

import android.content.Context;
import android.content.Intent;

import com.solnorix.host.client.push.PluginPushReceiver;
import com.solnorix.host.client.push.PushMessageHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** A push broadcast reaches the handler of its first category, by action. */
@RunWith(RobolectricTestRunner.class)
public class PluginPushReceiverTest {

    private final List<String> handled = new ArrayList<>();

    /**
     * createHandlers is the subclass hook that fills the category-to-handler map. Only the
     * gas_order key is present, so every other category has no handler and its broadcast is
     * dropped.
     */
    private final PluginPushReceiver receiver = new PluginPushReceiver() {
        @Override
        protected HashMap<String, PushMessageHandler> createHandlers() {
            HashMap<String, PushMessageHandler> handlers = new HashMap<>();
            handlers.put("gas_order", new PushMessageHandler() {
                @Override
                public void onMessageReceived(Context context, Intent intent, String message) {
                    handled.add("received " + message);
                }

                @Override
                public void onMessageClicked(Context context, Intent intent, String message) {
                    handled.add("clicked " + message);
                }

                @Override
                public void onMessageCancelled(Context context, Intent intent, String message) {
                    handled.add("cancelled " + message);
                }
            });
            return handlers;
        }
    };

    /**
     * Builds the broadcast and calls onReceive directly on the test thread, so the handler has
     * already run when send returns. A null category adds no category at all.
     */
    private void send(String action, String category, String extra, String message) {
        Intent intent = new Intent(action).putExtra(extra, message);
        if (category != null) {
            intent.addCategory(category);
        }
        receiver.onReceive(RuntimeEnvironment.getApplication(), intent);
    }

    @Test
    public void broadcastsReachTheCategoryHandlerByAction() {
        // The received action is paired with one extra key, and the clicked and cancelled actions
        // with another. The message is expected to be read from the key that belongs to its
        // action.
        send("cn.jpush.android.intent.MESSAGE_RECEIVED", "gas_order", "cn.jpush.android.EXTRA", "m1");
        send("com.solnorix.action.MESSAGE_CLICKED", "gas_order", "received_push_message", "m2");
        send("com.solnorix.action.MESSAGE_CANCELLED", "gas_order", "received_push_message", "m3");
        // dropped: no handler for the category, no category, another action
        send("cn.jpush.android.intent.MESSAGE_RECEIVED", "coupon", "cn.jpush.android.EXTRA", "m4");
        send("cn.jpush.android.intent.MESSAGE_RECEIVED", null, "cn.jpush.android.EXTRA", "m5");
        send("com.solnorix.action.OTHER", "gas_order", "received_push_message", "m6");
        assertEquals(Arrays.asList("received m1", "clicked m2", "cancelled m3"), handled);
    }
}
