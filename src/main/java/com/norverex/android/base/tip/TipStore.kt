/*
 * Keeps the tips of one tip context, built from a single summary plus incremental tip infos. Until
 * applySummary sets version, applyTipInfo parks infos in pendingTipInfos keyed by version. The
 * summary then merges its tips and replays the parked infos, so only infos newer than the summary
 * are merged. Merging adds quantity and credits per tip id. summaryRequested is a flag that
 * tryClaimSummaryRequest claims and applySummary clears.
 */
package com.norverex.android.base.tip

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.norverex.android.base.model.tip.Tip
import com.norverex.android.base.model.tip.TipContext
import com.norverex.android.base.model.tip.TipInfo
import com.norverex.android.base.model.tip.TipSummaryInfo
import java.util.concurrent.atomic.AtomicBoolean

internal class TipStore(
    private val tipContext: TipContext
) {
    /**
     * -1 means no summary has been applied, and isVersionUnset checks exactly this value.
     */
    private var version = -1L
    private val pendingTipInfos = mutableMapOf<Long, TipInfo>()
    private val tipsById = mutableMapOf<Int, Tip>()
    private val lock = Any()
    private var summaryRequested = AtomicBoolean(false)

    /**
     * @return true if [version] is set and value of [tipInfo.version] is greater than [version]
     */
    fun applyTipInfo(tipInfo: TipInfo): Boolean = synchronized(lock) {
        return when {
            version < 0 -> {
                // Infos sharing a version overwrite each other, so only the last one per version
                // is replayed.
                pendingTipInfos[tipInfo.version] = tipInfo
                false
            }

            // Tip infos never raise version; it stays at the summary's value. Every info above
            // that value is merged, including one delivered twice.
            tipInfo.version > version -> {
                mergeTips(tipInfo.tipList)
                true
            }

            else -> {
                false
            }
        }
    }

    /**
     * @return true if no summary has been applied before
     */
    fun applySummary(tipSummaryInfo: TipSummaryInfo): Boolean = synchronized(lock) {
        // Cleared on every call, including a rejected second summary, so the next summary request
        // can be claimed.
        summaryRequested.set(false)
        return when {
            version < 0 -> {
                version = tipSummaryInfo.version
                mergeTips(tipSummaryInfo.tipList)
                //apply tip infos received before the summary
                for ((_, tipInfo) in pendingTipInfos) {
                    applyTipInfo(tipInfo)
                }
                return true
            }

            else -> {
                // A second summary is not merged. It is only recorded to Crashlytics.
                FirebaseCrashlytics.getInstance().recordException(
                    IllegalStateException(
                        "TipSummaryInfo set already ($tipContext), " +
                                "version: $version ➡ ${tipSummaryInfo.version}"
                    )
                )
                false
            }
        }
    }

    fun tryClaimSummaryRequest(): Boolean {
        // Returns the previous value: false for the caller that claims the flag, and true for
        // later callers until applySummary clears it.
        return summaryRequested.getAndSet(true)
    }

    private fun mergeTips(list: List<Tip>) {
        synchronized(lock) {
            list.forEach { tip ->
                val current = tipsById[tip.id]
                // A missing tip or null credits count as 0. For example, a stored tip with
                // quantity 2 and credits 10, plus an incoming tip with quantity 1 and null
                // credits, gives quantity 3 and credits 10.
                val newQuantity = (current?.quantity ?: 0) + tip.quantity
                val newCredits = (current?.credits ?: 0) + (tip.credits ?: 0)
                tipsById[tip.id] = Tip(
                    id = tip.id, quantity = newQuantity, credits = newCredits
                )
            }
        }
    }

    /**
     * @return sorted by:
     *  1. [Tip.credits] descending
     *  2. [Tip.unitCredits] descending
     *  3. [Tip.quantity] descending
     *  4. [Tip.id] descending
     */
    fun getSortedTips(): List<Tip> = synchronized(lock) {
        // The innermost CreditsComparator decides first. Each wrapper only breaks ties left by the
        // comparator it wraps: unit credits, then quantity, then id.
        return tipsById.values.sortedWith(
            IdTieBreaker(
                QuantityTieBreaker(
                    UnitCreditsTieBreaker(
                        CreditsComparator()
                    )
                )
            )
        )
    }

    val isVersionUnset: Boolean
        get() = version == -1L

    private class CreditsComparator : Comparator<Tip> {
        override fun compare(a: Tip, b: Tip): Int {
            // Comparing b to a gives descending order, with null credits treated as 0.
            return compareValues(b.credits ?: 0, a.credits ?: 0)
        }
    }

    private class UnitCreditsTieBreaker(private val primary: Comparator<Tip>) : Comparator<Tip> {
        override fun compare(a: Tip, b: Tip): Int {
            val c = primary.compare(a, b)
            return if (c != 0) c else compareValues(b.unitCredits, a.unitCredits)
        }
    }

    private class QuantityTieBreaker(private val primary: Comparator<Tip>) : Comparator<Tip> {
        override fun compare(a: Tip, b: Tip): Int {
            val c = primary.compare(a, b)
            return if (c != 0) c else compareValues(b.quantity, a.quantity)
        }
    }

    private class IdTieBreaker(private val primary: Comparator<Tip>) : Comparator<Tip> {
        override fun compare(a: Tip, b: Tip): Int {
            val c = primary.compare(a, b)
            return if (c != 0) c else compareValues(b.id, a.id)
        }
    }

}
