/*
 * Declares the member injection hook for CustomPlacePickerActivity.
 */
package com.valsaro.uccapp.placepickerlibrary.ui.activity;

public interface CustomPlacePickerActivity_GeneratedInjector {
  void injectCustomPlacePickerActivity(CustomPlacePickerActivity customPlacePickerActivity);
}
