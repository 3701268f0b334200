/*
 * Message context whose equality and hash depend only on its id, so two instances with id 7 are
 * equal.
 */
package com.norverex.android.base.model.tip

class TipContextMessage(override val id: Long) : TipContext(TipContext.TipContextType.MESSAGE, id) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TipContextMessage) return false

        if (id != other.id) return false

        return true
    }

    override fun hashCode(): Int = id.hashCode()

    override fun toString(): String {
        return "TipContextMessage(id=$id)"
    }
}
