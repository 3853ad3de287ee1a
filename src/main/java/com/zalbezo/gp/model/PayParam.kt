/*
 * Carries one purchase's fields for the server order, set directly as fields from Java. checkParam
 * rejects any required field that is blank, even one of spaces only.
 */
package com.zalbezo.gp.model

class PayParam {
    @JvmField var serverId = ""
    @JvmField var roleid = ""
    @JvmField var sdkuid = ""
    @JvmField var product = ""
    @JvmField var amount = ""
    @JvmField var googleSku = ""
    @JvmField var cpOrderId = ""
    @JvmField var cpNotifyUrl = ""
    @JvmField var ctext = ""

    // cpNotifyUrl and ctext may be empty; every other field must be set.
    fun checkParam(): Boolean =
        listOf(serverId, roleid, sdkuid, product, amount, googleSku, cpOrderId).none { it.isBlank() }
}
