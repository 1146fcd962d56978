/*
 * Holds typed references to every view of the settings screen and keeps its included title bar in
 * step. The constructor maps the root view tree into a 21-slot array, assigns each slot to a typed
 * field, registers the title-bar child binding and requests an initial pass. No variables are
 * declared, so a binding pass only resets the dirty flags and forwards to the child. The static
 * inflate overloads funnel into DataBindingUtil or into bind, and bind requires the root tag of
 * the activity_setting layout before constructing.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvozo.BR;
import com.elvozo.R;

public class ActivitySettingBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = new ViewDataBinding.IncludedLayouts(21);
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    public final Button btnEnsureSetting;
    @NonNull
    public final ImageView ivSettingArrowRight;
    @NonNull
    public final ImageView ivSettingAvator;
    @NonNull
    public final ImageView ivSettingSpecializationName;
    /**
     * Declared nullable, yet invalidateAll and hasPendingBindings call it directly, so they rely
     * on the include always being present in the layout.
     */
    @Nullable
    public final LayoutTitleBarBinding layoutTitleBar;
    @NonNull
    public final LinearLayout llSettingMobile;
    @NonNull
    public final LinearLayout llSettingName;
    @NonNull
    public final LinearLayout llSettingResetPassword;
    @NonNull
    public final LinearLayout llSettingSpecialization;
    @NonNull
    public final LinearLayout llSettingUnit;
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    public final RelativeLayout rlSettingAvator;
    @NonNull
    public final TextView tvSettingMobileName;
    @NonNull
    public final TextView tvSettingMobileTitle;
    @NonNull
    public final TextView tvSettingNameName;
    @NonNull
    public final TextView tvSettingNameTitle;
    @NonNull
    public final TextView tvSettingPasswordResetTitle;
    @NonNull
    public final TextView tvSettingSpecializationName;
    @NonNull
    public final TextView tvSettingSpecializationTitle;
    @NonNull
    public final TextView tvSettingUnitName;
    @NonNull
    public final TextView tvSettingUnitTitle;
    /**
     * Starts with all bits set so a pass is pending at once. Value 1 marks a title-bar change and
     * value 2 a full invalidate; it is guarded by synchronized (this).
     */
    private long mDirtyFlags = -1L;

    static {
        // Root index 0 includes layout_title_bar; its binding object fills slot 1 in place of a
        // plain view.
        sIncludes.setIncludes(0, new String[]{"layout_title_bar"}, new int[]{1}, new int[]{R.layout.layout_title_bar});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.rl_setting_avator, 2);
        sViewsWithIds.put(R.id.iv_setting_avator, 3);
        sViewsWithIds.put(R.id.iv_setting_arrow_right, 4);
        sViewsWithIds.put(R.id.ll_setting_name, 5);
        sViewsWithIds.put(R.id.tv_setting_name_title, 6);
        sViewsWithIds.put(R.id.tv_setting_name_name, 7);
        sViewsWithIds.put(R.id.ll_setting_specialization, 8);
        sViewsWithIds.put(R.id.tv_setting_specialization_title, 9);
        sViewsWithIds.put(R.id.tv_setting_specialization_name, 10);
        sViewsWithIds.put(R.id.ll_setting_unit, 11);
        sViewsWithIds.put(R.id.tv_setting_unit_title, 12);
        sViewsWithIds.put(R.id.tv_setting_unit_name, 13);
        sViewsWithIds.put(R.id.ll_setting_mobile, 14);
        sViewsWithIds.put(R.id.tv_setting_mobile_title, 15);
        sViewsWithIds.put(R.id.tv_setting_mobile_name, 16);
        sViewsWithIds.put(R.id.ll_setting_reset_password, 17);
        sViewsWithIds.put(R.id.tv_setting_password_reset_title, 18);
        // Slot 19 is numbered after the reset-password views even though the field name groups it
        // with specialization; field order does not matter, only the slot each id maps to.
        sViewsWithIds.put(R.id.iv_setting_specialization_name, 19);
        sViewsWithIds.put(R.id.btn_ensure_setting, 20);
    }

    public ActivitySettingBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // One local observed field: the title bar, as local field id 0.
        super(bindingComponent, root, 1);
        // Produces 21 objects in slot order, so each cast below must match the view type at that
        // slot.
        Object[] bindings = mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds);
        this.btnEnsureSetting = (Button) bindings[20];
        this.ivSettingArrowRight = (ImageView) bindings[4];
        this.ivSettingAvator = (ImageView) bindings[3];
        this.ivSettingSpecializationName = (ImageView) bindings[19];
        this.layoutTitleBar = (LayoutTitleBarBinding) bindings[1];
        // Makes this binding the container of the included title-bar binding.
        setContainedBinding(this.layoutTitleBar);
        this.llSettingMobile = (LinearLayout) bindings[14];
        this.llSettingName = (LinearLayout) bindings[5];
        this.llSettingResetPassword = (LinearLayout) bindings[17];
        this.llSettingSpecialization = (LinearLayout) bindings[8];
        this.llSettingUnit = (LinearLayout) bindings[11];
        this.mboundView0 = (LinearLayout) bindings[0];
        // Clears the activity_setting layout tag on the root after mapping.
        this.mboundView0.setTag(null);
        this.rlSettingAvator = (RelativeLayout) bindings[2];
        this.tvSettingMobileName = (TextView) bindings[16];
        this.tvSettingMobileTitle = (TextView) bindings[15];
        this.tvSettingNameName = (TextView) bindings[7];
        this.tvSettingNameTitle = (TextView) bindings[6];
        this.tvSettingPasswordResetTitle = (TextView) bindings[18];
        this.tvSettingSpecializationName = (TextView) bindings[10];
        this.tvSettingSpecializationTitle = (TextView) bindings[9];
        this.tvSettingUnitName = (TextView) bindings[13];
        this.tvSettingUnitTitle = (TextView) bindings[12];
        setRootTag(root);
        // Requests the first pass so the child title bar binds without waiting for an outside
        // trigger.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Sets value 2 outright, replacing any other pending bit.
            this.mDirtyFlags = 2;
        }
        // Propagates the invalidate to the title bar so both bind on the next pass.
        this.layoutTitleBar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Checks this binding first under the lock, then the child outside it.
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        if (this.layoutTitleBar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // No layout variables exist; every id is reported as accepted and none is kept.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                // Local field 0 is the title-bar binding; no other local field is registered here.
                return onChangeLayoutTitleBar((LayoutTitleBarBinding) object, fieldId);
            default:
                return false;
        }
    }

    private boolean onChangeLayoutTitleBar(LayoutTitleBarBinding layoutTitleBar, int fieldId) {
        // Only BR._all sets bit 1 and returns true to request a rebind; other field ids return
        // false.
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
            // Reads and zeroes the flags atomically so bits set during the pass are not lost.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        // Runs any pending bindings of the title bar; the screen's own views have no expressions
        // to evaluate.
        executeBindingsOn(this.layoutTitleBar);
    }

    @NonNull
    public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // Lets DataBindingUtil inflate activity_setting into the optional parent and pick this
        // class for it.
        return (ActivitySettingBinding) DataBindingUtil.<ActivitySettingBinding>inflate(inflater, R.layout.activity_setting, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates detached with a null parent, then validates the tag through bind.
        return bind(inflater.inflate(R.layout.activity_setting, null, false), bindingComponent);
    }

    @NonNull
    public static ActivitySettingBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivitySettingBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Throws for any root whose tag is not this layout's tag, including a null tag, before any
        // field is mapped.
        if (!"layout/activity_setting_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivitySettingBinding(bindingComponent, view);
    }
}
