package com.norverex.android.firstgroup.presentation

import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlin.jvm.internal.Ref

// Shows the first [index] messages, or stops the ticker once all have been shown
internal fun onPreviewIndex(
    viewModel: FirstGroupGuideViewModelImpl,
    process: ChatPreviewGroupUpdateProcess,
    pageId: Long,
    flow: Flow<List<PreviewViewState.Message2>>,
    job: Ref.ObjectRef<out Job?>,
    index: Int,
    messages: List<PreviewViewState.Message2>
) {
    // With 3 messages, indexes 1 to 3 show that many messages and are cached, while 0 or 4 cancels
    // the job.
    if (index in 1..messages.size) {
        viewModel.chatPreviews.value = messages.take(index)
        process.pendingMap[pageId] = CacheItem(flow, index)
    }
    else {
        job.element?.cancel()
    }
}
