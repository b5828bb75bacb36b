/*
 * Stand-in for the okhttputils SDK (com.lzy.okhttputils): only the members this app calls. The
 * stand-in keeps no response cache, so every mode asks the network.
 */
package com.lzy.okhttputils.cache;

public enum CacheMode {
	/** Use the cached response when there is one, else ask the network. */
	IF_NONE_CACHE_REQUEST
}
