/*
 * Shows a fixed list of permission descriptions, a themed logo and a Next button, and is the
 * screen that accepting the license opens. The activity is its own click listener. Next stores a
 * flag in the PrefsAppWalkThrough preferences that marks the walkthrough as done, opens the file
 * log, then starts the login screen and finishes. The list is read-only: its adapter maps each
 * position to one of six fixed strings, and nothing on this screen asks for the permissions.
 */
package com.valsaro.digits.ui.oob;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;
import com.valsaro.digits.Permission.Permission;
import com.valsaro.digits.R;
import com.valsaro.digits.ui.ThemeUtils;
import com.valsaro.digits.ui.activity.LoginActivity;
import com.valsaro.digits.util.FileLogUtils;
import com.valsaro.digits.util.Utils;

public class AppWalkThroughPermissionsActivity extends FragmentActivity implements View.OnClickListener {

    @BindView(R.id.permissions_list)
    ListView permissionListView;

    @BindView(R.id.walkthrough_permissions_next_btn)
    Button nextButton;

    @BindView(R.id.digit_logo_img)
    ImageView app_logo;

    private static String TAG = "WalkThroughPermissions";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(!Utils.isTablet(this)){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }else{
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        }
        setContentView(R.layout.activity_aap_walkthrough_permissions);
        ButterKnife.bind(this);

        // Set the logo
        String theme = ThemeUtils.getUserSelectedTheme(this);
        // Any theme value other than exactly "dark" gets the light logo; theme must be non-null
        // for equals to be called.
        if (theme.equals("dark")) {
            app_logo.setImageResource(R.drawable.digits_logo);
        } else {
            app_logo.setImageResource(R.drawable.digits_logo_light);
        }

        PermissionsAdapter permissionsAdapter = new PermissionsAdapter(this);
        permissionListView.setAdapter(permissionsAdapter);

        // Registers this activity as the listener, so clicks arrive in onClick below, which
        // dispatches on the view id.
        InstrumentationCallbacks.setOnClickListenerCalled(nextButton, this);
    }

    /**
     * Start the login activity
     */
    private void startLoginActivity() {

        // The log path is the log directory joined with the log file name; the log is opened and
        // its buffer set up before the login screen starts.
        String logfile = FileLogUtils.LOG_DIRECTORY + "/" + FileLogUtils.UCC_ANDROID_LOG_FILENAME;
        FileLogUtils.open(logfile, 2);
        FileLogUtils.initBuffer();

        final Intent loginActivity = new Intent(this, LoginActivity.class);
        startActivity(loginActivity);
        // Finishing removes this screen, so Back from login does not return to the walkthrough.
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult(): " + "request: " + requestCode +
                ", result: " + resultCode);

        // Only request code 13 is handled; results with any other code are just logged.
        if (requestCode == 13) {
            if (Permission.hasPermission(this, 13)) {
                Permission.getDeniedPermissions(this, 1).isEmpty();
            }
        }
    }

    /**
     * View.OnClickListener interface
     */
    public void onClick(final View v) {
        // Only the Next button is handled; any other view id falls through with no action.
        switch (v.getId()) {
            case R.id.walkthrough_permissions_next_btn:
                onNextClicked();
                break;
        }
    }

    /**
     * Next button has been clicked
     */
    private void onNextClicked() {
        FileLogUtils.d(TAG, "onNextClicked: ");
        // The flag is written with apply, which updates the in-memory preferences at once and
        // writes to disk in the background, before the login screen starts.
        SharedPreferences appWalkThroughPrefs = getSharedPreferences("PrefsAppWalkThrough", MODE_PRIVATE);
        SharedPreferences.Editor editor = appWalkThroughPrefs.edit();
        editor.putBoolean("isAppWalkThroughDone", true);
        editor.apply();

        // start the login activity
        startLoginActivity();
    }

    /**
     * Adapter over a fixed array of six labels; the count is the array length, and both item and
     * item id are just the position.
     */
    private class PermissionsAdapter extends BaseAdapter {

        private Context context;
        private String[] permissionList = {
                "Access to device's location",
                "Make & manage phone calls",
                "Access your contacts",
                "Take pictures and record video",
                "Access your audio recorder",
                "Access photos, media, and files on your devices",
        };

        public PermissionsAdapter(Context context) {
            this.context = context;
        }

        @Override
        public Object getItem(final int i) {
            return i;
        }

        @Override
        public int getCount() {
            return permissionList.length;
        }

        @Override
        public long getItemId(final int i) {
            return i;
        }

        @Override
        public View getView(final int i, View convertView, final ViewGroup viewGroup) {

            ViewHolder holder;

            // Recycled rows keep their ViewHolder in the tag, so findViewById runs only when a new
            // row is inflated; every row, new or reused, has its text reset for position i.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.activity_app_walkthrough_permissions_list_item, null);
                holder = new ViewHolder();
                holder.textview = (TextView) convertView.findViewById(R.id.permission_text);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.textview.setText(permissionList[i]);

            return convertView;
        }

        public class ViewHolder {
            TextView textview;
        }
    }
}
