package com.elvozo.utils;

import com.elvozo.Env;

public class DipPixelUtil {

    public static int dip2px(float dip) {
        float density = Env.getContext().getResources().getDisplayMetrics().density;
        return (int) (dip * density + 0.5f);
    }
}
