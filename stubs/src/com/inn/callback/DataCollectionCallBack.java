/* Stand-in for the com.inn call-analytics SDK (not served): see com.inn.expose.CallAnalyticsExposeApi. */
package com.inn.callback;

public interface DataCollectionCallBack {
}
