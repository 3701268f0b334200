/*
 * Room DAO that stores Subscriber profiles and finds them by id through ProfileDao.
 */
package com.norverex.android.base.profiles.storage.persistence

import androidx.room.Dao
import com.norverex.android.base.profiles.Subscriber

@Dao
interface SubscriberDao : ProfileDao<Subscriber>
