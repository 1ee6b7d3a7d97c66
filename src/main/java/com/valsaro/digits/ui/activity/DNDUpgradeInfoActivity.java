/*
 * Shows an info screen through data binding and closes itself when the layout calls back into
 * onFinishCLick.
 */
package com.valsaro.digits.ui.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import com.valsaro.digits.R;
import com.valsaro.digits.databinding.ActivityDndUpgradeInfoBinding;

public class DNDUpgradeInfoActivity extends AppCompatActivity {


    ActivityDndUpgradeInfoBinding mBinding = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_dnd_upgrade_info);
        // Exposes this activity to the layout so its binding expressions can call onFinishCLick.
        mBinding.setActivity(this);
     }


     public void onFinishCLick(){
        finish();
     }

}
