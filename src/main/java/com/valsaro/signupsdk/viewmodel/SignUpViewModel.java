package com.valsaro.signupsdk.viewmodel;

import androidx.lifecycle.ViewModel;

/**
 * The view model of the sign-up screen.
 */
public class SignUpViewModel extends ViewModel {
}
