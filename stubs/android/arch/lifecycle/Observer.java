/*
 * Stand-in for android.arch.lifecycle.Observer of the LiveData library (livedata-core), which no
 * registry here serves. Only what the app calls.
 */
package android.arch.lifecycle;

public interface Observer<T> {
    void onChanged(T t);
}
