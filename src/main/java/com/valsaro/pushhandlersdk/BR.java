/*
 * Gives each bindable property name a fixed int id, counting up by one from 0 with no gaps, in the
 * character-code order of the names. Because the values follow that order, adding or removing a
 * name shifts the value of every name that sorts after it. Names that differ only in letter case
 * are separate entries with separate ids.
 */
package com.valsaro.pushhandlersdk;

public class BR {
  /**
   * _all holds 0 and sorts first because the underscore has a lower character code than every
   * lowercase letter; InnerBrLookup in DataBinderMapperImpl also maps 0 to _all.
   */
  public static final int _all = 0;

  public static final int account = 1;

  public static final int address = 2;

  public static final int addressBook = 3;

  public static final int allSelected = 4;

  public static final int attachment = 5;

  public static final int audioPlayer = 6;

  public static final int authItem = 7;

  public static final int bannerViewModel = 8;

  public static final int bioViewModel = 9;

  public static final int callLog = 10;

  public static final int checked = 11;

  public static final int clearSearch = 12;

  public static final int clickListener = 13;

  public static final int contact = 14;

  public static final int contactPhotoModifiedTime = 15;

  public static final int contactPhotoUri = 16;

  public static final int contactViewModel = 17;

  public static final int contactsViewModel = 18;

  public static final int count = 19;

  public static final int dashboardViewModel = 20;

  public static final int data = 21;

  public static final int defaultValue = 22;

  public static final int device = 23;

  public static final int displayKeyboard = 24;

  public static final int downloadingFT = 25;

  public static final int endlessScrollListener = 26;

  public static final int ftUpload = 27;

  public static final int hasAddress = 28;

  public static final int hasLinks = 29;

  public static final int hasRecentCalls = 30;

  public static final int heading = 31;

  public static final int hideHeaderViewForVMEmail = 32;

  public static final int info = 33;

  public static final int isCallLogSelected = 34;

  public static final int isContacts = 35;

  public static final int isDigitsContact = 36;

  public static final int isDividerVisible = 37;

  public static final int isEmpty = 38;

  public static final int isError = 39;

  public static final int isFirstItem = 40;

  public static final int isForDnd = 41;

  public static final int isForLineActivation = 42;

  public static final int isGroup = 43;

  public static final int isLastItem = 44;

  public static final int isLineSwitchingEnabled = 45;

  public static final int isMigrationInProgress = 46;

  public static final int isPreview = 47;

  public static final int isSearchVisible = 48;

  public static final int isSelected = 49;

  public static final int isSelectionMode = 50;

  public static final int isTablet = 51;

  public static final int isTextVisible = 52;

  public static final int isVisible = 53;

  public static final int item = 54;

  /**
   * Spelled with a capital L; names are case-sensitive, so this stands as its own id.
   */
  public static final int itemCLickListener = 55;

  /**
   * keyBoardViewModel and keyboardViewModel differ only in case and hold separate ids; the capital
   * B sorts before lowercase b, so this one takes 56 and the other 57.
   */
  public static final int keyBoardViewModel = 56;

  public static final int keyboardViewModel = 57;

  public static final int line = 58;

  public static final int lineId = 59;

  public static final int lineItemViewId = 60;

  public static final int linesViewModel = 61;

  public static final int list = 62;

  public static final int listener = 63;

  public static final int log = 64;

  public static final int mediaPlayer = 65;

  public static final int message = 66;

  public static final int model = 67;

  public static final int multiDlg = 68;

  public static final int negativeButtonLabel = 69;

  public static final int newPinConfirmTextWatcher = 70;

  public static final int newPinTextWatcher = 71;

  public static final int onPhoneSelected = 72;

  public static final int onRetry = 73;

  public static final int onSearchClick = 74;

  public static final int onSearchSubmit = 75;

  public static final int participant = 76;

  public static final int phoneNo = 77;

  public static final int place = 78;

  public static final int position = 79;

  public static final int positiveButtonLabel = 80;

  public static final int previousDate = 81;

  public static final int progress = 82;

  public static final int pushBioViewModel = 83;

  public static final int searchKey = 84;

  public static final int searchQuery = 85;

  public static final int searchText = 86;

  /**
   * searchVisible (87) comes before searchviewmodel (88) because 'V' has a lower character code
   * than 'v', the same rule that puts sharedConversationViewModel ahead of sharedcallviewmodel.
   */
  public static final int searchVisible = 87;

  public static final int searchviewmodel = 88;

  public static final int selectedItem = 89;

  public static final int sender = 90;

  public static final int sharedConversationViewModel = 91;

  public static final int sharedcallviewmodel = 92;

  public static final int show = 93;

  public static final int showAddEmail = 94;

  public static final int showAddNumber = 95;

  public static final int showAddUrl = 96;

  public static final int showAddress = 97;

  public static final int showDetail = 98;

  public static final int showEmptyDetail = 99;

  public static final int showEmptyViewForVMEmail = 100;

  public static final int showEmptyViewForVMPin = 101;

  /**
   * showprogress sorts after every showEmpty name because lowercase 'p' follows uppercase 'E', and
   * it is an id separate from progress at 82.
   */
  public static final int showprogress = 102;

  public static final int sortByFirstName = 103;

  public static final int status = 104;

  public static final int termsAccepted = 105;

  public static final int title = 106;

  public static final int toHide = 107;

  public static final int type = 108;

  public static final int update = 109;

  public static final int value = 110;

  /**
   * viewModel (111) and viewmodel (112) are two separate ids; InnerBrLookup in
   * DataBinderMapperImpl numbers its own four names 0 to 3, independently of the values in this
   * class.
   */
  public static final int viewModel = 111;

  public static final int viewmodel = 112;

  public static final int viewmoremodel = 113;

  /**
   * vmviewmodel is last in order and so holds the highest value, 114, making 115 constants in all.
   */
  public static final int vmviewmodel = 114;
}
