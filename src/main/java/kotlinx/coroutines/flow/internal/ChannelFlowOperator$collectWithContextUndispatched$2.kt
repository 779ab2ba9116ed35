/*
 * Wraps a ChannelFlowOperator; invoking it with a collector simply forwards to owner.h.
 */
package kotlinx.coroutines.flow.internal

class `ChannelFlowOperator$collectWithContextUndispatched$2`(
    private val owner: ChannelFlowOperator<Any, Any>
) {
    suspend operator fun invoke(collector: kotlinx.coroutines.flow.d_2<Any>) {
        owner.h(collector)
    }
}
