/*
 * Holds configuration values as public fields with no logic or validation. Every String starts
 * null, and the four List fields are also null until a caller assigns them, so readers must check
 * for null.
 */
package com.norlerel.sdk.config.configObjects;

import java.util.List;

public class SDCConfig {
    public String expiryDate = null;
    public String fbMaxRetries = null;
    public String fbNotifyFreqVoiceCall = null;
    public String fbNotifyFreqVideoCall = null;
    public String fbNotifyFreqVoiceMail = null;
    public String fbNotifyFreqChat = null;
    public String chatbotDirectory = null;
    public String backupServerURL = null;
    public List<String> emergencyNumbers;
    public String pcsID = null;
    public List<String> normExceptionList;
    public List<String> prefixmatch;
    public String botinfoFQDNRoot = null;
    public List<String> hashNumbers;
}
