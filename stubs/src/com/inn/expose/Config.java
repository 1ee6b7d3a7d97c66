/* Stand-in for the com.inn call-analytics SDK (not served): the settings the app fills in. */
package com.inn.expose;

public class Config {
    public boolean isDebug;
    public boolean enableLogging;
    public GenericLogger.LogLevel logLevel;
    public boolean syncOnWiFi;
    public GenericLogger extLogger;
    public int retryUploadCount;
    public boolean isTesting;
}
