/*
 * LiveData for one-shot events. Each setValue raises a pending flag, and each observer is wrapped
 * so that only the first wrapper to clear the flag passes the value on. An observer added later
 * gets nothing until the next setValue.
 */
package ru.velnevan.base.mvvm

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import java.util.concurrent.atomic.AtomicBoolean

/**
 * **Note**: Only one observer will be notified of changes.
 */
class SingleLiveEvent<T> : MutableLiveData<T>() {

    private val mPending = AtomicBoolean(false)

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        super.observe(owner, Observer { t ->
            if (mPending.compareAndSet(true, false)) {
                observer.onChanged(t)
            }
        })
    }

    override fun setValue(t: T?) {
        mPending.set(true)
        super.setValue(t)
    }

    /**
     * Returns this same object typed as read-only LiveData.
     */
    fun asLiveData(): LiveData<T> = this

}
