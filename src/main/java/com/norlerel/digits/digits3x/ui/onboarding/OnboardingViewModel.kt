/*
 * Holds the onboarding screen's state and turns its button clicks into observable events. The
 * terms checkbox is a bindable property, and link taps go out through itemClicked. Continue either
 * finishes onboarding at once, persisting the flag and firing isOnboardingComplete, or fires
 * startButtonClicked so the view can ask for the missing permissions. The view would then call
 * onboardingComplete itself.
 */
package com.norlerel.digits.digits3x.ui.onboarding

import android.content.Context
import androidx.databinding.Bindable
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.norlerel.digits.digits3x.core.SingleLiveEvent
import com.norlerel.digits.digits3x.logging.AppLog
import com.norlerel.digits.digits3x.permissions.PermissionUtil
import com.norlerel.digits.digits3x.util.AndroidBuild
import com.norlerel.digits.digits3x.util.ConnectivityUtils
import com.norlerel.digits.settingssdk.util.PersistenceManager
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject

@HiltViewModel
class OnboardingViewModel @Inject constructor(
  @ApplicationContext private val appContext: Context,
  private val mPersistenceManager: PersistenceManager,
  private val connectivityUtils: ConnectivityUtils
) :
  ObservableViewModel() {
  companion object {
    private const val TAG = "OnboardingViewModel"
  }

  @Bindable var termsAccepted: Boolean = false
    set(value) {
      field = value
      // Tells data binding observers that this property changed so bound views refresh; the
      // argument is the generated property id.
      notifyPropertyChanged(105)
    }
  private val _isOnboardingComplete: SingleLiveEvent<Boolean> = SingleLiveEvent()
  var isOnboardingComplete: LiveData<Boolean> = _isOnboardingComplete
  var itemClicked = MutableLiveData<Link>()
  private val _startButtonClicked: SingleLiveEvent<Boolean> = SingleLiveEvent()
  var startButtonClicked: LiveData<Boolean> = _startButtonClicked

  fun privacyPolicyClicked() {
    // postValue can be called from any thread and is delivered on the main thread later, so
    // several quick taps may coalesce into the last one.
    itemClicked.postValue(Link.PRIVACY)
  }

  fun termsOfServiceClicked() {
    itemClicked.postValue(Link.TERMS)
  }

  fun continueClicked() {
    AppLog.d(TAG, "continueClicked()")
    // Skips the permission step only when notifications are already allowed and no phone
    // permission is needed; otherwise the view is asked to start that flow.
    if (PermissionUtil.isNotificationPermissionGranted(appContext) && !needPhonePermission()) {
      onboardingComplete()
    } else {
      AppLog.d(TAG, "continueClicked() startButtonClicked")
      _startButtonClicked.value = true
    }
  }

  fun onboardingComplete() {
    AppLog.d(TAG, "onboardingComplete()")
    // The flag is saved before the event fires, so observers that react by leaving the screen see
    // it already stored.
    mPersistenceManager.setOnboardingComplete(true)
    _isOnboardingComplete.value = true
  }

  fun openEnvironmentMenuClicked() {
    itemClicked.postValue(Link.ENVIRONMENT_MENU)
  }

  enum class Link {
    PRIVACY,
    TERMS,
    ENVIRONMENT_MENU
  }

  /**
   * True only below API level 30 and while Wi-Fi is connected; on API 30 or later this is always
   * false.
   */
  fun needPhonePermission() =
    AndroidBuild.versionSdkInt < 30 && connectivityUtils.isWifiConnected()
}
