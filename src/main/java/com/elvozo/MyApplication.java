/*
 * Application subclass whose onCreate sets up process-wide services once at startup: the Mob SDK,
 * the default refresh header and footer, KLog, the shared context in Env, the crash page handler
 * and the Umeng common library.
 */
package com.elvozo;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.footer.LoadingView;
import com.lcodecore.tkrefreshlayout.header.SinaRefreshView;
import com.mob.MobSDK;
import com.umeng.commonsdk.UMConfigure;

import me.goldze.mvvmhabit.base.BaseApplication;
import me.goldze.mvvmhabit.crash.CaocConfig;
import me.goldze.mvvmhabit.utils.KLog;

public class MyApplication extends BaseApplication {

    @Override
    public void onCreate() {
        // Runs the base application setup before any of the SDK and tool setup below.
        super.onCreate();
        //1、集成SDK
        MobSDK.init(this);
        //2、替换默认的head与footer
        TwinklingRefreshLayout.setDefaultHeader(SinaRefreshView.class.getName());
        // Both defaults are given by class name rather than by instance.
        TwinklingRefreshLayout.setDefaultFooter(LoadingView.class.getName());

        //初始化KLog工具
        KLog.init(false);

        //设定 Context
        Env.setContext(getApplicationContext());

        //程序崩溃后跳转到指定页面的框架
        CaocConfig.Builder.create()
                .backgroundMode(0)
                .enabled(true)
                .showErrorDetails(true)
                .apply();

        /**
         * 初始化common库
         * 参数1:上下文，不能为空
         * 参数2:设备类型，UMConfigure.DEVICE_TYPE_PHONE为手机、UMConfigure.DEVICE_TYPE_BOX为盒子，默认为手机
         * 参数3:Push推送业务的secret 填充Umeng Message Secret对应信息
         */
        UMConfigure.init(this,1,"");
    }
}
