/*
 * Shows resolved activities as selectable rows, each with its app's label and icon. Each holder
 * binds its three views through the generated binding class. onBindViewHolder then fills them from
 * the ResolveInfo at that position, using the shared PackageManager. Tapping a row passes its
 * ResolveInfo to the callback given at construction.
 */
package com.valsaro.digits.messages.messages.ui.adapters;

import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;
import com.valsaro.digits.R;
import com.valsaro.digits.messages.util.WidgetsCallBack;

import java.util.List;

public class ChooserAdapter extends RecyclerView.Adapter<ChooserAdapter.ChooserViewHolder> {

  /**
   * Kept as the caller's list; its size sets the row count and its order sets the row order.
   */
  private final List<ResolveInfo> launcherList;
  private final PackageManager packageManager;
  private WidgetsCallBack listener;

  public ChooserAdapter(final PackageManager packageManager,
                        List<ResolveInfo> launcherList, WidgetsCallBack listener) {
    this.launcherList = launcherList;
    this.packageManager = packageManager;
    this.listener = listener;
  }

  @Override
  public ChooserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    final View view = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.item_chooser_layout, parent, false);
    return new ChooserViewHolder(view);
  }

  @Override
  public void onBindViewHolder(final ChooserViewHolder holder, int i) {
    final ResolveInfo resInfo = launcherList.get(i);
    holder.chooserTitle.setText(resInfo.loadLabel(packageManager));
    holder.chooserImage.setImageDrawable(resInfo.loadIcon(packageManager));
    // The label doubles as the content description, so screen readers announce the app name.
    holder.layout_chooser.setContentDescription(resInfo.loadLabel(packageManager));
    // A fresh delegate is set on every bind, so a recycled row announces the click action for its
    // current app, such as "Select from Notes".
    ViewCompat.setAccessibilityDelegate(holder.layout_chooser, new AccessibilityDelegateCompat() {
      @Override
      public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
        super.onInitializeAccessibilityNodeInfo(host, info);
        String hintString = "Select from " + resInfo.loadLabel(packageManager);
        info.addAction(new AccessibilityNodeInfoCompat
            .AccessibilityActionCompat(AccessibilityNodeInfoCompat.ACTION_CLICK, hintString));
      }
    });

    // Each bind installs a new listener that captures this row's ResolveInfo, so a recycled row
    // reports its current item.
    InstrumentationCallbacks.setOnClickListenerCalled(holder.layout_chooser, new View.OnClickListener() {
      @Override
      public void onClick(View v1) {
        listener.startActivityFromConversation(resInfo);
      }
    });
  }

  @Override
  public int getItemCount() {
    return launcherList.size();
  }

  public class ChooserViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.chooserTitle)
    TextView chooserTitle;
    @BindView(R.id.chooserImage)
    ImageView chooserImage;
    @BindView(R.id.layout_chooser)
    LinearLayout layout_chooser;

    public ChooserViewHolder(View itemView) {
      super(itemView);
      // Runs the generated ChooserAdapter$ChooserViewHolder_ViewBinding, which fills the three
      // annotated fields from itemView.
      ButterKnife.bind(this, itemView);
    }
  }
}
