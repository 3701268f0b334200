package com.norverex.android.base.model.store.storage;

import d1.b_2;

final class Migration3To4 extends b_2 {

    public Migration3To4() {
        super(3, 4);
    }

    @Override
    public void a(final g1.g_2 database) {
        // Both columns are nullable, so rows that existed before the upgrade read validUntil as
        // NULL.
        database.w("ALTER TABLE `Product` ADD COLUMN `validUntil` INTEGER DEFAULT NULL");
        database.w("ALTER TABLE `ProductProfile` ADD COLUMN `validUntil` INTEGER DEFAULT NULL");
    }
}
