package com.valsaro.digits.system;

/**
 * Receives notices that call log, message or voicemail data changed.
 */
public interface BadgeCountListener {
    
    void notifyCallLogChanged();
    
    void notifyMessageChanged();
    
    void notifyVoiceMailChanged();
}
