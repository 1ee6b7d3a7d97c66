/*
 * Declares the dashboard presenter contract on top of BasePresenter: a DashboardView is attached
 * through bind and released through unbind, an adapter is handed in, item clicks arrive with their
 * view and position, and getDashboardObjects returns the items for a given Calendar.
 */
package com.valsaro.digits.ui.presenter;

import android.view.View;

import com.valsaro.digits.presenter.base.BasePresenter;
import com.valsaro.digits.ui.adapters.DashboardAdapter;
import com.valsaro.digits.ui.fragments.DashboardView;
import com.valsaro.digits.ui.models.DashboardObject;

import java.util.Calendar;
import java.util.List;

public interface DashboardPresenter extends BasePresenter {
    void showTodaysDate();
    void setAdapter(DashboardAdapter adapter);
    void dashboardItemClick(DashboardObject item, View view, int position);
    void unbind();
    void bind(DashboardView view);
    List<DashboardObject> getDashboardObjects(Calendar calendar);
    void listCalendarSearch();
}
