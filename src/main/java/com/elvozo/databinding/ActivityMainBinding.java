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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvozo.BR;
import com.elvozo.R;
import com.elvozo.main.vm.MainViewModel;
import com.elvozo.view.CustomViewPager;
import com.yinglan.alphatabs.AlphaTabsIndicator;

/**
 * Binding for the main screen: the top bar with its title, the pager of the four tabs and the tab
 * indicator below it. The view model is declared but no expression reads it.
 */
public class ActivityMainBinding extends ViewDataBinding {
    /**
     * This layout has no includes, so null goes to mapBindings and the views with ids start at
     * slot 1.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    public final AlphaTabsIndicator alphaIndicator;
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    public final RelativeLayout rlTop;
    @NonNull
    public final TextView tvTitle;
    @NonNull
    public final CustomViewPager viewpagerMain;
    @Nullable
    private MainViewModel mViewModel;
    /**
     * Bit 1 (value 1) means everything must be rebound.
     */
    private long mDirtyFlags = -1L;

    static {
        sViewsWithIds = new SparseIntArray();
        // Each value is the view's slot in the array from mapBindings and must match the
        // constructor's cast of the same index.
        sViewsWithIds.put(R.id.rl_top, 1);
        sViewsWithIds.put(R.id.tv_title, 2);
        sViewsWithIds.put(R.id.viewpager_main, 3);
        sViewsWithIds.put(R.id.alpha_indicator, 4);
    }

    public ActivityMainBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Zero observed fields, since nothing in the layout is observed.
        super(bindingComponent, root, 0);
        // Five slots: the root at 0 and the four views with ids at 1 to 4.
        Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.alphaIndicator = (AlphaTabsIndicator) bindings[4];
        this.mboundView0 = (LinearLayout) bindings[0];
        // The root's plain tag held the layout name that bind checked. It is cleared once the
        // views are mapped.
        this.mboundView0.setTag(null);
        this.rlTop = (RelativeLayout) bindings[1];
        this.tvTitle = (TextView) bindings[2];
        this.viewpagerMain = (CustomViewPager) bindings[3];
        setRootTag(root);
        // Runs after every field is assigned, so the first scheduled pass sees a complete binding.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigned rather than OR-ed, because bit 1 is the only flag.
            this.mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0L) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Variable id 1 is the view model; any other id gives false so the caller knows it was
        // not used.
        if (BR.viewModel != variableId) {
            return false;
        }
        // A variable that is not a MainViewModel throws ClassCastException here. Null passes the
        // cast and clears the stored model.
        setViewModel((MainViewModel) variable);
        return true;
    }

    /**
     * No expression of the layout reads the view model, so setting it only stores it.
     */
    public void setViewModel(@Nullable MainViewModel ViewModel) {
        this.mViewModel = ViewModel;
    }

    @Nullable
    public MainViewModel getViewModel() {
        return this.mViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No field is ever observed, so no change can mark this binding dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Nothing here is bound by expression; the flags are only cleared.
            this.mDirtyFlags = 0L;
        }
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // The cast holds only while R.layout.activity_main maps to this binding class.
        return (ActivityMainBinding) DataBindingUtil.inflate(inflater, R.layout.activity_main, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflated with no parent, so the root element gets no layout parameters from one.
        return bind(inflater.inflate(R.layout.activity_main, null, false), bindingComponent);
    }

    @NonNull
    public static ActivityMainBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityMainBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Only a view tagged "layout/activity_main_0" is accepted. Any other tag, or no tag at
        // all, throws.
        if ("layout/activity_main_0".equals(view.getTag())) {
            return new ActivityMainBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
