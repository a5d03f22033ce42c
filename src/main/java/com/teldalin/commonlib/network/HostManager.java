/*
 * Lazily created singleton that reports a host; getHost returns DEFAULT_HOST, because its check on
 * the empty literal never passes.
 */
package com.teldalin.commonlib.network;

import android.text.TextUtils;

public class HostManager {

    private static final String DEFAULT_HOST = "http://lz";

    private static HostManager INSTANCE;

    private HostManager(){
    }

    public synchronized static HostManager getInstance(){
        if (INSTANCE == null){
            INSTANCE = new HostManager();
        }
        return INSTANCE;
    }

    public void init(){

    }

    public String getHost(){

        if (!TextUtils.isEmpty("")){
            return "";
        }
        return DEFAULT_HOST;
    }

    public void setHost(String host){

    }

}
