/*
 * Shows the About screen as a fragment. On creation it holds the host activity in portrait on
 * phones, then inflates the about layout and fills in the app's version name read from the package
 * manager. The version goes into one text view, along with a spoken form built from a localized
 * label, while the build number and date views are emptied. Any exception while reading the
 * package info is logged rather than thrown.
 */
package com.valsaro.digits.settings.ui.fragment;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;
import com.valsaro.digits.R;
import com.valsaro.digits.util.Utils;

public class HelpTopicDetailFragment extends Fragment {
	public static final String TAG = "HelpTopicDetailFragment";
	public static final String ARG_TOPIC_ID = "topic_id";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host is checked for null first; phones are held in portrait while tablets follow the
        // user's rotation setting.
        Activity containerActivity = getActivity();
        if (containerActivity != null) {
            if (!Utils.isTablet(containerActivity)) {
                containerActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                containerActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
            }
        }
    }

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflated without attaching to the container, because the fragment manager adds the
		// returned view itself.
		View view = inflater.inflate(R.layout.about, container, false);
		formatAboutActivity(view);
		return view;
	}

	private void formatAboutActivity(View about) {
		Button getSupportBtn = (Button)about.findViewById(R.id.get_support_btn);
		TextView textViewName = (TextView) about.findViewById(R.id.About_TextView_Name);
		TextView textViewBuildDate = (TextView) about.findViewById(R.id.About_TextView_Date);
		TextView textViewBuildNumber = (TextView) about.findViewById(R.id.About_TextView_Build);
		InstrumentationCallbacks.setOnClickListenerCalled(getSupportBtn, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			// don't do anything.
			}
		});

		try {
			// Show the version on the "About" screen; build number and date are left blank
			PackageInfo packageInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
			// For a version name of 2.5 the label reads " v2.5", while the content description,
			// which accessibility services read instead of the text, is the localized version
			// string, a space, then 2.5.
			textViewName.setText(" v" + packageInfo.versionName);
			String versionDescription = getContext().getResources().getString(R.string.version) + " " + packageInfo.versionName;
			textViewName.setContentDescription(versionDescription);
			// Build number and date are set to empty strings, so those rows show nothing
			// regardless of what the layout held.
			textViewBuildNumber.setText("");
			textViewBuildDate.setText("");
		} catch (Exception e) {
			Log.e(TAG, e.getLocalizedMessage(), e.getCause());
		}
	}


}
