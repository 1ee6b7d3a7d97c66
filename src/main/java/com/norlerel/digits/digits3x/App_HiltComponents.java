/*
 * Declares the app's Dagger component tree for Hilt and says which Android classes each level can
 * inject. SingletonC is the root @Component. Each builder module at the bottom of the class names
 * one child subcomponent and binds its Builder to Hilt's general builder type. That gives the
 * chain SingletonC → ActivityRetainedC and ServiceC, ActivityRetainedC → ActivityC and ViewModelC,
 * ActivityC → FragmentC and ViewC, FragmentC → ViewWithFragmentC. A child sees every binding of
 * its ancestors but not the reverse. So where a module is installed decides which classes can
 * inject what it provides.
 */
package com.norlerel.digits.digits3x;

import com.norlerel.digits.digits3x.di.CallLogRepositoryModule;
import com.norlerel.digits.digits3x.di.CallModule;
import com.norlerel.digits.digits3x.di.ContactsSdkModule;
import com.norlerel.digits.digits3x.di.CoroutinesModule;
import com.norlerel.digits.digits3x.di.DMSSDKModule;
import com.norlerel.digits.digits3x.di.DeviceConfigRepositoryModule;
import com.norlerel.digits.digits3x.di.LinesRepositoryModule;
import com.norlerel.digits.digits3x.di.MessageAgentModule;
import com.norlerel.digits.digits3x.di.MessagesRepositoryModule;
import com.norlerel.digits.digits3x.di.NetworkManagerModule;
import com.norlerel.digits.digits3x.di.PersistenceManagerModule;
import com.norlerel.digits.digits3x.di.SingletonModule;
import com.norlerel.digits.digits3x.di.SyncAgentModule;
import com.norlerel.digits.digits3x.di.SystemServicesModule;
import com.norlerel.digits.digits3x.di.UserProfileRepositoryModule;
import com.norlerel.digits.digits3x.di.VoicemailRepositoryModule;
import com.norlerel.digits.digits3x.engmenu.DeleteLogsConfirmationDialogFragment_GeneratedInjector;
import com.norlerel.digits.digits3x.engmenu.EngMenuActivity_GeneratedInjector;
import com.norlerel.digits.digits3x.engmenu.EngMenuDialog_GeneratedInjector;
import com.norlerel.digits.digits3x.engmenu.EngMenuFragment_GeneratedInjector;
import com.norlerel.digits.digits3x.engmenu.EngMenuViewModel_HiltModules;
import com.norlerel.digits.digits3x.engmenu.KillAndRestartConfirmationDialogFragment_GeneratedInjector;
import com.norlerel.digits.digits3x.engmenu.LogLevelViewModel_HiltModules;
import com.norlerel.digits.digits3x.engmenu.SelectorDialogFragment_GeneratedInjector;
import com.norlerel.digits.digits3x.engmenu.UserRoleDialogViewModel_HiltModules;
import com.norlerel.digits.digits3x.engmenu.UserRoleDialog_GeneratedInjector;
import com.norlerel.digits.digits3x.fcm.FcmIntentService;
import com.norlerel.digits.digits3x.migration.MigrationActivity_GeneratedInjector;
import com.norlerel.digits.digits3x.migration.MigrationCallActivity_GeneratedInjector;
import com.norlerel.digits.digits3x.migration.MigrationConnectedCallFragment_GeneratedInjector;
import com.norlerel.digits.digits3x.migration.MigrationIncomingCallFragment_GeneratedInjector;
import com.norlerel.digits.digits3x.migration.MigrationViewModel_HiltModules;
import com.norlerel.digits.digits3x.permissions.PermissionControllerFragment_GeneratedInjector;
import com.norlerel.digits.digits3x.permissions.PermissionControllerViewModel_HiltModules;
import com.norlerel.digits.digits3x.system.CallOverlayService_GeneratedInjector;
import com.norlerel.digits.digits3x.ui.base.BannerActivity_GeneratedInjector;
import com.norlerel.digits.digits3x.ui.base.BaseBannerViewModel_HiltModules;
import com.norlerel.digits.digits3x.ui.base.BaseLineViewModel_HiltModules;
import com.norlerel.digits.digits3x.ui.calling.AddPeopleContactPickerActivity_GeneratedInjector;
import com.norlerel.digits.digits3x.ui.calling.CallActivity_GeneratedInjector;
import com.norlerel.digits.digits3x.ui.calling.fragment.ConnectedCallFragment_GeneratedInjector;
import com.norlerel.digits.digits3x.ui.calling.fragment.GetImrnRequestDialogFragment_GeneratedInjector;
import com.norlerel.digits.digits3x.ui.calling.fragment.IncomingCallFragment_GeneratedInjector;
import com.norlerel.digits.digits3x.ui.calling.fragment.OutgoingCallFragment_GeneratedInjector;
import com.norlerel.digits.digits3x.ui.calling.fragment.UssdRequestDialogFragment_GeneratedInjector;
import com.norlerel.digits.digits3x.ui.calling.model.ConnectedCallViewModel_HiltModules;
import com.norlerel.digits.digits3x.ui.calling.model.EmergencyCallViewModel_HiltModules;
import com.norlerel.digits.digits3x.ui.calling.model.IncomingCallViewModel_HiltModules;
import com.norlerel.digits.digits3x.ui.calling.model.SharedCallViewModel_HiltModules;
import com.norlerel.digits.digits3x.ui.customviews.mediapicker.OpenGalleryViewModel_HiltModules;
import com.norlerel.digits.digits3x.ui.customviews.mediapicker.OpenGallery_GeneratedInjector;
import com.norlerel.digits.digits3x.ui.dashboard.DashboardActivity_GeneratedInjector;
import com.norlerel.digits.digits3x.ui.dashboard.DashboardViewModel_HiltModules;
import com.norlerel.digits.digits3x.ui.dashboard.SignOutProgressDialog_GeneratedInjector;
import com.norlerel.digits.digits3x.ui.dashboard.calls.CallsFragment_GeneratedInjector;
import com.norlerel.digits.digits3x.ui.dashboard.calls.SharedCallsViewModel_HiltModules;
import com.norlerel.digits.digits3x.ui.dashboard.calls.callDetail.CallDetailActivity_GeneratedInjector;
import com.norlerel.digits.digits3x.ui.dashboard.calls.callDetail.CallDetailFragment_GeneratedInjector;
import com.norlerel.digits.digits3x.ui.dashboard.calls.callDetail.CallDetailViewModel_HiltModules;
import com.norlerel.digits.digits3x.ui.dashboard.calls.callLog.CallLogFragment_GeneratedInjector;
import com.norlerel.digits.digits3x.ui.dashboard.calls.callLog.CallLogViewModel_HiltModules;
import com.norlerel.digits.digits3x.ui.dashboard.calls.callLogDetail.CallLogDetailActivity_GeneratedInjector;
import com.norlerel.digits.digits3x.ui.dashboard.calls.callLogDetail.CallLogDetailFragment_GeneratedInjector;
import com.norlerel.digits.digits3x.ui.dashboard.calls.callLogDetail.CallLogDetailViewModel_HiltModules;
import com.norlerel.digits.digits3x.ui.dashboard.calls.missed.MissedFragment_GeneratedInjector;
import com.norlerel.digits.digits3x.ui.dashboard.calls.voicemails.MediaViewModel_HiltModules;
import com.norlerel.digits.digits3x.ui.dashboard.calls.voicemails.VoicemailsFragment_GeneratedInjector;
import com.norlerel.digits.digits3x.ui.dashboard.calls.voicemails.VoicemailsViewModel_HiltModules;
import com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsActivity_GeneratedInjector;
import com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsFragment_GeneratedInjector;
import com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsViewModel_HiltModules;
import com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.HiddenContactsFragment_GeneratedInjector;
import com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.SharedContactViewModel_HiltModules;
import com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.details.ActivityAddressbook_GeneratedInjector;
import com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.details.ActivityContactDetails_GeneratedInjector;
import com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.details.AddressbookViewModel_HiltModules;
import com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.details.ContactDetailsViewModel_HiltModules;
import com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.details.FragmentAddressBook_GeneratedInjector;
import com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.details.FragmentContactDetails_GeneratedInjector;
import com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.upsert.ActivityUpsertContact_GeneratedInjector;
import com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.upsert.FragmentUpsertContact_GeneratedInjector;
import com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.upsert.UpsertContactViewModel_HiltModules;
import com.norlerel.digits.digits3x.ui.dashboard.conversations.ConversationsFragment_GeneratedInjector;
import com.norlerel.digits.digits3x.ui.dashboard.conversations.ConversationsViewModel_HiltModules;
import com.norlerel.digits.digits3x.ui.dashboard.conversations.SharedConversationViewModel_HiltModules;
import com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.ConversationActivity_GeneratedInjector;
import com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.ConversationFragment_GeneratedInjector;
import com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.ConversationViewModel_HiltModules;
import com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.contactPicker.ContactPickerActivity_GeneratedInjector;
import com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.contactPicker.ContactPickerViewModel_HiltModules;
import com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.conversationDetail.ConversationDetailActivity_GeneratedInjector;
import com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.conversationDetail.ConversationDetailFragment_GeneratedInjector;
import com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.conversationDetail.ConversationDetailViewModel_HiltModules;
import com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.conversationDetail.ImageFullscreenActivity_GeneratedInjector;
import com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.conversationDetail.ImageFullscreenViewFragment_GeneratedInjector;
import com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.conversationDetail.ViewFullMessageActivity_GeneratedInjector;
import com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.conversationDetail.ViewFullMessageFragment_GeneratedInjector;
import com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.conversationDetail.ViewMoreEventViewModel_HiltModules;
import com.norlerel.digits.digits3x.ui.dialer.DialerFragment_GeneratedInjector;
import com.norlerel.digits.digits3x.ui.dialer.DialerViewModel_HiltModules;
import com.norlerel.digits.digits3x.ui.dialer.ThirdcallDialogFragment_GeneratedInjector;
import com.norlerel.digits.digits3x.ui.dialog.EnterSIMNumberDialog_GeneratedInjector;
import com.norlerel.digits.digits3x.ui.lineActivation.LineActivationFragment_GeneratedInjector;
import com.norlerel.digits.digits3x.ui.lineActivation.LineActivationViewModel_HiltModules;
import com.norlerel.digits.digits3x.ui.login.LoginFragment_GeneratedInjector;
import com.norlerel.digits.digits3x.ui.login.LoginViewModel_HiltModules;
import com.norlerel.digits.digits3x.ui.main.MainFragment_GeneratedInjector;
import com.norlerel.digits.digits3x.ui.onboarding.OnboardingFragment_GeneratedInjector;
import com.norlerel.digits.digits3x.ui.onboarding.OnboardingViewModel_HiltModules;
import com.norlerel.digits.digits3x.ui.onboarding.welcome.WelcomeFragment_GeneratedInjector;
import com.norlerel.digits.digits3x.ui.permission.PermissionDisableFeatureFragment_GeneratedInjector;
import com.norlerel.digits.digits3x.ui.permission.PermissionFlowViewModel_HiltModules;
import com.norlerel.digits.digits3x.ui.permission.PermissionFullScreenFragment_GeneratedInjector;
import com.norlerel.digits.digits3x.ui.permission.PermissionRequestFragment_GeneratedInjector;
import com.norlerel.digits.digits3x.ui.permission.PermissionUtilsModule;
import com.norlerel.digits.digits3x.ui.settings.AboutActivity_GeneratedInjector;
import com.norlerel.digits.digits3x.ui.settings.ContactSettingsActivity_GeneratedInjector;
import com.norlerel.digits.digits3x.ui.settings.DeviceLines_GeneratedInjector;
import com.norlerel.digits.digits3x.ui.settings.DigitsWebViewActivity_GeneratedInjector;
import com.norlerel.digits.digits3x.ui.settings.DndSettingActivity_GeneratedInjector;
import com.norlerel.digits.digits3x.ui.settings.GreetingsActivity_GeneratedInjector;
import com.norlerel.digits.digits3x.ui.settings.HelpActivity_GeneratedInjector;
import com.norlerel.digits.digits3x.ui.settings.LineManagementActivity_GeneratedInjector;
import com.norlerel.digits.digits3x.ui.settings.LineManagementFragment_GeneratedInjector;
import com.norlerel.digits.digits3x.ui.settings.LineManagementViewModel_HiltModules;
import com.norlerel.digits.digits3x.ui.settings.LinkAccountWebViewActivity_GeneratedInjector;
import com.norlerel.digits.digits3x.ui.settings.NetworkSettingsActivity_GeneratedInjector;
import com.norlerel.digits.digits3x.ui.settings.NetworkSettingsFragment_GeneratedInjector;
import com.norlerel.digits.digits3x.ui.settings.NineOneOneWebViewActivity_GeneratedInjector;
import com.norlerel.digits.digits3x.ui.settings.PassCodeManageActivity_GeneratedInjector;
import com.norlerel.digits.digits3x.ui.settings.PassCodeUnlockActivity_GeneratedInjector;
import com.norlerel.digits.digits3x.ui.settings.SecurityActivity_GeneratedInjector;
import com.norlerel.digits.digits3x.ui.settings.ShareLogsDialogActivity_GeneratedInjector;
import com.norlerel.digits.digits3x.ui.settings.VoicemailEmailActivity_GeneratedInjector;
import com.norlerel.digits.digits3x.ui.settings.VoicemailPinActivity_GeneratedInjector;
import com.norlerel.digits.digits3x.ui.settings.fragment.AboutFragment_GeneratedInjector;
import com.norlerel.digits.digits3x.ui.settings.fragment.ContactSettingsFragment_GeneratedInjector;
import com.norlerel.digits.digits3x.ui.settings.fragment.DeviceLinesFragment_GeneratedInjector;
import com.norlerel.digits.digits3x.ui.settings.fragment.DndSettingFragment_GeneratedInjector;
import com.norlerel.digits.digits3x.ui.settings.fragment.GreetingsFragment_GeneratedInjector;
import com.norlerel.digits.digits3x.ui.settings.fragment.HelpListFragment_GeneratedInjector;
import com.norlerel.digits.digits3x.ui.settings.fragment.LinkNewAccountFragment_GeneratedInjector;
import com.norlerel.digits.digits3x.ui.settings.fragment.NineOneOneWebViewFragment_GeneratedInjector;
import com.norlerel.digits.digits3x.ui.settings.fragment.SecurityFragment_GeneratedInjector;
import com.norlerel.digits.digits3x.ui.settings.fragment.VoicemailEmailFragment_GeneratedInjector;
import com.norlerel.digits.digits3x.ui.settings.fragment.VoicemailPinFragment_GeneratedInjector;
import com.norlerel.digits.digits3x.ui.settings.fragment.WebViewFragment_GeneratedInjector;
import com.norlerel.digits.digits3x.ui.settings.model.AboutViewModel_HiltModules;
import com.norlerel.digits.digits3x.ui.settings.model.ContactSettingsViewModel_HiltModules;
import com.norlerel.digits.digits3x.ui.settings.model.DeviceLinesViewModel_HiltModules;
import com.norlerel.digits.digits3x.ui.settings.model.DndSettingViewModel_HiltModules;
import com.norlerel.digits.digits3x.ui.settings.model.GreetingsViewModel_HiltModules;
import com.norlerel.digits.digits3x.ui.settings.model.HelpListViewModel_HiltModules;
import com.norlerel.digits.digits3x.ui.settings.model.NetworkSettingsViewModel_HiltModules;
import com.norlerel.digits.digits3x.ui.settings.model.PassCodeManageViewModel_HiltModules;
import com.norlerel.digits.digits3x.ui.settings.model.PassCodeUnlockViewModel_HiltModules;
import com.norlerel.digits.digits3x.ui.settings.model.SecurityViewModel_HiltModules;
import com.norlerel.digits.digits3x.ui.settings.model.SharedDeviceLinesViewModel_HiltModules;
import com.norlerel.digits.digits3x.ui.settings.model.SharedHelpViewModel_HiltModules;
import com.norlerel.digits.digits3x.ui.settings.model.SharedLineManagementViewModel_HiltModules;
import com.norlerel.digits.digits3x.ui.settings.model.VmLineSettingsViewModel_HiltModules;
import com.norlerel.digits.digits3x.ui.settings.model.WebViewViewModel_HiltModules;
import com.norlerel.digits.digits3x.util.DbgBroadcastReceiver_GeneratedInjector;
import com.norlerel.digits.digits3x.util.NotificationBroadcastReceiver_GeneratedInjector;
import com.valsaro.uccapp.placepickerlibrary.repository.googlemaps.GoogleMapsRepositoryModule;
import com.valsaro.uccapp.placepickerlibrary.ui.activity.CustomPlacePickerActivity_GeneratedInjector;
import com.valsaro.uccapp.placepickerlibrary.viewmodel.PlacePickerViewModel_HiltModules;

import dagger.Binds;
import dagger.Component;
import dagger.Subcomponent;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.components.ViewWithFragmentComponent;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.flags.HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_DefaultViewModelFactories_ActivityModule;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ViewModelModule;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_LifecycleModule;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.HiltWrapper_ActivityModule;
import dagger.hilt.android.scopes.ActivityRetainedScoped;
import dagger.hilt.android.scopes.ActivityScoped;
import dagger.hilt.android.scopes.FragmentScoped;
import dagger.hilt.android.scopes.ServiceScoped;
import dagger.hilt.android.scopes.ViewModelScoped;
import dagger.hilt.android.scopes.ViewScoped;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedComponent;

import javax.inject.Singleton;

/**
 * Serves only as a namespace for the nested components and modules. Hilt's component managers
 * reach these classes through the entry-point interfaces each one implements, not through any
 * member of this outer class.
 */
public final class App_HiltComponents {
  /**
   * Private so the holder class can never be instantiated. Every useful type is a static nested
   * class or interface, so no outer instance is needed.
   */
  private App_HiltComponents() {}

  @Subcomponent
  @ViewScoped
  public abstract static class ViewWithFragmentC implements ViewWithFragmentComponent,
      GeneratedComponent {
    /**
     * Extending Hilt's ViewWithFragmentComponentBuilder lets ViewComponentManager request a
     * builder of the general type, bind the View and call build() without naming this class. The
     * binding in ViewWithFragmentCBuilderModule links that general type to this Builder.
     */
    @Subcomponent.Builder
    interface Builder extends ViewWithFragmentComponentBuilder {
    }
  }

  @Subcomponent(
      modules = ViewWithFragmentCBuilderModule.class
  )
  @FragmentScoped
  public abstract static class FragmentC implements DeleteLogsConfirmationDialogFragment_GeneratedInjector,
      EngMenuDialog_GeneratedInjector,
      EngMenuFragment_GeneratedInjector,
      KillAndRestartConfirmationDialogFragment_GeneratedInjector,
      SelectorDialogFragment_GeneratedInjector,
      UserRoleDialog_GeneratedInjector,
      MigrationConnectedCallFragment_GeneratedInjector,
      MigrationIncomingCallFragment_GeneratedInjector,
      PermissionControllerFragment_GeneratedInjector,
      ConnectedCallFragment_GeneratedInjector,
      GetImrnRequestDialogFragment_GeneratedInjector,
      IncomingCallFragment_GeneratedInjector,
      OutgoingCallFragment_GeneratedInjector,
      UssdRequestDialogFragment_GeneratedInjector,
      SignOutProgressDialog_GeneratedInjector,
      CallsFragment_GeneratedInjector,
      CallDetailFragment_GeneratedInjector,
      CallLogFragment_GeneratedInjector,
      CallLogDetailFragment_GeneratedInjector,
      MissedFragment_GeneratedInjector,
      VoicemailsFragment_GeneratedInjector,
      ContactsFragment_GeneratedInjector,
      HiddenContactsFragment_GeneratedInjector,
      FragmentAddressBook_GeneratedInjector,
      FragmentContactDetails_GeneratedInjector,
      FragmentUpsertContact_GeneratedInjector,
      ConversationsFragment_GeneratedInjector,
      ConversationFragment_GeneratedInjector,
      ConversationDetailFragment_GeneratedInjector,
      ImageFullscreenViewFragment_GeneratedInjector,
      ViewFullMessageFragment_GeneratedInjector,
      DialerFragment_GeneratedInjector,
      ThirdcallDialogFragment_GeneratedInjector,
      EnterSIMNumberDialog_GeneratedInjector,
      LineActivationFragment_GeneratedInjector,
      LoginFragment_GeneratedInjector,
      MainFragment_GeneratedInjector,
      OnboardingFragment_GeneratedInjector,
      WelcomeFragment_GeneratedInjector,
      PermissionDisableFeatureFragment_GeneratedInjector,
      PermissionFullScreenFragment_GeneratedInjector,
      PermissionRequestFragment_GeneratedInjector,
      LineManagementFragment_GeneratedInjector,
      NetworkSettingsFragment_GeneratedInjector,
      AboutFragment_GeneratedInjector,
      ContactSettingsFragment_GeneratedInjector,
      DeviceLinesFragment_GeneratedInjector,
      DndSettingFragment_GeneratedInjector,
      GreetingsFragment_GeneratedInjector,
      HelpListFragment_GeneratedInjector,
      LinkNewAccountFragment_GeneratedInjector,
      NineOneOneWebViewFragment_GeneratedInjector,
      SecurityFragment_GeneratedInjector,
      VoicemailEmailFragment_GeneratedInjector,
      VoicemailPinFragment_GeneratedInjector,
      WebViewFragment_GeneratedInjector,
      FragmentComponent,
      DefaultViewModelFactories.FragmentEntryPoint,
      ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint,
      GeneratedComponent {
    // The inherited FragmentComponentBuilder methods take the Fragment before build().
    // FragmentComponentManager calls them through the entry point on ActivityC, so fragment
    // components always hang off the hosting activity's component. Because of that parent chain,
    // fragment bindings can depend on activity-scoped objects.
    @Subcomponent.Builder
    interface Builder extends FragmentComponentBuilder {
    }
  }

  @Subcomponent
  @ViewScoped
  public abstract static class ViewC implements ViewComponent, GeneratedComponent {
    /**
     * ViewComponentManager gets this builder through
     * ViewComponentManager.ViewComponentBuilderEntryPoint on ActivityC, binds the View and builds.
     * ViewCBuilderModule maps the general ViewComponentBuilder onto this type.
     */
    @Subcomponent.Builder
    interface Builder extends ViewComponentBuilder {
    }
  }

  /**
   * Per-view-model component, a child of ActivityRetainedC through ViewModelCBuilderModule. Each
   * view model's bind module here supplies how to build that view model. Hilt's
   * HiltViewModelFactory, reached through ViewModelFactoriesEntryPoint, looks view models up in
   * those bindings when a view model is requested. CallModule, MessageAgentModule, SyncAgentModule
   * and GoogleMapsRepositoryModule are installed only at this level. Their bindings can be
   * injected into view models and other view-model-level objects, but not into activities,
   * fragments or services, which sit on other branches. Moving one of them up or down changes who
   * can see it.
   */
  @Subcomponent(
      modules = {
          AboutViewModel_HiltModules.BindsModule.class,
          AddressbookViewModel_HiltModules.BindsModule.class,
          BaseBannerViewModel_HiltModules.BindsModule.class,
          BaseLineViewModel_HiltModules.BindsModule.class,
          CallDetailViewModel_HiltModules.BindsModule.class,
          CallLogDetailViewModel_HiltModules.BindsModule.class,
          CallLogViewModel_HiltModules.BindsModule.class,
          CallModule.class,
          ConnectedCallViewModel_HiltModules.BindsModule.class,
          ContactDetailsViewModel_HiltModules.BindsModule.class,
          ContactPickerViewModel_HiltModules.BindsModule.class,
          ContactSettingsViewModel_HiltModules.BindsModule.class,
          ContactsViewModel_HiltModules.BindsModule.class,
          ConversationDetailViewModel_HiltModules.BindsModule.class,
          ConversationViewModel_HiltModules.BindsModule.class,
          ConversationsViewModel_HiltModules.BindsModule.class,
          DashboardViewModel_HiltModules.BindsModule.class,
          DeviceLinesViewModel_HiltModules.BindsModule.class,
          DialerViewModel_HiltModules.BindsModule.class,
          DndSettingViewModel_HiltModules.BindsModule.class,
          EmergencyCallViewModel_HiltModules.BindsModule.class,
          EngMenuViewModel_HiltModules.BindsModule.class,
          GoogleMapsRepositoryModule.class,
          GreetingsViewModel_HiltModules.BindsModule.class,
          HelpListViewModel_HiltModules.BindsModule.class,
          HiltWrapper_HiltViewModelFactory_ViewModelModule.class,
          IncomingCallViewModel_HiltModules.BindsModule.class,
          LineActivationViewModel_HiltModules.BindsModule.class,
          LineManagementViewModel_HiltModules.BindsModule.class,
          LogLevelViewModel_HiltModules.BindsModule.class,
          LoginViewModel_HiltModules.BindsModule.class,
          MediaViewModel_HiltModules.BindsModule.class,
          MessageAgentModule.class,
          MigrationViewModel_HiltModules.BindsModule.class,
          NetworkSettingsViewModel_HiltModules.BindsModule.class,
          OnboardingViewModel_HiltModules.BindsModule.class,
          OpenGalleryViewModel_HiltModules.BindsModule.class,
          PassCodeManageViewModel_HiltModules.BindsModule.class,
          PassCodeUnlockViewModel_HiltModules.BindsModule.class,
          PermissionControllerViewModel_HiltModules.BindsModule.class,
          PermissionFlowViewModel_HiltModules.BindsModule.class,
          PlacePickerViewModel_HiltModules.BindsModule.class,
          SecurityViewModel_HiltModules.BindsModule.class,
          SharedCallViewModel_HiltModules.BindsModule.class,
          SharedCallsViewModel_HiltModules.BindsModule.class,
          SharedContactViewModel_HiltModules.BindsModule.class,
          SharedConversationViewModel_HiltModules.BindsModule.class,
          SharedDeviceLinesViewModel_HiltModules.BindsModule.class,
          SharedHelpViewModel_HiltModules.BindsModule.class,
          SharedLineManagementViewModel_HiltModules.BindsModule.class,
          SyncAgentModule.class,
          UpsertContactViewModel_HiltModules.BindsModule.class,
          UserRoleDialogViewModel_HiltModules.BindsModule.class,
          ViewMoreEventViewModel_HiltModules.BindsModule.class,
          VmLineSettingsViewModel_HiltModules.BindsModule.class,
          VoicemailsViewModel_HiltModules.BindsModule.class,
          WebViewViewModel_HiltModules.BindsModule.class
      }
  )
  @ViewModelScoped
  public abstract static class ViewModelC implements ViewModelComponent,
      HiltViewModelFactory.ViewModelFactoriesEntryPoint,
      GeneratedComponent {
    // HiltViewModelFactory builds one ViewModelC per view model it creates, through this builder.
    // The inherited ViewModelComponentBuilder methods supply the per-view-model inputs such as the
    // SavedStateHandle. So a @ViewModelScoped binding lives exactly as long as one view model
    // instance.
    @Subcomponent.Builder
    interface Builder extends ViewModelComponentBuilder {
    }
  }

  /**
   * Per-activity component, a child of ActivityRetainedC through ActivityCBuilderModule. It
   * creates FragmentC and ViewC through the two builder modules and hands their builders out
   * through FragmentComponentBuilderEntryPoint and ViewComponentBuilderEntryPoint. Each activity
   * injector it implements covers one activity, including the place-picker library's activity, so
   * an activity missing from this list cannot be field-injected. HiltWrapper_ActivityModule and
   * the default view-model factory module provide the activity-level Hilt bindings.
   * ActivityEntryPoint and ActivityCreatorEntryPoint let activities obtain the Hilt view-model
   * factory.
   */
  @Subcomponent(
      modules = {
          FragmentCBuilderModule.class,
          ViewCBuilderModule.class,
          HiltWrapper_ActivityModule.class,
          HiltWrapper_DefaultViewModelFactories_ActivityModule.class
      }
  )
  @ActivityScoped
  public abstract static class ActivityC implements DialerActivity_GeneratedInjector,
      MainActivity_GeneratedInjector,
      EngMenuActivity_GeneratedInjector,
      MigrationActivity_GeneratedInjector,
      MigrationCallActivity_GeneratedInjector,
      BannerActivity_GeneratedInjector,
      AddPeopleContactPickerActivity_GeneratedInjector,
      CallActivity_GeneratedInjector,
      OpenGallery_GeneratedInjector,
      DashboardActivity_GeneratedInjector,
      CallDetailActivity_GeneratedInjector,
      CallLogDetailActivity_GeneratedInjector,
      ContactsActivity_GeneratedInjector,
      ActivityAddressbook_GeneratedInjector,
      ActivityContactDetails_GeneratedInjector,
      ActivityUpsertContact_GeneratedInjector,
      ConversationActivity_GeneratedInjector,
      ContactPickerActivity_GeneratedInjector,
      ConversationDetailActivity_GeneratedInjector,
      ImageFullscreenActivity_GeneratedInjector,
      ViewFullMessageActivity_GeneratedInjector,
      AboutActivity_GeneratedInjector,
      ContactSettingsActivity_GeneratedInjector,
      DeviceLines_GeneratedInjector,
      DigitsWebViewActivity_GeneratedInjector,
      DndSettingActivity_GeneratedInjector,
      GreetingsActivity_GeneratedInjector,
      HelpActivity_GeneratedInjector,
      LineManagementActivity_GeneratedInjector,
      LinkAccountWebViewActivity_GeneratedInjector,
      NetworkSettingsActivity_GeneratedInjector,
      NineOneOneWebViewActivity_GeneratedInjector,
      PassCodeManageActivity_GeneratedInjector,
      PassCodeUnlockActivity_GeneratedInjector,
      SecurityActivity_GeneratedInjector,
      ShareLogsDialogActivity_GeneratedInjector,
      VoicemailEmailActivity_GeneratedInjector,
      VoicemailPinActivity_GeneratedInjector,
      CustomPlacePickerActivity_GeneratedInjector,
      ActivityComponent,
      DefaultViewModelFactories.ActivityEntryPoint,
      HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint,
      FragmentComponentManager.FragmentComponentBuilderEntryPoint,
      ViewComponentManager.ViewComponentBuilderEntryPoint,
      GeneratedComponent {
    // ActivityComponentManager obtains this builder from the retained component's
    // ActivityComponentBuilderEntryPoint, binds the Activity and calls build(). A new ActivityC
    // follows each activity instance, so @ActivityScoped objects are recreated when the activity
    // is.
    @Subcomponent.Builder
    interface Builder extends ActivityComponentBuilder {
    }
  }

  /**
   * Component that outlives activity recreation, a child of SingletonC through
   * ActivityRetainedCBuilderModule and parent of both ActivityC and ViewModelC. The view-model key
   * modules installed here line up one-for-one with the bind modules in ViewModelC: the same 52
   * view models appear in each list. Hilt uses the keys to know which view models it may build,
   * and uses the binds to build them. Adding or removing a view model means keeping both lists in
   * step. The lifecycle module supplies the retained lifecycle that view-model and retained
   * bindings can observe.
   */
  @Subcomponent(
      modules = {
          AboutViewModel_HiltModules.KeyModule.class,
          AddressbookViewModel_HiltModules.KeyModule.class,
          ActivityCBuilderModule.class,
          ViewModelCBuilderModule.class,
          BaseBannerViewModel_HiltModules.KeyModule.class,
          BaseLineViewModel_HiltModules.KeyModule.class,
          CallDetailViewModel_HiltModules.KeyModule.class,
          CallLogDetailViewModel_HiltModules.KeyModule.class,
          CallLogViewModel_HiltModules.KeyModule.class,
          ConnectedCallViewModel_HiltModules.KeyModule.class,
          ContactDetailsViewModel_HiltModules.KeyModule.class,
          ContactPickerViewModel_HiltModules.KeyModule.class,
          ContactSettingsViewModel_HiltModules.KeyModule.class,
          ContactsViewModel_HiltModules.KeyModule.class,
          ConversationDetailViewModel_HiltModules.KeyModule.class,
          ConversationViewModel_HiltModules.KeyModule.class,
          ConversationsViewModel_HiltModules.KeyModule.class,
          DashboardViewModel_HiltModules.KeyModule.class,
          DeviceLinesViewModel_HiltModules.KeyModule.class,
          DialerViewModel_HiltModules.KeyModule.class,
          DndSettingViewModel_HiltModules.KeyModule.class,
          EmergencyCallViewModel_HiltModules.KeyModule.class,
          EngMenuViewModel_HiltModules.KeyModule.class,
          GreetingsViewModel_HiltModules.KeyModule.class,
          HelpListViewModel_HiltModules.KeyModule.class,
          HiltWrapper_ActivityRetainedComponentManager_LifecycleModule.class,
          IncomingCallViewModel_HiltModules.KeyModule.class,
          LineActivationViewModel_HiltModules.KeyModule.class,
          LineManagementViewModel_HiltModules.KeyModule.class,
          LogLevelViewModel_HiltModules.KeyModule.class,
          LoginViewModel_HiltModules.KeyModule.class,
          MediaViewModel_HiltModules.KeyModule.class,
          MigrationViewModel_HiltModules.KeyModule.class,
          NetworkSettingsViewModel_HiltModules.KeyModule.class,
          OnboardingViewModel_HiltModules.KeyModule.class,
          OpenGalleryViewModel_HiltModules.KeyModule.class,
          PassCodeManageViewModel_HiltModules.KeyModule.class,
          PassCodeUnlockViewModel_HiltModules.KeyModule.class,
          PermissionControllerViewModel_HiltModules.KeyModule.class,
          PermissionFlowViewModel_HiltModules.KeyModule.class,
          PlacePickerViewModel_HiltModules.KeyModule.class,
          SecurityViewModel_HiltModules.KeyModule.class,
          SharedCallViewModel_HiltModules.KeyModule.class,
          SharedCallsViewModel_HiltModules.KeyModule.class,
          SharedContactViewModel_HiltModules.KeyModule.class,
          SharedConversationViewModel_HiltModules.KeyModule.class,
          SharedDeviceLinesViewModel_HiltModules.KeyModule.class,
          SharedHelpViewModel_HiltModules.KeyModule.class,
          SharedLineManagementViewModel_HiltModules.KeyModule.class,
          UpsertContactViewModel_HiltModules.KeyModule.class,
          UserRoleDialogViewModel_HiltModules.KeyModule.class,
          ViewMoreEventViewModel_HiltModules.KeyModule.class,
          VmLineSettingsViewModel_HiltModules.KeyModule.class,
          VoicemailsViewModel_HiltModules.KeyModule.class,
          WebViewViewModel_HiltModules.KeyModule.class
      }
  )
  @ActivityRetainedScoped
  public abstract static class ActivityRetainedC implements ActivityRetainedComponent,
      ActivityComponentManager.ActivityComponentBuilderEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint,
      GeneratedComponent {
    // SingletonC exposes this builder through the ActivityRetainedComponentBuilderEntryPoint it
    // implements. The retained component manager uses it to create one ActivityRetainedC that
    // survives configuration changes of the same activity. @ActivityRetainedScoped bindings are
    // therefore shared across those recreations and by the view models created under it.
    @Subcomponent.Builder
    interface Builder extends ActivityRetainedComponentBuilder {
    }
  }

  @Subcomponent
  @ServiceScoped
  public abstract static class ServiceC implements CallOverlayService_GeneratedInjector,
      ServiceComponent,
      GeneratedComponent {
    /**
     * ServiceComponentManager fetches this builder through ServiceComponentBuilderEntryPoint on
     * SingletonC, binds the Service and builds. ServiceCBuilderModule ties the general
     * ServiceComponentBuilder to this type.
     */
    @Subcomponent.Builder
    interface Builder extends ServiceComponentBuilder {
    }
  }

  @Component(
      modules = {
          ActivityRetainedCBuilderModule.class,
          ServiceCBuilderModule.class,
          ApplicationContextModule.class,
          CallLogRepositoryModule.class,
          ContactsSdkModule.class,
          CoroutinesModule.class,
          DMSSDKModule.class,
          DeviceConfigRepositoryModule.class,
          HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule.class,
          LinesRepositoryModule.class,
          MessagesRepositoryModule.class,
          NetworkManagerModule.class,
          PermissionUtilsModule.class,
          PersistenceManagerModule.class,
          SingletonModule.class,
          SystemServicesModule.class,
          UserProfileRepositoryModule.class,
          VoicemailRepositoryModule.class
      }
  )
  @Singleton
  public abstract static class SingletonC implements App_GeneratedInjector,
      BaseApplication.AppEntryPoint,
      FcmIntentService.FcmEntryPoint,
      DbgBroadcastReceiver_GeneratedInjector,
      NotificationBroadcastReceiver_GeneratedInjector,
      FragmentGetContextFix.FragmentGetContextFixEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
      ServiceComponentManager.ServiceComponentBuilderEntryPoint,
      SingletonComponent,
      GeneratedComponent {
  }

  /**
   * Declaring ViewWithFragmentC in subcomponents makes it a child of whichever component installs
   * this module, which is FragmentC. Installing it on another component would move the
   * view-with-fragment subtree and change which bindings it inherits.
   */
  @dagger.Module(
      subcomponents = ViewWithFragmentC.class
  )
  interface ViewWithFragmentCBuilderModule {
    /**
     * Lets a request for Hilt's general ViewWithFragmentComponentBuilder resolve to
     * ViewWithFragmentC.Builder. That is the type the ViewWithFragmentComponentBuilderEntryPoint
     * on FragmentC returns.
     */
    @Binds
    ViewWithFragmentComponentBuilder bind(ViewWithFragmentC.Builder builder);
  }

  /**
   * Installed on ActivityC, it makes FragmentC an activity child. That is why every fragment
   * binding can use activity-scoped objects of the host activity.
   */
  @dagger.Module(
      subcomponents = FragmentC.class
  )
  interface FragmentCBuilderModule {
    /**
     * Maps the general FragmentComponentBuilder, which FragmentComponentManager asks for, to the
     * concrete FragmentC.Builder. Without this line the entry point on ActivityC would have no
     * binding to return.
     */
    @Binds
    FragmentComponentBuilder bind(FragmentC.Builder builder);
  }

  /**
   * Also installed on ActivityC, so ViewC is a sibling of FragmentC under the activity and shares
   * no fragment-level bindings.
   */
  @dagger.Module(
      subcomponents = ViewC.class
  )
  interface ViewCBuilderModule {
    /**
     * Resolves ViewComponentBuilder to ViewC.Builder for the ViewComponentBuilderEntryPoint on
     * ActivityC.
     */
    @Binds
    ViewComponentBuilder bind(ViewC.Builder builder);
  }

  /**
   * Installed on ActivityRetainedC rather than ActivityC. A ViewModelC's parent is the retained
   * component, so view models can inject retained and singleton bindings but never activity-,
   * fragment- or view-scoped ones.
   */
  @dagger.Module(
      subcomponents = ViewModelC.class
  )
  interface ViewModelCBuilderModule {
    /**
     * Gives HiltViewModelFactory's request for a ViewModelComponentBuilder the concrete
     * ViewModelC.Builder, so a fresh ViewModelC can be built for each view model.
     */
    @Binds
    ViewModelComponentBuilder bind(ViewModelC.Builder builder);
  }

  /**
   * Installed on ActivityRetainedC, so each ActivityC is created under the retained component of
   * its activity. Activity bindings therefore see retained-scoped objects.
   */
  @dagger.Module(
      subcomponents = ActivityC.class
  )
  interface ActivityCBuilderModule {
    /**
     * Backs the ActivityComponentBuilderEntryPoint on ActivityRetainedC, resolving the general
     * ActivityComponentBuilder to ActivityC.Builder.
     */
    @Binds
    ActivityComponentBuilder bind(ActivityC.Builder builder);
  }

  /**
   * Installed on SingletonC, making ActivityRetainedC a direct child of the application component.
   */
  @dagger.Module(
      subcomponents = ActivityRetainedC.class
  )
  interface ActivityRetainedCBuilderModule {
    /**
     * Resolves ActivityRetainedComponentBuilder to ActivityRetainedC.Builder, which the
     * retained-component builder entry point on SingletonC returns.
     */
    @Binds
    ActivityRetainedComponentBuilder bind(ActivityRetainedC.Builder builder);
  }

  /**
   * Installed on SingletonC, so services sit directly under the application component. They share
   * no bindings with the activity branch.
   */
  @dagger.Module(
      subcomponents = ServiceC.class
  )
  interface ServiceCBuilderModule {
    /**
     * Resolves ServiceComponentBuilder to ServiceC.Builder, which ServiceComponentManager obtains
     * through the entry point on SingletonC.
     */
    @Binds
    ServiceComponentBuilder bind(ServiceC.Builder builder);
  }
}
