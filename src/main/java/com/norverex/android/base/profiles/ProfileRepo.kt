package com.norverex.android.base.profiles

/**
 * A repository of profiles; its members are those of [ProfileSource].
 */
interface ProfileRepo<T : Profile> : ProfileSource<T>
