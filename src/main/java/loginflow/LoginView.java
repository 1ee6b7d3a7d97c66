/*
 * Contract for a login screen: setters for the header, the return header and link text as
 * spannables, and boolean show or enable switches for the user id, not-me, sign-up, skip, back,
 * klmi and email sign-up controls.
 */
package loginflow;

import android.text.SpannableStringBuilder;

public interface LoginView {

    void setHeaderText(SpannableStringBuilder spannable);
    void setHeaderImage();

    void setDefaultReturnHeaderText(String returnText, SpannableStringBuilder spannableStringBuilder);
    void setSignInReturnText();
    void setReturnHeaderText(SpannableStringBuilder spannable);
    void setDefaultReturnHeaderImage(String returnImageType);

    void setSkipLoginLinkText(SpannableStringBuilder spannable);
    void setUnauthorizedPaymentText(SpannableStringBuilder spannable);

    void showUserid(boolean isEnabled);
    void enableUserid(boolean isEnabled);
    void setUserID(String userID);

    void showNotme(boolean show, String userId);
    void showSignup(boolean show);

    void showSkip(boolean show);

    void showBackButton(boolean show);

    void showKlmi(boolean show);

    void showEmailSignupFlow(boolean show);

}
