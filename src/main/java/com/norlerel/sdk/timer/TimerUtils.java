/*
 * Searches, adds to and removes from TimerHandler's static timer set. Each helper is static
 * synchronized on this class, so no two of these calls overlap.
 */
package com.norlerel.sdk.timer;

import com.norlerel.sdk.api.interfaces.ITimer;
import com.norlerel.sdk.logger.Log;
import com.norlerel.sdk.timer.timerObject.TimerObject;

class TimerUtils {

    private static final String TAG = TimerUtils.class.getSimpleName();

    public synchronized static TimerObject getTimerObjFromSet(String mTimerID, ITimer.TYPE mTimerType){

        TimerObject mTimerObject = null;

        for (TimerObject timerObj : TimerHandler.getTimerObjectSet()) {
            // Matches the timer ID ignoring case and the type by equals. The first match found is
            // returned, and null if there is none.
            if (timerObj.getTimerID().equalsIgnoreCase(mTimerID) && timerObj.getTimerType().equals(mTimerType)) {
                mTimerObject = timerObj;
                break;
            }
        }

        return mTimerObject;
    }

    public synchronized static boolean addTimerObjIntoSet(TimerObject timerObj) {

        // Returns true only when the object was not already present and has now been added.
        if(!TimerHandler.getTimerObjectSet().contains(timerObj)) {

            Log.d(TAG, "addTimerObjIntoSet :: timerType ==>> " + timerObj.getTimerType().toString() + " :: timerID == " + timerObj.getTimerID());
            TimerHandler.getTimerObjectSet().add(timerObj);
            return true;
        }

        return false;
    }

    public synchronized static boolean removeTimerObjFromSet(TimerObject timerObj) {

        // Logs and returns true only if the object was present and has been removed.
        if(TimerHandler.getTimerObjectSet().remove(timerObj)) {

            Log.d(TAG, "removeTimerObjFromSet :: timerType ==>> " + timerObj.getTimerType().toString() + " :: timerID == " + timerObj.getTimerID());
            return true;
        }

        return false;
    }
}
