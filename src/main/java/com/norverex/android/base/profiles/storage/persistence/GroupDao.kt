/*
 * Room DAO that stores Group profiles and finds them by id through ProfileDao.
 */
package com.norverex.android.base.profiles.storage.persistence

import androidx.room.Dao
import com.norverex.android.base.profiles.Group

@Dao
interface GroupDao : ProfileDao<Group>
