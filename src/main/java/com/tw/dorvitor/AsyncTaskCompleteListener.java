/*
 * Callback with one method that receives a result of type T when a task finishes.
 */
package com.tw.dorvitor;

public interface AsyncTaskCompleteListener<T> {
    public void onTaskComplete(T result) ;
}
