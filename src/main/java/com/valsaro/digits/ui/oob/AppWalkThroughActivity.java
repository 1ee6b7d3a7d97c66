/*
 * Runs a five-page swipeable walkthrough. A ViewPager shows one image fragment per page from the
 * inner adapter. The activity's own title, description, second description and skip text are
 * swapped in onPageSelected to match the page, and one of five indicator buttons is left enabled
 * to mark it. Page four also shows a second description with a tappable stretch that opens
 * SignUpWebView. The skip text and the continue button both leave for
 * AppWalkThroughLicenseActivity and finish this activity.
 */
package com.valsaro.digits.ui.oob;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;
import com.valsaro.digits.R;
import com.valsaro.digits.ui.activity.SignUpWebView;
import com.valsaro.digits.util.FileLogUtils;
import com.valsaro.digits.util.Utils;

public class AppWalkThroughActivity extends FragmentActivity {

    /**
     * Tag for the FileLogUtils entry written when the page-four setup throws.
     */
    public static final String TAG = "AppWalkThroughActivity";

    @BindView(R.id.view_pager_walkthrough)
    ViewPager viewPagerAppWalkThrough;

    @BindView(R.id.description_title)
    TextView descriptionTitle;

    @BindView(R.id.description)
    TextView descriptionText;

    @BindView(R.id.description2)
    TextView description2;

    /**
     * Five page indicators; onPageSelected leaves exactly one of them enabled, so the enabled
     * state marks the current page.
     */
    @BindView(R.id.page_one_indicator)
    Button pageOneIndicator;

    @BindView(R.id.page_two_indicator)
    Button pageTwoIndicator;

    @BindView(R.id.page_three_indicator)
    Button pageThreeIndicator;

    @BindView(R.id.page_four_indicator)
    Button pageFourIndicator;

    @BindView(R.id.page_five_indicator)
    Button pageFiveIndicator;

    /**
     * Shows skip_button_text on pages 0 to 3 and go_to_digits on page 4, but both labels lead to
     * the same action.
     */
    @BindView(R.id.walkthrough_skip_text)
    TextView skipText;

    @BindView(R.id.walkthrough_continue_btn)
    Button continueButton;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Phones are locked to portrait, while tablets follow the user's rotation setting.
        if (!Utils.isTablet(this)){
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        }

        setContentView(R.layout.activity_app_walkthrough);
        // Must come after setContentView: ButterKnife finds the annotated views in the inflated
        // layout through AppWalkThroughActivity_ViewBinding, and every view field used below is
        // null until this call.
        ButterKnife.bind(this);

        AppWalkThroughViewPagerAdapter adapter = new AppWalkThroughViewPagerAdapter(getSupportFragmentManager());
        viewPagerAppWalkThrough.setAdapter(adapter);

        // Texts are filled in only when the selection changes; ViewPager does not report the
        // initial page 0 when the adapter is set, so the first page's texts come from the layout.
        viewPagerAppWalkThrough.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                // NA
            }

            @Override
            public void onPageSelected(int position) {
                // setting the page texts and the active indicator
                switch (position) {
                    // Every case follows one pattern: title and description with matching content
                    // descriptions for screen readers, all indicators off then the current one on,
                    // and the second description hidden except on page 3.
                    case 0:
                        descriptionTitle.setText(getResources().getString(R.string.page_one_description_title));
                        descriptionTitle.setContentDescription(getResources().getString(R.string.page_one_description_title));

                        descriptionText.setText(getResources().getString(R.string.page_one_description));
                        descriptionText.setContentDescription(getResources().getString(R.string.page_one_description));

                        // Disabling all and then enabling one keeps a single indicator active
                        // whatever page came before; e.g. swiping from 2 to 1 turns three off and
                        // two on.
                        setAllEnable(false);
                        pageOneIndicator.setEnabled(true);
                        description2.setVisibility(View.GONE);

                        skipText.setText(getResources().getString(R.string.skip_button_text));
                        skipText.setContentDescription(getResources().getString(R.string.skip_button_text));
                        break;

                    case 1:
                        descriptionTitle.setText(getResources().getString(R.string.page_two_description_title));
                        descriptionTitle.setContentDescription(getResources().getString(R.string.page_two_description_title));

                        descriptionText.setText(getResources().getString(R.string.page_two_description));
                        descriptionText.setContentDescription(getResources().getString(R.string.page_two_description));

                        setAllEnable(false);
                        pageTwoIndicator.setEnabled(true);
                        description2.setVisibility(View.GONE);

                        skipText.setText(getResources().getString(R.string.skip_button_text));
                        skipText.setContentDescription(getResources().getString(R.string.skip_button_text));
                        break;

                    case 2:
                        descriptionTitle.setText(getResources().getString(R.string.page_three_description_title));
                        descriptionTitle.setContentDescription(getResources().getString(R.string.page_three_description_title));

                        descriptionText.setText(getResources().getString(R.string.page_three_description));
                        descriptionText.setContentDescription(getResources().getString(R.string.page_three_description));

                        setAllEnable(false);
                        pageThreeIndicator.setEnabled(true);
                        description2.setVisibility(View.GONE);

                        skipText.setText(getResources().getString(R.string.skip_button_text));
                        skipText.setContentDescription(getResources().getString(R.string.skip_button_text));
                        break;

                    case 3:
                        // On any exception here, such as setSpan rejecting a range past the end of
                        // a shorter string, the error is logged and the rest of this case is
                        // skipped, so views not yet updated keep the previous page's values.
                        try {

                            descriptionTitle.setText(getResources().getString(R.string.page_four_description_title));
                            descriptionTitle.setContentDescription(getResources().getString(R.string.page_four_description_title));

                            descriptionText.setText(getResources().getString(R.string.page_four_description));
                            // The content description comes from a separate string resource rather
                            // than the visible text, unlike pages 0 to 2.
                            descriptionText.setContentDescription(getResources().getString(R.string.page_four_content_description));

                            setAllEnable(false);
                            pageFourIndicator.setEnabled(true);
                            description2.setVisibility(View.VISIBLE);

                            // The HTML string resource is parsed into styled text and wrapped in a
                            // SpannableString so a span can be attached.
                            SpannableString spannableString = new SpannableString(Html.fromHtml(getString(R.string.page_four_description2)));
                            // A tap opens SignUpWebView with no extras; updateDrawState removes
                            // the underline a ClickableSpan would otherwise draw.
                            ClickableSpan clickableSpan1 = new ClickableSpan() {
                                @Override
                                public void onClick(View widget) {
                                    Intent intent = new Intent(AppWalkThroughActivity.this, SignUpWebView.class);
                                    startActivity(intent);
                                }

                                @Override
                                public void updateDrawState(TextPaint ds) {
                                    super.updateDrawState(ds);
                                    ds.setUnderlineText(false);
                                }
                            };
                            // Characters 24 to 29 of the parsed text become tappable, since the
                            // end index 30 is exclusive. The offsets count characters after HTML
                            // parsing, so editing the string resource can shift the link.
                            spannableString.setSpan(clickableSpan1, 24, 30, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                            description2.setText(spannableString);
                            description2.setContentDescription(spannableString);
                            // LinkMovementMethod routes touches to the ClickableSpan, and without
                            // it a tap on the span does nothing; the transparent highlight hides
                            // the colour flash shown on a tap.
                            description2.setMovementMethod(LinkMovementMethod.getInstance());
                            description2.setHighlightColor(Color.TRANSPARENT);

                            skipText.setText(getResources().getString(R.string.skip_button_text));
                            skipText.setContentDescription(getResources().getString(R.string.skip_button_text));
                        } catch (Exception e) {
                            FileLogUtils.e(TAG, "onPageSelected() :: exception " + e);
                        }
                        break;

                    case 4:
                        descriptionTitle.setText(getResources().getString(R.string.page_five_description_title));
                        descriptionTitle.setContentDescription(getResources().getString(R.string.page_five_description_title));

                        descriptionText.setText(getResources().getString(R.string.page_five_description));
                        descriptionText.setContentDescription(getResources().getString(R.string.page_five_content_description));

                        setAllEnable(false);
                        pageFiveIndicator.setEnabled(true);
                        description2.setVisibility(View.GONE);

                        // the last page offers to go straight into the app
                        skipText.setText(getResources().getString(R.string.go_to_digits));
                        skipText.setContentDescription(getResources().getString(R.string.go_to_digits));
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
                //NA
            }
        });

        // The skip text and the continue button share one action, so the label change on page 4
        // alters only the wording, not where the tap leads.
        InstrumentationCallbacks.setOnClickListenerCalled(skipText, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openWalkThroughPermissionActivity();
            }
        });

        InstrumentationCallbacks.setOnClickListenerCalled(continueButton, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openWalkThroughPermissionActivity();
            }
        });
    }

    /**
     * Opens the license page and closes the walkthrough.
     */
    private void openWalkThroughPermissionActivity(){
        Intent intent = new Intent(AppWalkThroughActivity.this, AppWalkThroughLicenseActivity.class);
        startActivity(intent);
        // finish() removes the walkthrough from the back stack, so Back on the license screen does
        // not return here.
        finish();
    }

    /**
     * Sets the enabled state of all page indicators.
     * @param isEnabled the state applied to every indicator
     */
    private void setAllEnable(boolean isEnabled) {
        pageOneIndicator.setEnabled(isEnabled);
        pageTwoIndicator.setEnabled(isEnabled);
        pageThreeIndicator.setEnabled(isEnabled);
        pageFourIndicator.setEnabled(isEnabled);
        pageFiveIndicator.setEnabled(isEnabled);
    }

    /** FragmentPagerAdapter : Returns the fragment for each walkthrough page.
     * */
    private class AppWalkThroughViewPagerAdapter extends FragmentPagerAdapter {

        AppWalkThroughViewPagerAdapter(FragmentManager fragmentManager) {
            // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT lets only the page on screen reach the resumed
            // state; neighbours the pager keeps alive stop at started.
            super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        /**
         * FragmentPagerAdapter calls this only when its FragmentManager holds no fragment for the
         * position yet, and otherwise reattaches the existing one. Each page gets a new
         * WalkThroughPageFragment with its drawable and title, and pages 1 and 3 share one
         * drawable. A position outside 0 to 4 returns null, which getCount prevents.
         */
        @Override
        public Fragment getItem(int position) {
            Fragment currentFragment = null;
            switch (position) {
                case 0:
                    currentFragment = WalkThroughPageFragment.newInstance();
                    // A retained fragment keeps its instance across configuration changes such as
                    // a tablet rotation.
                    currentFragment.setRetainInstance(true);
                    ((WalkThroughPageFragment) currentFragment).setDrawableResourceId(R.drawable.consumeroobe_white, getResources().getString(R.string.page_one_title));
                    break;
                case 1:
                    currentFragment = WalkThroughPageFragment.newInstance();
                    currentFragment.setRetainInstance(true);
                    ((WalkThroughPageFragment) currentFragment).setDrawableResourceId(R.drawable.oob_contact_screen_light, getResources().getString(R.string.page_two_title));
                    break;
                case 2:
                    currentFragment = WalkThroughPageFragment.newInstance();
                    currentFragment.setRetainInstance(true);
                    ((WalkThroughPageFragment) currentFragment).setDrawableResourceId(R.drawable.oob_screen_walkthrough_page_3, getResources().getString(R.string.page_three_title));
                    break;
                case 3:
                    currentFragment = WalkThroughPageFragment.newInstance();
                    currentFragment.setRetainInstance(true);
                    ((WalkThroughPageFragment) currentFragment).setDrawableResourceId(R.drawable.oob_contact_screen_light, getResources().getString(R.string.page_four_title));
                    break;

                case 4:
                    currentFragment = WalkThroughPageFragment.newInstance();
                    currentFragment.setRetainInstance(true);
                    ((WalkThroughPageFragment) currentFragment).setDrawableResourceId(R.drawable.consumeroobe_login, getResources().getString(R.string.page_five_title));
                    break;
            }
            return currentFragment;
        }

        @Override
        public int getCount() {
            // Must match the five cases in getItem and onPageSelected and the five indicator
            // buttons; a larger count would make getItem return null.
            return 5;
        }

        /**
         * Both overrides only delegate to FragmentPagerAdapter, whose getItemId returns the
         * position; that id also forms the tag used to find a stored fragment.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem((ViewGroup) container, position, object);
        }

        @Override
        public long getItemId(int position) {
            return super.getItemId(position);
        }
    }
}
