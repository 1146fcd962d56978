/*
 * Binding class for activity_alter_password. The constructor pulls the root LinearLayout, the
 * included title bar binding and fifteen id-tagged views (buttons, edit texts, rows and labels)
 * out of one mapped array and stores them as fields. With no layout variables, its state is a
 * dirty-flag long plus the title bar's own pending state, and executeBindings only forwards to the
 * title bar. Instances come from the static inflate and bind methods, and bind refuses a root
 * whose tag does not name this layout.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvozo.BR;

public class ActivityAlterPasswordBinding extends ViewDataBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // Seventeen slots: the root at 0, the title bar at 1, and one slot per id from 2 to 16.
    sIncludes = new ViewDataBinding.IncludedLayouts(17);
    // Slot 1 gets a layout_title_bar binding built on the included view inside the root.
    sIncludes.setIncludes(0, 
        new String[] {"layout_title_bar"},
        new int[] {1},
        new int[] {com.elvozo.R.layout.layout_title_bar});
    // The order here fixes slot numbers, not field order; for example, tv_alter_name is slot 3,
    // yet its field is assigned later.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(com.elvozo.R.id.ll_password, 2);
    sViewsWithIds.put(com.elvozo.R.id.tv_alter_name, 3);
    sViewsWithIds.put(com.elvozo.R.id.et_alter_mobile, 4);
    sViewsWithIds.put(com.elvozo.R.id.btn_register_verification, 5);
    sViewsWithIds.put(com.elvozo.R.id.ll_specialization, 6);
    sViewsWithIds.put(com.elvozo.R.id.tv_alter_specialization, 7);
    sViewsWithIds.put(com.elvozo.R.id.et_alter_verification, 8);
    sViewsWithIds.put(com.elvozo.R.id.ll_new_password, 9);
    sViewsWithIds.put(com.elvozo.R.id.tv_alter_mobile, 10);
    sViewsWithIds.put(com.elvozo.R.id.et_alter_old_psd, 11);
    sViewsWithIds.put(com.elvozo.R.id.ll_ensure_password, 12);
    sViewsWithIds.put(com.elvozo.R.id.tv_alter_verification, 13);
    sViewsWithIds.put(com.elvozo.R.id.et_alter_new_psd, 14);
    sViewsWithIds.put(com.elvozo.R.id.ll_send, 15);
    sViewsWithIds.put(com.elvozo.R.id.btn_alter_submmit, 16);
  }
  // views
  @NonNull
  public final Button btnAlterSubmmit;
  @NonNull
  public final Button btnRegisterVerification;
  @NonNull
  public final EditText etAlterMobile;
  @NonNull
  public final EditText etAlterNewPsd;
  @NonNull
  public final EditText etAlterOldPsd;
  @NonNull
  public final EditText etAlterVerification;
  @Nullable
  public final LayoutTitleBarBinding layoutTitleBar;
  @NonNull
  public final LinearLayout llEnsurePassword;
  @NonNull
  public final LinearLayout llNewPassword;
  @NonNull
  public final LinearLayout llPassword;
  @NonNull
  public final LinearLayout llSend;
  @NonNull
  public final LinearLayout llSpecialization;
  @NonNull
  private final LinearLayout mboundView0;
  @NonNull
  public final TextView tvAlterMobile;
  @NonNull
  public final TextView tvAlterName;
  @NonNull
  public final TextView tvAlterSpecialization;
  @NonNull
  public final TextView tvAlterVerification;

  /**
   * Starts at -1, with every bit set, and is overwritten with 0x2 by invalidateAll in the
   * constructor.
   */
  private long mDirtyFlags = -1L;
  public ActivityAlterPasswordBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
    super(bindingComponent, root, 1);
    final Object[] bindings = mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds);
    // Field names do not follow slot order: btnAlterSubmmit reads slot 16 because
    // btn_alter_submmit was put at 16 above.
    this.btnAlterSubmmit = (Button) bindings[16];
    this.btnRegisterVerification = (Button) bindings[5];
    this.etAlterMobile = (EditText) bindings[4];
    this.etAlterNewPsd = (EditText) bindings[14];
    this.etAlterOldPsd = (EditText) bindings[11];
    this.etAlterVerification = (EditText) bindings[8];
    this.layoutTitleBar = (LayoutTitleBarBinding) bindings[1];
    // Registers the title bar as a contained binding of this one; invalidateAll,
    // hasPendingBindings and executeBindings all pass through to it.
    setContainedBinding(this.layoutTitleBar);
    this.llEnsurePassword = (LinearLayout) bindings[12];
    this.llNewPassword = (LinearLayout) bindings[9];
    this.llPassword = (LinearLayout) bindings[2];
    this.llSend = (LinearLayout) bindings[15];
    this.llSpecialization = (LinearLayout) bindings[6];
    this.mboundView0 = (LinearLayout) bindings[0];
    // The root loses its layout tag here, and setRootTag below associates the root with this
    // binding instead.
    this.mboundView0.setTag(null);
    this.tvAlterMobile = (TextView) bindings[10];
    this.tvAlterName = (TextView) bindings[3];
    this.tvAlterSpecialization = (TextView) bindings[7];
    this.tvAlterVerification = (TextView) bindings[13];
    setRootTag(root);
    // Queues the first binding pass so the title bar gets bound after construction.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Replaces rather than ORs, which drops a pending 0x1 title bar bit; the set bit 0x2 still
        // keeps the state dirty.
        mDirtyFlags = 0x2L;
    }
    layoutTitleBar.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      // Any nonzero value, whether 0x1, 0x2 or both, counts as pending.
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    if (layoutTitleBar.hasPendingBindings()) {
        return true;
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    // No variable is kept, and the call returns true whatever id or value is passed.
    boolean variableSet = true;
      return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Local field 0 is the title bar; any other id reports no change.
    switch (localFieldId) {
      case 0 :
        return onChangeLayoutTitleBar((LayoutTitleBarBinding) object, fieldId);
    }
    return false;
  }
  private boolean onChangeLayoutTitleBar(LayoutTitleBarBinding LayoutTitleBar, int fieldId) {
    // Only BR._all (0) marks the title bar dirty; other property ids are ignored and return false.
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
      // The snapshot and reset both happen inside the lock, so bits set by another thread during
      // the pass survive for the next pass.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    // Nothing in this layout is bound from data; the pass just executes the title bar's bindings.
    executeBindingsOn(layoutTitleBar);
  }
  /* flag mapping
        flag 0 (0x1L): layoutTitleBar
    flag 1 (0x2L): null
        flag mapping end*/
  @NonNull
  public static ActivityAlterPasswordBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  public static ActivityAlterPasswordBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
    // Uses the four-argument DataBindingUtil.inflate with this layout's id and casts the result
    // back to this class.
    return (ActivityAlterPasswordBinding)DataBindingUtil.<ActivityAlterPasswordBinding>inflate(inflater, com.elvozo.R.layout.activity_alter_password, root, attachToRoot, bindingComponent);
  }
  @NonNull
  public static ActivityAlterPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  public static ActivityAlterPasswordBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
    // This overload ignores any parent: the view is inflated detached and then validated through
    // bind.
    return bind(inflater.inflate(com.elvozo.R.layout.activity_alter_password, null, false), bindingComponent);
  }
  @NonNull
  public static ActivityAlterPasswordBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  public static ActivityAlterPasswordBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
    // The tag string is compared exactly, so a mismatch or a null tag throws, with the found tag
    // in the message.
    if (!"layout/activity_alter_password_0".equals(view.getTag())) {
      throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
    return new ActivityAlterPasswordBinding(bindingComponent, view);
  }
}
