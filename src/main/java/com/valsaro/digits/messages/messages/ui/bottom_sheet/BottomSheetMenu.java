/*
 * Shows the messaging menu layout as a bottom sheet dialog and routes taps on its archive item to
 * this dialog's own click handler, which shows a short toast.
 */
package com.valsaro.digits.messages.messages.ui.bottom_sheet;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.valsaro.digits.R;

public class BottomSheetMenu extends BottomSheetDialog
implements View.OnClickListener {

    public BottomSheetMenu(Context context) {
        super(context);
        // The context is cast to Activity, so passing any other kind of context throws a
        // ClassCastException here.
        setOwnerActivity((Activity) context);
        View view = getLayoutInflater().inflate(R.layout.bottom_sheet_messaging_menu, null);
        setContentView(view);
        setupBottomSheet(view);
    }

    private void setupBottomSheet(View view){
        view.findViewById(R.id.viewArchive).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the archive view's id is matched; clicks from any other view fall through with no
        // effect.
        switch (v.getId()){
            case R.id.viewArchive :
                Toast.makeText(getContext(), "Archive clicked", Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
