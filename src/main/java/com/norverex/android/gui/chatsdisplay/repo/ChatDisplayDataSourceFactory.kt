/*
 * Feeds the paging library from repository snapshots. Each snapshot replaces the current data
 * source, and the old one is then invalidated, which makes paging call create() and reload from
 * the new list.
 */
package com.norverex.android.gui.chatsdisplay.repo

import androidx.paging.DataSource
import com.norverex.android.gui.chatsdisplay.ChatsDisplayItem

class ChatDisplayDataSourceFactory(private val repo: ChatDisplayItemRepo) :
        DataSource.Factory<Int, ChatsDisplayItem>(),
        ChatDisplayItemRepo.ChatDisplayRepoObserver {

    private var received = false

    private var dataSource = ChatDisplaySnapshotDataSource()

    init {
        // The observer is added before start, so a snapshot sent during start is not missed.
        repo.addObserver(this)
        repo.start()
    }

    override fun onSnapshot(snapshot: List<ChatsDisplayItem>) {
        received = true
        val old = dataSource
        dataSource = ChatDisplaySnapshotDataSource(snapshot)
        old.invalidate()
    }

    override fun create(): DataSource<Int, ChatsDisplayItem> = dataSource

    fun release() {
        repo.removeObserver(this)
        repo.stop()
    }

    fun isReceived(): Boolean = received
}
