package com.obtarel.baselibrary.mvvm;

/**
 * Java base of BaseViewModel.UiState. Its Java getters are read both as properties (state.isSuccess)
 * and as calls (state.isSuccess()).
 */
public class UiStateBase<T> {
    private final T success;
    private final String error;

    public UiStateBase(T success, String error) {
        this.success = success;
        this.error = error;
    }

    /** The data of a successful result, or null. */
    public T isSuccess() {
        return success;
    }

    /** The message of a failed result, or null. */
    public String isError() {
        return error;
    }
}
