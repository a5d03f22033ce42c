/*
 * Subclass of the JPush JCommonService that adds nothing and keeps all of its behaviour.
 */
package com.jf.push;

import cn.jpush.android.service.JCommonService;

public class MyJCommonService extends JCommonService {
}
