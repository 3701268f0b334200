// Stand-in for paging-runtime's DataSource.Factory.toLiveData (paging-runtime is not served;
// paging-common, which holds PagedList and DataSource, is): a PagedList of the factory's current
// source, built again on the main thread each time that source is invalidated.
package androidx.paging

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import java.util.concurrent.Executor

fun <Key : Any, Value : Any> DataSource.Factory<Key, Value>.toLiveData(config: PagedList.Config): LiveData<PagedList<Value>> {
    val main = Handler(Looper.getMainLooper())
    val onMain = Executor { if (Looper.myLooper() == Looper.getMainLooper()) it.run() else main.post(it) }
    val live = MutableLiveData<PagedList<Value>>()
    fun load() {
        val source = create()
        @Suppress("DEPRECATION")
        live.value = PagedList.Builder(source, config).setNotifyExecutor(onMain).setFetchExecutor(onMain).build()
        // Registered once the list is handed on: a source already invalidated calls back at once, and its newer list must come last.
        source.addInvalidatedCallback { onMain.execute(::load) }
    }
    onMain.execute(::load)
    return live
}
