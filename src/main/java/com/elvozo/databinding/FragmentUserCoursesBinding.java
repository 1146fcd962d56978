/*
 * Binds the fragment_user_courses layout: the constructor maps the inflated view tree into a root
 * RelativeLayout, an included title-bar binding and a RecyclerView, then schedules a first rebind.
 * No layout variables exist, so the only binding work is forwarding rebinds to the included title
 * bar. One mDirtyFlags word, guarded by synchronized(this), records pending work: invalidateAll
 * sets bit 2, a full change of the title bar sets bit 1, and executeBindings clears it before
 * running the child's bindings. Every static inflate and bind overload ends in the constructor,
 * and bind checks the root view's tag first.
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
import android.widget.RelativeLayout;

import com.elvozo.BR;
import com.elvozo.R;

public class FragmentUserCoursesBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @Nullable
    public final LayoutTitleBarBinding layoutTitleBar;
    @NonNull
    public final RelativeLayout rlRoot;
    @NonNull
    public final RecyclerView rvUserCourses;
    /**
     * Starting at -1 keeps every bit set until the constructor's invalidateAll replaces the value
     * with 2.
     */
    private long mDirtyFlags = -1L;

    static {
        // Three binding slots: 0 is the root, 1 the included title bar and 2 the RecyclerView; the
        // include hangs under slot 0 and fills slot 1 with a binding of layout_title_bar.
        sIncludes = new ViewDataBinding.IncludedLayouts(3);
        sIncludes.setIncludes(0, new String[]{"layout_title_bar"}, new int[]{1}, new int[]{R.layout.layout_title_bar});
        sViewsWithIds = new SparseIntArray();
        // The RecyclerView has no expressions, so it is located by its id and placed in slot 2.
        sViewsWithIds.put(R.id.rv_user_courses, 2);
    }

    public FragmentUserCoursesBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Reserves one observed local field, which onFieldChange treats as the title-bar binding
        // under id 0.
        super(bindingComponent, root, 1);
        Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.layoutTitleBar = (LayoutTitleBarBinding) bindings[1];
        // Registers the include as a child, so the child's rebind requests are routed through this
        // binding.
        setContainedBinding(this.layoutTitleBar);
        this.rlRoot = (RelativeLayout) bindings[0];
        // Clears the layout tag that mapBindings read, so the root view no longer carries it.
        this.rlRoot.setTag(null);
        this.rvUserCourses = (RecyclerView) bindings[2];
        // Stores this binding on the root view, so the binding can later be looked up from the
        // view.
        setRootTag(root);
        // Marks everything dirty and requests the first pass, so the included title bar gets
        // bound.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 2L;
        }
        // The child is invalidated too; otherwise its bindings would not be redone when this
        // binding rebinds.
        this.layoutTitleBar.invalidateAll();
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0L) {
                return true;
            }
        }
        // Pending work in the included title bar also makes this return true, even when this
        // binding's own flags are clear.
        if (this.layoutTitleBar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * There are no variables to store, so any id is reported as accepted and nothing is kept.
     */
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeLayoutTitleBar((LayoutTitleBarBinding) object, fieldId);
            default:
                return false;
        }
    }

    private boolean onChangeLayoutTitleBar(LayoutTitleBarBinding LayoutTitleBar, int fieldId) {
        // Only a change reported with the BR._all id sets bit 1 and returns true to request a
        // rebind. Any single-property change of the title bar is ignored here.
        if (fieldId != BR._all) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 1L;
        }
        return true;
    }

    protected void executeBindings() {
        synchronized (this) {
            long dirtyFlags = this.mDirtyFlags;
            // The flags are read and cleared under the lock, so a change that arrives during
            // binding sets fresh bits for the next pass.
            this.mDirtyFlags = 0L;
        }
        // Runs the included binding's pending work in the same pass.
        executeBindingsOn(this.layoutTitleBar);
    }

    @NonNull
    public static FragmentUserCoursesBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Each overload without a component falls back to DataBindingUtil's default component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentUserCoursesBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (FragmentUserCoursesBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_user_courses, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static FragmentUserCoursesBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentUserCoursesBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent and no attachment, then goes through bind so the tag check still
        // applies.
        return bind(inflater.inflate(R.layout.fragment_user_courses, null, false), bindingComponent);
    }

    @NonNull
    public static FragmentUserCoursesBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentUserCoursesBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The root must carry the layout's name tag with the _0 suffix. Any other tag, including
        // null, throws a RuntimeException instead of binding the wrong view tree.
        if ("layout/fragment_user_courses_0".equals(view.getTag())) {
            return new FragmentUserCoursesBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
