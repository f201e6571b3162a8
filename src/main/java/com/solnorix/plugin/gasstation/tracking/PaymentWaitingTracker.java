/*
 * Sends the payment waiting detail page's back tap, its payment error toast exposure and its retry
 * taps through GasTracker, each with only the plugin_version parameter.
 */
package com.solnorix.plugin.gasstation.tracking;

public final class PaymentWaitingTracker {

    public static void trackBackClick() {
        GasTracker.trackTap("gas_payment_waiting_detail", "back");
    }

    public static void trackPaymentErrorToast() {
        GasTracker.trackExposure("gas_payment_waiting_detail", "payment_error_toast");
    }

    public static void trackPaymentErrorPayAgain() {
        GasTracker.trackTap("gas_payment_waiting_detail", "payment_error_toast_pay_again");
    }

    public static void trackPaymentErrorRetry() {
        GasTracker.trackTap("gas_payment_waiting_detail", "payment_error_toast_retry");
    }

}
