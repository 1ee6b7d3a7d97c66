package com.valsaro.digits.ui.fragments;

import com.valsaro.digits.core.view.BaseView;

/**
 * The dashboard screen a DashboardPresenter is bound to.
 */
public interface DashboardView extends BaseView {
}
