// Stands in for TwinklingRefreshLayout's RefreshListenerAdapter (com.lcodecore, not served): what a
// pull-down (onRefresh) and a pull-up at the end of the list (onLoadMore) call.
package com.lcodecore.tkrefreshlayout;

public abstract class RefreshListenerAdapter {
    public void onRefresh(TwinklingRefreshLayout refreshLayout) {
    }

    public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
    }
}
