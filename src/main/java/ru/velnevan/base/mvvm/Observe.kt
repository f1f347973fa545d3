package ru.velnevan.base.mvvm

import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

@JvmName("observeBy")
fun <T> LifecycleOwner.observe(liveData: LiveData<T>, action: (T) -> Unit) = observe(this, liveData, action)

/**
 * A fragment that has a view observes with the view's lifecycle, so observers end with the view.
 */
fun <T> observe(owner: LifecycleOwner, liveData: LiveData<T>, action: (T) -> Unit) {
    val lifecycleOwner = (owner as? Fragment)?.takeIf { it.view != null }?.viewLifecycleOwner ?: owner
    liveData.observe(lifecycleOwner, Observer { action(it) })
}
