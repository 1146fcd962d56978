// Stands in for MVVMHabit's BindingCommand (me.goldze.mvvmhabit, not served): a command a layout
// binds to a view event; execute() runs its action.
package me.goldze.mvvmhabit.binding.command;

public class BindingCommand<T> {
    private final BindingAction execute;

    public BindingCommand(BindingAction execute) {
        this.execute = execute;
    }

    public void execute() {
        execute.call();
    }
}
