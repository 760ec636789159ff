/*
 * Event holding an optional Lucky and type, both mutable and nullable.
 */
package com.quanebex.clpc.eventbus

import com.quanebex.baselib.network.domain.Lucky

class RefDishEvaluateEvent(
        var lucky: Lucky? = null,
        var type: String? = null
)
