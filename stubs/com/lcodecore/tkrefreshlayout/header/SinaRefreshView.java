// Stands in for TwinklingRefreshLayout's SinaRefreshView header (com.lcodecore, not served): the
// spinner shown at the top while refreshing; TwinklingRefreshLayout builds it by class name.
package com.lcodecore.tkrefreshlayout.header;

import android.content.Context;
import android.widget.ProgressBar;

public class SinaRefreshView extends ProgressBar {
    public SinaRefreshView(Context context) {
        super(context);
    }
}
