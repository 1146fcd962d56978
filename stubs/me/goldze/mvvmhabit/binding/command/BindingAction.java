// Stands in for MVVMHabit's BindingAction (me.goldze.mvvmhabit, not served): the action a
// BindingCommand runs.
package me.goldze.mvvmhabit.binding.command;

public interface BindingAction {
    void call();
}
