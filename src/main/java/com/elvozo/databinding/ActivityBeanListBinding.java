/*
 * Binding class for activity_bean_list. It holds a root LinearLayout exposed as rlRoot, an
 * included title bar binding, a TwinklingRefreshLayout and a RecyclerView, all taken by slot from
 * one mapped array in the constructor. It binds no variables; its dirty flags and pending checks
 * only drive the title bar's rebinding, and bind checks the root tag before constructing.
 */
package com.elvozo.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.elvozo.BR;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

public class ActivityBeanListBinding extends ViewDataBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // Four slots: 0 is the root, 1 the title bar, 2 the refresh layout and 3 the recycler view.
    sIncludes = new ViewDataBinding.IncludedLayouts(4);
    sIncludes.setIncludes(0, 
        new String[] {"layout_title_bar"},
        new int[] {1},
        new int[] {com.elvozo.R.layout.layout_title_bar});
    sViewsWithIds = new SparseIntArray();
    // The refreshLayout_bean id keeps its mixed case and is read into refreshLayoutBean from slot
    // 2.
    sViewsWithIds.put(com.elvozo.R.id.refreshLayout_bean, 2);
    sViewsWithIds.put(com.elvozo.R.id.rv_bean, 3);
  }
  // views
  @Nullable
  public final LayoutTitleBarBinding layoutTitleBar;
  @NonNull
  public final TwinklingRefreshLayout refreshLayoutBean;
  @NonNull
  public final LinearLayout rlRoot;
  @NonNull
  public final RecyclerView rvBean;

  /**
   * The initial -1L is replaced by 0x2 once the constructor calls invalidateAll.
   */
  private long mDirtyFlags = -1L;
  public ActivityBeanListBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
    super(bindingComponent, root, 1);
    final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
    this.layoutTitleBar = (LayoutTitleBarBinding) bindings[1];
    setContainedBinding(this.layoutTitleBar);
    this.refreshLayoutBean = (TwinklingRefreshLayout) bindings[2];
    // Unlike the private root fields in the other bindings, this root is public as rlRoot, so
    // callers can reach it directly.
    this.rlRoot = (LinearLayout) bindings[0];
    // Its layout tag is cleared before setRootTag attaches this binding.
    this.rlRoot.setTag(null);
    this.rvBean = (RecyclerView) bindings[3];
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Bit 0x2 maps to no expression; it only marks a full refresh as pending.
        mDirtyFlags = 0x2L;
    }
    layoutTitleBar.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      // This is true right after construction, since invalidateAll left 0x2 set, and stays true
      // until executeBindings clears it.
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    // Falls through to the title bar so that its own dirty state also counts.
    if (layoutTitleBar.hasPendingBindings()) {
        return true;
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    // Any id is accepted, and nothing is stored.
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
    // For BR._all, the title bar bit 0x1 is ORed in, so 0x0 becomes 0x1 and true is returned.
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
      // The copy is taken under the same lock that invalidateAll and onChangeLayoutTitleBar use,
      // and then the field is zeroed.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    // All binding work here belongs to the included title bar.
    executeBindingsOn(layoutTitleBar);
  }
  /* flag mapping
        flag 0 (0x1L): layoutTitleBar
    flag 1 (0x2L): null
        flag mapping end*/
  @NonNull
  public static ActivityBeanListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  public static ActivityBeanListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
    // Resolves the binding through DataBindingUtil for activity_bean_list, attaching to root only
    // when attachToRoot is true.
    return (ActivityBeanListBinding)DataBindingUtil.<ActivityBeanListBinding>inflate(inflater, com.elvozo.R.layout.activity_bean_list, root, attachToRoot, bindingComponent);
  }
  @NonNull
  public static ActivityBeanListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  public static ActivityBeanListBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
    // Passes a null parent and false, so the view is inflated detached before bind checks its tag.
    return bind(inflater.inflate(com.elvozo.R.layout.activity_bean_list, null, false), bindingComponent);
  }
  @NonNull
  public static ActivityBeanListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  public static ActivityBeanListBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
    // Only a root tagged layout/activity_bean_list_0 is accepted; anything else throws a
    // RuntimeException.
    if (!"layout/activity_bean_list_0".equals(view.getTag())) {
      throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
    return new ActivityBeanListBinding(bindingComponent, view);
  }
}
