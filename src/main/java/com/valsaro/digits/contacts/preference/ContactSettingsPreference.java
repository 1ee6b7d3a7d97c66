/*
 * Stores and reads a small set of cloud-contact flags and timer values in one private
 * SharedPreferences file, whose name and keys come from the nested DataContract. Each store method
 * writes one key with commit, which blocks until the write reaches disk. Each read method returns
 * a fixed default when its key is absent. Boolean flags default to false, and the two timers are
 * kept as strings but returned as long. deleteCloudPreference empties the whole file, after which
 * every getter returns its default again.
 */
package com.valsaro.digits.contacts.preference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Preference class used for UCC Contacts
 */
public class ContactSettingsPreference {
  public static void storeIsDeviceSynched(Context context, boolean value) {
    SharedPreferences preference =
        context.getSharedPreferences(DataContract.PREFS_CLOUD_CONTACTS, Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = preference.edit();
    editor.putBoolean(DataContract.IS_DEVICE_SYNCED, value);
    editor.commit();
  }

  /**
   * Returns false when the key has never been stored and the stored value otherwise, so an unset
   * flag and an explicit false give the same result.
   */
  public static boolean getIsDeviceSynched(Context context) {
    boolean state = false;
    SharedPreferences preference =
        context.getSharedPreferences(DataContract.PREFS_CLOUD_CONTACTS, Context.MODE_PRIVATE);
    if (!preference.contains(DataContract.IS_DEVICE_SYNCED)) {
      return state;
    }

    state = preference.getBoolean(DataContract.IS_DEVICE_SYNCED, false);
    return state;
  }

  public static void storeIsDevicePrimary(Context context, boolean value) {
    SharedPreferences preference =
        context.getSharedPreferences(DataContract.PREFS_CLOUD_CONTACTS, Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = preference.edit();
    editor.putBoolean(DataContract.IS_PRIMARY, value);
    editor.commit();
  }

  public static boolean getIsDevicePrimary(Context context) {
    boolean state = false;
    SharedPreferences preference =
        context.getSharedPreferences(DataContract.PREFS_CLOUD_CONTACTS, Context.MODE_PRIVATE);
    if (!preference.contains(DataContract.IS_PRIMARY)) {
      return state;
    }

    state = preference.getBoolean(DataContract.IS_PRIMARY, false);
    return state;
  }

  /**
   * Reports whether the primary flag has been stored at all, whatever its value: after
   * storeIsDevicePrimary(context, false) this returns true while getIsDevicePrimary returns false.
   */
  public static boolean isDeviceIdentificationFunc(Context context) {
    SharedPreferences preference =
        context.getSharedPreferences(DataContract.PREFS_CLOUD_CONTACTS, Context.MODE_PRIVATE);
    return preference.contains(DataContract.IS_PRIMARY);
  }

  public static void storeContactIsGetPCCDone(Context context, boolean value) {
    SharedPreferences preference =
        context.getSharedPreferences(DataContract.PREFS_CLOUD_CONTACTS, Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = preference.edit();
    editor.putBoolean(DataContract.UCC_CONTACT_IS_DONE_GETPCC, value);
    editor.commit();
  }

  public static boolean getContactIsGetPCCDone(Context context) {
    boolean state = false;
    SharedPreferences preference =
        context.getSharedPreferences(DataContract.PREFS_CLOUD_CONTACTS, Context.MODE_PRIVATE);
    if (!preference.contains(DataContract.UCC_CONTACT_IS_DONE_GETPCC)) {
      return state;
    }

    state = preference.getBoolean(DataContract.UCC_CONTACT_IS_DONE_GETPCC, false);
    return state;
  }

  /**
   * Stores the timer as text, which getGlobalTimerValue later parses with Long.parseLong; "3600"
   * reads back as 3600, while a non-numeric string makes that read throw NumberFormatException.
   */
  public static void storeGlobalTimerValue(Context context, String value) {
    SharedPreferences preference =
        context.getSharedPreferences(DataContract.PREFS_CLOUD_CONTACTS, Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = preference.edit();
    editor.putString(DataContract.UCC_GLOBAL_TIMER_VALUE, value);
    editor.commit();
  }

  public static long getGlobalTimerValue(Context context) {
    // Default of 86400, the product 24 * 60 * 60, returned when the key is missing or holds an
    // empty string.
    long state = 24 * 60 * 60;
    SharedPreferences preference =
        context.getSharedPreferences(DataContract.PREFS_CLOUD_CONTACTS, Context.MODE_PRIVATE);
    if (!preference.contains(DataContract.UCC_GLOBAL_TIMER_VALUE)) {
      return state;
    }

    String value = preference.getString(DataContract.UCC_GLOBAL_TIMER_VALUE, "");
    // An empty stored string counts as unset and yields the default instead of reaching parseLong,
    // which would throw on it.
    if (null == value || value.isEmpty()) {
      return state;
    }
    return Long.parseLong(value);
  }

  public static void storeContactProfileRefreshTimerValue(Context context, String value) {
    SharedPreferences preference =
        context.getSharedPreferences(DataContract.PREFS_CLOUD_CONTACTS, Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = preference.edit();
    editor.putString(DataContract.UCC_CONTACT_PROFILE_REFRESH_TIMER_VALUE, value);
    editor.commit();
  }

  public static long getContactProfileRefreshTimerValue(Context context) {
    // Default of 172800, the product 48 * 60 * 60, used under the same missing-or-empty rules as
    // the global timer.
    long state = 48 * 60 * 60;
    SharedPreferences preference =
        context.getSharedPreferences(DataContract.PREFS_CLOUD_CONTACTS, Context.MODE_PRIVATE);
    if (!preference.contains(DataContract.UCC_CONTACT_PROFILE_REFRESH_TIMER_VALUE)) {
      return state;
    }

    String value =
        preference.getString(DataContract.UCC_CONTACT_PROFILE_REFRESH_TIMER_VALUE, "");
    if (null == value || value.isEmpty()) {
      return state;
    }
    return Long.parseLong(value);
  }

  public static void storeIsContactDownloaded(Context context, boolean value) {
    SharedPreferences preference =
        context.getSharedPreferences(DataContract.PREFS_CLOUD_CONTACTS, Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = preference.edit();
    editor.putBoolean(DataContract.IS_CONTACT_DOWNLOADED, value);
    editor.commit();
  }

  public static boolean getIsContactDownloaded(Context context) {
    boolean state = false;
    SharedPreferences preference =
        context.getSharedPreferences(DataContract.PREFS_CLOUD_CONTACTS, Context.MODE_PRIVATE);
    if (!preference.contains(DataContract.IS_CONTACT_DOWNLOADED)) {
      return state;
    }

    state = preference.getBoolean(DataContract.IS_CONTACT_DOWNLOADED, false);
    return state;
  }

  /**
   * Clears every key in the file, including both timers, so later reads return false, 86400 and
   * 172800 respectively.
   */
  public static void deleteCloudPreference(Context context) {
    SharedPreferences preference =
        context.getSharedPreferences(DataContract.PREFS_CLOUD_CONTACTS, Context.MODE_PRIVATE);
    if (null != preference) {
      SharedPreferences.Editor editor = preference.edit();
      editor.clear();
      editor.commit();
    }
  }
  /**
   * Holds the preference file name and key strings; changing a string leaves values stored under
   * the old string unreadable.
   */
  public interface DataContract {
    static final String PREFS_CLOUD_CONTACTS = "CloudContacts";
    static final String IS_DEVICE_SYNCED = "sec_device_is_synced";
    static final String IS_PRIMARY = "device_is_primary";
    static final String UCC_CONTACT_IS_DONE_GETPCC = "ucc_contact_is_done_getpcc";
    static final String UCC_GLOBAL_TIMER_VALUE = "ucc_global_timer_value";
    static final String UCC_CONTACT_PROFILE_REFRESH_TIMER_VALUE =
        "ucc_contact_profile_refresh_timer_value";
    static final String IS_CONTACT_DOWNLOADED = "is_contact_downloaded";
  }
}
