// Stand-in (stubs/) for Google Play services tasks: a task that has already succeeded.
package com.google.android.gms.tasks;

public class Task<TResult> {
    private final TResult result;

    public Task(TResult result) {
        this.result = result;
    }

    public Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener) {
        // Calls the listener inline, unlike Play services, which posts it to the main thread.
        listener.onSuccess(result);
        return this;
    }
}
