/*
 * Wraps MutableLiveData so reads, writes and state changes all lock the instance monitor, the same
 * lock GroupAudioRepository takes around its read-merge-write of a value.
 */
package com.norverex.android.base.profiles.storage

import androidx.arch.core.executor.ArchTaskExecutor
import androidx.lifecycle.MutableLiveData

@Suppress("RedundantOverride")
public class ResourceLiveData<Content>(initialValue: StatefulResource<Content>) : MutableLiveData<StatefulResource<Content>>(initialValue) {
    @Synchronized
    public override fun getValue(): StatefulResource<Content>? = super.getValue()

    @Synchronized
    public override fun setValue(newData: StatefulResource<Content>?) {
        super.setValue(newData)
    }

    @Synchronized
    public override fun postValue(newData: StatefulResource<Content>?) {
        super.postValue(newData)
    }

    /**
     * The lambda runs later on the main thread outside this lock, keeping whatever resource is
     * current at that moment and replacing only its state.
     */
    @Synchronized
    public fun setState(newState: ResourceState) {
        // Update the value on the main thread.
        ArchTaskExecutor.getInstance().executeOnMainThread { value = StatefulResource(newState, value?.resource as Content) }
    }
}
