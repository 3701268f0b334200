package com.norverex.android.di;

import com.norverex.android.bottomsheet.ContactableBottomSheetDialogFragment;
import dagger.android.b_2;

public interface BottomSheetInjector extends b_2<ContactableBottomSheetDialogFragment> {
    /**
     * Builder and outer interface both name ContactableBottomSheetDialogFragment; change them
     * together.
     */
    interface Builder extends b_2.b_3<ContactableBottomSheetDialogFragment> {
    }
}
