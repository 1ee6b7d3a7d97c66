/*
 * Schedules a one-shot exact wake-up alarm that broadcasts to PABTimerExpiryReciever after the
 * stored contact refresh interval. It only does so once the PCC step is recorded as done and the
 * device is recorded as synced.
 */
package com.valsaro.digits.workmanager;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.valsaro.digits.contacts.preference.ContactSettingsPreference;
import com.valsaro.digits.contacts.receiver.PABTimerExpiryReciever;
import com.valsaro.digits.system.UCCMainApp;
import com.valsaro.digits.util.FileLogUtils;

import java.util.Calendar;

public class WorkMangerUtil {

    private static final String TAG = WorkMangerUtil.class.getSimpleName();

    public static void startPersonalAddressBookTimer() {
        if (ContactSettingsPreference.getContactIsGetPCCDone(UCCMainApp.getInstance().getApplicationContext()) &&
                ContactSettingsPreference.getIsDeviceSynched(UCCMainApp.getInstance().getApplicationContext())) {
            FileLogUtils.d(TAG, "startPersonalAddressBookTimer : Starting for :" +
                    ContactSettingsPreference.getContactProfileRefreshTimerValue(UCCMainApp.getInstance().getApplicationContext()));
            Intent serviceIntent = new Intent(UCCMainApp.getInstance().getApplicationContext(), PABTimerExpiryReciever.class);
            // A fixed request code with FLAG_CANCEL_CURRENT cancels the earlier pending intent, so
            // calling again replaces the previous alarm rather than adding a second one.
            PendingIntent mAlarmSender = PendingIntent.getBroadcast(UCCMainApp.getInstance().getApplicationContext(),
                    280192, serviceIntent, PendingIntent.FLAG_CANCEL_CURRENT);
            AlarmManager am = (AlarmManager) UCCMainApp.getInstance().getApplicationContext().getSystemService(Context.ALARM_SERVICE);
            // The stored interval is treated as seconds and multiplied by 1000L in long
            // arithmetic. For example, a value of 3600 fires 3,600,000 ms after the current
            // wall-clock time.
            am.setExact(AlarmManager.RTC_WAKEUP, Calendar.getInstance().getTimeInMillis() + (ContactSettingsPreference.getContactProfileRefreshTimerValue(
                    UCCMainApp.getInstance().getApplicationContext()) * 1000L), mAlarmSender);
        }
    }
}
