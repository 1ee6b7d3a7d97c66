/* Stand-in for the com.inn call-analytics SDK (not served): see CallAnalyticsExposeApi. */
package com.inn.expose;

public interface GenericLogger {

    enum LogLevel { INFO }
}
