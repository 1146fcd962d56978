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
import com.elvozo.R;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

/**
 * Binding for the message list screen: root, title bar include, refresh layout and recycler view.
 */
public class ActivityMessageListBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @Nullable
    public final LayoutTitleBarBinding layoutTitleBar;
    @NonNull
    public final TwinklingRefreshLayout refreshLayoutMessage;
    @NonNull
    public final LinearLayout rlRoot;
    @NonNull
    public final RecyclerView rvMessage;
    /**
     * Bit 1 (value 1) means the included title bar reported a change. Bit 2 (value 2) means
     * everything must be rebound.
     */
    private long mDirtyFlags = -1L;

    static {
        // The size 4 counts every slot: the root, the title bar include, the refresh layout and
        // the recycler view. mapBindings below must get the same count.
        sIncludes = new ViewDataBinding.IncludedLayouts(4);
        // The title bar include sits under the root (index 0) and takes slot 1, so the views with
        // ids start at slot 2.
        sIncludes.setIncludes(0, new String[]{"layout_title_bar"}, new int[]{1}, new int[]{R.layout.layout_title_bar});
        sViewsWithIds = new SparseIntArray();
        // Each value is the view's slot in the array from mapBindings and must match the
        // constructor's cast of the same index.
        sViewsWithIds.put(R.id.refreshLayout_message, 2);
        sViewsWithIds.put(R.id.rv_message, 3);
    }

    public ActivityMessageListBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // One observed local field, id 0: the included title bar binding.
        super(bindingComponent, root, 1);
        Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.layoutTitleBar = (LayoutTitleBarBinding) bindings[1];
        // Makes this binding the title bar's container, so a rebind the title bar asks for runs
        // through this binding.
        setContainedBinding(this.layoutTitleBar);
        this.refreshLayoutMessage = (TwinklingRefreshLayout) bindings[2];
        this.rlRoot = (LinearLayout) bindings[0];
        // rlRoot is the root view itself. Its plain tag held the layout name that bind checked and
        // is cleared once the views are mapped.
        this.rlRoot.setTag(null);
        this.rvMessage = (RecyclerView) bindings[3];
        setRootTag(root);
        // Runs last because it dereferences layoutTitleBar, which must already be assigned.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigned rather than OR-ed, because the full-rebind bit already covers a pending
            // title bar change.
            this.mDirtyFlags = 2L;
        }
        this.layoutTitleBar.invalidateAll();
        // Schedules executeBindings for later instead of binding at once.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0L) {
                return true;
            }
        }
        // Pending work in the included title bar counts as pending here too.
        if (this.layoutTitleBar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // The layout has no variables, so every id is accepted and ignored.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                // Local field 0 is the title bar, the only field counted by the super call.
                return onChangeLayoutTitleBar((LayoutTitleBarBinding) object, fieldId);
            default:
                return false;
        }
    }

    private boolean onChangeLayoutTitleBar(LayoutTitleBarBinding LayoutTitleBar, int fieldId) {
        // Only a whole-binding change of the title bar marks bit 1. Any other field id returns
        // false, meaning nothing here changed.
        if (fieldId == BR._all) {
            synchronized (this) {
                this.mDirtyFlags |= 1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Nothing here is bound by expression; the flags are only cleared.
            this.mDirtyFlags = 0L;
        }
        // The title bar's own pending bindings run after this binding's flags are cleared.
        executeBindingsOn(this.layoutTitleBar);
    }

    @NonNull
    public static ActivityMessageListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityMessageListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (ActivityMessageListBinding) DataBindingUtil.inflate(inflater, R.layout.activity_message_list, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ActivityMessageListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityMessageListBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflated with no parent, so the root element gets no layout parameters from one.
        return bind(inflater.inflate(R.layout.activity_message_list, null, false), bindingComponent);
    }

    @NonNull
    public static ActivityMessageListBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityMessageListBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Only a view tagged "layout/activity_message_list_0" is accepted. Any other tag, or no
        // tag at all, throws.
        if ("layout/activity_message_list_0".equals(view.getTag())) {
            return new ActivityMessageListBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
