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

import com.elvozo.BR;
import com.elvozo.R;

/**
 * Binding for the artifact screen: the title bar and the large picture the caller passes.
 */
public class ActivityArtifactBinding extends ViewDataBinding {
    /**
     * Built once in the static block and shared by every instance of this binding.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    public final ImageView ivArtifact;
    /**
     * invalidateAll, hasPendingBindings and executeBindings use it without a null check, so the
     * layout must keep the title bar include.
     */
    @Nullable
    public final LayoutTitleBarBinding layoutTitleBar;
    @NonNull
    private final LinearLayout mboundView0;
    /**
     * Bit 1 (value 1) means the included title bar reported a change. Bit 2 (value 2) means
     * everything must be rebound.
     */
    private long mDirtyFlags = -1L;

    static {
        // The size 3 counts the root, the include and the picture. It must equal the count given
        // to mapBindings.
        sIncludes = new ViewDataBinding.IncludedLayouts(3);
        // The title bar include sits under the root (index 0) and takes slot 1, so the views with
        // ids start at slot 2.
        sIncludes.setIncludes(0, new String[]{"layout_title_bar"}, new int[]{1}, new int[]{R.layout.layout_title_bar});
        sViewsWithIds = new SparseIntArray();
        // Each value is the view's slot in the array from mapBindings and must match the
        // constructor's cast of the same index.
        sViewsWithIds.put(R.id.iv_artifact, 2);
    }

    public ActivityArtifactBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // One observed local field, id 0: the included title bar binding.
        super(bindingComponent, root, 1);
        // Slot 0 is the root, slot 1 the title bar binding and slot 2 the picture.
        Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.ivArtifact = (ImageView) bindings[2];
        this.layoutTitleBar = (LayoutTitleBarBinding) bindings[1];
        setContainedBinding(this.layoutTitleBar);
        this.mboundView0 = (LinearLayout) bindings[0];
        // The root carries the layout tag that bind checks. Once that tag is cleared and replaced
        // by setRootTag, calling bind again on the same view throws.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Runs last so that the first rebind sees every field set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigned rather than OR-ed, because bit 2 already covers the title bar bit.
            this.mDirtyFlags = 2L;
        }
        // Makes the title bar rebind as well.
        this.layoutTitleBar.invalidateAll();
        // Schedules the rebind; nothing is bound before this returns.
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
                // Id 0 is the only observed field, matching the count 1 given to super.
                return onChangeLayoutTitleBar((LayoutTitleBarBinding) object, fieldId);
            default:
                return false;
        }
    }

    private boolean onChangeLayoutTitleBar(LayoutTitleBarBinding LayoutTitleBar, int fieldId) {
        // Only a whole-binding change of the title bar marks this binding dirty. Any other field
        // id returns false.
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
    public static ActivityArtifactBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityArtifactBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (ActivityArtifactBinding) DataBindingUtil.inflate(inflater, R.layout.activity_artifact, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ActivityArtifactBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityArtifactBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflated with no parent, so the root's layout attributes from the XML are dropped.
        return bind(inflater.inflate(R.layout.activity_artifact, null, false), bindingComponent);
    }

    @NonNull
    public static ActivityArtifactBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityArtifactBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Only a root still tagged as this layout passes. Any other view, or a root already bound
        // here, throws RuntimeException.
        if ("layout/activity_artifact_0".equals(view.getTag())) {
            return new ActivityArtifactBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
