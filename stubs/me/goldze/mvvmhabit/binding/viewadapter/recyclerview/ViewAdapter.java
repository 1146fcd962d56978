// Stands in for MVVMHabit's RecyclerView binding adapter (me.goldze.mvvmhabit, not served): adds
// the divider decoration a LineManagers factory makes.
package me.goldze.mvvmhabit.binding.viewadapter.recyclerview;

import android.support.v7.widget.RecyclerView;

public class ViewAdapter {
    public static void setLineManager(RecyclerView recyclerView, LineManagers.LineManagerFactory lineManagerFactory) {
        recyclerView.addItemDecoration(lineManagerFactory.create(recyclerView));
    }
}
