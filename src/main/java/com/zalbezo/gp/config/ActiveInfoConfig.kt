package com.zalbezo.gp.config

/**
 * The server's flags for a role: the Facebook entry, its like effect, other pay methods and the
 * review prompt.
 */
class ActiveInfoConfig(
    val isFbShow: Boolean,
    val isFbEffectShow: Boolean,
    val isMorePayShow: Boolean,
    val isEvalShow: Boolean
)
