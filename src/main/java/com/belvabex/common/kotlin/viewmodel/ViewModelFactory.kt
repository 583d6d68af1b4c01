/*
 * Dagger-injected ViewModel factory that finds a provider by exact class, falls back to the first
 * registered class assignable to the requested one, and builds the instance from that provider.
 */
package com.belvabex.common.kotlin.viewmodel

import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider

import javax.inject.Inject
import javax.inject.Provider
import javax.inject.Singleton

@Singleton
class ViewModelFactory @Inject constructor(private val creators: MutableMap<Class<out ViewModel>, Provider<ViewModel>>) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        var creator = creators[modelClass]
        if (creator == null) {
            // When several registered subclasses match, the first one in map iteration order wins.
            creator = creators.entries.firstOrNull {
                modelClass.isAssignableFrom(it.key)
            }?.value
        }
        if (creator == null) {
            throw IllegalArgumentException("Unknown ViewModel class $modelClass")
        }

        try {
            // Any exception from the provider is rethrown wrapped in a RuntimeException.
            return creator!!.get() as T
        } catch (e: Exception) {
            throw RuntimeException(e)
        }

    }
}
