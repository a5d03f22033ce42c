/*
 * Plain holder for one stored event row: its row id, version and message. toString leaves out the
 * row id.
 */
package com.bririvan.unionsdk.database;

/**
 * 事件实体Bean
 *
 */

public final class EventBean {

    public int rowId;
    public int version;
    public String message;

    @Override
    public String toString() {
        return "EventBean{" +
                "sv='" + version + '\'' +
                ", msg='" + message + '\'' +
                '}';
    }
}
