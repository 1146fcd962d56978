// Stands in for MVVMHabit's BaseResponse (me.goldze.mvvmhabit, not served): the server's JSON
// envelope {code, message, data}, read by Gson; callers test getCode() == 5000 for success.
package me.goldze.mvvmhabit.http;

public class BaseResponse<T> {
    private int code;
    private String message;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
