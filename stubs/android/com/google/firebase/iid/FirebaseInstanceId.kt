// Stand-in for Firebase's instance id: the messaging token is one made for the running process.
package com.google.firebase.iid

import java.util.UUID

class FirebaseInstanceId private constructor() {
    private val token = UUID.randomUUID().toString().replace("-", "")

    fun getToken(): String = token

    companion object {
        private val instance = FirebaseInstanceId()

        @JvmStatic
        fun getInstance() = instance
    }
}
