/*
 * Shows one walkthrough page: an image set as a view background, plus a title. The caller creates
 * it with newInstance and must call setDrawableResourceId before the view is created, since
 * onCreateView reads the two fields once. Without that call, the default drawable and a null title
 * are shown. The values live only in fields, not in the fragment's arguments.
 */
package com.valsaro.digits.ui.oob;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valsaro.digits.R;
import com.valsaro.digits.util.Utils;

public class WalkThroughPageFragment extends Fragment {

    @BindView(R.id.walkthrought_imageview)
    ImageView imageView;

    @BindView(R.id.walkthrough_pageTitle)
    TextView pageTitle;

    /**
     * Default image used when no page values are set.
     */
    private int mDrawableResourceId = R.drawable.tmobile;
    private String mPageTitle;


    public static WalkThroughPageFragment newInstance() {
        WalkThroughPageFragment fragment = new WalkThroughPageFragment();
        return fragment;
    }

    public void setDrawableResourceId(int drawableResourceId, String pageTitle) {
        this.mDrawableResourceId = drawableResourceId;
        this.mPageTitle = pageTitle;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Activity activity = getActivity();

        if (activity != null) {
            // Applies the same rule to the host activity: portrait on phones, the user's
            // preference on tablets.
            if(!Utils.isTablet(activity)){
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.walkthrough_page_fragment, container, false);
        // Binding to the inflated view v fills imageView and pageTitle before the next lines use
        // them.
        ButterKnife.bind(this, v);
        imageView.setBackgroundResource(mDrawableResourceId);
        pageTitle.setText(mPageTitle);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

}
