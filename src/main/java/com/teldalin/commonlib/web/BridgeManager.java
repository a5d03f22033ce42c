/*
 * Keeps one process-wide registry that maps bridge names to BaseBridge handlers, starting with a
 * CommonBridge. The WebView looks up a handler by name for each page call, so bridges added later
 * are found by later calls.
 */
package com.teldalin.commonlib.web;

import com.teldalin.commonlib.web.bridge.BaseBridge;
import com.teldalin.commonlib.web.bridge.CommonBridge;

import java.util.HashMap;
import java.util.Map;

public class BridgeManager {

    private final Map<String, BaseBridge> jsHandlers = new HashMap<>();

    private static class Inner {
        private static final BridgeManager INSTANCE = new BridgeManager();
    }

    private BridgeManager() {
        //初始化内部提供的js桥类
        addBridge(new CommonBridge());
    }

    public static BridgeManager getInstance() {
        return Inner.INSTANCE;
    }

    /**
     * 添加js路由桥, Bridge名称不能相同
     * @param bridge
     */
    public void addBridge(BaseBridge bridge){
        // Adding a name that is already present replaces the earlier bridge rather than failing.
        jsHandlers.put(bridge.getBridgeName(), bridge);
    }

    /**
     * 移除一个路由Bridge
     * @param bridgeName Bridge名称
     */
    public BaseBridge removeBridge(String bridgeName){
        return jsHandlers.remove(bridgeName);
    }

    public BaseBridge getBridge(String name){
        return jsHandlers.get(name);
    }

    /**
     * Returns the live map, so changes made through it also change lookups.
     */
    public Map<String, BaseBridge> getJsHandlers(){
        return jsHandlers;
    }

}
