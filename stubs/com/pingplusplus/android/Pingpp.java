package com.pingplusplus.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

/**
 * Stand-in for the Ping++ payment SDK, a billing service not rebuilt here: nothing is ever charged.
 * createPayment starts the stand-in's PaymentActivity for a result, and that activity at once answers
 * RESULT_OK with the extra "pay_result" set to "cancel" (the order stays unpaid), so the caller's
 * onActivityResult(REQUEST_CODE_PAYMENT, ...) runs as it would after a real payment screen.
 */
public class Pingpp {
    /** The request code the result comes back under. Fits in 16 bits, as support Fragments need. */
    public static final int REQUEST_CODE_PAYMENT = 7001;

    static final String EXTRA_CHARGE = "charge";

    public static void createPayment(Activity activity, String charge) {
        activity.startActivityForResult(paymentIntent(activity, charge), REQUEST_CODE_PAYMENT);
    }

    /** The result reaches the fragment's own onActivityResult. */
    public static void createPayment(Fragment fragment, String charge) {
        fragment.startActivityForResult(paymentIntent(fragment.getActivity(), charge), REQUEST_CODE_PAYMENT);
    }

    private static Intent paymentIntent(Context context, String charge) {
        return new Intent(context, PaymentActivity.class).putExtra(EXTRA_CHARGE, charge);
    }
}
