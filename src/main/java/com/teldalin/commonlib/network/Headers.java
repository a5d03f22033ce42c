/*
 * Supplies the map that NetBuilder sets as every request's headers.
 */
package com.teldalin.commonlib.network;

import java.util.Map;

public interface Headers {

    Map<String, String> builderHeaders();

}
