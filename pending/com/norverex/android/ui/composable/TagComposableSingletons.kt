/*
 * Holds fourteen composable lambda instances, each wrapping one of the TagLambda1 to TagLambda14
 * objects, so every read of a given property returns the same instance. Each key here equals the
 * key that the wrapped object passes to traceEventStart. All fourteen are created once, when this
 * object is first accessed.
 */
package com.norverex.android.ui.composable

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

object TagComposableSingletons {
    /**
     * Arguments are the group key, tracking turned off, and the block run on invocation; when
     * adding or renumbering entries, keep each key equal to the trace key inside its wrapped
     * object.
     */
    val lambda1: Function2<Composer, Int, Any?> = composableLambdaInstance(1351540091, false, TagLambda1)

    val lambda2: Function2<Composer, Int, Any?> = composableLambdaInstance(-53717715, false, TagLambda2)

    val lambda3: Function2<Composer, Int, Any?> = composableLambdaInstance(-527743698, false, TagLambda3)

    val lambda4: Function2<Composer, Int, Any?> = composableLambdaInstance(-1001769681, false, TagLambda4)

    val lambda5: Function2<Composer, Int, Any?> = composableLambdaInstance(-1475795664, false, TagLambda5)

    val lambda6: Function2<Composer, Int, Any?> = composableLambdaInstance(-1949821647, false, TagLambda6)

    val lambda7: Function2<Composer, Int, Any?> = composableLambdaInstance(1871119666, false, TagLambda7)

    val lambda8: Function2<Composer, Int, Any?> = composableLambdaInstance(1397093683, false, TagLambda8)

    val lambda9: Function2<Composer, Int, Any?> = composableLambdaInstance(923067700, false, TagLambda9)

    val lambda10: Function2<Composer, Int, Any?> = composableLambdaInstance(449041717, false, TagLambda10)

    val lambda11: Function2<Composer, Int, Any?> = composableLambdaInstance(-2077818041, false, TagLambda11)

    val lambda12: Function2<Composer, Int, Any?> = composableLambdaInstance(1743123272, false, TagLambda12)

    val lambda13: Function2<Composer, Int, Any?> = composableLambdaInstance(1269097289, false, TagLambda13)

    val lambda14: Function2<Composer, Int, Any?> = composableLambdaInstance(795071306, false, TagLambda14)
}
