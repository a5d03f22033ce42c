package com.teldalin.commonlib.web.entity;

/**
 * action, params, extra and callbackFunction mirror the arguments of BaseBridge.handle.
 */
public class MethodData {
    public String action;
    public String params;
    public String callbackFunction;
    public String bridgeName;
    public String msgType;
    public String extra;
}
