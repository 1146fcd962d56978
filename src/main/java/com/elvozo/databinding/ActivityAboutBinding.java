/*
 * Binding class for the activity_about layout. Its constructor pulls the root LinearLayout, an
 * included title bar binding and eleven id-tagged views out of one mapped array and stores them as
 * fields. The layout binds no variables or expressions, so the dirty-flag methods only track
 * whether the title bar needs rebinding. Instances come from the static inflate and bind
 * factories, and bind checks the root tag first.
 */
package com.elvozo.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvozo.BR;

public class ActivityAboutBinding extends ViewDataBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // Thirteen slots: index 0 is the root, 1 is the included title bar, and 2 to 12 are the views
    // with ids.
    sIncludes = new ViewDataBinding.IncludedLayouts(13);
    // The include sits inside root slot 0 and fills slot 1 with a binding for layout_title_bar.
    sIncludes.setIncludes(0, 
        new String[] {"layout_title_bar"},
        new int[] {1},
        new int[] {com.elvozo.R.layout.layout_title_bar});
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(com.elvozo.R.id.ll_funtion, 2);
    sViewsWithIds.put(com.elvozo.R.id.iv_funtion, 3);
    sViewsWithIds.put(com.elvozo.R.id.ll_report, 4);
    sViewsWithIds.put(com.elvozo.R.id.iv_report, 5);
    sViewsWithIds.put(com.elvozo.R.id.ll_check, 6);
    sViewsWithIds.put(com.elvozo.R.id.iv_check, 7);
    sViewsWithIds.put(com.elvozo.R.id.ll_bottom, 8);
    sViewsWithIds.put(com.elvozo.R.id.tv_text1, 9);
    sViewsWithIds.put(com.elvozo.R.id.tv_text2, 10);
    sViewsWithIds.put(com.elvozo.R.id.tv_text3, 11);
    sViewsWithIds.put(com.elvozo.R.id.tv_text4, 12);
  }
  // views
  @NonNull
  public final TextView ivCheck;
  @NonNull
  public final ImageView ivFuntion;
  @NonNull
  public final ImageView ivReport;
  @Nullable
  public final LayoutTitleBarBinding layoutTitleBar;
  @NonNull
  public final LinearLayout llBottom;
  @NonNull
  public final RelativeLayout llCheck;
  @NonNull
  public final RelativeLayout llFuntion;
  @NonNull
  public final RelativeLayout llReport;
  @NonNull
  private final LinearLayout mboundView0;
  @NonNull
  public final TextView tvText1;
  @NonNull
  public final TextView tvText2;
  @NonNull
  public final TextView tvText3;
  @NonNull
  public final TextView tvText4;

  /**
   * All bits are set until the constructor's invalidateAll replaces the value with 0x2.
   */
  private long mDirtyFlags = -1L;
  public ActivityAboutBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
    // The final argument 1 is the count of locally observed fields, here only the title bar at
    // local id 0.
    super(bindingComponent, root, 1);
    // Each array slot holds the view or binding at the index set in the static tables, so every
    // cast below must match those indexes.
    final Object[] bindings = mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds);
    this.ivCheck = (TextView) bindings[7];
    this.ivFuntion = (ImageView) bindings[3];
    this.ivReport = (ImageView) bindings[5];
    this.layoutTitleBar = (LayoutTitleBarBinding) bindings[1];
    setContainedBinding(this.layoutTitleBar);
    this.llBottom = (LinearLayout) bindings[8];
    this.llCheck = (RelativeLayout) bindings[6];
    this.llFuntion = (RelativeLayout) bindings[2];
    this.llReport = (RelativeLayout) bindings[4];
    this.mboundView0 = (LinearLayout) bindings[0];
    // Clears the layout marker tag that bind checked; setRootTag below then links this binding to
    // the root view.
    this.mboundView0.setTag(null);
    this.tvText1 = (TextView) bindings[9];
    this.tvText2 = (TextView) bindings[10];
    this.tvText3 = (TextView) bindings[11];
    this.tvText4 = (TextView) bindings[12];
    setRootTag(root);
    // Marks everything dirty and requests a rebind, so the title bar is bound on the first pass.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Sets flag 1 only; per the flag table, that bit has no expression behind it and just
        // forces a pass.
        mDirtyFlags = 0x2L;
    }
    layoutTitleBar.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    // Pending work inside the included title bar also counts, even when this binding's own flags
    // are zero.
    if (layoutTitleBar.hasPendingBindings()) {
        return true;
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    // Nothing is stored for any id, and the result is true in every case.
    boolean variableSet = true;
      return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        return onChangeLayoutTitleBar((LayoutTitleBarBinding) object, fieldId);
    }
    return false;
  }
  private boolean onChangeLayoutTitleBar(LayoutTitleBarBinding LayoutTitleBar, int fieldId) {
    // Only a whole-object change (BR._all, 0) sets bit 0x1, so flags of 0x2 become 0x3; other
    // field ids return false.
    if (fieldId == BR._all) {
      synchronized(this) {
        mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Reading and clearing under the lock means a change that arrives during the pass sets fresh
      // flags for the next one.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    // The only binding work is running the title bar's pending bindings.
    executeBindingsOn(layoutTitleBar);
  }
  /* flag mapping
        flag 0 (0x1L): layoutTitleBar
    flag 1 (0x2L): null
        flag mapping end*/
  @NonNull
  public static ActivityAboutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  public static ActivityAboutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
    return (ActivityAboutBinding)DataBindingUtil.<ActivityAboutBinding>inflate(inflater, com.elvozo.R.layout.activity_about, root, attachToRoot, bindingComponent);
  }
  @NonNull
  public static ActivityAboutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  public static ActivityAboutBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
    // Inflates with no parent and without attaching, then passes the root through bind so its tag
    // is checked.
    return bind(inflater.inflate(com.elvozo.R.layout.activity_about, null, false), bindingComponent);
  }
  @NonNull
  public static ActivityAboutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  public static ActivityAboutBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
    // A view from another layout, or one with no tag, fails here with a RuntimeException.
    if (!"layout/activity_about_0".equals(view.getTag())) {
      throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
    return new ActivityAboutBinding(bindingComponent, view);
  }
}
