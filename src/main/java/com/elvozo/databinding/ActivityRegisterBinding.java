/*
 * Holds typed references to every view of the register screen and drives its one included title
 * bar. The constructor maps the root view tree into a 19-slot array and assigns each slot to a
 * field. It then registers the title-bar child and schedules a first pass. The screen has no
 * variables, so executeBindings only clears the dirty flags and runs the child's pending bindings.
 * The static inflate and bind methods all end in the constructor, and bind first checks the root
 * view's layout tag.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvozo.BR;
import com.elvozo.R;

public class ActivityRegisterBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = new ViewDataBinding.IncludedLayouts(19);
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    public final Button btnEnsureRegister;
    @NonNull
    public final Button btnRegisterVerification;
    @NonNull
    public final EditText etRegisterEnsure;
    @NonNull
    public final EditText etRegisterMobile;
    @NonNull
    public final EditText etRegisterName;
    @NonNull
    public final EditText etRegisterPassword;
    @NonNull
    public final EditText etRegisterSpecialization;
    @NonNull
    public final EditText etRegisterVerification;
    /**
     * Marked nullable, but the constructor, invalidateAll and hasPendingBindings all dereference
     * it without a check.
     */
    @Nullable
    public final LayoutTitleBarBinding layoutTitleBar;
    @NonNull
    public final LinearLayout llConfirmRegister;
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    public final RelativeLayout rlRegisterVerificatio;
    @NonNull
    public final TextView tvAgreement;
    @NonNull
    public final TextView tvRegisterEnsure;
    @NonNull
    public final TextView tvRegisterMobile;
    @NonNull
    public final TextView tvRegisterName;
    @NonNull
    public final TextView tvRegisterPassword;
    @NonNull
    public final TextView tvRegisterSpecialization;
    @NonNull
    public final TextView tvRegisterVerification;
    /**
     * Starts at -1 (all bits set) so a pass is pending from creation; bit value 1 means the title
     * bar changed and 2 means a full invalidate. Always read and written under synchronized
     * (this).
     */
    private long mDirtyFlags = -1L;

    static {
        // Declares that the root (index 0) includes layout_title_bar, whose binding object is
        // stored in slot 1 rather than a plain view.
        sIncludes.setIncludes(0, new String[]{"layout_title_bar"}, new int[]{1}, new int[]{R.layout.layout_title_bar});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tv_register_name, 2);
        sViewsWithIds.put(R.id.et_register_name, 3);
        sViewsWithIds.put(R.id.tv_register_specialization, 4);
        sViewsWithIds.put(R.id.et_register_specialization, 5);
        sViewsWithIds.put(R.id.tv_register_mobile, 6);
        sViewsWithIds.put(R.id.et_register_mobile, 7);
        sViewsWithIds.put(R.id.tv_register_verification, 8);
        sViewsWithIds.put(R.id.rl_register_verificatio, 9);
        sViewsWithIds.put(R.id.et_register_verification, 10);
        sViewsWithIds.put(R.id.btn_register_verification, 11);
        sViewsWithIds.put(R.id.tv_register_password, 12);
        sViewsWithIds.put(R.id.et_register_password, 13);
        sViewsWithIds.put(R.id.tv_register_ensure, 14);
        sViewsWithIds.put(R.id.et_register_ensure, 15);
        sViewsWithIds.put(R.id.ll_confirm_register, 16);
        sViewsWithIds.put(R.id.btn_ensure_register, 17);
        sViewsWithIds.put(R.id.tv_agreement, 18);
    }

    public ActivityRegisterBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The 1 is the count of locally observed fields; the title bar uses local field id 0, as
        // handled in onFieldChange.
        super(bindingComponent, root, 1);
        // Walks the view tree under root and returns 19 entries, ordered by the slot numbers fixed
        // in the static block.
        Object[] bindings = mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds);
        this.btnEnsureRegister = (Button) bindings[17];
        this.btnRegisterVerification = (Button) bindings[11];
        this.etRegisterEnsure = (EditText) bindings[15];
        this.etRegisterMobile = (EditText) bindings[7];
        this.etRegisterName = (EditText) bindings[3];
        this.etRegisterPassword = (EditText) bindings[13];
        this.etRegisterSpecialization = (EditText) bindings[5];
        this.etRegisterVerification = (EditText) bindings[10];
        this.layoutTitleBar = (LayoutTitleBarBinding) bindings[1];
        // Ties the included binding to this one as its container, so the two are driven together.
        setContainedBinding(this.layoutTitleBar);
        this.llConfirmRegister = (LinearLayout) bindings[16];
        this.mboundView0 = (LinearLayout) bindings[0];
        // The layout tag that bind checked is cleared once the root has been mapped.
        this.mboundView0.setTag(null);
        this.rlRegisterVerificatio = (RelativeLayout) bindings[9];
        this.tvAgreement = (TextView) bindings[18];
        this.tvRegisterEnsure = (TextView) bindings[14];
        this.tvRegisterMobile = (TextView) bindings[6];
        this.tvRegisterName = (TextView) bindings[2];
        this.tvRegisterPassword = (TextView) bindings[12];
        this.tvRegisterSpecialization = (TextView) bindings[4];
        this.tvRegisterVerification = (TextView) bindings[8];
        setRootTag(root);
        // Schedules the first binding pass; without it the title bar would not bind until
        // something else requested a rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs the full-invalidate value 2, replacing any narrower pending
            // bits.
            this.mDirtyFlags = 2;
        }
        // Invalidates the child as well, so the included title bar also re-runs on the next pass.
        this.layoutTitleBar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        // A pass is pending if either this binding's flags or the title bar's own bindings are
        // dirty.
        if (this.layoutTitleBar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // The layout declares no variables, so any id is accepted and reported as set while
        // nothing is stored.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                // Local field 0 is the included title bar.
                return onChangeLayoutTitleBar((LayoutTitleBarBinding) object, fieldId);
            default:
                return false;
        }
    }

    private boolean onChangeLayoutTitleBar(LayoutTitleBarBinding layoutTitleBar, int fieldId) {
        // Only a change reported for BR._all marks bit 1 and asks for a rebind; any other field id
        // returns false and is ignored.
        if (fieldId == BR._all) {
            synchronized (this) {
                this.mDirtyFlags |= 1;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Snapshots and clears the flags under the lock, so a change that arrives during the
            // pass sets fresh bits for the next one.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        // The only binding work is to run the title bar's pending bindings.
        executeBindingsOn(this.layoutTitleBar);
    }

    @NonNull
    public static ActivityRegisterBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityRegisterBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (ActivityRegisterBinding) DataBindingUtil.<ActivityRegisterBinding>inflate(inflater, R.layout.activity_register, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ActivityRegisterBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityRegisterBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent and without attaching, then goes through bind so the tag check
        // still applies.
        return bind(inflater.inflate(R.layout.activity_register, null, false), bindingComponent);
    }

    @NonNull
    public static ActivityRegisterBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityRegisterBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Rejects views that were not inflated from activity_register; a view with no tag also
        // fails, because equals(null) is false, and the message then ends in "null".
        if (!"layout/activity_register_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityRegisterBinding(bindingComponent, view);
    }
}
