/*
 * Single stage context; its id is always null.
 */
package com.norverex.android.base.model.tip

object TipContextStage : TipContext(TipContext.TipContextType.STAGE)
