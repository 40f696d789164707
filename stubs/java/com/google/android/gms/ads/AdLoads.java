package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in helper: with no ad network, every load fails, reported on the main thread after the
 * loadAd call has returned, to the listener set by then.
 */
class AdLoads {

    static final int ERROR_CODE_NO_FILL = 3;

    interface Source {
        AdListener listener();
    }

    static void fail(final Source source) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (source.listener() != null) {
                    source.listener().onAdFailedToLoad(ERROR_CODE_NO_FILL);
                }
            }
        });
    }
}
