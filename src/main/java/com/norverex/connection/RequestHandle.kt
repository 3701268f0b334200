package com.norverex.connection

interface RequestHandle {
    fun start()

    fun cancel()

    //use to get the result of the above operations
    interface RequestCallback {
        fun onSuccess()

        fun onFailure()
    }
}
