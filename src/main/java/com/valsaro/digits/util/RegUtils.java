/*
 * Keeps recovery bookkeeping in PersistenceManager. While force-recover is set, the first failure
 * time and the recovery trigger are recorded. getMwNextRetryAfterValue builds each retry value
 * from the stored previous one and the trigger. isStillRecoveryPossible reads the stored failure
 * time, and resetAllRecoveryFlag clears all of it so both start over. The string constants are
 * error-message prefixes and one API tag.
 */
package com.valsaro.digits.util;

public class RegUtils {
    public static final String TAG = RegUtils.class.getCanonicalName();

    public static final String DeleteNotificationChannel_ErrorMsg = "WR-DNC-";
    public static final String NotificationChannel_ErrorMsg = "WR-PNC-";
    public static final String IsNotChannelValid_ErrorMsg = "WR-GNC-";
    public static final String UnRegister_ErrorMsg = "WR-DRR-";
    public static final String IsSessionAvailable_ErrorMsg = "WR-GRS-";
    public static final String ReRegister_ErrorMsg = "WR-PRS-";
    public static final String ReRegister_API = "PRS";
    public static final String ReRegisterWithNL_ErrorMsg = "WR-PRR-";
    public static final String NMSSubscription_ErrorMsg = "WR-PNMSS-";
    public static final String ReRegisterWithNLGet_ErrorMsg = "WR-GRR-";
    public static final String CapabilitySource_ErrorMsg = "WR-PCS-";
    public static final String NotificationChannelWebSocketCreation_ErrorMsg = "WR-WNC-";
    public static final String digitsRegistration_ErrorMsg = "WR-PRC-";

    /**
     * Starting retry value, 600, used first, after a user trigger and after a reset.
     */
    public static int DEFAULT_VALUE_RETRY_AFTER_MW = 10 * 60;
    /**
     * 86400, the upper bound for any retry value.
     */
    public static int TOTAL_SECONDS_IN_DAY = 60 * 1440;
    public static int MAX_DAY_APP_REMAIN_RECOVERY_STATE = 7;

    /**
     * Returns false only when a first failure time is stored and more than seven whole days have
     * passed since it. Elapsed milliseconds are truncated to whole days, so 7.9 days counts as 7
     * and gives true, while 8 days gives false. A stored 0 always gives true.
     */
    public static boolean isStillRecoveryPossible(){
        long firstRety = PersistenceManager.getInstance().getFirstRecoveryFailTime();
        if (firstRety>0 && ((System.currentTimeMillis() - firstRety) / (1000 * 60 * 60 * 24))>MAX_DAY_APP_REMAIN_RECOVERY_STATE){
            FileLogUtils.i(TAG,"isStillRecoveryPossible No since last 7 day user is in same state");
            return false;
        }
        return true;
    }

    /**
     * A stored 0 starts at 600. After a non-user trigger the stored value doubles, after a user
     * trigger it returns to 600, and with NONE it stays as stored. The result is capped at 86400
     * and persisted, so repeated non-user calls give 600, 1200, 2400 and so on up to 76800, then
     * 86400 from then on.
     */
    public static long getMwNextRetryAfterValue(){
        long retryAfter = PersistenceManager.getInstance().getLastRetryTimeSentToMw();
        if (retryAfter == 0) {
            retryAfter = DEFAULT_VALUE_RETRY_AFTER_MW;
        } else {
            RegUtils.RecoveryTriggerBy recoveryActionTriggerBy = PersistenceManager.getInstance().getRecoveryActionTriggerBy();
            switch (recoveryActionTriggerBy){
                case ACTION_BY_PNS:
                    retryAfter = retryAfter *2;  //double the previous
                    break;
                case ACTION_BY_USER:
                    retryAfter = DEFAULT_VALUE_RETRY_AFTER_MW;
                    break;
            }
        }
        if (retryAfter>TOTAL_SECONDS_IN_DAY){
            retryAfter = TOTAL_SECONDS_IN_DAY;
        }
        PersistenceManager.getInstance().setLastRetryTimeSentToMw(retryAfter);
        FileLogUtils.i(TAG,"getMwNextRetryAfterValue retryAfter:"+retryAfter);
        return retryAfter;
    }

    /**
     * The trigger is recorded only while force-recover is set.
     */
    public static void setRecoveryTriggerByAction(boolean isByUser) {
        FileLogUtils.i(TAG,"setRecoveryTriggerAction isUserAction:"+isByUser);
        if (PersistenceManager.getInstance().isForceRecover()){
            PersistenceManager.getInstance().setRecoveryActionTriggerBy(isByUser?RecoveryTriggerBy.ACTION_BY_USER:RecoveryTriggerBy.ACTION_BY_PNS);
        }
    }

    /**
     * Clears force-register and, while force-recover is set, stamps the first failure time only if
     * none is stored. This keeps the seven-day window counting from the earliest failure.
     */
    public static void setRecoveryFlagForFailure(){
        PersistenceManager.getInstance().setForceRegister(false);
        if (PersistenceManager.getInstance().isForceRecover() && PersistenceManager.getInstance().getFirstRecoveryFailTime()==0){
            PersistenceManager.getInstance().setFirstRecoveryFailTime(System.currentTimeMillis());
        }
    }

    /**
     * Zeroing the retry value and failure time makes the next retry start at 600 and
     * isStillRecoveryPossible return true.
     */
    public static void resetAllRecoveryFlag(){
        PersistenceManager.getInstance().setForceRegister(false);
        PersistenceManager.getInstance().setForceRecover(false);
        PersistenceManager.getInstance().setRecoveryActionTriggerBy(RecoveryTriggerBy.NONE);
        PersistenceManager.getInstance().setLastRetryTimeSentToMw(0);
        PersistenceManager.getInstance().setFirstRecoveryFailTime(0);
    }

    /**
     * Does the same one-time stamp as setRecoveryFlagForFailure but leaves force-register
     * untouched.
     */
    public static void setRecoveryFirstStartTime(){
        if (PersistenceManager.getInstance().isForceRecover() && PersistenceManager.getInstance().getFirstRecoveryFailTime()==0) {
            PersistenceManager.getInstance().setFirstRecoveryFailTime(System.currentTimeMillis());
        }
    }

    public enum RecoveryTriggerBy {
        NONE,
        ACTION_BY_PNS, //force recovery not triggered by the user
        ACTION_BY_USER; //force recovery triggered by a user action
    }


}
