// Stand-in for the Adjust SDK: tracked events are kept in order, with nothing sent.
package com.adjust.sdk

class AdjustEvent(val eventToken: String)

object Adjust {
    val events = mutableListOf<AdjustEvent>()

    fun trackEvent(event: AdjustEvent) {
        events.add(event)
    }
}
