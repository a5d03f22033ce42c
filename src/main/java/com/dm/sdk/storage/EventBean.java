/*
 * Plain record for one row of the event table: row key, integer sdk version and message text.
 */
package com.dm.sdk.storage;

/**
 *
 * description：事件数据结构
 */
public final class EventBean {
    /**
     * 数据主键
     */
    public int id;
    /**
     * sdk版本号
     */
    public int sv;
    /**
     * 事件消息
     */
    public String msg;

    @Override
    public String toString() {
        // Leaves out id, so two rows with equal sv and msg print the same.
        return "EventBean{" +
                "sv='" + sv + '\'' +
                ", msg='" + msg + '\'' +
                '}';
    }
}
