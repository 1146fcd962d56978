// Stands in for TwinklingRefreshLayout's LoadingView footer (com.lcodecore, not served): the
// spinner shown at the bottom while loading more; TwinklingRefreshLayout builds it by class name.
package com.lcodecore.tkrefreshlayout.footer;

import android.content.Context;
import android.widget.ProgressBar;

public class LoadingView extends ProgressBar {
    public LoadingView(Context context) {
        super(context);
    }
}
