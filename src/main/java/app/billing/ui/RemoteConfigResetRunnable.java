/*
 * Runnable that calls RemoteConfigActivity.noOp and clears activity.fetched, the same final state
 * RemoteConfigFetchListener leaves after a completed fetch.
 */
package app.billing.ui;

import jp.co.daldaro.android.lib.RemoteConfigActivity;

public class RemoteConfigResetRunnable implements Runnable {
    public final RemoteConfigActivity activity;
    public RemoteConfigResetRunnable(RemoteConfigActivity remoteConfigActivity) {
        this.activity = remoteConfigActivity;
    }

    @Override
    public void run() {
        RemoteConfigActivity.noOp();
        this.activity.fetched = false;
    }
}
