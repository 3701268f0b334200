package com.norverex.android.base.members

import androidx.paging.PagingSource.LoadParams
import androidx.paging.PagingSource.LoadResult
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The members list's paging keys: a key is the last index loaded, pages go forward and back from it. */
@RunWith(RobolectricTestRunner::class)
class MemberPagingSourceTest {
    private val members = (1L..50L).map { MemberEntry(it, 0) }
    private val source = MemberPagingSource(20, members)

    private fun page(key: Int?) = runBlocking {
        source.load(LoadParams.Refresh(key, 20, false)) as LoadResult.Page<Int, MemberEntry>
    }

    @Test
    fun pagesFollowTheLastLoadedIndexAndStopAtTheEnd() {
        val first = page(null)
        assertEquals(1L..20L, first.data.first().id..first.data.last().id)
        assertEquals(null to 19, first.prevKey to first.nextKey)

        val second = page(19)
        assertEquals(21L..40L, second.data.first().id..second.data.last().id)
        assertEquals(0 to 39, second.prevKey to second.nextKey)

        val last = page(39)
        assertEquals(41L..50L, last.data.first().id..last.data.last().id)
        assertEquals(19 to null, last.prevKey to last.nextKey)

        // The refresh key is capped at the last index, which loads the final full page.
        val end = page(49)
        assertEquals(31L..50L, end.data.first().id..end.data.last().id)
        assertEquals(null, end.nextKey)
        // Its previous page is the one just before it (items 11 to 30), not the same page again.
        assertEquals(9, end.prevKey)

        assertTrue(runBlocking { source.load(LoadParams.Refresh(-1, 20, false)) } is LoadResult.Invalid)
    }
}
