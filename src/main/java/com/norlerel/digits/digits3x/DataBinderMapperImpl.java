/*
 * Maps this module's layout resource ids and root-view tags to their binding classes, and maps
 * binding-variable ids back to their names. getDataBinder turns a layout id into a small local
 * number through INTERNAL_LAYOUT_ID_LOOKUP, reads the root view's tag, and builds the binding
 * class whose expected tag string equals that tag, so a layout with several screen-size variants
 * gets a different class for each variant. getLayoutId goes the other way, from a tag string to
 * the layout id, through InnerLayoutIdLookup, and convertBrIdToString reads names from
 * InnerBrLookup. All three tables are filled once in static initializers and are only read after
 * that, so no call order between the methods matters. collectDependencies hands back the mappers
 * of the library modules this one builds on.
 */
package com.norlerel.digits.digits3x;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.norlerel.digits.digits3x.databinding.AboutActivityBindingImpl;
import com.norlerel.digits.digits3x.databinding.AboutFragmentBindingImpl;
import com.norlerel.digits.digits3x.databinding.ActivityAddressBookBindingImpl;
import com.norlerel.digits.digits3x.databinding.ActivityBannerBindingImpl;
import com.norlerel.digits.digits3x.databinding.ActivityBaseBindingImpl;
import com.norlerel.digits.digits3x.databinding.ActivityCallDetailBindingImpl;
import com.norlerel.digits.digits3x.databinding.ActivityCallsBindingImpl;
import com.norlerel.digits.digits3x.databinding.ActivityContactDetailsBindingImpl;
import com.norlerel.digits.digits3x.databinding.ActivityContactSettingsBindingImpl;
import com.norlerel.digits.digits3x.databinding.ActivityContactsBindingImpl;
import com.norlerel.digits.digits3x.databinding.ActivityContactsPickerBindingImpl;
import com.norlerel.digits.digits3x.databinding.ActivityConversationBindingImpl;
import com.norlerel.digits.digits3x.databinding.ActivityConversationDetailBindingImpl;
import com.norlerel.digits.digits3x.databinding.ActivityDashboardBindingImpl;
import com.norlerel.digits.digits3x.databinding.ActivityDeviceLinesBindingImpl;
import com.norlerel.digits.digits3x.databinding.ActivityDeviceLinesBindingW600dpImpl;
import com.norlerel.digits.digits3x.databinding.ActivityDeviceLinesBindingW720dpImpl;
import com.norlerel.digits.digits3x.databinding.ActivityHelpBindingImpl;
import com.norlerel.digits.digits3x.databinding.ActivityHelpBindingW600dpImpl;
import com.norlerel.digits.digits3x.databinding.ActivityHelpBindingW720dpImpl;
import com.norlerel.digits.digits3x.databinding.ActivityImagefullscreenViewBindingImpl;
import com.norlerel.digits.digits3x.databinding.ActivityLineManagementBindingImpl;
import com.norlerel.digits.digits3x.databinding.ActivityLineManagementBindingW600dpImpl;
import com.norlerel.digits.digits3x.databinding.ActivityLineManagementBindingW720dpImpl;
import com.norlerel.digits.digits3x.databinding.ActivityLinkAccountWebViewBindingImpl;
import com.norlerel.digits.digits3x.databinding.ActivityNineOneOneBindingImpl;
import com.norlerel.digits.digits3x.databinding.ActivityOpenGalleryBindingImpl;
import com.norlerel.digits.digits3x.databinding.ActivityPasscodeManageBindingImpl;
import com.norlerel.digits.digits3x.databinding.ActivityPasscodeManageBindingSw600dpImpl;
import com.norlerel.digits.digits3x.databinding.ActivityPasscodeManageBindingSw720dpImpl;
import com.norlerel.digits.digits3x.databinding.ActivitySecurityBindingImpl;
import com.norlerel.digits.digits3x.databinding.ActivitySignupWebViewBindingImpl;
import com.norlerel.digits.digits3x.databinding.ActivityUpsertContactBindingImpl;
import com.norlerel.digits.digits3x.databinding.ActivityViewfullmsgBindingImpl;
import com.norlerel.digits.digits3x.databinding.ActivityVoicemailEmailBindingImpl;
import com.norlerel.digits.digits3x.databinding.ActivityVoicemailPinBindingImpl;
import com.norlerel.digits.digits3x.databinding.ActivityWebviewDigitsBindingImpl;
import com.norlerel.digits.digits3x.databinding.AddAddressBookDialogBindingImpl;
import com.norlerel.digits.digits3x.databinding.AddPeopleContactPickerBindingImpl;
import com.norlerel.digits.digits3x.databinding.AlphabeticalHeaderBindingImpl;
import com.norlerel.digits.digits3x.databinding.AttachMenuBindingImpl;
import com.norlerel.digits.digits3x.databinding.BottomSheetCallOptionsBindingImpl;
import com.norlerel.digits.digits3x.databinding.BottomSheetCallOptionsBindingSw600dpImpl;
import com.norlerel.digits.digits3x.databinding.CallActivityBindingImpl;
import com.norlerel.digits.digits3x.databinding.CallDetailInternalRecyclerViewItemBindingImpl;
import com.norlerel.digits.digits3x.databinding.CallLogDetailItemBindingImpl;
import com.norlerel.digits.digits3x.databinding.CallLogDetailListItemBindingImpl;
import com.norlerel.digits.digits3x.databinding.CallLogFragmentBindingImpl;
import com.norlerel.digits.digits3x.databinding.CallLogListItemBindingImpl;
import com.norlerel.digits.digits3x.databinding.CmFallBackErrorBindingImpl;
import com.norlerel.digits.digits3x.databinding.CmUnavailableDialogBindingImpl;
import com.norlerel.digits.digits3x.databinding.ConfParticipantsListBindingImpl;
import com.norlerel.digits.digits3x.databinding.ConnectedCallFragmentBindingImpl;
import com.norlerel.digits.digits3x.databinding.ConnectedCallFragmentBindingSw600dpImpl;
import com.norlerel.digits.digits3x.databinding.ContactAccountItemBindingImpl;
import com.norlerel.digits.digits3x.databinding.ContactAdditionalInfoItemBindingImpl;
import com.norlerel.digits.digits3x.databinding.ContactAddressBookItemBindingImpl;
import com.norlerel.digits.digits3x.databinding.ContactDetailBindingImpl;
import com.norlerel.digits.digits3x.databinding.ContactItemBindingImpl;
import com.norlerel.digits.digits3x.databinding.ContactListItemBindingImpl;
import com.norlerel.digits.digits3x.databinding.ConversationDetailListItemBindingImpl;
import com.norlerel.digits.digits3x.databinding.ConversationFragmentBindingImpl;
import com.norlerel.digits.digits3x.databinding.ConversationListItem2BindingImpl;
import com.norlerel.digits.digits3x.databinding.ConversationListItemBindingImpl;
import com.norlerel.digits.digits3x.databinding.ConversationsActionModeBindingImpl;
import com.norlerel.digits.digits3x.databinding.ConversationsListItemBindingImpl;
import com.norlerel.digits.digits3x.databinding.CustomPasscodeDialogBindingImpl;
import com.norlerel.digits.digits3x.databinding.DialerActivityBindingImpl;
import com.norlerel.digits.digits3x.databinding.DialerDtmfKeypadBindingImpl;
import com.norlerel.digits.digits3x.databinding.DialerFragmentBindingImpl;
import com.norlerel.digits.digits3x.databinding.DialerKeypadBindingImpl;
import com.norlerel.digits.digits3x.databinding.DndUnavailableDialogBindingImpl;
import com.norlerel.digits.digits3x.databinding.DocumentContentLayoutBindingImpl;
import com.norlerel.digits.digits3x.databinding.EmergencyCallFragmentBindingImpl;
import com.norlerel.digits.digits3x.databinding.EngMenuFragmentBindingImpl;
import com.norlerel.digits.digits3x.databinding.EnterSimDialogBindingImpl;
import com.norlerel.digits.digits3x.databinding.FilePreviewItemBindingImpl;
import com.norlerel.digits.digits3x.databinding.FragmentAddressBookBindingImpl;
import com.norlerel.digits.digits3x.databinding.FragmentCallLogDetailBindingImpl;
import com.norlerel.digits.digits3x.databinding.FragmentCallsBindingImpl;
import com.norlerel.digits.digits3x.databinding.FragmentCallsBindingSw600dpImpl;
import com.norlerel.digits.digits3x.databinding.FragmentCallsBindingSw720dpImpl;
import com.norlerel.digits.digits3x.databinding.FragmentCallsDetailBindingImpl;
import com.norlerel.digits.digits3x.databinding.FragmentCallsDetailBindingSw600dpImpl;
import com.norlerel.digits.digits3x.databinding.FragmentCallsDetailBindingSw720dpImpl;
import com.norlerel.digits.digits3x.databinding.FragmentContactDetailsBindingImpl;
import com.norlerel.digits.digits3x.databinding.FragmentContactSettingBindingImpl;
import com.norlerel.digits.digits3x.databinding.FragmentContactUpsertBindingImpl;
import com.norlerel.digits.digits3x.databinding.FragmentContacts3xBindingImpl;
import com.norlerel.digits.digits3x.databinding.FragmentContacts3xBindingSw600dpImpl;
import com.norlerel.digits.digits3x.databinding.FragmentContacts3xBindingSw720dpImpl;
import com.norlerel.digits.digits3x.databinding.FragmentContactsBindingImpl;
import com.norlerel.digits.digits3x.databinding.FragmentConversationDetailBindingImpl;
import com.norlerel.digits.digits3x.databinding.FragmentConversationsBindingImpl;
import com.norlerel.digits.digits3x.databinding.FragmentConversationsBindingSw600dpImpl;
import com.norlerel.digits.digits3x.databinding.FragmentDeviceLinesBindingImpl;
import com.norlerel.digits.digits3x.databinding.FragmentDndBindingImpl;
import com.norlerel.digits.digits3x.databinding.FragmentGreetingsBindingImpl;
import com.norlerel.digits.digits3x.databinding.FragmentHelpListBindingImpl;
import com.norlerel.digits.digits3x.databinding.FragmentHiddenContactsBindingImpl;
import com.norlerel.digits.digits3x.databinding.FragmentLinkAccountWebViewBindingImpl;
import com.norlerel.digits.digits3x.databinding.FragmentLinkNewContactBindingImpl;
import com.norlerel.digits.digits3x.databinding.FragmentNetworkSettingsBindingImpl;
import com.norlerel.digits.digits3x.databinding.FragmentNineOneOneWebViewBindingImpl;
import com.norlerel.digits.digits3x.databinding.FragmentSecurityBindingImpl;
import com.norlerel.digits.digits3x.databinding.FragmentSecurityBindingSw600dpImpl;
import com.norlerel.digits.digits3x.databinding.FragmentSecurityBindingSw720dpImpl;
import com.norlerel.digits.digits3x.databinding.FragmentVoicemailEmailBindingImpl;
import com.norlerel.digits.digits3x.databinding.FragmentVoicemailPinBindingImpl;
import com.norlerel.digits.digits3x.databinding.FragmentWebviewBindingImpl;
import com.norlerel.digits.digits3x.databinding.FragmentWelcomeBindingImpl;
import com.norlerel.digits.digits3x.databinding.HorizontalProgressBarBindingImpl;
import com.norlerel.digits.digits3x.databinding.ImageFullscreenviewBindingImpl;
import com.norlerel.digits.digits3x.databinding.IncomingBaseItemBindingImpl;
import com.norlerel.digits.digits3x.databinding.IncomingCallFragmentBindingImpl;
import com.norlerel.digits.digits3x.databinding.IncomingMultiBaseItemBindingImpl;
import com.norlerel.digits.digits3x.databinding.ItemChooserLayoutBindingImpl;
import com.norlerel.digits.digits3x.databinding.ItemContactFileBindingImpl;
import com.norlerel.digits.digits3x.databinding.ItemContactSearchChipBindingImpl;
import com.norlerel.digits.digits3x.databinding.ItemConversationHeaderBindingImpl;
import com.norlerel.digits.digits3x.databinding.ItemVCardFileBindingImpl;
import com.norlerel.digits.digits3x.databinding.KeyboardPasscodeBindingImpl;
import com.norlerel.digits.digits3x.databinding.LayoutActionListBindingImpl;
import com.norlerel.digits.digits3x.databinding.LayoutAddActionItemBindingImpl;
import com.norlerel.digits.digits3x.databinding.LayoutAddActionLayoutBindingImpl;
import com.norlerel.digits.digits3x.databinding.LayoutAddAddressItemBindingImpl;
import com.norlerel.digits.digits3x.databinding.LayoutAddContactsDialogBindingImpl;
import com.norlerel.digits.digits3x.databinding.LayoutAddToExistingContactBindingImpl;
import com.norlerel.digits.digits3x.databinding.LayoutAddressBookItemBindingImpl;
import com.norlerel.digits.digits3x.databinding.LayoutAddressHeaderBindingImpl;
import com.norlerel.digits.digits3x.databinding.LayoutAddressTextInfoBindingImpl;
import com.norlerel.digits.digits3x.databinding.LayoutBadgeBindingImpl;
import com.norlerel.digits.digits3x.databinding.LayoutCallItemBindingImpl;
import com.norlerel.digits.digits3x.databinding.LayoutChooseOptionsBindingImpl;
import com.norlerel.digits.digits3x.databinding.LayoutContactAddInfoBindingImpl;
import com.norlerel.digits.digits3x.databinding.LayoutContactAdditionalInfoBindingImpl;
import com.norlerel.digits.digits3x.databinding.LayoutContactBottomActionItemBindingImpl;
import com.norlerel.digits.digits3x.databinding.LayoutContactHeaderInfoBindingImpl;
import com.norlerel.digits.digits3x.databinding.LayoutContactPicBindingImpl;
import com.norlerel.digits.digits3x.databinding.LayoutContactSortOptionsBindingImpl;
import com.norlerel.digits.digits3x.databinding.LayoutContactTitleBindingImpl;
import com.norlerel.digits.digits3x.databinding.LayoutContactsLinksBindingImpl;
import com.norlerel.digits.digits3x.databinding.LayoutCreateContactBindingImpl;
import com.norlerel.digits.digits3x.databinding.LayoutCreateContactHeaderTextBindingImpl;
import com.norlerel.digits.digits3x.databinding.LayoutCreateContactInputItemBindingImpl;
import com.norlerel.digits.digits3x.databinding.LayoutCustomInputBindingImpl;
import com.norlerel.digits.digits3x.databinding.LayoutCustomLableBindingImpl;
import com.norlerel.digits.digits3x.databinding.LayoutDeleteContactDialogBindingImpl;
import com.norlerel.digits.digits3x.databinding.LayoutDobYearOptionBindingImpl;
import com.norlerel.digits.digits3x.databinding.LayoutGrayHeaderBindingImpl;
import com.norlerel.digits.digits3x.databinding.LayoutItemAddressBindingImpl;
import com.norlerel.digits.digits3x.databinding.LayoutItemAddressbookBindingImpl;
import com.norlerel.digits.digits3x.databinding.LayoutItemContactAddInputBindingImpl;
import com.norlerel.digits.digits3x.databinding.LayoutItemContactBindingImpl;
import com.norlerel.digits.digits3x.databinding.LayoutItemContactBindingSw600dpImpl;
import com.norlerel.digits.digits3x.databinding.LayoutItemContactBindingSw720dpImpl;
import com.norlerel.digits.digits3x.databinding.LayoutItemContactHeaderBindingImpl;
import com.norlerel.digits.digits3x.databinding.LayoutLineBindingImpl;
import com.norlerel.digits.digits3x.databinding.LayoutLogLevelBindingImpl;
import com.norlerel.digits.digits3x.databinding.LayoutPhooneNoItemBindingImpl;
import com.norlerel.digits.digits3x.databinding.LayoutProfileItemBindingImpl;
import com.norlerel.digits.digits3x.databinding.LayoutProfileItemBindingSw600dpImpl;
import com.norlerel.digits.digits3x.databinding.LayoutProfileItemBindingSw720dpImpl;
import com.norlerel.digits.digits3x.databinding.LayoutSetUserRoleBindingImpl;
import com.norlerel.digits.digits3x.databinding.LayoutStateZipCodeBindingImpl;
import com.norlerel.digits.digits3x.databinding.LayoutTextRecyclerViewBindingImpl;
import com.norlerel.digits.digits3x.databinding.LayoutVCardMenuDialogBindingImpl;
import com.norlerel.digits.digits3x.databinding.LineActivationFragmentBindingImpl;
import com.norlerel.digits.digits3x.databinding.LineListItemBindingImpl;
import com.norlerel.digits.digits3x.databinding.LineManagementFragmentBindingImpl;
import com.norlerel.digits.digits3x.databinding.LineSelectorListItemBindingImpl;
import com.norlerel.digits.digits3x.databinding.ListItemBluetoothBindingImpl;
import com.norlerel.digits.digits3x.databinding.ListItemIconAndTextBindingImpl;
import com.norlerel.digits.digits3x.databinding.ListItemIconTextBindingImpl;
import com.norlerel.digits.digits3x.databinding.LoginFragmentBindingImpl;
import com.norlerel.digits.digits3x.databinding.LogoutConfDialogBindingImpl;
import com.norlerel.digits.digits3x.databinding.MainFragmentBindingImpl;
import com.norlerel.digits.digits3x.databinding.MediaAttachBindingImpl;
import com.norlerel.digits.digits3x.databinding.MediaItemBindingImpl;
import com.norlerel.digits.digits3x.databinding.MediaplayLayoutBindingImpl;
import com.norlerel.digits.digits3x.databinding.MessageContentBindingImpl;
import com.norlerel.digits.digits3x.databinding.MessageImageContentBindingImpl;
import com.norlerel.digits.digits3x.databinding.MessageIndicatorBindingImpl;
import com.norlerel.digits.digits3x.databinding.MessageMultiContentBindingImpl;
import com.norlerel.digits.digits3x.databinding.MessageUrlContentBindingImpl;
import com.norlerel.digits.digits3x.databinding.MigrationActivityBindingImpl;
import com.norlerel.digits.digits3x.databinding.MigrationConnectedCallFragmentBindingImpl;
import com.norlerel.digits.digits3x.databinding.MissedCallLogListItemBindingImpl;
import com.norlerel.digits.digits3x.databinding.MulticallDlgPopupBindingImpl;
import com.norlerel.digits.digits3x.databinding.NavLayoutBindingImpl;
import com.norlerel.digits.digits3x.databinding.OnboardingFragmentBindingImpl;
import com.norlerel.digits.digits3x.databinding.OutgoingBaseItemBindingImpl;
import com.norlerel.digits.digits3x.databinding.PermissionFullscreenrationaleFragmentBindingImpl;
import com.norlerel.digits.digits3x.databinding.PermissionNotificationSecondaryFullscreenDialogBindingImpl;
import com.norlerel.digits.digits3x.databinding.PermissionRationaleFragmentBindingImpl;
import com.norlerel.digits.digits3x.databinding.PermissionSecondaryFullscreenDialogBindingImpl;
import com.norlerel.digits.digits3x.databinding.PermissionSettingsDialogBindingImpl;
import com.norlerel.digits.digits3x.databinding.PhoneListItemBindingImpl;
import com.norlerel.digits.digits3x.databinding.ProgressIndicatorBindingImpl;
import com.norlerel.digits.digits3x.databinding.ProgressItemBindingImpl;
import com.norlerel.digits.digits3x.databinding.RecordGreetingLayoutBindingImpl;
import com.norlerel.digits.digits3x.databinding.SearchBarBindingImpl;
import com.norlerel.digits.digits3x.databinding.ShareLogsDialogBindingImpl;
import com.norlerel.digits.digits3x.databinding.SignoutProgressBindingImpl;
import com.norlerel.digits.digits3x.databinding.SwitchDeviceBottomSheetContainerBindingImpl;
import com.norlerel.digits.digits3x.databinding.UnlockActivityBindingImpl;
import com.norlerel.digits.digits3x.databinding.UrlPreviewLayoutBindingImpl;
import com.norlerel.digits.digits3x.databinding.ViewfullmessageBindingImpl;
import com.norlerel.digits.digits3x.databinding.VoicemailFragmentBindingImpl;
import com.norlerel.digits.digits3x.databinding.VoicemailLayoutFileBindingImpl;
import com.norlerel.digits.digits3x.databinding.VoicemailListItemBindingImpl;
import com.norlerel.digits.digits3x.databinding.VoicemailListItemBindingSw600dpImpl;
import com.norlerel.digits.digits3x.databinding.VoicemailListItemBindingSw720dpImpl;
import com.norlerel.digits.digits3x.databinding.WelcomePagerItemBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds no instance state: every answer comes from the static tables below, so any number of
 * instances give the same results. The local ids run from 1 to 189 with no gaps and no repeats,
 * which lets the switch in getDataBinder pick exactly one case for each layout.
 */
@SuppressWarnings("unchecked")
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local ids start at 1, not 0, because SparseIntArray.get returns 0 for a key it does not hold,
   * and getDataBinder reads 0 as "not one of this module's layouts". A layout given the value 0
   * could never be bound.
   */
  private static final int LAYOUT_ABOUTACTIVITY = 1;

  /**
   * Each constant is only a switch label inside this class, so its value means nothing outside it.
   * Changing one breaks nothing here as long as it stays positive and distinct from every other
   * constant.
   */
  private static final int LAYOUT_ABOUTFRAGMENT = 2;

  /**
   * Each name is the layout file name with underscores removed and letters upper-cased:
   * activity_address_book becomes ACTIVITYADDRESSBOOK.
   */
  private static final int LAYOUT_ACTIVITYADDRESSBOOK = 3;

  private static final int LAYOUT_ACTIVITYBANNER = 4;

  /**
   * Declaration order follows the layout file names, so this constant's value of 5 is simply its
   * position in that sorted list; nothing reads the number except the lookup table and the switch.
   */
  private static final int LAYOUT_ACTIVITYBASE = 5;

  private static final int LAYOUT_ACTIVITYCALLDETAIL = 6;

  private static final int LAYOUT_ACTIVITYCALLS = 7;

  private static final int LAYOUT_ACTIVITYCONTACTDETAILS = 8;

  private static final int LAYOUT_ACTIVITYCONTACTSETTINGS = 9;

  private static final int LAYOUT_ACTIVITYCONTACTS = 10;

  private static final int LAYOUT_ACTIVITYCONTACTSPICKER = 11;

  private static final int LAYOUT_ACTIVITYCONVERSATION = 12;

  private static final int LAYOUT_ACTIVITYCONVERSATIONDETAIL = 13;

  private static final int LAYOUT_ACTIVITYDASHBOARD = 14;

  /**
   * One local id covers a layout even when it has several variant files; activity_device_lines has
   * three, and getDataBinder tells them apart by tag, not by this number.
   */
  private static final int LAYOUT_ACTIVITYDEVICELINES = 15;

  /**
   * Also stands for three variant files (default, w600dp, w720dp), all sharing local id 16.
   */
  private static final int LAYOUT_ACTIVITYHELP = 16;

  /**
   * Kept apart from LAYOUT_IMAGEFULLSCREENVIEW (94): activity_imagefullscreen_view and
   * image_fullscreenview are different files, so they get different ids and different binding
   * classes.
   */
  private static final int LAYOUT_ACTIVITYIMAGEFULLSCREENVIEW = 17;

  /**
   * The third layout in a row with width-qualified variants; the tags for its w600dp and w720dp
   * files map to this same value.
   */
  private static final int LAYOUT_ACTIVITYLINEMANAGEMENT = 18;

  private static final int LAYOUT_ACTIVITYLINKACCOUNTWEBVIEW = 19;

  private static final int LAYOUT_ACTIVITYNINEONEONE = 20;

  private static final int LAYOUT_ACTIVITYOPENGALLERY = 21;

  /**
   * Covers smallest-width variants (sw600dp, sw720dp) as well as the default file, unlike the
   * width-qualified ones above.
   */
  private static final int LAYOUT_ACTIVITYPASSCODEMANAGE = 22;

  private static final int LAYOUT_ACTIVITYSECURITY = 23;

  private static final int LAYOUT_ACTIVITYSIGNUPWEBVIEW = 24;

  private static final int LAYOUT_ACTIVITYUPSERTCONTACT = 25;

  /**
   * Separate from LAYOUT_VIEWFULLMESSAGE (185); the two names come from different layout files.
   */
  private static final int LAYOUT_ACTIVITYVIEWFULLMSG = 26;

  private static final int LAYOUT_ACTIVITYVOICEMAILEMAIL = 27;

  private static final int LAYOUT_ACTIVITYVOICEMAILPIN = 28;

  private static final int LAYOUT_ACTIVITYWEBVIEWDIGITS = 29;

  private static final int LAYOUT_ADDADDRESSBOOKDIALOG = 30;

  private static final int LAYOUT_ADDPEOPLECONTACTPICKER = 31;

  private static final int LAYOUT_ALPHABETICALHEADER = 32;

  private static final int LAYOUT_ATTACHMENU = 33;

  /**
   * Two variant files share this id: the default one and the sw600dp one.
   */
  private static final int LAYOUT_BOTTOMSHEETCALLOPTIONS = 34;

  private static final int LAYOUT_CALLACTIVITY = 35;

  private static final int LAYOUT_CALLDETAILINTERNALRECYCLERVIEWITEM = 36;

  private static final int LAYOUT_CALLLOGDETAILITEM = 37;

  private static final int LAYOUT_CALLLOGDETAILLISTITEM = 38;

  private static final int LAYOUT_CALLLOGFRAGMENT = 39;

  private static final int LAYOUT_CALLLOGLISTITEM = 40;

  private static final int LAYOUT_CMFALLBACKERROR = 41;

  private static final int LAYOUT_CMUNAVAILABLEDIALOG = 42;

  private static final int LAYOUT_CONFPARTICIPANTSLIST = 43;

  /**
   * Distinct from LAYOUT_MIGRATIONCONNECTEDCALLFRAGMENT (164). Only this layout has an sw600dp
   * variant; the migration layout has a single file.
   */
  private static final int LAYOUT_CONNECTEDCALLFRAGMENT = 44;

  private static final int LAYOUT_CONTACTACCOUNTITEM = 45;

  private static final int LAYOUT_CONTACTADDITIONALINFOITEM = 46;

  private static final int LAYOUT_CONTACTADDRESSBOOKITEM = 47;

  private static final int LAYOUT_CONTACTDETAIL = 48;

  /**
   * CONTACTITEM (49), CONTACTLISTITEM (50) and LAYOUTITEMCONTACT (134) come from three separate
   * files with similar names; their ids must stay distinct for the switch to pick the right class.
   */
  private static final int LAYOUT_CONTACTITEM = 49;

  private static final int LAYOUT_CONTACTLISTITEM = 50;

  private static final int LAYOUT_CONVERSATIONDETAILLISTITEM = 51;

  private static final int LAYOUT_CONVERSATIONFRAGMENT = 52;

  /**
   * Not the same as LAYOUT_CONVERSATIONSLISTITEM (56): conversation_list_item and
   * conversations_list_item differ by one letter in the file name.
   */
  private static final int LAYOUT_CONVERSATIONLISTITEM = 53;

  /**
   * The trailing digit of conversation_list_item_2 survives the name mangling, which keeps this
   * value, 54, apart from LAYOUT_CONVERSATIONLISTITEM at 53.
   */
  private static final int LAYOUT_CONVERSATIONLISTITEM2 = 54;

  private static final int LAYOUT_CONVERSATIONSACTIONMODE = 55;

  private static final int LAYOUT_CONVERSATIONSLISTITEM = 56;

  private static final int LAYOUT_CUSTOMPASSCODEDIALOG = 57;

  private static final int LAYOUT_DIALERACTIVITY = 58;

  /**
   * The DTMF keypad (59) and the plain dialer keypad (61) are separate files with separate ids and
   * binding classes.
   */
  private static final int LAYOUT_DIALERDTMFKEYPAD = 59;

  private static final int LAYOUT_DIALERFRAGMENT = 60;

  private static final int LAYOUT_DIALERKEYPAD = 61;

  private static final int LAYOUT_DNDUNAVAILABLEDIALOG = 62;

  private static final int LAYOUT_DOCUMENTCONTENTLAYOUT = 63;

  private static final int LAYOUT_EMERGENCYCALLFRAGMENT = 64;

  private static final int LAYOUT_ENGMENUFRAGMENT = 65;

  private static final int LAYOUT_ENTERSIMDIALOG = 66;

  private static final int LAYOUT_FILEPREVIEWITEM = 67;

  private static final int LAYOUT_FRAGMENTADDRESSBOOK = 68;

  private static final int LAYOUT_FRAGMENTCALLLOGDETAIL = 69;

  /**
   * Three variant files (default, sw600dp, sw720dp) share this id, as they do for
   * LAYOUT_FRAGMENTCALLSDETAIL just below.
   */
  private static final int LAYOUT_FRAGMENTCALLS = 70;

  private static final int LAYOUT_FRAGMENTCALLSDETAIL = 71;

  private static final int LAYOUT_FRAGMENTCONTACTDETAILS = 72;

  private static final int LAYOUT_FRAGMENTCONTACTSETTING = 73;

  private static final int LAYOUT_FRAGMENTCONTACTUPSERT = 74;

  /**
   * FRAGMENTCONTACTS (75) and FRAGMENTCONTACTS3X (76) are different files; only the second has
   * screen-size variants.
   */
  private static final int LAYOUT_FRAGMENTCONTACTS = 75;

  private static final int LAYOUT_FRAGMENTCONTACTS3X = 76;

  private static final int LAYOUT_FRAGMENTCONVERSATIONDETAIL = 77;

  /**
   * Has a default and an sw600dp variant, but no sw720dp one.
   */
  private static final int LAYOUT_FRAGMENTCONVERSATIONS = 78;

  private static final int LAYOUT_FRAGMENTDEVICELINES = 79;

  private static final int LAYOUT_FRAGMENTDND = 80;

  private static final int LAYOUT_FRAGMENTGREETINGS = 81;

  private static final int LAYOUT_FRAGMENTHELPLIST = 82;

  private static final int LAYOUT_FRAGMENTHIDDENCONTACTS = 83;

  /**
   * Separate from LAYOUT_ACTIVITYLINKACCOUNTWEBVIEW (19); the activity and fragment layouts are
   * bound by different classes.
   */
  private static final int LAYOUT_FRAGMENTLINKACCOUNTWEBVIEW = 84;

  private static final int LAYOUT_FRAGMENTLINKNEWCONTACT = 85;

  private static final int LAYOUT_FRAGMENTNETWORKSETTINGS = 86;

  private static final int LAYOUT_FRAGMENTNINEONEONEWEBVIEW = 87;

  /**
   * Three variants, while LAYOUT_ACTIVITYSECURITY (23) has only the default file.
   */
  private static final int LAYOUT_FRAGMENTSECURITY = 88;

  private static final int LAYOUT_FRAGMENTVOICEMAILEMAIL = 89;

  private static final int LAYOUT_FRAGMENTVOICEMAILPIN = 90;

  private static final int LAYOUT_FRAGMENTWEBVIEW = 91;

  private static final int LAYOUT_FRAGMENTWELCOME = 92;

  private static final int LAYOUT_HORIZONTALPROGRESSBAR = 93;

  private static final int LAYOUT_IMAGEFULLSCREENVIEW = 94;

  private static final int LAYOUT_INCOMINGBASEITEM = 95;

  private static final int LAYOUT_INCOMINGCALLFRAGMENT = 96;

  private static final int LAYOUT_INCOMINGMULTIBASEITEM = 97;

  private static final int LAYOUT_ITEMCHOOSERLAYOUT = 98;

  private static final int LAYOUT_ITEMCONTACTFILE = 99;

  private static final int LAYOUT_ITEMCONTACTSEARCHCHIP = 100;

  private static final int LAYOUT_ITEMCONVERSATIONHEADER = 101;

  private static final int LAYOUT_ITEMVCARDFILE = 102;

  private static final int LAYOUT_KEYBOARDPASSCODE = 103;

  private static final int LAYOUT_LAYOUTACTIONLIST = 104;

  private static final int LAYOUT_LAYOUTADDACTIONITEM = 105;

  private static final int LAYOUT_LAYOUTADDACTIONLAYOUT = 106;

  private static final int LAYOUT_LAYOUTADDADDRESSITEM = 107;

  /**
   * Values stop being in declaration order here: 108, then 110, 111, 112, and 109 further down for
   * LAYOUTADDTOEXISTINGCONTACT. Only uniqueness matters, since the switch matches on value, not
   * position.
   */
  private static final int LAYOUT_LAYOUTADDCONTACTSDIALOG = 108;

  private static final int LAYOUT_LAYOUTADDRESSBOOKITEM = 110;

  private static final int LAYOUT_LAYOUTADDRESSHEADER = 111;

  private static final int LAYOUT_LAYOUTADDRESSTEXTINFO = 112;

  /**
   * Holds 109, the gap left between LAYOUTADDCONTACTSDIALOG (108) and LAYOUTADDRESSBOOKITEM (110),
   * so the range 1 to 189 still has no holes.
   */
  private static final int LAYOUT_LAYOUTADDTOEXISTINGCONTACT = 109;

  private static final int LAYOUT_LAYOUTBADGE = 113;

  private static final int LAYOUT_LAYOUTCALLITEM = 114;

  private static final int LAYOUT_LAYOUTCHOOSEOPTIONS = 115;

  private static final int LAYOUT_LAYOUTCONTACTADDINFO = 116;

  private static final int LAYOUT_LAYOUTCONTACTADDITIONALINFO = 117;

  private static final int LAYOUT_LAYOUTCONTACTBOTTOMACTIONITEM = 118;

  private static final int LAYOUT_LAYOUTCONTACTHEADERINFO = 119;

  /**
   * After 120 the values jump again: LAYOUTCONTACTSLINKS takes 123 and the two names after it take
   * 121 and 122.
   */
  private static final int LAYOUT_LAYOUTCONTACTPIC = 120;

  /**
   * 123, declared ahead of 121 and 122; harmless because every lookup is by value.
   */
  private static final int LAYOUT_LAYOUTCONTACTSLINKS = 123;

  private static final int LAYOUT_LAYOUTCONTACTSORTOPTIONS = 121;

  private static final int LAYOUT_LAYOUTCONTACTTITLE = 122;

  private static final int LAYOUT_LAYOUTCREATECONTACT = 124;

  private static final int LAYOUT_LAYOUTCREATECONTACTHEADERTEXT = 125;

  private static final int LAYOUT_LAYOUTCREATECONTACTINPUTITEM = 126;

  private static final int LAYOUT_LAYOUTCUSTOMINPUT = 127;

  private static final int LAYOUT_LAYOUTCUSTOMLABLE = 128;

  private static final int LAYOUT_LAYOUTDELETECONTACTDIALOG = 129;

  private static final int LAYOUT_LAYOUTDOBYEAROPTION = 130;

  private static final int LAYOUT_LAYOUTGRAYHEADER = 131;

  private static final int LAYOUT_LAYOUTITEMADDRESS = 132;

  /**
   * Not to be confused with LAYOUT_LAYOUTADDRESSBOOKITEM (110) or LAYOUT_CONTACTADDRESSBOOKITEM
   * (47); each comes from its own file.
   */
  private static final int LAYOUT_LAYOUTITEMADDRESSBOOK = 133;

  /**
   * Three variant files (default, sw600dp, sw720dp) under one id.
   */
  private static final int LAYOUT_LAYOUTITEMCONTACT = 134;

  private static final int LAYOUT_LAYOUTITEMCONTACTADDINPUT = 135;

  private static final int LAYOUT_LAYOUTITEMCONTACTHEADER = 136;

  private static final int LAYOUT_LAYOUTLINE = 137;

  private static final int LAYOUT_LAYOUTLOGLEVEL = 138;

  /**
   * The name follows the file layout_phoone_no_item exactly as spelled; the tag string in
   * getDataBinder must use the same spelling.
   */
  private static final int LAYOUT_LAYOUTPHOONENOITEM = 139;

  /**
   * Another id with sw600dp and sw720dp variants beside the default file.
   */
  private static final int LAYOUT_LAYOUTPROFILEITEM = 140;

  private static final int LAYOUT_LAYOUTSETUSERROLE = 141;

  private static final int LAYOUT_LAYOUTSTATEZIPCODE = 142;

  private static final int LAYOUT_LAYOUTTEXTRECYCLERVIEW = 143;

  private static final int LAYOUT_LAYOUTVCARDMENUDIALOG = 144;

  private static final int LAYOUT_LINEACTIVATIONFRAGMENT = 145;

  private static final int LAYOUT_LINELISTITEM = 146;

  private static final int LAYOUT_LINEMANAGEMENTFRAGMENT = 147;

  private static final int LAYOUT_LINESELECTORLISTITEM = 148;

  private static final int LAYOUT_LISTITEMBLUETOOTH = 149;

  /**
   * ICONANDTEXT (150) and ICONTEXT (151) come from list_item_icon_and_text and
   * list_item_icon_text, two different files.
   */
  private static final int LAYOUT_LISTITEMICONANDTEXT = 150;

  private static final int LAYOUT_LISTITEMICONTEXT = 151;

  private static final int LAYOUT_LOGINFRAGMENT = 152;

  private static final int LAYOUT_LOGOUTCONFDIALOG = 153;

  private static final int LAYOUT_MAINFRAGMENT = 154;

  private static final int LAYOUT_MEDIAATTACH = 155;

  private static final int LAYOUT_MEDIAITEM = 156;

  private static final int LAYOUT_MEDIAPLAYLAYOUT = 157;

  private static final int LAYOUT_MESSAGECONTENT = 158;

  private static final int LAYOUT_MESSAGEIMAGECONTENT = 159;

  private static final int LAYOUT_MESSAGEINDICATOR = 160;

  private static final int LAYOUT_MESSAGEMULTICONTENT = 161;

  private static final int LAYOUT_MESSAGEURLCONTENT = 162;

  private static final int LAYOUT_MIGRATIONACTIVITY = 163;

  /**
   * Has one file only, unlike LAYOUT_CONNECTEDCALLFRAGMENT, which has a default and an sw600dp
   * variant.
   */
  private static final int LAYOUT_MIGRATIONCONNECTEDCALLFRAGMENT = 164;

  private static final int LAYOUT_MISSEDCALLLOGLISTITEM = 165;

  private static final int LAYOUT_MULTICALLDLGPOPUP = 166;

  private static final int LAYOUT_NAVLAYOUT = 167;

  private static final int LAYOUT_ONBOARDINGFRAGMENT = 168;

  private static final int LAYOUT_OUTGOINGBASEITEM = 169;

  private static final int LAYOUT_PERMISSIONFULLSCREENRATIONALEFRAGMENT = 170;

  private static final int LAYOUT_PERMISSIONNOTIFICATIONSECONDARYFULLSCREENDIALOG = 171;

  private static final int LAYOUT_PERMISSIONRATIONALEFRAGMENT = 172;

  private static final int LAYOUT_PERMISSIONSECONDARYFULLSCREENDIALOG = 173;

  private static final int LAYOUT_PERMISSIONSETTINGSDIALOG = 174;

  private static final int LAYOUT_PHONELISTITEM = 175;

  private static final int LAYOUT_PROGRESSINDICATOR = 176;

  private static final int LAYOUT_PROGRESSITEM = 177;

  private static final int LAYOUT_RECORDGREETINGLAYOUT = 178;

  private static final int LAYOUT_SEARCHBAR = 179;

  private static final int LAYOUT_SHARELOGSDIALOG = 180;

  private static final int LAYOUT_SIGNOUTPROGRESS = 181;

  private static final int LAYOUT_SWITCHDEVICEBOTTOMSHEETCONTAINER = 182;

  private static final int LAYOUT_UNLOCKACTIVITY = 183;

  private static final int LAYOUT_URLPREVIEWLAYOUT = 184;

  private static final int LAYOUT_VIEWFULLMESSAGE = 185;

  private static final int LAYOUT_VOICEMAILFRAGMENT = 186;

  private static final int LAYOUT_VOICEMAILLAYOUTFILE = 187;

  /**
   * The last layout with variants: default, sw600dp and sw720dp files share 188.
   */
  private static final int LAYOUT_VOICEMAILLISTITEM = 188;

  /**
   * 189 is the highest local id and also the number of constants, which matches the initial
   * capacity given to INTERNAL_LAYOUT_ID_LOOKUP, so the array is sized to hold every entry from
   * the start.
   */
  private static final int LAYOUT_WELCOMEPAGERITEM = 189;

  /**
   * Keyed by R.layout resource id, valued by local id. SparseIntArray keeps its keys sorted and
   * finds them by binary search, so a lookup among the 189 entries costs about eight comparisons.
   * The keys are whatever ids the resource build assigns, so nothing here depends on their order.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(189);

  static {
    // Runs once, when the class is initialized, before any method can read the table. Each put
    // pairs one resource id with one local id; if two puts used the same key the later one would
    // replace the earlier, so each layout must appear here only once.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlerel.digits.digits3x.R.layout.about_activity, LAYOUT_ABOUTACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlerel.digits.digits3x.R.layout.about_fragment, LAYOUT_ABOUTFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlerel.digits.digits3x.R.layout.activity_address_book, LAYOUT_ACTIVITYADDRESSBOOK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlerel.digits.digits3x.R.layout.activity_banner, LAYOUT_ACTIVITYBANNER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlerel.digits.digits3x.R.layout.activity_base, LAYOUT_ACTIVITYBASE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlerel.digits.digits3x.R.layout.activity_call_detail, LAYOUT_ACTIVITYCALLDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlerel.digits.digits3x.R.layout.activity_calls, LAYOUT_ACTIVITYCALLS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlerel.digits.digits3x.R.layout.activity_contact_details, LAYOUT_ACTIVITYCONTACTDETAILS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlerel.digits.digits3x.R.layout.activity_contact_settings, LAYOUT_ACTIVITYCONTACTSETTINGS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlerel.digits.digits3x.R.layout.activity_contacts, LAYOUT_ACTIVITYCONTACTS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlerel.digits.digits3x.R.layout.activity_contacts_picker, LAYOUT_ACTIVITYCONTACTSPICKER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlerel.digits.digits3x.R.layout.activity_conversation, LAYOUT_ACTIVITYCONVERSATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlerel.digits.digits3x.R.layout.activity_conversation_detail, LAYOUT_ACTIVITYCONVERSATIONDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlerel.digits.digits3x.R.layout.activity_dashboard, LAYOUT_ACTIVITYDASHBOARD);
    // Like activity_help below, one put covers the default, w600dp and w720dp files.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlerel.digits.digits3x.R.layout.activity_device_lines, LAYOUT_ACTIVITYDEVICELINES);
    // One entry serves all three activity_help variant files, because every variant shares the
    // single R.layout.activity_help id; the variants are told apart later by tag.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlerel.digits.digits3x.R.layout.activity_help, LAYOUT_ACTIVITYHELP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlerel.digits.digits3x.R.layout.activity_imagefullscreen_view, LAYOUT_ACTIVITYIMAGEFULLSCREENVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlerel.digits.digits3x.R.layout.activity_line_management, LAYOUT_ACTIVITYLINEMANAGEMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlerel.digits.digits3x.R.layout.activity_link_account_web_view, LAYOUT_ACTIVITYLINKACCOUNTWEBVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlerel.digits.digits3x.R.layout.activity_nine_one_one, LAYOUT_ACTIVITYNINEONEONE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlerel.digits.digits3x.R.layout.activity_open_gallery, LAYOUT_ACTIVITYOPENGALLERY);
    // The sw600dp and sw720dp variants need no puts of their own; they resolve through this single
    // resource id.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlerel.digits.digits3x.R.layout.activity_passcode_manage, LAYOUT_ACTIVITYPASSCODEMANAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlerel.digits.digits3x.R.layout.activity_security, LAYOUT_ACTIVITYSECURITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlerel.digits.digits3x.R.layout.activity_signup_web_view, LAYOUT_ACTIVITYSIGNUPWEBVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlerel.digits.digits3x.R.layout.activity_upsert_contact, LAYOUT_ACTIVITYUPSERTCONTACT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlerel.digits.digits3x.R.layout.activity_viewfullmsg, LAYOUT_ACTIVITYVIEWFULLMSG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlerel.digits.digits3x.R.layout.activity_voicemail_email, LAYOUT_ACTIVITYVOICEMAILEMAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlerel.digits.digits3x.R.layout.activity_voicemail_pin, LAYOUT_ACTIVITYVOICEMAILPIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlerel.digits.digits3x.R.layout.activity_webview_digits, LAYOUT_ACTIVITYWEBVIEWDIGITS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlerel.digits.digits3x.R.layout.add_address_book_dialog, LAYOUT_ADDADDRESSBOOKDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlerel.digits.digits3x.R.layout.add_people_contact_picker, LAYOUT_ADDPEOPLECONTACTPICKER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlerel.digits.digits3x.R.layout.alphabetical_header, LAYOUT_ALPHABETICALHEADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlerel.digits.digits3x.R.layout.attach_menu, LAYOUT_ATTACHMENU);
    // Maps to 34; both the default and sw600dp files reach the same case through this one key.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlerel.digits.digits3x.R.layout.bottom_sheet_call_options, LAYOUT_BOTTOMSHEETCALLOPTIONS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlerel.digits.digits3x.R.layout.call_activity, LAYOUT_CALLACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlerel.digits.digits3x.R.layout.call_detail_internal_recycler_view_item, LAYOUT_CALLDETAILINTERNALRECYCLERVIEWITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlerel.digits.digits3x.R.layout.call_log_detail_item, LAYOUT_CALLLOGDETAILITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlerel.digits.digits3x.R.layout.call_log_detail_list_item, LAYOUT_CALLLOGDETAILLISTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlerel.digits.digits3x.R.layout.call_log_fragment, LAYOUT_CALLLOGFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlerel.digits.digits3x.R.layout.call_log_list_item, LAYOUT_CALLLOGLISTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlerel.digits.digits3x.R.layout.cm_fall_back_error, LAYOUT_CMFALLBACKERROR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlerel.digits.digits3x.R.layout.cm_unavailable_dialog, LAYOUT_CMUNAVAILABLEDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlerel.digits.digits3x.R.layout.conf_participants_list, LAYOUT_CONFPARTICIPANTSLIST);
    // Maps to 44; getDataBinder then picks between the default and sw600dp classes by tag.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlerel.digits.digits3x.R.layout.connected_call_fragment, LAYOUT_CONNECTEDCALLFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlerel.digits.digits3x.R.layout.contact_account_item, LAYOUT_CONTACTACCOUNTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlerel.digits.digits3x.R.layout.contact_additional_info_item, LAYOUT_CONTACTADDITIONALINFOITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlerel.digits.digits3x.R.layout.contact_address_book_item, LAYOUT_CONTACTADDRESSBOOKITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlerel.digits.digits3x.R.layout.contact_detail, LAYOUT_CONTACTDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlerel.digits.digits3x.R.layout.contact_item, LAYOUT_CONTACTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlerel.digits.digits3x.R.layout.contact_list_item, LAYOUT_CONTACTLISTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlerel.digits.digits3x.R.layout.conversation_detail_list_item, LAYOUT_CONVERSATIONDETAILLISTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlerel.digits.digits3x.R.layout.conversation_fragment, LAYOUT_CONVERSATIONFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlerel.digits.digits3x.R.layout.conversation_list_item, LAYOUT_CONVERSATIONLISTITEM);
    // The file conversation_list_item_2 gets its own resource id and maps to 54, so it never
    // collides with conversation_list_item (53).
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlerel.digits.digits3x.R.layout.conversation_list_item_2, LAYOUT_CONVERSATIONLISTITEM2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlerel.digits.digits3x.R.layout.conversations_action_mode, LAYOUT_CONVERSATIONSACTIONMODE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlerel.digits.digits3x.R.layout.conversations_list_item, LAYOUT_CONVERSATIONSLISTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlerel.digits.digits3x.R.layout.custom_passcode_dialog, LAYOUT_CUSTOMPASSCODEDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlerel.digits.digits3x.R.layout.dialer_activity, LAYOUT_DIALERACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlerel.digits.digits3x.R.layout.dialer_dtmf_keypad, LAYOUT_DIALERDTMFKEYPAD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlerel.digits.digits3x.R.layout.dialer_fragment, LAYOUT_DIALERFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlerel.digits.digits3x.R.layout.dialer_keypad, LAYOUT_DIALERKEYPAD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlerel.digits.digits3x.R.layout.dnd_unavailable_dialog, LAYOUT_DNDUNAVAILABLEDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlerel.digits.digits3x.R.layout.document_content_layout, LAYOUT_DOCUMENTCONTENTLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlerel.digits.digits3x.R.layout.emergency_call_fragment, LAYOUT_EMERGENCYCALLFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlerel.digits.digits3x.R.layout.eng_menu_fragment, LAYOUT_ENGMENUFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlerel.digits.digits3x.R.layout.enter_sim_dialog, LAYOUT_ENTERSIMDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlerel.digits.digits3x.R.layout.file_preview_item, LAYOUT_FILEPREVIEWITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlerel.digits.digits3x.R.layout.fragment_address_book, LAYOUT_FRAGMENTADDRESSBOOK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlerel.digits.digits3x.R.layout.fragment_call_log_detail, LAYOUT_FRAGMENTCALLLOGDETAIL);
    // fragment_calls and fragment_calls_detail (next-but-one line) each have three variants, yet
    // each needs only this one put.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlerel.digits.digits3x.R.layout.fragment_calls, LAYOUT_FRAGMENTCALLS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlerel.digits.digits3x.R.layout.fragment_calls_detail, LAYOUT_FRAGMENTCALLSDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlerel.digits.digits3x.R.layout.fragment_contact_details, LAYOUT_FRAGMENTCONTACTDETAILS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlerel.digits.digits3x.R.layout.fragment_contact_setting, LAYOUT_FRAGMENTCONTACTSETTING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlerel.digits.digits3x.R.layout.fragment_contact_upsert, LAYOUT_FRAGMENTCONTACTUPSERT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlerel.digits.digits3x.R.layout.fragment_contacts, LAYOUT_FRAGMENTCONTACTS);
    // Maps to 76; the sw600dp and sw720dp files of fragment_contacts_3x resolve here too.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlerel.digits.digits3x.R.layout.fragment_contacts_3x, LAYOUT_FRAGMENTCONTACTS3X);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlerel.digits.digits3x.R.layout.fragment_conversation_detail, LAYOUT_FRAGMENTCONVERSATIONDETAIL);
    // Maps to 78 for both the default and sw600dp files.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlerel.digits.digits3x.R.layout.fragment_conversations, LAYOUT_FRAGMENTCONVERSATIONS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlerel.digits.digits3x.R.layout.fragment_device_lines, LAYOUT_FRAGMENTDEVICELINES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlerel.digits.digits3x.R.layout.fragment_dnd, LAYOUT_FRAGMENTDND);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlerel.digits.digits3x.R.layout.fragment_greetings, LAYOUT_FRAGMENTGREETINGS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlerel.digits.digits3x.R.layout.fragment_help_list, LAYOUT_FRAGMENTHELPLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlerel.digits.digits3x.R.layout.fragment_hidden_contacts, LAYOUT_FRAGMENTHIDDENCONTACTS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlerel.digits.digits3x.R.layout.fragment_link_account_web_view, LAYOUT_FRAGMENTLINKACCOUNTWEBVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlerel.digits.digits3x.R.layout.fragment_link_new_contact, LAYOUT_FRAGMENTLINKNEWCONTACT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlerel.digits.digits3x.R.layout.fragment_network_settings, LAYOUT_FRAGMENTNETWORKSETTINGS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlerel.digits.digits3x.R.layout.fragment_nine_one_one_web_view, LAYOUT_FRAGMENTNINEONEONEWEBVIEW);
    // Maps to 88; the three security fragment variants resolve here.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlerel.digits.digits3x.R.layout.fragment_security, LAYOUT_FRAGMENTSECURITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlerel.digits.digits3x.R.layout.fragment_voicemail_email, LAYOUT_FRAGMENTVOICEMAILEMAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlerel.digits.digits3x.R.layout.fragment_voicemail_pin, LAYOUT_FRAGMENTVOICEMAILPIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlerel.digits.digits3x.R.layout.fragment_webview, LAYOUT_FRAGMENTWEBVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlerel.digits.digits3x.R.layout.fragment_welcome, LAYOUT_FRAGMENTWELCOME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlerel.digits.digits3x.R.layout.horizontal_progress_bar, LAYOUT_HORIZONTALPROGRESSBAR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlerel.digits.digits3x.R.layout.image_fullscreenview, LAYOUT_IMAGEFULLSCREENVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlerel.digits.digits3x.R.layout.incoming_base_item, LAYOUT_INCOMINGBASEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlerel.digits.digits3x.R.layout.incoming_call_fragment, LAYOUT_INCOMINGCALLFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlerel.digits.digits3x.R.layout.incoming_multi_base_item, LAYOUT_INCOMINGMULTIBASEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlerel.digits.digits3x.R.layout.item_chooser_layout, LAYOUT_ITEMCHOOSERLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlerel.digits.digits3x.R.layout.item_contact_file, LAYOUT_ITEMCONTACTFILE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlerel.digits.digits3x.R.layout.item_contact_search_chip, LAYOUT_ITEMCONTACTSEARCHCHIP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlerel.digits.digits3x.R.layout.item_conversation_header, LAYOUT_ITEMCONVERSATIONHEADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlerel.digits.digits3x.R.layout.item_v_card_file, LAYOUT_ITEMVCARDFILE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlerel.digits.digits3x.R.layout.keyboard_passcode, LAYOUT_KEYBOARDPASSCODE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlerel.digits.digits3x.R.layout.layout_action_list, LAYOUT_LAYOUTACTIONLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlerel.digits.digits3x.R.layout.layout_add_action_item, LAYOUT_LAYOUTADDACTIONITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlerel.digits.digits3x.R.layout.layout_add_action_layout, LAYOUT_LAYOUTADDACTIONLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlerel.digits.digits3x.R.layout.layout_add_address_item, LAYOUT_LAYOUTADDADDRESSITEM);
    // Maps to 108.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlerel.digits.digits3x.R.layout.layout_add_contacts_dialog, LAYOUT_LAYOUTADDCONTACTSDIALOG);
    // Maps to 109, the out-of-order value declared after 110 to 112; the put order here follows
    // the file names, not the values.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlerel.digits.digits3x.R.layout.layout_add_to_existing_contact, LAYOUT_LAYOUTADDTOEXISTINGCONTACT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlerel.digits.digits3x.R.layout.layout_address_book_item, LAYOUT_LAYOUTADDRESSBOOKITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlerel.digits.digits3x.R.layout.layout_address_header, LAYOUT_LAYOUTADDRESSHEADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlerel.digits.digits3x.R.layout.layout_address_text_info, LAYOUT_LAYOUTADDRESSTEXTINFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlerel.digits.digits3x.R.layout.layout_badge, LAYOUT_LAYOUTBADGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlerel.digits.digits3x.R.layout.layout_call_item, LAYOUT_LAYOUTCALLITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlerel.digits.digits3x.R.layout.layout_choose_options, LAYOUT_LAYOUTCHOOSEOPTIONS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlerel.digits.digits3x.R.layout.layout_contact_add_info, LAYOUT_LAYOUTCONTACTADDINFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlerel.digits.digits3x.R.layout.layout_contact_additional_info, LAYOUT_LAYOUTCONTACTADDITIONALINFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlerel.digits.digits3x.R.layout.layout_contact_bottom_action_item, LAYOUT_LAYOUTCONTACTBOTTOMACTIONITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlerel.digits.digits3x.R.layout.layout_contact_header_info, LAYOUT_LAYOUTCONTACTHEADERINFO);
    // Maps to 120; the next three puts store 121, 122 and then 123.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlerel.digits.digits3x.R.layout.layout_contact_pic, LAYOUT_LAYOUTCONTACTPIC);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlerel.digits.digits3x.R.layout.layout_contact_sort_options, LAYOUT_LAYOUTCONTACTSORTOPTIONS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlerel.digits.digits3x.R.layout.layout_contact_title, LAYOUT_LAYOUTCONTACTTITLE);
    // Stores 123 after 121 and 122, matching the out-of-order constant values.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlerel.digits.digits3x.R.layout.layout_contacts_links, LAYOUT_LAYOUTCONTACTSLINKS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlerel.digits.digits3x.R.layout.layout_create_contact, LAYOUT_LAYOUTCREATECONTACT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlerel.digits.digits3x.R.layout.layout_create_contact_header_text, LAYOUT_LAYOUTCREATECONTACTHEADERTEXT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlerel.digits.digits3x.R.layout.layout_create_contact_input_item, LAYOUT_LAYOUTCREATECONTACTINPUTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlerel.digits.digits3x.R.layout.layout_custom_input, LAYOUT_LAYOUTCUSTOMINPUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlerel.digits.digits3x.R.layout.layout_custom_lable, LAYOUT_LAYOUTCUSTOMLABLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlerel.digits.digits3x.R.layout.layout_delete_contact_dialog, LAYOUT_LAYOUTDELETECONTACTDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlerel.digits.digits3x.R.layout.layout_dob_year_option, LAYOUT_LAYOUTDOBYEAROPTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlerel.digits.digits3x.R.layout.layout_gray_header, LAYOUT_LAYOUTGRAYHEADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlerel.digits.digits3x.R.layout.layout_item_address, LAYOUT_LAYOUTITEMADDRESS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlerel.digits.digits3x.R.layout.layout_item_addressbook, LAYOUT_LAYOUTITEMADDRESSBOOK);
    // Maps to 134; the default, sw600dp and sw720dp variants resolve through this key.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlerel.digits.digits3x.R.layout.layout_item_contact, LAYOUT_LAYOUTITEMCONTACT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlerel.digits.digits3x.R.layout.layout_item_contact_add_input, LAYOUT_LAYOUTITEMCONTACTADDINPUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlerel.digits.digits3x.R.layout.layout_item_contact_header, LAYOUT_LAYOUTITEMCONTACTHEADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlerel.digits.digits3x.R.layout.layout_line, LAYOUT_LAYOUTLINE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlerel.digits.digits3x.R.layout.layout_log_level, LAYOUT_LAYOUTLOGLEVEL);
    // The resource name keeps the spelling layout_phoone_no_item; renaming the file would rename
    // R.layout's field and break this line at build time.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlerel.digits.digits3x.R.layout.layout_phoone_no_item, LAYOUT_LAYOUTPHOONENOITEM);
    // Maps to 140; three variant files resolve here.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlerel.digits.digits3x.R.layout.layout_profile_item, LAYOUT_LAYOUTPROFILEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlerel.digits.digits3x.R.layout.layout_set_user_role, LAYOUT_LAYOUTSETUSERROLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlerel.digits.digits3x.R.layout.layout_state_zip_code, LAYOUT_LAYOUTSTATEZIPCODE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlerel.digits.digits3x.R.layout.layout_text_recycler_view, LAYOUT_LAYOUTTEXTRECYCLERVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlerel.digits.digits3x.R.layout.layout_v_card_menu_dialog, LAYOUT_LAYOUTVCARDMENUDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlerel.digits.digits3x.R.layout.line_activation_fragment, LAYOUT_LINEACTIVATIONFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlerel.digits.digits3x.R.layout.line_list_item, LAYOUT_LINELISTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlerel.digits.digits3x.R.layout.line_management_fragment, LAYOUT_LINEMANAGEMENTFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlerel.digits.digits3x.R.layout.line_selector_list_item, LAYOUT_LINESELECTORLISTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlerel.digits.digits3x.R.layout.list_item_bluetooth, LAYOUT_LISTITEMBLUETOOTH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlerel.digits.digits3x.R.layout.list_item_icon_and_text, LAYOUT_LISTITEMICONANDTEXT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlerel.digits.digits3x.R.layout.list_item_icon_text, LAYOUT_LISTITEMICONTEXT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlerel.digits.digits3x.R.layout.login_fragment, LAYOUT_LOGINFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlerel.digits.digits3x.R.layout.logout_conf_dialog, LAYOUT_LOGOUTCONFDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlerel.digits.digits3x.R.layout.main_fragment, LAYOUT_MAINFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlerel.digits.digits3x.R.layout.media_attach, LAYOUT_MEDIAATTACH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlerel.digits.digits3x.R.layout.media_item, LAYOUT_MEDIAITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlerel.digits.digits3x.R.layout.mediaplay_layout, LAYOUT_MEDIAPLAYLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlerel.digits.digits3x.R.layout.message_content, LAYOUT_MESSAGECONTENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlerel.digits.digits3x.R.layout.message_image_content, LAYOUT_MESSAGEIMAGECONTENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlerel.digits.digits3x.R.layout.message_indicator, LAYOUT_MESSAGEINDICATOR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlerel.digits.digits3x.R.layout.message_multi_content, LAYOUT_MESSAGEMULTICONTENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlerel.digits.digits3x.R.layout.message_url_content, LAYOUT_MESSAGEURLCONTENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlerel.digits.digits3x.R.layout.migration_activity, LAYOUT_MIGRATIONACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlerel.digits.digits3x.R.layout.migration_connected_call_fragment, LAYOUT_MIGRATIONCONNECTEDCALLFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlerel.digits.digits3x.R.layout.missed_call_log_list_item, LAYOUT_MISSEDCALLLOGLISTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlerel.digits.digits3x.R.layout.multicall_dlg_popup, LAYOUT_MULTICALLDLGPOPUP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlerel.digits.digits3x.R.layout.nav_layout, LAYOUT_NAVLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlerel.digits.digits3x.R.layout.onboarding_fragment, LAYOUT_ONBOARDINGFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlerel.digits.digits3x.R.layout.outgoing_base_item, LAYOUT_OUTGOINGBASEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlerel.digits.digits3x.R.layout.permission_fullscreenrationale_fragment, LAYOUT_PERMISSIONFULLSCREENRATIONALEFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlerel.digits.digits3x.R.layout.permission_notification_secondary_fullscreen_dialog, LAYOUT_PERMISSIONNOTIFICATIONSECONDARYFULLSCREENDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlerel.digits.digits3x.R.layout.permission_rationale_fragment, LAYOUT_PERMISSIONRATIONALEFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlerel.digits.digits3x.R.layout.permission_secondary_fullscreen_dialog, LAYOUT_PERMISSIONSECONDARYFULLSCREENDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlerel.digits.digits3x.R.layout.permission_settings_dialog, LAYOUT_PERMISSIONSETTINGSDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlerel.digits.digits3x.R.layout.phone_list_item, LAYOUT_PHONELISTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlerel.digits.digits3x.R.layout.progress_indicator, LAYOUT_PROGRESSINDICATOR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlerel.digits.digits3x.R.layout.progress_item, LAYOUT_PROGRESSITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlerel.digits.digits3x.R.layout.record_greeting_layout, LAYOUT_RECORDGREETINGLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlerel.digits.digits3x.R.layout.search_bar, LAYOUT_SEARCHBAR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlerel.digits.digits3x.R.layout.share_logs_dialog, LAYOUT_SHARELOGSDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlerel.digits.digits3x.R.layout.signout_progress, LAYOUT_SIGNOUTPROGRESS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlerel.digits.digits3x.R.layout.switch_device_bottom_sheet_container, LAYOUT_SWITCHDEVICEBOTTOMSHEETCONTAINER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlerel.digits.digits3x.R.layout.unlock_activity, LAYOUT_UNLOCKACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlerel.digits.digits3x.R.layout.url_preview_layout, LAYOUT_URLPREVIEWLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlerel.digits.digits3x.R.layout.viewfullmessage, LAYOUT_VIEWFULLMESSAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlerel.digits.digits3x.R.layout.voicemail_fragment, LAYOUT_VOICEMAILFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlerel.digits.digits3x.R.layout.voicemail_layout_file, LAYOUT_VOICEMAILLAYOUTFILE);
    // Maps to 188 for all three voicemail_list_item variants.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlerel.digits.digits3x.R.layout.voicemail_list_item, LAYOUT_VOICEMAILLISTITEM);
    // Last of 189 puts, one per local id from 1 to 189.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlerel.digits.digits3x.R.layout.welcome_pager_item, LAYOUT_WELCOMEPAGERITEM);
  }

  /**
   * Builds the binding for a layout inflated with a single root view. It translates layoutId into
   * a local id; a 0 means the layout is not this module's and null comes back. Otherwise it reads
   * the view's tag and enters that layout's case, which returns a new binding only if the tag
   * equals one of the expected strings. Example: layoutId R.layout.activity_calls with tag
   * "layout/activity_calls_0" gives local id 7 and a new ActivityCallsBindingImpl(component,
   * view).
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view,
      int layoutId) {
    // A key that is missing from the table yields 0 here, which is what the test on the next line
    // relies on.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Stored values all lie between 1 and 189, so this test only separates found from not found; a
    // negative value cannot occur.
    if(localizedLayoutId > 0) {
      // The tag is read only after the layout is known to be this module's, so a foreign layout
      // with an untagged root gets null instead of an exception.
      final Object tag = view.getTag();
      // A known layout whose root carries no tag fails here with a RuntimeException, before any
      // case runs.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case below ends with a return or a throw, so no case falls through into the next, and
      // a known layout with the wrong tag never reaches the null at the end.
      switch(localizedLayoutId) {
        // Putting the literal first, as in "...".equals(tag), lets a tag of any type be compared
        // without a cast; a tag that is not a String simply fails every comparison and reaches the
        // throw.
        case  LAYOUT_ABOUTACTIVITY: {
          if ("layout/about_activity_0".equals(tag)) {
            return new AboutActivityBindingImpl(component, view);
          }
          // Thrown when the layout is known but the tag names something else, for example
          // "layout/about_fragment_0" passed with R.layout.about_activity; the message includes
          // the tag received.
          throw new IllegalArgumentException("The tag for about_activity is invalid. Received: " + tag);
        }
        // Local id 2. The only accepted tag is "layout/about_fragment_0"; the same string maps
        // back to R.layout.about_fragment in InnerLayoutIdLookup.
        case  LAYOUT_ABOUTFRAGMENT: {
          if ("layout/about_fragment_0".equals(tag)) {
            return new AboutFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for about_fragment is invalid. Received: " + tag);
        }
        // Local id 3. A single default file, so any qualified tag such as one with a
        // layout-sw600dp prefix is rejected here.
        case  LAYOUT_ACTIVITYADDRESSBOOK: {
          if ("layout/activity_address_book_0".equals(tag)) {
            return new ActivityAddressBookBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_address_book is invalid. Received: " + tag);
        }
        // Local id 4, reached only through R.layout.activity_banner; one tag, one binding class.
        case  LAYOUT_ACTIVITYBANNER: {
          if ("layout/activity_banner_0".equals(tag)) {
            return new ActivityBannerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_banner is invalid. Received: " + tag);
        }
        // Local id 5. Same pattern: exact tag match builds ActivityBaseBindingImpl, anything else
        // throws.
        case  LAYOUT_ACTIVITYBASE: {
          if ("layout/activity_base_0".equals(tag)) {
            return new ActivityBaseBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_base is invalid. Received: " + tag);
        }
        // Local id 6. The tag string must match character for character, since equals is
        // case-sensitive.
        case  LAYOUT_ACTIVITYCALLDETAIL: {
          if ("layout/activity_call_detail_0".equals(tag)) {
            return new ActivityCallDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_call_detail is invalid. Received: " + tag);
        }
        // Local id 7, the worked example in the method comment.
        case  LAYOUT_ACTIVITYCALLS: {
          if ("layout/activity_calls_0".equals(tag)) {
            return new ActivityCallsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_calls is invalid. Received: " + tag);
        }
        // Local id 8; the activity and fragment contact-detail layouts have separate cases (8 and
        // 72).
        case  LAYOUT_ACTIVITYCONTACTDETAILS: {
          if ("layout/activity_contact_details_0".equals(tag)) {
            return new ActivityContactDetailsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_contact_details is invalid. Received: " + tag);
        }
        // Local id 9. Its fragment counterpart, fragment_contact_setting, is local id 73 and has
        // its own case.
        case  LAYOUT_ACTIVITYCONTACTSETTINGS: {
          if ("layout/activity_contact_settings_0".equals(tag)) {
            return new ActivityContactSettingsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_contact_settings is invalid. Received: " + tag);
        }
        // Local id 10; differs from activity_contacts_picker (11) only by file name, so each has
        // its own case and tag.
        case  LAYOUT_ACTIVITYCONTACTS: {
          if ("layout/activity_contacts_0".equals(tag)) {
            return new ActivityContactsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_contacts is invalid. Received: " + tag);
        }
        // Local id 11.
        case  LAYOUT_ACTIVITYCONTACTSPICKER: {
          if ("layout/activity_contacts_picker_0".equals(tag)) {
            return new ActivityContactsPickerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_contacts_picker is invalid. Received: " + tag);
        }
        // Local id 12; activity_conversation_detail is a separate case at 13.
        case  LAYOUT_ACTIVITYCONVERSATION: {
          if ("layout/activity_conversation_0".equals(tag)) {
            return new ActivityConversationBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_conversation is invalid. Received: " + tag);
        }
        // Local id 13.
        case  LAYOUT_ACTIVITYCONVERSATIONDETAIL: {
          if ("layout/activity_conversation_detail_0".equals(tag)) {
            return new ActivityConversationDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_conversation_detail is invalid. Received: " + tag);
        }
        // Local id 14, with one default file.
        case  LAYOUT_ACTIVITYDASHBOARD: {
          if ("layout/activity_dashboard_0".equals(tag)) {
            return new ActivityDashboardBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_dashboard is invalid. Received: " + tag);
        }
        // Three tags are accepted, one per variant file. Trace: layoutId
        // R.layout.activity_device_lines gives local id 15; a tag of
        // "layout-w720dp/activity_device_lines_0" fails the first equals, passes the second, and
        // returns ActivityDeviceLinesBindingW720dpImpl.
        case  LAYOUT_ACTIVITYDEVICELINES: {
          if ("layout/activity_device_lines_0".equals(tag)) {
            return new ActivityDeviceLinesBindingImpl(component, view);
          }
          // The folder name in the tag prefix decides the class, so a w720dp root can only get the
          // w720dp binding.
          if ("layout-w720dp/activity_device_lines_0".equals(tag)) {
            return new ActivityDeviceLinesBindingW720dpImpl(component, view);
          }
          // Checked last here, but the order among these tests does not change the result: each
          // compares against a different exact string, so at most one can match.
          if ("layout-w600dp/activity_device_lines_0".equals(tag)) {
            return new ActivityDeviceLinesBindingW600dpImpl(component, view);
          }
          // Reached when the tag is none of the three variant strings, for example a tag belonging
          // to fragment_device_lines.
          throw new IllegalArgumentException("The tag for activity_device_lines is invalid. Received: " + tag);
        }
        // Same three-variant pattern as activity_device_lines, with the checks in a different
        // order; because the matches are exact, the order makes no difference.
        case  LAYOUT_ACTIVITYHELP: {
          if ("layout-w600dp/activity_help_0".equals(tag)) {
            return new ActivityHelpBindingW600dpImpl(component, view);
          }
          if ("layout-w720dp/activity_help_0".equals(tag)) {
            return new ActivityHelpBindingW720dpImpl(component, view);
          }
          if ("layout/activity_help_0".equals(tag)) {
            return new ActivityHelpBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_help is invalid. Received: " + tag);
        }
        // Local id 17, which stays apart from image_fullscreenview (94).
        case  LAYOUT_ACTIVITYIMAGEFULLSCREENVIEW: {
          if ("layout/activity_imagefullscreen_view_0".equals(tag)) {
            return new ActivityImagefullscreenViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_imagefullscreen_view is invalid. Received: " + tag);
        }
        // Local id 18. Three variant tags; a "layout-w600dp/activity_line_management_0" tag yields
        // ActivityLineManagementBindingW600dpImpl on the first comparison.
        case  LAYOUT_ACTIVITYLINEMANAGEMENT: {
          if ("layout-w600dp/activity_line_management_0".equals(tag)) {
            return new ActivityLineManagementBindingW600dpImpl(component, view);
          }
          if ("layout/activity_line_management_0".equals(tag)) {
            return new ActivityLineManagementBindingImpl(component, view);
          }
          if ("layout-w720dp/activity_line_management_0".equals(tag)) {
            return new ActivityLineManagementBindingW720dpImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_line_management is invalid. Received: " + tag);
        }
        // Local id 19; the fragment with the similar name is case 84.
        case  LAYOUT_ACTIVITYLINKACCOUNTWEBVIEW: {
          if ("layout/activity_link_account_web_view_0".equals(tag)) {
            return new ActivityLinkAccountWebViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_link_account_web_view is invalid. Received: " + tag);
        }
        // Local id 20; one default file and one tag.
        case  LAYOUT_ACTIVITYNINEONEONE: {
          if ("layout/activity_nine_one_one_0".equals(tag)) {
            return new ActivityNineOneOneBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_nine_one_one is invalid. Received: " + tag);
        }
        // Local id 21.
        case  LAYOUT_ACTIVITYOPENGALLERY: {
          if ("layout/activity_open_gallery_0".equals(tag)) {
            return new ActivityOpenGalleryBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_open_gallery is invalid. Received: " + tag);
        }
        // Local id 22. The variants here carry smallest-width prefixes (sw600dp, sw720dp), not
        // width prefixes, and the strings must match those folder names exactly.
        case  LAYOUT_ACTIVITYPASSCODEMANAGE: {
          if ("layout-sw600dp/activity_passcode_manage_0".equals(tag)) {
            return new ActivityPasscodeManageBindingSw600dpImpl(component, view);
          }
          if ("layout-sw720dp/activity_passcode_manage_0".equals(tag)) {
            return new ActivityPasscodeManageBindingSw720dpImpl(component, view);
          }
          if ("layout/activity_passcode_manage_0".equals(tag)) {
            return new ActivityPasscodeManageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_passcode_manage is invalid. Received: " + tag);
        }
        // Local id 23. Only the default file exists for this activity, while fragment_security
        // (88) has three variants.
        case  LAYOUT_ACTIVITYSECURITY: {
          if ("layout/activity_security_0".equals(tag)) {
            return new ActivitySecurityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_security is invalid. Received: " + tag);
        }
        // Local id 24.
        case  LAYOUT_ACTIVITYSIGNUPWEBVIEW: {
          if ("layout/activity_signup_web_view_0".equals(tag)) {
            return new ActivitySignupWebViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_signup_web_view is invalid. Received: " + tag);
        }
        // Local id 25; the fragment form, fragment_contact_upsert, is case 74.
        case  LAYOUT_ACTIVITYUPSERTCONTACT: {
          if ("layout/activity_upsert_contact_0".equals(tag)) {
            return new ActivityUpsertContactBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_upsert_contact is invalid. Received: " + tag);
        }
        // Local id 26, unrelated to case 185 despite the similar name.
        case  LAYOUT_ACTIVITYVIEWFULLMSG: {
          if ("layout/activity_viewfullmsg_0".equals(tag)) {
            return new ActivityViewfullmsgBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_viewfullmsg is invalid. Received: " + tag);
        }
        // Local id 27; the fragment_voicemail_email layout is case 89.
        case  LAYOUT_ACTIVITYVOICEMAILEMAIL: {
          if ("layout/activity_voicemail_email_0".equals(tag)) {
            return new ActivityVoicemailEmailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_voicemail_email is invalid. Received: " + tag);
        }
        // Local id 28; fragment_voicemail_pin is case 90.
        case  LAYOUT_ACTIVITYVOICEMAILPIN: {
          if ("layout/activity_voicemail_pin_0".equals(tag)) {
            return new ActivityVoicemailPinBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_voicemail_pin is invalid. Received: " + tag);
        }
        // Local id 29.
        case  LAYOUT_ACTIVITYWEBVIEWDIGITS: {
          if ("layout/activity_webview_digits_0".equals(tag)) {
            return new ActivityWebviewDigitsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_webview_digits is invalid. Received: " + tag);
        }
        // Local id 30. A null tag never reaches here, since the check before the switch has
        // already thrown.
        case  LAYOUT_ADDADDRESSBOOKDIALOG: {
          if ("layout/add_address_book_dialog_0".equals(tag)) {
            return new AddAddressBookDialogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for add_address_book_dialog is invalid. Received: " + tag);
        }
        // Local id 31.
        case  LAYOUT_ADDPEOPLECONTACTPICKER: {
          if ("layout/add_people_contact_picker_0".equals(tag)) {
            return new AddPeopleContactPickerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for add_people_contact_picker is invalid. Received: " + tag);
        }
        // Local id 32.
        case  LAYOUT_ALPHABETICALHEADER: {
          if ("layout/alphabetical_header_0".equals(tag)) {
            return new AlphabeticalHeaderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for alphabetical_header is invalid. Received: " + tag);
        }
        // Local id 33.
        case  LAYOUT_ATTACHMENU: {
          if ("layout/attach_menu_0".equals(tag)) {
            return new AttachMenuBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for attach_menu is invalid. Received: " + tag);
        }
        // Local id 34. Two tags: the sw600dp one is tested first, then the default; each builds a
        // different class.
        case  LAYOUT_BOTTOMSHEETCALLOPTIONS: {
          if ("layout-sw600dp/bottom_sheet_call_options_0".equals(tag)) {
            return new BottomSheetCallOptionsBindingSw600dpImpl(component, view);
          }
          if ("layout/bottom_sheet_call_options_0".equals(tag)) {
            return new BottomSheetCallOptionsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for bottom_sheet_call_options is invalid. Received: " + tag);
        }
        // Local id 35; dialer_activity (58) and unlock_activity (183) are separate cases despite
        // the shared suffix.
        case  LAYOUT_CALLACTIVITY: {
          if ("layout/call_activity_0".equals(tag)) {
            return new CallActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for call_activity is invalid. Received: " + tag);
        }
        // Local id 36.
        case  LAYOUT_CALLDETAILINTERNALRECYCLERVIEWITEM: {
          if ("layout/call_detail_internal_recycler_view_item_0".equals(tag)) {
            return new CallDetailInternalRecyclerViewItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for call_detail_internal_recycler_view_item is invalid. Received: " + tag);
        }
        // Local id 37; call_log_detail_list_item is the next case, 38, with its own tag.
        case  LAYOUT_CALLLOGDETAILITEM: {
          if ("layout/call_log_detail_item_0".equals(tag)) {
            return new CallLogDetailItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for call_log_detail_item is invalid. Received: " + tag);
        }
        // Local id 38.
        case  LAYOUT_CALLLOGDETAILLISTITEM: {
          if ("layout/call_log_detail_list_item_0".equals(tag)) {
            return new CallLogDetailListItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for call_log_detail_list_item is invalid. Received: " + tag);
        }
        // Local id 39.
        case  LAYOUT_CALLLOGFRAGMENT: {
          if ("layout/call_log_fragment_0".equals(tag)) {
            return new CallLogFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for call_log_fragment is invalid. Received: " + tag);
        }
        // Local id 40; missed_call_log_list_item is a separate case, 165.
        case  LAYOUT_CALLLOGLISTITEM: {
          if ("layout/call_log_list_item_0".equals(tag)) {
            return new CallLogListItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for call_log_list_item is invalid. Received: " + tag);
        }
        // Local id 41.
        case  LAYOUT_CMFALLBACKERROR: {
          if ("layout/cm_fall_back_error_0".equals(tag)) {
            return new CmFallBackErrorBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for cm_fall_back_error is invalid. Received: " + tag);
        }
        // Local id 42; dnd_unavailable_dialog (62) follows the same pattern under its own tag.
        case  LAYOUT_CMUNAVAILABLEDIALOG: {
          if ("layout/cm_unavailable_dialog_0".equals(tag)) {
            return new CmUnavailableDialogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for cm_unavailable_dialog is invalid. Received: " + tag);
        }
        // Local id 43.
        case  LAYOUT_CONFPARTICIPANTSLIST: {
          if ("layout/conf_participants_list_0".equals(tag)) {
            return new ConfParticipantsListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for conf_participants_list is invalid. Received: " + tag);
        }
        // Local id 44. Two variant tags, sw600dp tested before the default; a tag from
        // migration_connected_call_fragment would throw here, since that layout is case 164.
        case  LAYOUT_CONNECTEDCALLFRAGMENT: {
          if ("layout-sw600dp/connected_call_fragment_0".equals(tag)) {
            return new ConnectedCallFragmentBindingSw600dpImpl(component, view);
          }
          if ("layout/connected_call_fragment_0".equals(tag)) {
            return new ConnectedCallFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for connected_call_fragment is invalid. Received: " + tag);
        }
        // Local id 45.
        case  LAYOUT_CONTACTACCOUNTITEM: {
          if ("layout/contact_account_item_0".equals(tag)) {
            return new ContactAccountItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for contact_account_item is invalid. Received: " + tag);
        }
        // Local id 46; layout_contact_additional_info (117) is a different file and case.
        case  LAYOUT_CONTACTADDITIONALINFOITEM: {
          if ("layout/contact_additional_info_item_0".equals(tag)) {
            return new ContactAdditionalInfoItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for contact_additional_info_item is invalid. Received: " + tag);
        }
        // Local id 47.
        case  LAYOUT_CONTACTADDRESSBOOKITEM: {
          if ("layout/contact_address_book_item_0".equals(tag)) {
            return new ContactAddressBookItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for contact_address_book_item is invalid. Received: " + tag);
        }
        // Local id 48.
        case  LAYOUT_CONTACTDETAIL: {
          if ("layout/contact_detail_0".equals(tag)) {
            return new ContactDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for contact_detail is invalid. Received: " + tag);
        }
        // Local id 49; one of three similarly named contact item layouts, each with its own case.
        case  LAYOUT_CONTACTITEM: {
          if ("layout/contact_item_0".equals(tag)) {
            return new ContactItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for contact_item is invalid. Received: " + tag);
        }
        // Local id 50.
        case  LAYOUT_CONTACTLISTITEM: {
          if ("layout/contact_list_item_0".equals(tag)) {
            return new ContactListItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for contact_list_item is invalid. Received: " + tag);
        }
        // Local id 51.
        case  LAYOUT_CONVERSATIONDETAILLISTITEM: {
          if ("layout/conversation_detail_list_item_0".equals(tag)) {
            return new ConversationDetailListItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for conversation_detail_list_item is invalid. Received: " + tag);
        }
        // Local id 52.
        case  LAYOUT_CONVERSATIONFRAGMENT: {
          if ("layout/conversation_fragment_0".equals(tag)) {
            return new ConversationFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for conversation_fragment is invalid. Received: " + tag);
        }
        // Local id 53. The expected tag "layout/conversation_list_item_0" differs from case 56's
        // "layout/conversations_list_item_0" by one letter.
        case  LAYOUT_CONVERSATIONLISTITEM: {
          if ("layout/conversation_list_item_0".equals(tag)) {
            return new ConversationListItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for conversation_list_item is invalid. Received: " + tag);
        }
        // Local id 54; the expected tag keeps both suffixes, "_2" from the file name and "_0"
        // after it.
        case  LAYOUT_CONVERSATIONLISTITEM2: {
          if ("layout/conversation_list_item_2_0".equals(tag)) {
            return new ConversationListItem2BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for conversation_list_item_2 is invalid. Received: " + tag);
        }
        // Local id 55.
        case  LAYOUT_CONVERSATIONSACTIONMODE: {
          if ("layout/conversations_action_mode_0".equals(tag)) {
            return new ConversationsActionModeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for conversations_action_mode is invalid. Received: " + tag);
        }
        // Local id 56.
        case  LAYOUT_CONVERSATIONSLISTITEM: {
          if ("layout/conversations_list_item_0".equals(tag)) {
            return new ConversationsListItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for conversations_list_item is invalid. Received: " + tag);
        }
        // Local id 57.
        case  LAYOUT_CUSTOMPASSCODEDIALOG: {
          if ("layout/custom_passcode_dialog_0".equals(tag)) {
            return new CustomPasscodeDialogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for custom_passcode_dialog is invalid. Received: " + tag);
        }
        // Local id 58.
        case  LAYOUT_DIALERACTIVITY: {
          if ("layout/dialer_activity_0".equals(tag)) {
            return new DialerActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialer_activity is invalid. Received: " + tag);
        }
        // Local id 59.
        case  LAYOUT_DIALERDTMFKEYPAD: {
          if ("layout/dialer_dtmf_keypad_0".equals(tag)) {
            return new DialerDtmfKeypadBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialer_dtmf_keypad is invalid. Received: " + tag);
        }
        // Local id 60.
        case  LAYOUT_DIALERFRAGMENT: {
          if ("layout/dialer_fragment_0".equals(tag)) {
            return new DialerFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialer_fragment is invalid. Received: " + tag);
        }
        // Local id 61.
        case  LAYOUT_DIALERKEYPAD: {
          if ("layout/dialer_keypad_0".equals(tag)) {
            return new DialerKeypadBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialer_keypad is invalid. Received: " + tag);
        }
        // Local id 62.
        case  LAYOUT_DNDUNAVAILABLEDIALOG: {
          if ("layout/dnd_unavailable_dialog_0".equals(tag)) {
            return new DndUnavailableDialogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dnd_unavailable_dialog is invalid. Received: " + tag);
        }
        // Local id 63.
        case  LAYOUT_DOCUMENTCONTENTLAYOUT: {
          if ("layout/document_content_layout_0".equals(tag)) {
            return new DocumentContentLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for document_content_layout is invalid. Received: " + tag);
        }
        // Local id 64.
        case  LAYOUT_EMERGENCYCALLFRAGMENT: {
          if ("layout/emergency_call_fragment_0".equals(tag)) {
            return new EmergencyCallFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for emergency_call_fragment is invalid. Received: " + tag);
        }
        // Local id 65.
        case  LAYOUT_ENGMENUFRAGMENT: {
          if ("layout/eng_menu_fragment_0".equals(tag)) {
            return new EngMenuFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for eng_menu_fragment is invalid. Received: " + tag);
        }
        // Local id 66.
        case  LAYOUT_ENTERSIMDIALOG: {
          if ("layout/enter_sim_dialog_0".equals(tag)) {
            return new EnterSimDialogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for enter_sim_dialog is invalid. Received: " + tag);
        }
        // Local id 67.
        case  LAYOUT_FILEPREVIEWITEM: {
          if ("layout/file_preview_item_0".equals(tag)) {
            return new FilePreviewItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for file_preview_item is invalid. Received: " + tag);
        }
        // Local id 68; activity_address_book (3) is the activity form, bound by a different class.
        case  LAYOUT_FRAGMENTADDRESSBOOK: {
          if ("layout/fragment_address_book_0".equals(tag)) {
            return new FragmentAddressBookBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_address_book is invalid. Received: " + tag);
        }
        // Local id 69.
        case  LAYOUT_FRAGMENTCALLLOGDETAIL: {
          if ("layout/fragment_call_log_detail_0".equals(tag)) {
            return new FragmentCallLogDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_call_log_detail is invalid. Received: " + tag);
        }
        // Local id 70. Three tags; "layout-sw720dp/fragment_calls_0" fails the sw600dp test and
        // matches the second, returning FragmentCallsBindingSw720dpImpl.
        case  LAYOUT_FRAGMENTCALLS: {
          if ("layout-sw600dp/fragment_calls_0".equals(tag)) {
            return new FragmentCallsBindingSw600dpImpl(component, view);
          }
          if ("layout-sw720dp/fragment_calls_0".equals(tag)) {
            return new FragmentCallsBindingSw720dpImpl(component, view);
          }
          if ("layout/fragment_calls_0".equals(tag)) {
            return new FragmentCallsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_calls is invalid. Received: " + tag);
        }
        // Local id 71. Same three variants as fragment_calls, tested here with the default first.
        case  LAYOUT_FRAGMENTCALLSDETAIL: {
          if ("layout/fragment_calls_detail_0".equals(tag)) {
            return new FragmentCallsDetailBindingImpl(component, view);
          }
          if ("layout-sw600dp/fragment_calls_detail_0".equals(tag)) {
            return new FragmentCallsDetailBindingSw600dpImpl(component, view);
          }
          if ("layout-sw720dp/fragment_calls_detail_0".equals(tag)) {
            return new FragmentCallsDetailBindingSw720dpImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_calls_detail is invalid. Received: " + tag);
        }
        // Local id 72.
        case  LAYOUT_FRAGMENTCONTACTDETAILS: {
          if ("layout/fragment_contact_details_0".equals(tag)) {
            return new FragmentContactDetailsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_contact_details is invalid. Received: " + tag);
        }
        // Local id 73.
        case  LAYOUT_FRAGMENTCONTACTSETTING: {
          if ("layout/fragment_contact_setting_0".equals(tag)) {
            return new FragmentContactSettingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_contact_setting is invalid. Received: " + tag);
        }
        // Local id 74.
        case  LAYOUT_FRAGMENTCONTACTUPSERT: {
          if ("layout/fragment_contact_upsert_0".equals(tag)) {
            return new FragmentContactUpsertBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_contact_upsert is invalid. Received: " + tag);
        }
        // Local id 75; a tag from fragment_contacts_3x would throw here, since that layout is case
        // 76.
        case  LAYOUT_FRAGMENTCONTACTS: {
          if ("layout/fragment_contacts_0".equals(tag)) {
            return new FragmentContactsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_contacts is invalid. Received: " + tag);
        }
        // Local id 76. Three variant tags; the default is tested first, then sw720dp, then
        // sw600dp.
        case  LAYOUT_FRAGMENTCONTACTS3X: {
          if ("layout/fragment_contacts_3x_0".equals(tag)) {
            return new FragmentContacts3xBindingImpl(component, view);
          }
          if ("layout-sw720dp/fragment_contacts_3x_0".equals(tag)) {
            return new FragmentContacts3xBindingSw720dpImpl(component, view);
          }
          if ("layout-sw600dp/fragment_contacts_3x_0".equals(tag)) {
            return new FragmentContacts3xBindingSw600dpImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_contacts_3x is invalid. Received: " + tag);
        }
        // Local id 77.
        case  LAYOUT_FRAGMENTCONVERSATIONDETAIL: {
          if ("layout/fragment_conversation_detail_0".equals(tag)) {
            return new FragmentConversationDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_conversation_detail is invalid. Received: " + tag);
        }
        // Local id 78. Only sw600dp and the default exist; an sw720dp tag would reach the throw.
        case  LAYOUT_FRAGMENTCONVERSATIONS: {
          if ("layout-sw600dp/fragment_conversations_0".equals(tag)) {
            return new FragmentConversationsBindingSw600dpImpl(component, view);
          }
          if ("layout/fragment_conversations_0".equals(tag)) {
            return new FragmentConversationsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_conversations is invalid. Received: " + tag);
        }
        // Local id 79, a single file, unlike activity_device_lines (15), which has three.
        case  LAYOUT_FRAGMENTDEVICELINES: {
          if ("layout/fragment_device_lines_0".equals(tag)) {
            return new FragmentDeviceLinesBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_device_lines is invalid. Received: " + tag);
        }
        // Local id 80.
        case  LAYOUT_FRAGMENTDND: {
          if ("layout/fragment_dnd_0".equals(tag)) {
            return new FragmentDndBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_dnd is invalid. Received: " + tag);
        }
        // Local id 81.
        case  LAYOUT_FRAGMENTGREETINGS: {
          if ("layout/fragment_greetings_0".equals(tag)) {
            return new FragmentGreetingsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_greetings is invalid. Received: " + tag);
        }
        // Local id 82.
        case  LAYOUT_FRAGMENTHELPLIST: {
          if ("layout/fragment_help_list_0".equals(tag)) {
            return new FragmentHelpListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_help_list is invalid. Received: " + tag);
        }
        // Local id 83.
        case  LAYOUT_FRAGMENTHIDDENCONTACTS: {
          if ("layout/fragment_hidden_contacts_0".equals(tag)) {
            return new FragmentHiddenContactsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_hidden_contacts is invalid. Received: " + tag);
        }
        // Local id 84.
        case  LAYOUT_FRAGMENTLINKACCOUNTWEBVIEW: {
          if ("layout/fragment_link_account_web_view_0".equals(tag)) {
            return new FragmentLinkAccountWebViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_link_account_web_view is invalid. Received: " + tag);
        }
        // Local id 85.
        case  LAYOUT_FRAGMENTLINKNEWCONTACT: {
          if ("layout/fragment_link_new_contact_0".equals(tag)) {
            return new FragmentLinkNewContactBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_link_new_contact is invalid. Received: " + tag);
        }
        // Local id 86.
        case  LAYOUT_FRAGMENTNETWORKSETTINGS: {
          if ("layout/fragment_network_settings_0".equals(tag)) {
            return new FragmentNetworkSettingsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_network_settings is invalid. Received: " + tag);
        }
        // Local id 87; the activity with a similar name is case 20.
        case  LAYOUT_FRAGMENTNINEONEONEWEBVIEW: {
          if ("layout/fragment_nine_one_one_web_view_0".equals(tag)) {
            return new FragmentNineOneOneWebViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_nine_one_one_web_view is invalid. Received: " + tag);
        }
        // Local id 88. Three tags, tested sw720dp, sw600dp, then default; each returns its own
        // binding class.
        case  LAYOUT_FRAGMENTSECURITY: {
          if ("layout-sw720dp/fragment_security_0".equals(tag)) {
            return new FragmentSecurityBindingSw720dpImpl(component, view);
          }
          if ("layout-sw600dp/fragment_security_0".equals(tag)) {
            return new FragmentSecurityBindingSw600dpImpl(component, view);
          }
          if ("layout/fragment_security_0".equals(tag)) {
            return new FragmentSecurityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_security is invalid. Received: " + tag);
        }
        // Local id 89.
        case  LAYOUT_FRAGMENTVOICEMAILEMAIL: {
          if ("layout/fragment_voicemail_email_0".equals(tag)) {
            return new FragmentVoicemailEmailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_voicemail_email is invalid. Received: " + tag);
        }
        // Local id 90.
        case  LAYOUT_FRAGMENTVOICEMAILPIN: {
          if ("layout/fragment_voicemail_pin_0".equals(tag)) {
            return new FragmentVoicemailPinBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_voicemail_pin is invalid. Received: " + tag);
        }
        // Local id 91; activity_webview_digits (29) is separate.
        case  LAYOUT_FRAGMENTWEBVIEW: {
          if ("layout/fragment_webview_0".equals(tag)) {
            return new FragmentWebviewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_webview is invalid. Received: " + tag);
        }
        // Local id 92; welcome_pager_item is case 189.
        case  LAYOUT_FRAGMENTWELCOME: {
          if ("layout/fragment_welcome_0".equals(tag)) {
            return new FragmentWelcomeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_welcome is invalid. Received: " + tag);
        }
        // Local id 93.
        case  LAYOUT_HORIZONTALPROGRESSBAR: {
          if ("layout/horizontal_progress_bar_0".equals(tag)) {
            return new HorizontalProgressBarBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for horizontal_progress_bar is invalid. Received: " + tag);
        }
        // Local id 94.
        case  LAYOUT_IMAGEFULLSCREENVIEW: {
          if ("layout/image_fullscreenview_0".equals(tag)) {
            return new ImageFullscreenviewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for image_fullscreenview is invalid. Received: " + tag);
        }
        // Local id 95; incoming_multi_base_item (97) and outgoing_base_item (169) have their own
        // cases.
        case  LAYOUT_INCOMINGBASEITEM: {
          if ("layout/incoming_base_item_0".equals(tag)) {
            return new IncomingBaseItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for incoming_base_item is invalid. Received: " + tag);
        }
        // Local id 96.
        case  LAYOUT_INCOMINGCALLFRAGMENT: {
          if ("layout/incoming_call_fragment_0".equals(tag)) {
            return new IncomingCallFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for incoming_call_fragment is invalid. Received: " + tag);
        }
        // Local id 97.
        case  LAYOUT_INCOMINGMULTIBASEITEM: {
          if ("layout/incoming_multi_base_item_0".equals(tag)) {
            return new IncomingMultiBaseItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for incoming_multi_base_item is invalid. Received: " + tag);
        }
        // Local id 98.
        case  LAYOUT_ITEMCHOOSERLAYOUT: {
          if ("layout/item_chooser_layout_0".equals(tag)) {
            return new ItemChooserLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_chooser_layout is invalid. Received: " + tag);
        }
        // Local id 99.
        case  LAYOUT_ITEMCONTACTFILE: {
          if ("layout/item_contact_file_0".equals(tag)) {
            return new ItemContactFileBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_contact_file is invalid. Received: " + tag);
        }
        // Local id 100.
        case  LAYOUT_ITEMCONTACTSEARCHCHIP: {
          if ("layout/item_contact_search_chip_0".equals(tag)) {
            return new ItemContactSearchChipBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_contact_search_chip is invalid. Received: " + tag);
        }
        // Local id 101.
        case  LAYOUT_ITEMCONVERSATIONHEADER: {
          if ("layout/item_conversation_header_0".equals(tag)) {
            return new ItemConversationHeaderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_conversation_header is invalid. Received: " + tag);
        }
        // Local id 102; the file name item_v_card_file keeps its underscores in the tag even
        // though the class name joins them.
        case  LAYOUT_ITEMVCARDFILE: {
          if ("layout/item_v_card_file_0".equals(tag)) {
            return new ItemVCardFileBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_v_card_file is invalid. Received: " + tag);
        }
        // Local id 103.
        case  LAYOUT_KEYBOARDPASSCODE: {
          if ("layout/keyboard_passcode_0".equals(tag)) {
            return new KeyboardPasscodeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for keyboard_passcode is invalid. Received: " + tag);
        }
        // Local id 104.
        case  LAYOUT_LAYOUTACTIONLIST: {
          if ("layout/layout_action_list_0".equals(tag)) {
            return new LayoutActionListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_action_list is invalid. Received: " + tag);
        }
        // Local id 105; layout_add_action_layout is 106.
        case  LAYOUT_LAYOUTADDACTIONITEM: {
          if ("layout/layout_add_action_item_0".equals(tag)) {
            return new LayoutAddActionItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_add_action_item is invalid. Received: " + tag);
        }
        // Local id 106.
        case  LAYOUT_LAYOUTADDACTIONLAYOUT: {
          if ("layout/layout_add_action_layout_0".equals(tag)) {
            return new LayoutAddActionLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_add_action_layout is invalid. Received: " + tag);
        }
        // Local id 107.
        case  LAYOUT_LAYOUTADDADDRESSITEM: {
          if ("layout/layout_add_address_item_0".equals(tag)) {
            return new LayoutAddAddressItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_add_address_item is invalid. Received: " + tag);
        }
        // Local id 108.
        case  LAYOUT_LAYOUTADDCONTACTSDIALOG: {
          if ("layout/layout_add_contacts_dialog_0".equals(tag)) {
            return new LayoutAddContactsDialogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_add_contacts_dialog is invalid. Received: " + tag);
        }
        // Local id 109, the value declared out of order; the case works the same as any other.
        case  LAYOUT_LAYOUTADDTOEXISTINGCONTACT: {
          if ("layout/layout_add_to_existing_contact_0".equals(tag)) {
            return new LayoutAddToExistingContactBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_add_to_existing_contact is invalid. Received: " + tag);
        }
        // Local id 110.
        case  LAYOUT_LAYOUTADDRESSBOOKITEM: {
          if ("layout/layout_address_book_item_0".equals(tag)) {
            return new LayoutAddressBookItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_address_book_item is invalid. Received: " + tag);
        }
        // Local id 111.
        case  LAYOUT_LAYOUTADDRESSHEADER: {
          if ("layout/layout_address_header_0".equals(tag)) {
            return new LayoutAddressHeaderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_address_header is invalid. Received: " + tag);
        }
        // Local id 112.
        case  LAYOUT_LAYOUTADDRESSTEXTINFO: {
          if ("layout/layout_address_text_info_0".equals(tag)) {
            return new LayoutAddressTextInfoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_address_text_info is invalid. Received: " + tag);
        }
        // Local id 113.
        case  LAYOUT_LAYOUTBADGE: {
          if ("layout/layout_badge_0".equals(tag)) {
            return new LayoutBadgeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_badge is invalid. Received: " + tag);
        }
        // Local id 114.
        case  LAYOUT_LAYOUTCALLITEM: {
          if ("layout/layout_call_item_0".equals(tag)) {
            return new LayoutCallItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_call_item is invalid. Received: " + tag);
        }
        // Local id 115.
        case  LAYOUT_LAYOUTCHOOSEOPTIONS: {
          if ("layout/layout_choose_options_0".equals(tag)) {
            return new LayoutChooseOptionsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_choose_options is invalid. Received: " + tag);
        }
        // Local id 116.
        case  LAYOUT_LAYOUTCONTACTADDINFO: {
          if ("layout/layout_contact_add_info_0".equals(tag)) {
            return new LayoutContactAddInfoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_contact_add_info is invalid. Received: " + tag);
        }
        // Local id 117.
        case  LAYOUT_LAYOUTCONTACTADDITIONALINFO: {
          if ("layout/layout_contact_additional_info_0".equals(tag)) {
            return new LayoutContactAdditionalInfoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_contact_additional_info is invalid. Received: " + tag);
        }
        // Local id 118.
        case  LAYOUT_LAYOUTCONTACTBOTTOMACTIONITEM: {
          if ("layout/layout_contact_bottom_action_item_0".equals(tag)) {
            return new LayoutContactBottomActionItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_contact_bottom_action_item is invalid. Received: " + tag);
        }
        // Local id 119.
        case  LAYOUT_LAYOUTCONTACTHEADERINFO: {
          if ("layout/layout_contact_header_info_0".equals(tag)) {
            return new LayoutContactHeaderInfoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_contact_header_info is invalid. Received: " + tag);
        }
        // Local id 120.
        case  LAYOUT_LAYOUTCONTACTPIC: {
          if ("layout/layout_contact_pic_0".equals(tag)) {
            return new LayoutContactPicBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_contact_pic is invalid. Received: " + tag);
        }
        // Local id 121, declared after 123 but matched by value like the rest.
        case  LAYOUT_LAYOUTCONTACTSORTOPTIONS: {
          if ("layout/layout_contact_sort_options_0".equals(tag)) {
            return new LayoutContactSortOptionsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_contact_sort_options is invalid. Received: " + tag);
        }
        // Local id 122.
        case  LAYOUT_LAYOUTCONTACTTITLE: {
          if ("layout/layout_contact_title_0".equals(tag)) {
            return new LayoutContactTitleBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_contact_title is invalid. Received: " + tag);
        }
        // Local id 123.
        case  LAYOUT_LAYOUTCONTACTSLINKS: {
          if ("layout/layout_contacts_links_0".equals(tag)) {
            return new LayoutContactsLinksBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_contacts_links is invalid. Received: " + tag);
        }
        // Local id 124.
        case  LAYOUT_LAYOUTCREATECONTACT: {
          if ("layout/layout_create_contact_0".equals(tag)) {
            return new LayoutCreateContactBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_create_contact is invalid. Received: " + tag);
        }
        // Local id 125.
        case  LAYOUT_LAYOUTCREATECONTACTHEADERTEXT: {
          if ("layout/layout_create_contact_header_text_0".equals(tag)) {
            return new LayoutCreateContactHeaderTextBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_create_contact_header_text is invalid. Received: " + tag);
        }
        // Local id 126.
        case  LAYOUT_LAYOUTCREATECONTACTINPUTITEM: {
          if ("layout/layout_create_contact_input_item_0".equals(tag)) {
            return new LayoutCreateContactInputItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_create_contact_input_item is invalid. Received: " + tag);
        }
        // Local id 127.
        case  LAYOUT_LAYOUTCUSTOMINPUT: {
          if ("layout/layout_custom_input_0".equals(tag)) {
            return new LayoutCustomInputBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_custom_input is invalid. Received: " + tag);
        }
        // Local id 128; the tag keeps the file's spelling, layout_custom_lable.
        case  LAYOUT_LAYOUTCUSTOMLABLE: {
          if ("layout/layout_custom_lable_0".equals(tag)) {
            return new LayoutCustomLableBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_custom_lable is invalid. Received: " + tag);
        }
        // Local id 129.
        case  LAYOUT_LAYOUTDELETECONTACTDIALOG: {
          if ("layout/layout_delete_contact_dialog_0".equals(tag)) {
            return new LayoutDeleteContactDialogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_delete_contact_dialog is invalid. Received: " + tag);
        }
        // Local id 130.
        case  LAYOUT_LAYOUTDOBYEAROPTION: {
          if ("layout/layout_dob_year_option_0".equals(tag)) {
            return new LayoutDobYearOptionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_dob_year_option is invalid. Received: " + tag);
        }
        // Local id 131.
        case  LAYOUT_LAYOUTGRAYHEADER: {
          if ("layout/layout_gray_header_0".equals(tag)) {
            return new LayoutGrayHeaderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_gray_header is invalid. Received: " + tag);
        }
        // Local id 132.
        case  LAYOUT_LAYOUTITEMADDRESS: {
          if ("layout/layout_item_address_0".equals(tag)) {
            return new LayoutItemAddressBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_item_address is invalid. Received: " + tag);
        }
        // Local id 133; note the tag uses addressbook as one word, as the file does.
        case  LAYOUT_LAYOUTITEMADDRESSBOOK: {
          if ("layout/layout_item_addressbook_0".equals(tag)) {
            return new LayoutItemAddressbookBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_item_addressbook is invalid. Received: " + tag);
        }
        // Local id 134. Three tags: sw600dp, sw720dp, then default. A root inflated from the
        // sw600dp file gets LayoutItemContactBindingSw600dpImpl.
        case  LAYOUT_LAYOUTITEMCONTACT: {
          if ("layout-sw600dp/layout_item_contact_0".equals(tag)) {
            return new LayoutItemContactBindingSw600dpImpl(component, view);
          }
          if ("layout-sw720dp/layout_item_contact_0".equals(tag)) {
            return new LayoutItemContactBindingSw720dpImpl(component, view);
          }
          if ("layout/layout_item_contact_0".equals(tag)) {
            return new LayoutItemContactBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_item_contact is invalid. Received: " + tag);
        }
        // Local id 135.
        case  LAYOUT_LAYOUTITEMCONTACTADDINPUT: {
          if ("layout/layout_item_contact_add_input_0".equals(tag)) {
            return new LayoutItemContactAddInputBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_item_contact_add_input is invalid. Received: " + tag);
        }
        // Local id 136.
        case  LAYOUT_LAYOUTITEMCONTACTHEADER: {
          if ("layout/layout_item_contact_header_0".equals(tag)) {
            return new LayoutItemContactHeaderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_item_contact_header is invalid. Received: " + tag);
        }
        // Local id 137.
        case  LAYOUT_LAYOUTLINE: {
          if ("layout/layout_line_0".equals(tag)) {
            return new LayoutLineBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_line is invalid. Received: " + tag);
        }
        // Local id 138.
        case  LAYOUT_LAYOUTLOGLEVEL: {
          if ("layout/layout_log_level_0".equals(tag)) {
            return new LayoutLogLevelBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_log_level is invalid. Received: " + tag);
        }
        // Local id 139; the tag must be spelled layout_phoone_no_item, as the file is.
        case  LAYOUT_LAYOUTPHOONENOITEM: {
          if ("layout/layout_phoone_no_item_0".equals(tag)) {
            return new LayoutPhooneNoItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_phoone_no_item is invalid. Received: " + tag);
        }
        // Local id 140. Three tags, tested sw720dp, default, then sw600dp; since the matches are
        // exact, this order has no effect on the result.
        case  LAYOUT_LAYOUTPROFILEITEM: {
          if ("layout-sw720dp/layout_profile_item_0".equals(tag)) {
            return new LayoutProfileItemBindingSw720dpImpl(component, view);
          }
          if ("layout/layout_profile_item_0".equals(tag)) {
            return new LayoutProfileItemBindingImpl(component, view);
          }
          if ("layout-sw600dp/layout_profile_item_0".equals(tag)) {
            return new LayoutProfileItemBindingSw600dpImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_profile_item is invalid. Received: " + tag);
        }
        // Local id 141.
        case  LAYOUT_LAYOUTSETUSERROLE: {
          if ("layout/layout_set_user_role_0".equals(tag)) {
            return new LayoutSetUserRoleBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_set_user_role is invalid. Received: " + tag);
        }
        // Local id 142.
        case  LAYOUT_LAYOUTSTATEZIPCODE: {
          if ("layout/layout_state_zip_code_0".equals(tag)) {
            return new LayoutStateZipCodeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_state_zip_code is invalid. Received: " + tag);
        }
        // Local id 143.
        case  LAYOUT_LAYOUTTEXTRECYCLERVIEW: {
          if ("layout/layout_text_recycler_view_0".equals(tag)) {
            return new LayoutTextRecyclerViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_text_recycler_view is invalid. Received: " + tag);
        }
        // Local id 144.
        case  LAYOUT_LAYOUTVCARDMENUDIALOG: {
          if ("layout/layout_v_card_menu_dialog_0".equals(tag)) {
            return new LayoutVCardMenuDialogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_v_card_menu_dialog is invalid. Received: " + tag);
        }
        // Local id 145.
        case  LAYOUT_LINEACTIVATIONFRAGMENT: {
          if ("layout/line_activation_fragment_0".equals(tag)) {
            return new LineActivationFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for line_activation_fragment is invalid. Received: " + tag);
        }
        // Local id 146.
        case  LAYOUT_LINELISTITEM: {
          if ("layout/line_list_item_0".equals(tag)) {
            return new LineListItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for line_list_item is invalid. Received: " + tag);
        }
        // Local id 147, one file only, while activity_line_management (18) has three.
        case  LAYOUT_LINEMANAGEMENTFRAGMENT: {
          if ("layout/line_management_fragment_0".equals(tag)) {
            return new LineManagementFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for line_management_fragment is invalid. Received: " + tag);
        }
        // Local id 148.
        case  LAYOUT_LINESELECTORLISTITEM: {
          if ("layout/line_selector_list_item_0".equals(tag)) {
            return new LineSelectorListItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for line_selector_list_item is invalid. Received: " + tag);
        }
        // Local id 149.
        case  LAYOUT_LISTITEMBLUETOOTH: {
          if ("layout/list_item_bluetooth_0".equals(tag)) {
            return new ListItemBluetoothBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for list_item_bluetooth is invalid. Received: " + tag);
        }
        // Local id 150.
        case  LAYOUT_LISTITEMICONANDTEXT: {
          if ("layout/list_item_icon_and_text_0".equals(tag)) {
            return new ListItemIconAndTextBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for list_item_icon_and_text is invalid. Received: " + tag);
        }
        // Local id 151.
        case  LAYOUT_LISTITEMICONTEXT: {
          if ("layout/list_item_icon_text_0".equals(tag)) {
            return new ListItemIconTextBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for list_item_icon_text is invalid. Received: " + tag);
        }
        // Local id 152.
        case  LAYOUT_LOGINFRAGMENT: {
          if ("layout/login_fragment_0".equals(tag)) {
            return new LoginFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for login_fragment is invalid. Received: " + tag);
        }
        // Local id 153.
        case  LAYOUT_LOGOUTCONFDIALOG: {
          if ("layout/logout_conf_dialog_0".equals(tag)) {
            return new LogoutConfDialogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for logout_conf_dialog is invalid. Received: " + tag);
        }
        // Local id 154.
        case  LAYOUT_MAINFRAGMENT: {
          if ("layout/main_fragment_0".equals(tag)) {
            return new MainFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for main_fragment is invalid. Received: " + tag);
        }
        // Local id 155.
        case  LAYOUT_MEDIAATTACH: {
          if ("layout/media_attach_0".equals(tag)) {
            return new MediaAttachBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for media_attach is invalid. Received: " + tag);
        }
        // Local id 156.
        case  LAYOUT_MEDIAITEM: {
          if ("layout/media_item_0".equals(tag)) {
            return new MediaItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for media_item is invalid. Received: " + tag);
        }
        // Local id 157.
        case  LAYOUT_MEDIAPLAYLAYOUT: {
          if ("layout/mediaplay_layout_0".equals(tag)) {
            return new MediaplayLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for mediaplay_layout is invalid. Received: " + tag);
        }
        // Local id 158, the first of five message layouts (158 to 162), each with its own tag and
        // class.
        case  LAYOUT_MESSAGECONTENT: {
          if ("layout/message_content_0".equals(tag)) {
            return new MessageContentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for message_content is invalid. Received: " + tag);
        }
        // Local id 159.
        case  LAYOUT_MESSAGEIMAGECONTENT: {
          if ("layout/message_image_content_0".equals(tag)) {
            return new MessageImageContentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for message_image_content is invalid. Received: " + tag);
        }
        // Local id 160.
        case  LAYOUT_MESSAGEINDICATOR: {
          if ("layout/message_indicator_0".equals(tag)) {
            return new MessageIndicatorBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for message_indicator is invalid. Received: " + tag);
        }
        // Local id 161.
        case  LAYOUT_MESSAGEMULTICONTENT: {
          if ("layout/message_multi_content_0".equals(tag)) {
            return new MessageMultiContentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for message_multi_content is invalid. Received: " + tag);
        }
        // Local id 162.
        case  LAYOUT_MESSAGEURLCONTENT: {
          if ("layout/message_url_content_0".equals(tag)) {
            return new MessageUrlContentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for message_url_content is invalid. Received: " + tag);
        }
        // Local id 163.
        case  LAYOUT_MIGRATIONACTIVITY: {
          if ("layout/migration_activity_0".equals(tag)) {
            return new MigrationActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for migration_activity is invalid. Received: " + tag);
        }
        // Local id 164; no sw600dp tag is accepted here, unlike case 44.
        case  LAYOUT_MIGRATIONCONNECTEDCALLFRAGMENT: {
          if ("layout/migration_connected_call_fragment_0".equals(tag)) {
            return new MigrationConnectedCallFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for migration_connected_call_fragment is invalid. Received: " + tag);
        }
        // Local id 165.
        case  LAYOUT_MISSEDCALLLOGLISTITEM: {
          if ("layout/missed_call_log_list_item_0".equals(tag)) {
            return new MissedCallLogListItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for missed_call_log_list_item is invalid. Received: " + tag);
        }
        // Local id 166.
        case  LAYOUT_MULTICALLDLGPOPUP: {
          if ("layout/multicall_dlg_popup_0".equals(tag)) {
            return new MulticallDlgPopupBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for multicall_dlg_popup is invalid. Received: " + tag);
        }
        // Local id 167.
        case  LAYOUT_NAVLAYOUT: {
          if ("layout/nav_layout_0".equals(tag)) {
            return new NavLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for nav_layout is invalid. Received: " + tag);
        }
        // Local id 168.
        case  LAYOUT_ONBOARDINGFRAGMENT: {
          if ("layout/onboarding_fragment_0".equals(tag)) {
            return new OnboardingFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for onboarding_fragment is invalid. Received: " + tag);
        }
        // Local id 169.
        case  LAYOUT_OUTGOINGBASEITEM: {
          if ("layout/outgoing_base_item_0".equals(tag)) {
            return new OutgoingBaseItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for outgoing_base_item is invalid. Received: " + tag);
        }
        // Local id 170, the first of five permission layouts, 170 to 174.
        case  LAYOUT_PERMISSIONFULLSCREENRATIONALEFRAGMENT: {
          if ("layout/permission_fullscreenrationale_fragment_0".equals(tag)) {
            return new PermissionFullscreenrationaleFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for permission_fullscreenrationale_fragment is invalid. Received: " + tag);
        }
        // Local id 171.
        case  LAYOUT_PERMISSIONNOTIFICATIONSECONDARYFULLSCREENDIALOG: {
          if ("layout/permission_notification_secondary_fullscreen_dialog_0".equals(tag)) {
            return new PermissionNotificationSecondaryFullscreenDialogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for permission_notification_secondary_fullscreen_dialog is invalid. Received: " + tag);
        }
        // Local id 172.
        case  LAYOUT_PERMISSIONRATIONALEFRAGMENT: {
          if ("layout/permission_rationale_fragment_0".equals(tag)) {
            return new PermissionRationaleFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for permission_rationale_fragment is invalid. Received: " + tag);
        }
        // Local id 173.
        case  LAYOUT_PERMISSIONSECONDARYFULLSCREENDIALOG: {
          if ("layout/permission_secondary_fullscreen_dialog_0".equals(tag)) {
            return new PermissionSecondaryFullscreenDialogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for permission_secondary_fullscreen_dialog is invalid. Received: " + tag);
        }
        // Local id 174.
        case  LAYOUT_PERMISSIONSETTINGSDIALOG: {
          if ("layout/permission_settings_dialog_0".equals(tag)) {
            return new PermissionSettingsDialogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for permission_settings_dialog is invalid. Received: " + tag);
        }
        // Local id 175.
        case  LAYOUT_PHONELISTITEM: {
          if ("layout/phone_list_item_0".equals(tag)) {
            return new PhoneListItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for phone_list_item is invalid. Received: " + tag);
        }
        // Local id 176; progress_item (177) and horizontal_progress_bar (93) are separate.
        case  LAYOUT_PROGRESSINDICATOR: {
          if ("layout/progress_indicator_0".equals(tag)) {
            return new ProgressIndicatorBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for progress_indicator is invalid. Received: " + tag);
        }
        // Local id 177.
        case  LAYOUT_PROGRESSITEM: {
          if ("layout/progress_item_0".equals(tag)) {
            return new ProgressItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for progress_item is invalid. Received: " + tag);
        }
        // Local id 178.
        case  LAYOUT_RECORDGREETINGLAYOUT: {
          if ("layout/record_greeting_layout_0".equals(tag)) {
            return new RecordGreetingLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for record_greeting_layout is invalid. Received: " + tag);
        }
        // Local id 179.
        case  LAYOUT_SEARCHBAR: {
          if ("layout/search_bar_0".equals(tag)) {
            return new SearchBarBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for search_bar is invalid. Received: " + tag);
        }
        // Local id 180.
        case  LAYOUT_SHARELOGSDIALOG: {
          if ("layout/share_logs_dialog_0".equals(tag)) {
            return new ShareLogsDialogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for share_logs_dialog is invalid. Received: " + tag);
        }
        // Local id 181.
        case  LAYOUT_SIGNOUTPROGRESS: {
          if ("layout/signout_progress_0".equals(tag)) {
            return new SignoutProgressBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for signout_progress is invalid. Received: " + tag);
        }
        // Local id 182.
        case  LAYOUT_SWITCHDEVICEBOTTOMSHEETCONTAINER: {
          if ("layout/switch_device_bottom_sheet_container_0".equals(tag)) {
            return new SwitchDeviceBottomSheetContainerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for switch_device_bottom_sheet_container is invalid. Received: " + tag);
        }
        // Local id 183.
        case  LAYOUT_UNLOCKACTIVITY: {
          if ("layout/unlock_activity_0".equals(tag)) {
            return new UnlockActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for unlock_activity is invalid. Received: " + tag);
        }
        // Local id 184.
        case  LAYOUT_URLPREVIEWLAYOUT: {
          if ("layout/url_preview_layout_0".equals(tag)) {
            return new UrlPreviewLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for url_preview_layout is invalid. Received: " + tag);
        }
        // Local id 185.
        case  LAYOUT_VIEWFULLMESSAGE: {
          if ("layout/viewfullmessage_0".equals(tag)) {
            return new ViewfullmessageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for viewfullmessage is invalid. Received: " + tag);
        }
        // Local id 186.
        case  LAYOUT_VOICEMAILFRAGMENT: {
          if ("layout/voicemail_fragment_0".equals(tag)) {
            return new VoicemailFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for voicemail_fragment is invalid. Received: " + tag);
        }
        // Local id 187.
        case  LAYOUT_VOICEMAILLAYOUTFILE: {
          if ("layout/voicemail_layout_file_0".equals(tag)) {
            return new VoicemailLayoutFileBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for voicemail_layout_file is invalid. Received: " + tag);
        }
        // Local id 188. Three tags: sw600dp, sw720dp, then default, each with its own binding
        // class.
        case  LAYOUT_VOICEMAILLISTITEM: {
          if ("layout-sw600dp/voicemail_list_item_0".equals(tag)) {
            return new VoicemailListItemBindingSw600dpImpl(component, view);
          }
          if ("layout-sw720dp/voicemail_list_item_0".equals(tag)) {
            return new VoicemailListItemBindingSw720dpImpl(component, view);
          }
          if ("layout/voicemail_list_item_0".equals(tag)) {
            return new VoicemailListItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for voicemail_list_item is invalid. Received: " + tag);
        }
        // Local id 189, the last case; its tag is the last entry in InnerLayoutIdLookup as well.
        case  LAYOUT_WELCOMEPAGERITEM: {
          if ("layout/welcome_pager_item_0".equals(tag)) {
            return new WelcomePagerItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for welcome_pager_item is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when layoutId is not in INTERNAL_LAYOUT_ID_LOOKUP. Returning null here rather
    // than throwing leaves the layout to other mappers, such as the ones collectDependencies
    // lists, when a caller consults several.
    return null;
  }

  /**
   * Overload for a layout whose inflation yields several root views. It returns null for a null or
   * empty array and otherwise inspects only the first view's tag.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views,
      int layoutId) {
    // Checked before views[0] is read, so the index below cannot go out of bounds.
    if(views == null || views.length == 0) {
      return null;
    }
    // Same translation as the single-view overload: 0 means the layout is not this module's.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Tags on any later elements of views are never read.
      final Object tag = views[0].getTag();
      if(tag == null) {
        // As in the single-view overload, a known layout with an untagged first view throws here.
        throw new RuntimeException("view must have a tag");
      }
      // This switch has no cases, so for a known layout with a tagged first view control passes
      // straight through to the null below.
      switch(localizedLayoutId) {
      }
    }
    // The result for every input that does not throw above.
    return null;
  }

  /**
   * Reverse lookup from a root tag string to its R.layout id. Several tags can give the same id:
   * "layout/voicemail_list_item_0", "layout-sw600dp/voicemail_list_item_0" and
   * "layout-sw720dp/voicemail_list_item_0" all return R.layout.voicemail_list_item.
   */
  @Override
  public int getLayoutId(String tag) {
    // A null tag returns 0 straight away, with no map access.
    if (tag == null) {
      return 0;
    }
    // The first read of InnerLayoutIdLookup.sKeys initializes that nested class, so the map is
    // filled on the first call here and reused after that.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // An unknown tag gives null from the map, turned into 0, the same not-found value
    // getDataBinder gets from SparseIntArray. A found value is unboxed to int.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Returns the name of a binding-variable id, for example 14 gives "contact" and 111 gives
   * "viewModel". Ids outside 0 to 114 give null, since SparseArray.get returns null for absent
   * keys.
   */
  @Override
  public String convertBrIdToString(int localId) {
    // Like getLayoutId, the first call here initializes InnerBrLookup; the value comes back
    // unchanged, null included.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Builds a new list on each call with one fresh mapper per library module, so callers may change
   * the list without affecting later calls.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 6 equals the number of add calls below, so the list never grows.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(6);
    // The base-adapters mapper from the data-binding library is added first; entries keep
    // insertion order, which is the order a caller iterates them in.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    // The remaining five entries are the mappers of the library modules this one builds on, each
    // created with its no-argument constructor.
    result.add(new com.valsaro.actions.DataBinderMapperImpl());
    result.add(new com.valsaro.nalactivitysdk.DataBinderMapperImpl());
    result.add(new com.valsaro.pushhandlersdk.DataBinderMapperImpl());
    result.add(new com.valsaro.signupsdk.DataBinderMapperImpl());
    result.add(new com.valsaro.uccapp.placepickerlibrary.DataBinderMapperImpl());
    return result;
  }

  /**
   * Holder for the id-to-name table. As a separate nested class it is initialized only when first
   * used, so the table is built only if convertBrIdToString is ever called.
   */
  private static class InnerBrLookup {
    /**
     * Capacity 115 matches the keys 0 to 114 put below, one entry each.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(115);

    static {
      // Id 0 holds "_all", stored like any other entry.
      sKeys.put(0, "_all");
      // From here the names come in ascending character order ("_all", then account, address,
      // addressBook, …), with ids counting up by one.
      sKeys.put(1, "account");
      sKeys.put(2, "address");
      sKeys.put(3, "addressBook");
      sKeys.put(4, "allSelected");
      sKeys.put(5, "attachment");
      sKeys.put(6, "audioPlayer");
      sKeys.put(7, "authItem");
      sKeys.put(8, "bannerViewModel");
      sKeys.put(9, "bioViewModel");
      sKeys.put(10, "callLog");
      sKeys.put(11, "checked");
      sKeys.put(12, "clearSearch");
      sKeys.put(13, "clickListener");
      sKeys.put(14, "contact");
      sKeys.put(15, "contactPhotoModifiedTime");
      sKeys.put(16, "contactPhotoUri");
      sKeys.put(17, "contactViewModel");
      sKeys.put(18, "contactsViewModel");
      sKeys.put(19, "count");
      sKeys.put(20, "dashboardViewModel");
      sKeys.put(21, "data");
      sKeys.put(22, "defaultValue");
      sKeys.put(23, "device");
      sKeys.put(24, "displayKeyboard");
      sKeys.put(25, "downloadingFT");
      sKeys.put(26, "endlessScrollListener");
      sKeys.put(27, "ftUpload");
      sKeys.put(28, "hasAddress");
      sKeys.put(29, "hasLinks");
      sKeys.put(30, "hasRecentCalls");
      sKeys.put(31, "heading");
      sKeys.put(32, "hideHeaderViewForVMEmail");
      sKeys.put(33, "info");
      sKeys.put(34, "isCallLogSelected");
      sKeys.put(35, "isContacts");
      sKeys.put(36, "isDigitsContact");
      sKeys.put(37, "isDividerVisible");
      sKeys.put(38, "isEmpty");
      sKeys.put(39, "isError");
      sKeys.put(40, "isFirstItem");
      sKeys.put(41, "isForDnd");
      sKeys.put(42, "isForLineActivation");
      sKeys.put(43, "isGroup");
      sKeys.put(44, "isLastItem");
      sKeys.put(45, "isLineSwitchingEnabled");
      sKeys.put(46, "isMigrationInProgress");
      sKeys.put(47, "isPreview");
      sKeys.put(48, "isSearchVisible");
      sKeys.put(49, "isSelected");
      sKeys.put(50, "isSelectionMode");
      sKeys.put(51, "isTablet");
      sKeys.put(52, "isTextVisible");
      sKeys.put(53, "isVisible");
      sKeys.put(54, "item");
      // The returned string keeps the spelling stored here, itemCLickListener, exactly.
      sKeys.put(55, "itemCLickListener");
      // keyBoardViewModel (56) and keyboardViewModel (57) differ only in case; lookups are by id,
      // so each spelling keeps its own entry, and upper-case B sorts before lower-case b.
      sKeys.put(56, "keyBoardViewModel");
      sKeys.put(57, "keyboardViewModel");
      sKeys.put(58, "line");
      sKeys.put(59, "lineId");
      sKeys.put(60, "lineItemViewId");
      sKeys.put(61, "linesViewModel");
      sKeys.put(62, "list");
      sKeys.put(63, "listener");
      sKeys.put(64, "log");
      sKeys.put(65, "mediaPlayer");
      sKeys.put(66, "message");
      sKeys.put(67, "model");
      sKeys.put(68, "multiDlg");
      sKeys.put(69, "negativeButtonLabel");
      sKeys.put(70, "newPinConfirmTextWatcher");
      sKeys.put(71, "newPinTextWatcher");
      sKeys.put(72, "onPhoneSelected");
      sKeys.put(73, "onRetry");
      sKeys.put(74, "onSearchClick");
      sKeys.put(75, "onSearchSubmit");
      sKeys.put(76, "participant");
      sKeys.put(77, "phoneNo");
      sKeys.put(78, "place");
      sKeys.put(79, "position");
      sKeys.put(80, "positiveButtonLabel");
      sKeys.put(81, "previousDate");
      sKeys.put(82, "progress");
      sKeys.put(83, "pushBioViewModel");
      sKeys.put(84, "searchKey");
      sKeys.put(85, "searchQuery");
      sKeys.put(86, "searchText");
      sKeys.put(87, "searchVisible");
      sKeys.put(88, "searchviewmodel");
      sKeys.put(89, "selectedItem");
      sKeys.put(90, "sender");
      // sharedConversationViewModel (91) and sharedcallviewmodel (92) are separate names; the
      // upper-case C sorts ahead of the lower-case c.
      sKeys.put(91, "sharedConversationViewModel");
      sKeys.put(92, "sharedcallviewmodel");
      sKeys.put(93, "show");
      sKeys.put(94, "showAddEmail");
      sKeys.put(95, "showAddNumber");
      sKeys.put(96, "showAddUrl");
      sKeys.put(97, "showAddress");
      sKeys.put(98, "showDetail");
      sKeys.put(99, "showEmptyDetail");
      sKeys.put(100, "showEmptyViewForVMEmail");
      sKeys.put(101, "showEmptyViewForVMPin");
      sKeys.put(102, "showprogress");
      sKeys.put(103, "sortByFirstName");
      sKeys.put(104, "status");
      sKeys.put(105, "termsAccepted");
      sKeys.put(106, "title");
      sKeys.put(107, "toHide");
      sKeys.put(108, "type");
      sKeys.put(109, "update");
      // viewModel (111), viewmodel (112) and viewmoremodel (113) are three distinct names with
      // three ids; the only difference between the first two is the case of one letter.
      sKeys.put(110, "value");
      sKeys.put(111, "viewModel");
      sKeys.put(112, "viewmodel");
      sKeys.put(113, "viewmoremodel");
      // Id 114 is the highest, so 115 entries fill the table exactly.
      sKeys.put(114, "vmviewmodel");
    }
  }

  /**
   * Holder for the tag-to-layout-id table used by getLayoutId, initialized on first use like
   * InnerBrLookup.
   */
  private static class InnerLayoutIdLookup {
    /**
     * Capacity 214 equals the number of puts: 189 layouts, plus two extra tags for each of the 11
     * layouts with three variants and one extra tag for each of the 3 layouts with two, 189 + 22 +
     * 3 = 214.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(214);

    static {
      // Each key is the same tag string that getDataBinder compares against, so a tag accepted
      // there resolves here to the matching R.layout id.
      sKeys.put("layout/about_activity_0", com.norlerel.digits.digits3x.R.layout.about_activity);
      sKeys.put("layout/about_fragment_0", com.norlerel.digits.digits3x.R.layout.about_fragment);
      sKeys.put("layout/activity_address_book_0", com.norlerel.digits.digits3x.R.layout.activity_address_book);
      sKeys.put("layout/activity_banner_0", com.norlerel.digits.digits3x.R.layout.activity_banner);
      sKeys.put("layout/activity_base_0", com.norlerel.digits.digits3x.R.layout.activity_base);
      sKeys.put("layout/activity_call_detail_0", com.norlerel.digits.digits3x.R.layout.activity_call_detail);
      sKeys.put("layout/activity_calls_0", com.norlerel.digits.digits3x.R.layout.activity_calls);
      sKeys.put("layout/activity_contact_details_0", com.norlerel.digits.digits3x.R.layout.activity_contact_details);
      sKeys.put("layout/activity_contact_settings_0", com.norlerel.digits.digits3x.R.layout.activity_contact_settings);
      sKeys.put("layout/activity_contacts_0", com.norlerel.digits.digits3x.R.layout.activity_contacts);
      sKeys.put("layout/activity_contacts_picker_0", com.norlerel.digits.digits3x.R.layout.activity_contacts_picker);
      sKeys.put("layout/activity_conversation_0", com.norlerel.digits.digits3x.R.layout.activity_conversation);
      sKeys.put("layout/activity_conversation_detail_0", com.norlerel.digits.digits3x.R.layout.activity_conversation_detail);
      sKeys.put("layout/activity_dashboard_0", com.norlerel.digits.digits3x.R.layout.activity_dashboard);
      // This and the next two entries are distinct keys (default, w720dp, w600dp) that all map to
      // R.layout.activity_device_lines.
      sKeys.put("layout/activity_device_lines_0", com.norlerel.digits.digits3x.R.layout.activity_device_lines);
      sKeys.put("layout-w720dp/activity_device_lines_0", com.norlerel.digits.digits3x.R.layout.activity_device_lines);
      sKeys.put("layout-w600dp/activity_device_lines_0", com.norlerel.digits.digits3x.R.layout.activity_device_lines);
      // Three keys for activity_help, all with the same value; a HashMap has no trouble with
      // repeated values, only with repeated keys.
      sKeys.put("layout-w600dp/activity_help_0", com.norlerel.digits.digits3x.R.layout.activity_help);
      sKeys.put("layout-w720dp/activity_help_0", com.norlerel.digits.digits3x.R.layout.activity_help);
      sKeys.put("layout/activity_help_0", com.norlerel.digits.digits3x.R.layout.activity_help);
      sKeys.put("layout/activity_imagefullscreen_view_0", com.norlerel.digits.digits3x.R.layout.activity_imagefullscreen_view);
      // The line_management variants map to one id, in the same order as their tests in
      // getDataBinder.
      sKeys.put("layout-w600dp/activity_line_management_0", com.norlerel.digits.digits3x.R.layout.activity_line_management);
      sKeys.put("layout/activity_line_management_0", com.norlerel.digits.digits3x.R.layout.activity_line_management);
      sKeys.put("layout-w720dp/activity_line_management_0", com.norlerel.digits.digits3x.R.layout.activity_line_management);
      sKeys.put("layout/activity_link_account_web_view_0", com.norlerel.digits.digits3x.R.layout.activity_link_account_web_view);
      sKeys.put("layout/activity_nine_one_one_0", com.norlerel.digits.digits3x.R.layout.activity_nine_one_one);
      sKeys.put("layout/activity_open_gallery_0", com.norlerel.digits.digits3x.R.layout.activity_open_gallery);
      // Smallest-width prefixes (sw600dp, sw720dp) form keys distinct from the width prefixes used
      // above.
      sKeys.put("layout-sw600dp/activity_passcode_manage_0", com.norlerel.digits.digits3x.R.layout.activity_passcode_manage);
      sKeys.put("layout-sw720dp/activity_passcode_manage_0", com.norlerel.digits.digits3x.R.layout.activity_passcode_manage);
      sKeys.put("layout/activity_passcode_manage_0", com.norlerel.digits.digits3x.R.layout.activity_passcode_manage);
      sKeys.put("layout/activity_security_0", com.norlerel.digits.digits3x.R.layout.activity_security);
      sKeys.put("layout/activity_signup_web_view_0", com.norlerel.digits.digits3x.R.layout.activity_signup_web_view);
      sKeys.put("layout/activity_upsert_contact_0", com.norlerel.digits.digits3x.R.layout.activity_upsert_contact);
      sKeys.put("layout/activity_viewfullmsg_0", com.norlerel.digits.digits3x.R.layout.activity_viewfullmsg);
      sKeys.put("layout/activity_voicemail_email_0", com.norlerel.digits.digits3x.R.layout.activity_voicemail_email);
      sKeys.put("layout/activity_voicemail_pin_0", com.norlerel.digits.digits3x.R.layout.activity_voicemail_pin);
      sKeys.put("layout/activity_webview_digits_0", com.norlerel.digits.digits3x.R.layout.activity_webview_digits);
      sKeys.put("layout/add_address_book_dialog_0", com.norlerel.digits.digits3x.R.layout.add_address_book_dialog);
      sKeys.put("layout/add_people_contact_picker_0", com.norlerel.digits.digits3x.R.layout.add_people_contact_picker);
      sKeys.put("layout/alphabetical_header_0", com.norlerel.digits.digits3x.R.layout.alphabetical_header);
      sKeys.put("layout/attach_menu_0", com.norlerel.digits.digits3x.R.layout.attach_menu);
      // Two keys for bottom_sheet_call_options: sw600dp and default.
      sKeys.put("layout-sw600dp/bottom_sheet_call_options_0", com.norlerel.digits.digits3x.R.layout.bottom_sheet_call_options);
      sKeys.put("layout/bottom_sheet_call_options_0", com.norlerel.digits.digits3x.R.layout.bottom_sheet_call_options);
      sKeys.put("layout/call_activity_0", com.norlerel.digits.digits3x.R.layout.call_activity);
      sKeys.put("layout/call_detail_internal_recycler_view_item_0", com.norlerel.digits.digits3x.R.layout.call_detail_internal_recycler_view_item);
      sKeys.put("layout/call_log_detail_item_0", com.norlerel.digits.digits3x.R.layout.call_log_detail_item);
      sKeys.put("layout/call_log_detail_list_item_0", com.norlerel.digits.digits3x.R.layout.call_log_detail_list_item);
      sKeys.put("layout/call_log_fragment_0", com.norlerel.digits.digits3x.R.layout.call_log_fragment);
      sKeys.put("layout/call_log_list_item_0", com.norlerel.digits.digits3x.R.layout.call_log_list_item);
      sKeys.put("layout/cm_fall_back_error_0", com.norlerel.digits.digits3x.R.layout.cm_fall_back_error);
      sKeys.put("layout/cm_unavailable_dialog_0", com.norlerel.digits.digits3x.R.layout.cm_unavailable_dialog);
      sKeys.put("layout/conf_participants_list_0", com.norlerel.digits.digits3x.R.layout.conf_participants_list);
      // Two keys for connected_call_fragment; migration_connected_call_fragment has only its own
      // default key further down.
      sKeys.put("layout-sw600dp/connected_call_fragment_0", com.norlerel.digits.digits3x.R.layout.connected_call_fragment);
      sKeys.put("layout/connected_call_fragment_0", com.norlerel.digits.digits3x.R.layout.connected_call_fragment);
      sKeys.put("layout/contact_account_item_0", com.norlerel.digits.digits3x.R.layout.contact_account_item);
      sKeys.put("layout/contact_additional_info_item_0", com.norlerel.digits.digits3x.R.layout.contact_additional_info_item);
      sKeys.put("layout/contact_address_book_item_0", com.norlerel.digits.digits3x.R.layout.contact_address_book_item);
      sKeys.put("layout/contact_detail_0", com.norlerel.digits.digits3x.R.layout.contact_detail);
      sKeys.put("layout/contact_item_0", com.norlerel.digits.digits3x.R.layout.contact_item);
      sKeys.put("layout/contact_list_item_0", com.norlerel.digits.digits3x.R.layout.contact_list_item);
      sKeys.put("layout/conversation_detail_list_item_0", com.norlerel.digits.digits3x.R.layout.conversation_detail_list_item);
      sKeys.put("layout/conversation_fragment_0", com.norlerel.digits.digits3x.R.layout.conversation_fragment);
      sKeys.put("layout/conversation_list_item_0", com.norlerel.digits.digits3x.R.layout.conversation_list_item);
      // The key keeps both suffixes, "_2" from the file and "_0" after it.
      sKeys.put("layout/conversation_list_item_2_0", com.norlerel.digits.digits3x.R.layout.conversation_list_item_2);
      sKeys.put("layout/conversations_action_mode_0", com.norlerel.digits.digits3x.R.layout.conversations_action_mode);
      sKeys.put("layout/conversations_list_item_0", com.norlerel.digits.digits3x.R.layout.conversations_list_item);
      sKeys.put("layout/custom_passcode_dialog_0", com.norlerel.digits.digits3x.R.layout.custom_passcode_dialog);
      sKeys.put("layout/dialer_activity_0", com.norlerel.digits.digits3x.R.layout.dialer_activity);
      sKeys.put("layout/dialer_dtmf_keypad_0", com.norlerel.digits.digits3x.R.layout.dialer_dtmf_keypad);
      sKeys.put("layout/dialer_fragment_0", com.norlerel.digits.digits3x.R.layout.dialer_fragment);
      sKeys.put("layout/dialer_keypad_0", com.norlerel.digits.digits3x.R.layout.dialer_keypad);
      sKeys.put("layout/dnd_unavailable_dialog_0", com.norlerel.digits.digits3x.R.layout.dnd_unavailable_dialog);
      sKeys.put("layout/document_content_layout_0", com.norlerel.digits.digits3x.R.layout.document_content_layout);
      sKeys.put("layout/emergency_call_fragment_0", com.norlerel.digits.digits3x.R.layout.emergency_call_fragment);
      sKeys.put("layout/eng_menu_fragment_0", com.norlerel.digits.digits3x.R.layout.eng_menu_fragment);
      sKeys.put("layout/enter_sim_dialog_0", com.norlerel.digits.digits3x.R.layout.enter_sim_dialog);
      sKeys.put("layout/file_preview_item_0", com.norlerel.digits.digits3x.R.layout.file_preview_item);
      sKeys.put("layout/fragment_address_book_0", com.norlerel.digits.digits3x.R.layout.fragment_address_book);
      sKeys.put("layout/fragment_call_log_detail_0", com.norlerel.digits.digits3x.R.layout.fragment_call_log_detail);
      // Three keys for fragment_calls, then three for fragment_calls_detail just after.
      sKeys.put("layout-sw600dp/fragment_calls_0", com.norlerel.digits.digits3x.R.layout.fragment_calls);
      sKeys.put("layout-sw720dp/fragment_calls_0", com.norlerel.digits.digits3x.R.layout.fragment_calls);
      sKeys.put("layout/fragment_calls_0", com.norlerel.digits.digits3x.R.layout.fragment_calls);
      sKeys.put("layout/fragment_calls_detail_0", com.norlerel.digits.digits3x.R.layout.fragment_calls_detail);
      sKeys.put("layout-sw600dp/fragment_calls_detail_0", com.norlerel.digits.digits3x.R.layout.fragment_calls_detail);
      sKeys.put("layout-sw720dp/fragment_calls_detail_0", com.norlerel.digits.digits3x.R.layout.fragment_calls_detail);
      sKeys.put("layout/fragment_contact_details_0", com.norlerel.digits.digits3x.R.layout.fragment_contact_details);
      sKeys.put("layout/fragment_contact_setting_0", com.norlerel.digits.digits3x.R.layout.fragment_contact_setting);
      sKeys.put("layout/fragment_contact_upsert_0", com.norlerel.digits.digits3x.R.layout.fragment_contact_upsert);
      sKeys.put("layout/fragment_contacts_0", com.norlerel.digits.digits3x.R.layout.fragment_contacts);
      // Three keys for fragment_contacts_3x; the key for fragment_contacts on the line above is
      // separate.
      sKeys.put("layout/fragment_contacts_3x_0", com.norlerel.digits.digits3x.R.layout.fragment_contacts_3x);
      sKeys.put("layout-sw720dp/fragment_contacts_3x_0", com.norlerel.digits.digits3x.R.layout.fragment_contacts_3x);
      sKeys.put("layout-sw600dp/fragment_contacts_3x_0", com.norlerel.digits.digits3x.R.layout.fragment_contacts_3x);
      sKeys.put("layout/fragment_conversation_detail_0", com.norlerel.digits.digits3x.R.layout.fragment_conversation_detail);
      // Two keys for fragment_conversations: sw600dp and default.
      sKeys.put("layout-sw600dp/fragment_conversations_0", com.norlerel.digits.digits3x.R.layout.fragment_conversations);
      sKeys.put("layout/fragment_conversations_0", com.norlerel.digits.digits3x.R.layout.fragment_conversations);
      sKeys.put("layout/fragment_device_lines_0", com.norlerel.digits.digits3x.R.layout.fragment_device_lines);
      sKeys.put("layout/fragment_dnd_0", com.norlerel.digits.digits3x.R.layout.fragment_dnd);
      sKeys.put("layout/fragment_greetings_0", com.norlerel.digits.digits3x.R.layout.fragment_greetings);
      sKeys.put("layout/fragment_help_list_0", com.norlerel.digits.digits3x.R.layout.fragment_help_list);
      sKeys.put("layout/fragment_hidden_contacts_0", com.norlerel.digits.digits3x.R.layout.fragment_hidden_contacts);
      sKeys.put("layout/fragment_link_account_web_view_0", com.norlerel.digits.digits3x.R.layout.fragment_link_account_web_view);
      sKeys.put("layout/fragment_link_new_contact_0", com.norlerel.digits.digits3x.R.layout.fragment_link_new_contact);
      sKeys.put("layout/fragment_network_settings_0", com.norlerel.digits.digits3x.R.layout.fragment_network_settings);
      sKeys.put("layout/fragment_nine_one_one_web_view_0", com.norlerel.digits.digits3x.R.layout.fragment_nine_one_one_web_view);
      // Three keys for fragment_security, while activity_security has one.
      sKeys.put("layout-sw720dp/fragment_security_0", com.norlerel.digits.digits3x.R.layout.fragment_security);
      sKeys.put("layout-sw600dp/fragment_security_0", com.norlerel.digits.digits3x.R.layout.fragment_security);
      sKeys.put("layout/fragment_security_0", com.norlerel.digits.digits3x.R.layout.fragment_security);
      sKeys.put("layout/fragment_voicemail_email_0", com.norlerel.digits.digits3x.R.layout.fragment_voicemail_email);
      sKeys.put("layout/fragment_voicemail_pin_0", com.norlerel.digits.digits3x.R.layout.fragment_voicemail_pin);
      sKeys.put("layout/fragment_webview_0", com.norlerel.digits.digits3x.R.layout.fragment_webview);
      sKeys.put("layout/fragment_welcome_0", com.norlerel.digits.digits3x.R.layout.fragment_welcome);
      sKeys.put("layout/horizontal_progress_bar_0", com.norlerel.digits.digits3x.R.layout.horizontal_progress_bar);
      sKeys.put("layout/image_fullscreenview_0", com.norlerel.digits.digits3x.R.layout.image_fullscreenview);
      sKeys.put("layout/incoming_base_item_0", com.norlerel.digits.digits3x.R.layout.incoming_base_item);
      sKeys.put("layout/incoming_call_fragment_0", com.norlerel.digits.digits3x.R.layout.incoming_call_fragment);
      sKeys.put("layout/incoming_multi_base_item_0", com.norlerel.digits.digits3x.R.layout.incoming_multi_base_item);
      sKeys.put("layout/item_chooser_layout_0", com.norlerel.digits.digits3x.R.layout.item_chooser_layout);
      sKeys.put("layout/item_contact_file_0", com.norlerel.digits.digits3x.R.layout.item_contact_file);
      sKeys.put("layout/item_contact_search_chip_0", com.norlerel.digits.digits3x.R.layout.item_contact_search_chip);
      sKeys.put("layout/item_conversation_header_0", com.norlerel.digits.digits3x.R.layout.item_conversation_header);
      sKeys.put("layout/item_v_card_file_0", com.norlerel.digits.digits3x.R.layout.item_v_card_file);
      sKeys.put("layout/keyboard_passcode_0", com.norlerel.digits.digits3x.R.layout.keyboard_passcode);
      sKeys.put("layout/layout_action_list_0", com.norlerel.digits.digits3x.R.layout.layout_action_list);
      sKeys.put("layout/layout_add_action_item_0", com.norlerel.digits.digits3x.R.layout.layout_add_action_item);
      sKeys.put("layout/layout_add_action_layout_0", com.norlerel.digits.digits3x.R.layout.layout_add_action_layout);
      sKeys.put("layout/layout_add_address_item_0", com.norlerel.digits.digits3x.R.layout.layout_add_address_item);
      sKeys.put("layout/layout_add_contacts_dialog_0", com.norlerel.digits.digits3x.R.layout.layout_add_contacts_dialog);
      // The add-to-existing-contact key sits in file-name order here, just as its constant takes
      // the out-of-order value 109.
      sKeys.put("layout/layout_add_to_existing_contact_0", com.norlerel.digits.digits3x.R.layout.layout_add_to_existing_contact);
      sKeys.put("layout/layout_address_book_item_0", com.norlerel.digits.digits3x.R.layout.layout_address_book_item);
      sKeys.put("layout/layout_address_header_0", com.norlerel.digits.digits3x.R.layout.layout_address_header);
      sKeys.put("layout/layout_address_text_info_0", com.norlerel.digits.digits3x.R.layout.layout_address_text_info);
      sKeys.put("layout/layout_badge_0", com.norlerel.digits.digits3x.R.layout.layout_badge);
      sKeys.put("layout/layout_call_item_0", com.norlerel.digits.digits3x.R.layout.layout_call_item);
      sKeys.put("layout/layout_choose_options_0", com.norlerel.digits.digits3x.R.layout.layout_choose_options);
      sKeys.put("layout/layout_contact_add_info_0", com.norlerel.digits.digits3x.R.layout.layout_contact_add_info);
      sKeys.put("layout/layout_contact_additional_info_0", com.norlerel.digits.digits3x.R.layout.layout_contact_additional_info);
      sKeys.put("layout/layout_contact_bottom_action_item_0", com.norlerel.digits.digits3x.R.layout.layout_contact_bottom_action_item);
      sKeys.put("layout/layout_contact_header_info_0", com.norlerel.digits.digits3x.R.layout.layout_contact_header_info);
      sKeys.put("layout/layout_contact_pic_0", com.norlerel.digits.digits3x.R.layout.layout_contact_pic);
      sKeys.put("layout/layout_contact_sort_options_0", com.norlerel.digits.digits3x.R.layout.layout_contact_sort_options);
      sKeys.put("layout/layout_contact_title_0", com.norlerel.digits.digits3x.R.layout.layout_contact_title);
      sKeys.put("layout/layout_contacts_links_0", com.norlerel.digits.digits3x.R.layout.layout_contacts_links);
      sKeys.put("layout/layout_create_contact_0", com.norlerel.digits.digits3x.R.layout.layout_create_contact);
      sKeys.put("layout/layout_create_contact_header_text_0", com.norlerel.digits.digits3x.R.layout.layout_create_contact_header_text);
      sKeys.put("layout/layout_create_contact_input_item_0", com.norlerel.digits.digits3x.R.layout.layout_create_contact_input_item);
      sKeys.put("layout/layout_custom_input_0", com.norlerel.digits.digits3x.R.layout.layout_custom_input);
      sKeys.put("layout/layout_custom_lable_0", com.norlerel.digits.digits3x.R.layout.layout_custom_lable);
      sKeys.put("layout/layout_delete_contact_dialog_0", com.norlerel.digits.digits3x.R.layout.layout_delete_contact_dialog);
      sKeys.put("layout/layout_dob_year_option_0", com.norlerel.digits.digits3x.R.layout.layout_dob_year_option);
      sKeys.put("layout/layout_gray_header_0", com.norlerel.digits.digits3x.R.layout.layout_gray_header);
      sKeys.put("layout/layout_item_address_0", com.norlerel.digits.digits3x.R.layout.layout_item_address);
      sKeys.put("layout/layout_item_addressbook_0", com.norlerel.digits.digits3x.R.layout.layout_item_addressbook);
      // Three keys for layout_item_contact resolve to one layout id.
      sKeys.put("layout-sw600dp/layout_item_contact_0", com.norlerel.digits.digits3x.R.layout.layout_item_contact);
      sKeys.put("layout-sw720dp/layout_item_contact_0", com.norlerel.digits.digits3x.R.layout.layout_item_contact);
      sKeys.put("layout/layout_item_contact_0", com.norlerel.digits.digits3x.R.layout.layout_item_contact);
      sKeys.put("layout/layout_item_contact_add_input_0", com.norlerel.digits.digits3x.R.layout.layout_item_contact_add_input);
      sKeys.put("layout/layout_item_contact_header_0", com.norlerel.digits.digits3x.R.layout.layout_item_contact_header);
      sKeys.put("layout/layout_line_0", com.norlerel.digits.digits3x.R.layout.layout_line);
      sKeys.put("layout/layout_log_level_0", com.norlerel.digits.digits3x.R.layout.layout_log_level);
      // The key uses the file's own spelling; a tag spelled any other way returns 0 from
      // getLayoutId.
      sKeys.put("layout/layout_phoone_no_item_0", com.norlerel.digits.digits3x.R.layout.layout_phoone_no_item);
      // Three keys for layout_profile_item, in the same order as the tests in getDataBinder.
      sKeys.put("layout-sw720dp/layout_profile_item_0", com.norlerel.digits.digits3x.R.layout.layout_profile_item);
      sKeys.put("layout/layout_profile_item_0", com.norlerel.digits.digits3x.R.layout.layout_profile_item);
      sKeys.put("layout-sw600dp/layout_profile_item_0", com.norlerel.digits.digits3x.R.layout.layout_profile_item);
      sKeys.put("layout/layout_set_user_role_0", com.norlerel.digits.digits3x.R.layout.layout_set_user_role);
      sKeys.put("layout/layout_state_zip_code_0", com.norlerel.digits.digits3x.R.layout.layout_state_zip_code);
      sKeys.put("layout/layout_text_recycler_view_0", com.norlerel.digits.digits3x.R.layout.layout_text_recycler_view);
      sKeys.put("layout/layout_v_card_menu_dialog_0", com.norlerel.digits.digits3x.R.layout.layout_v_card_menu_dialog);
      sKeys.put("layout/line_activation_fragment_0", com.norlerel.digits.digits3x.R.layout.line_activation_fragment);
      sKeys.put("layout/line_list_item_0", com.norlerel.digits.digits3x.R.layout.line_list_item);
      sKeys.put("layout/line_management_fragment_0", com.norlerel.digits.digits3x.R.layout.line_management_fragment);
      sKeys.put("layout/line_selector_list_item_0", com.norlerel.digits.digits3x.R.layout.line_selector_list_item);
      sKeys.put("layout/list_item_bluetooth_0", com.norlerel.digits.digits3x.R.layout.list_item_bluetooth);
      sKeys.put("layout/list_item_icon_and_text_0", com.norlerel.digits.digits3x.R.layout.list_item_icon_and_text);
      sKeys.put("layout/list_item_icon_text_0", com.norlerel.digits.digits3x.R.layout.list_item_icon_text);
      sKeys.put("layout/login_fragment_0", com.norlerel.digits.digits3x.R.layout.login_fragment);
      sKeys.put("layout/logout_conf_dialog_0", com.norlerel.digits.digits3x.R.layout.logout_conf_dialog);
      sKeys.put("layout/main_fragment_0", com.norlerel.digits.digits3x.R.layout.main_fragment);
      sKeys.put("layout/media_attach_0", com.norlerel.digits.digits3x.R.layout.media_attach);
      sKeys.put("layout/media_item_0", com.norlerel.digits.digits3x.R.layout.media_item);
      sKeys.put("layout/mediaplay_layout_0", com.norlerel.digits.digits3x.R.layout.mediaplay_layout);
      sKeys.put("layout/message_content_0", com.norlerel.digits.digits3x.R.layout.message_content);
      sKeys.put("layout/message_image_content_0", com.norlerel.digits.digits3x.R.layout.message_image_content);
      sKeys.put("layout/message_indicator_0", com.norlerel.digits.digits3x.R.layout.message_indicator);
      sKeys.put("layout/message_multi_content_0", com.norlerel.digits.digits3x.R.layout.message_multi_content);
      sKeys.put("layout/message_url_content_0", com.norlerel.digits.digits3x.R.layout.message_url_content);
      sKeys.put("layout/migration_activity_0", com.norlerel.digits.digits3x.R.layout.migration_activity);
      sKeys.put("layout/migration_connected_call_fragment_0", com.norlerel.digits.digits3x.R.layout.migration_connected_call_fragment);
      sKeys.put("layout/missed_call_log_list_item_0", com.norlerel.digits.digits3x.R.layout.missed_call_log_list_item);
      sKeys.put("layout/multicall_dlg_popup_0", com.norlerel.digits.digits3x.R.layout.multicall_dlg_popup);
      sKeys.put("layout/nav_layout_0", com.norlerel.digits.digits3x.R.layout.nav_layout);
      sKeys.put("layout/onboarding_fragment_0", com.norlerel.digits.digits3x.R.layout.onboarding_fragment);
      sKeys.put("layout/outgoing_base_item_0", com.norlerel.digits.digits3x.R.layout.outgoing_base_item);
      sKeys.put("layout/permission_fullscreenrationale_fragment_0", com.norlerel.digits.digits3x.R.layout.permission_fullscreenrationale_fragment);
      sKeys.put("layout/permission_notification_secondary_fullscreen_dialog_0", com.norlerel.digits.digits3x.R.layout.permission_notification_secondary_fullscreen_dialog);
      sKeys.put("layout/permission_rationale_fragment_0", com.norlerel.digits.digits3x.R.layout.permission_rationale_fragment);
      sKeys.put("layout/permission_secondary_fullscreen_dialog_0", com.norlerel.digits.digits3x.R.layout.permission_secondary_fullscreen_dialog);
      sKeys.put("layout/permission_settings_dialog_0", com.norlerel.digits.digits3x.R.layout.permission_settings_dialog);
      sKeys.put("layout/phone_list_item_0", com.norlerel.digits.digits3x.R.layout.phone_list_item);
      sKeys.put("layout/progress_indicator_0", com.norlerel.digits.digits3x.R.layout.progress_indicator);
      sKeys.put("layout/progress_item_0", com.norlerel.digits.digits3x.R.layout.progress_item);
      sKeys.put("layout/record_greeting_layout_0", com.norlerel.digits.digits3x.R.layout.record_greeting_layout);
      sKeys.put("layout/search_bar_0", com.norlerel.digits.digits3x.R.layout.search_bar);
      sKeys.put("layout/share_logs_dialog_0", com.norlerel.digits.digits3x.R.layout.share_logs_dialog);
      sKeys.put("layout/signout_progress_0", com.norlerel.digits.digits3x.R.layout.signout_progress);
      sKeys.put("layout/switch_device_bottom_sheet_container_0", com.norlerel.digits.digits3x.R.layout.switch_device_bottom_sheet_container);
      sKeys.put("layout/unlock_activity_0", com.norlerel.digits.digits3x.R.layout.unlock_activity);
      sKeys.put("layout/url_preview_layout_0", com.norlerel.digits.digits3x.R.layout.url_preview_layout);
      sKeys.put("layout/viewfullmessage_0", com.norlerel.digits.digits3x.R.layout.viewfullmessage);
      sKeys.put("layout/voicemail_fragment_0", com.norlerel.digits.digits3x.R.layout.voicemail_fragment);
      sKeys.put("layout/voicemail_layout_file_0", com.norlerel.digits.digits3x.R.layout.voicemail_layout_file);
      // Three keys for voicemail_list_item: sw600dp, sw720dp and default.
      sKeys.put("layout-sw600dp/voicemail_list_item_0", com.norlerel.digits.digits3x.R.layout.voicemail_list_item);
      sKeys.put("layout-sw720dp/voicemail_list_item_0", com.norlerel.digits.digits3x.R.layout.voicemail_list_item);
      sKeys.put("layout/voicemail_list_item_0", com.norlerel.digits.digits3x.R.layout.voicemail_list_item);
      // The 214th and final key; welcome_pager_item has a single default tag.
      sKeys.put("layout/welcome_pager_item_0", com.norlerel.digits.digits3x.R.layout.welcome_pager_item);
    }
  }
}
