/*
 * Translates each reflection Variance constant to its VarianceKind counterpart, one to one.
 */
package app.variance

import kotlin.reflect.jvm.internal.impl.types.Variance

inline fun Variance.toVarianceKind(): VarianceKind = when (this) {
    Variance.INVARIANT -> VarianceKind.INV
    Variance.IN_VARIANCE -> VarianceKind.IN
    Variance.OUT_VARIANCE -> VarianceKind.OUT
}
