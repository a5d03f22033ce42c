package com.teldalin.commonlib.help;

import android.app.Application;

import com.alibaba.android.arouter.launcher.ARouter;

/**
 * 初始化帮助类
 */
public class InitHelp {

    /**
     * 初始化alibaba的路由框架
     */
    public static void initRouter(Application app) {
        // These two lines must be called before init
        ARouter.openDebug(); // Turn on debugging mode
        ARouter.openLog(); // Print log
        // Debug mode and logging are switched on for every build, since no build check guards the
        // two calls above.
        ARouter.init(app);
    }
}
