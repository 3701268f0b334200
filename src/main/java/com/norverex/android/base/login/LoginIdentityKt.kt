package com.norverex.android.base.login

// A user id of -1 marks an identity without a user
fun LoginIdentity.exists(): Boolean = this.userId != -1L
