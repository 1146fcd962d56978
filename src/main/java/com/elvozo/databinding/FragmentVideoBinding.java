/*
 * Binds the fragment_video layout to a VideoViewModel and wires its two click commands onto two
 * LinearLayout containers. setViewModel stores the model, sets dirty bit 1 and requests a rebind,
 * while invalidateAll sets bit 2. executeBindings reads and clears the flags under the object
 * lock. When either bit is set, it applies makeClickCommand to mboundView1 and recordClickCommand
 * to mboundView2, passing null commands when there is no model. The remaining views are only
 * exposed as fields, and every inflate or bind overload ends in the constructor after a tag check.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvozo.BR;
import com.elvozo.R;
import com.elvozo.main.module.video.vm.VideoViewModel;

import me.goldze.mvvmhabit.binding.command.BindingCommand;
import me.goldze.mvvmhabit.binding.viewadapter.view.ViewAdapter;

public class FragmentVideoBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    @NonNull
    private final RelativeLayout mboundView0;
    @NonNull
    private final LinearLayout mboundView1;
    @NonNull
    private final LinearLayout mboundView2;
    @NonNull
    public final TextView tvVideoMake;
    @NonNull
    public final TextView tvVideoRecord;
    @NonNull
    public final View vStandard;
    @Nullable
    private VideoViewModel mViewModel;
    /**
     * Bit 1 marks a new view model and bit 2 a full invalidation. Starting at -1 keeps every bit
     * set until invalidateAll replaces the value with 2.
     */
    private long mDirtyFlags = -1L;

    static {
        // Id-only views take slots 3 to 5, after slots 0 to 2, which hold the tagged views that
        // executeBindings writes to.
        sViewsWithIds.put(R.id.v_standard, 3);
        sViewsWithIds.put(R.id.tv_video_make, 4);
        sViewsWithIds.put(R.id.tv_video_record, 5);
    }

    public FragmentVideoBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // No observable local fields are tracked, so onFieldChange never has anything to react to.
        super(bindingComponent, root, 0);
        Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.mboundView0 = (RelativeLayout) bindings[0];
        // Clears the marker tags that mapBindings read on the views that take click commands.
        this.mboundView0.setTag(null);
        this.mboundView1 = (LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (LinearLayout) bindings[2];
        this.mboundView2.setTag(null);
        this.tvVideoMake = (TextView) bindings[4];
        this.tvVideoRecord = (TextView) bindings[5];
        this.vStandard = (View) bindings[3];
        setRootTag(root);
        // Sets the flags to 2 and schedules the first pass, which runs with whatever model has
        // been set by then.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 2L;
        }
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0L;
        }
    }

    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Only the viewModel variable id is accepted; any other id returns false so the caller
        // knows the value was not used.
        if (BR.viewModel != variableId) {
            return false;
        }
        setViewModel((VideoViewModel) variable);
        return true;
    }

    /**
     * The model is stored before the flag is set, so the pass scheduled below sees the new
     * reference.
     */
    public void setViewModel(@Nullable VideoViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized (this) {
            this.mDirtyFlags |= 1L;
        }
        // Tells this binding's own observers that the viewModel property changed, before the
        // rebind is scheduled.
        notifyPropertyChanged(BR.viewModel);
        // The rebind runs later, so several setter calls made before it runs lead to a single
        // executeBindings.
        super.requestRebind();
    }

    @Nullable
    public VideoViewModel getViewModel() {
        return this.mViewModel;
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    protected void executeBindings() {
        BindingCommand viewModelMakeClickCommand = null;
        long dirtyFlags;
        synchronized (this) {
            // The flags are copied and cleared together under the lock, so a setViewModel call
            // made during this pass sets a fresh bit for the next pass.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        BindingCommand viewModelRecordClickCommand = null;
        VideoViewModel viewModel = this.mViewModel;
        // Mask 3 covers both bits. For example, flags 2 after invalidateAll or 1 after
        // setViewModel both pass, while 0 skips all work. A null model leaves both commands null.
        if ((dirtyFlags & 3L) != 0 && viewModel != null) {
            viewModelMakeClickCommand = viewModel.makeClickCommand;
            viewModelRecordClickCommand = viewModel.recordClickCommand;
        }
        // The views are rebound even with a null model, so they receive null rather than keeping
        // the previous model's commands.
        if ((dirtyFlags & 3L) != 0) {
            ViewAdapter.onClickCommand(this.mboundView1, viewModelMakeClickCommand, false);
            ViewAdapter.onClickCommand(this.mboundView2, viewModelRecordClickCommand, false);
        }
    }

    @NonNull
    public static FragmentVideoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentVideoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // Inflates through DataBindingUtil, which creates this binding from the layout's root tag.
        return (FragmentVideoBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_video, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static FragmentVideoBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentVideoBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent and no attachment, then goes through bind so the tag check still
        // applies.
        return bind(inflater.inflate(R.layout.fragment_video, null, false), bindingComponent);
    }

    @NonNull
    public static FragmentVideoBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentVideoBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The root must carry this layout's name tag with the _0 suffix. Any other tag, including
        // null, throws a RuntimeException.
        if ("layout/fragment_video_0".equals(view.getTag())) {
            return new FragmentVideoBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
