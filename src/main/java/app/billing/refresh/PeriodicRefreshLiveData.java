/*
 * Re-queries SKU details from the data source in c() once more than four hours (14,400,000 ms of
 * SystemClock.elapsedRealtime, which keeps counting through sleep) have passed since the last
 * recorded query.
 */
package app.billing.refresh;

import android.os.SystemClock;

import b.l.r;

import c.a.a.a.l;

import com.sample.android.trivialdrivesample.billing.BillingDataSource;

/**
 * PeriodicRefreshLiveData は、定期的にデータを更新するLiveDataです。
 *
 */
public class PeriodicRefreshLiveData extends r<l> {
    private static final String TAG = BillingDataSource.TAG;
    public final BillingDataSource dataSource;

    public PeriodicRefreshLiveData(BillingDataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    public void c() {
        if (SystemClock.elapsedRealtime() - BillingDataSource.getLastSkuDetailsQueryTime(dataSource) > 14400000L) {
            // SKU詳細のタイムアウトが発生した。SKU詳細情報を取り直す
            BillingDataSource.setLastSkuDetailsQueryTime(dataSource, SystemClock.elapsedRealtime());
            // The query time is recorded just before this, so calls within the window do nothing
            // even while this query is still running.
            BillingDataSource.querySkuDetails(dataSource);
        }
    }
}
