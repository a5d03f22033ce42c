/*
 * Carries an ad event code and optional arguments to an AdEventListener; getArgs returns an empty
 * array rather than null.
 */
package com.dm.sdk.ad2;

/**
 * 广告事件
 */
public final class AdEvent {

	/**
	 * 事件代码
	 */
	public int code;

	/**
	 * 事件参数
	 */
	public Object[] args;

	public AdEvent(int code) {
		this(code, null);
	}
	
	public AdEvent(int code, Object[] args) {
		this.code = code;
		this.args = args;
	}

	/**
	 * 获取事件参数
	 */
	public Object[] getArgs() {
		return (args == null) ? new Object[0] : args;
	}

	/**
	 * 获取事件代码
	 */
	public int getCode() {
        return code;
    }
}
