package com.bririvan.unionsdk.adapter;

import com.bririvan.unionsdk.request2.AdRequest;

/**
 * ad exchange interface
 */
public interface AdStrategy {
	/**
	 * start ad strategy
	 */
	void start();

	/**
	 * ad request timeout
	 * @param timeout timeout value
	 */
	void setTimeout(int timeout);

	/**
	 * set ad request info
	 * @param adRequest ad request
	 */
	void setAdRequest(AdRequest adRequest);
}
