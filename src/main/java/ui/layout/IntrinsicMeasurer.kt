/*
 * Answers intrinsic and layout size queries for one TreeNode by forwarding each to the measure
 * policy currently set, together with the node's coordinator and children. Width queries pass
 * node.measurables and height queries pass node.intrinsicMeasurables.
 */
package ui.layout

import state.mutableStateOf
import measure.MeasurePolicy

/**
 * Provides measuring functionality based on nodes and states
 */
class IntrinsicMeasurer(private val node: TreeNode) {
	private companion object

	/**
	 * Kept in a state holder; null until setMeasurePolicy gives it a value.
	 */
	private val measurePolicyState = mutableStateOf<MeasurePolicy?>(null)

	private val measurePolicy get() = measurePolicyState.value

	private fun requireMeasurePolicy(): MeasurePolicy {
		// Every query goes through here, so a query made before a policy is set, or after one is
		// cleared with null, throws IllegalStateException.
		return checkNotNull(measurePolicy, { "Intrinsic size is queried but there is no measure policy in place." })
	}

	fun minIntrinsicWidth(i: Int): Int {
		return requireMeasurePolicy().minIntrinsic(node.nodeCoordinator, node.measurables, i)
	}

	fun maxIntrinsicWidth(i: Int): Int {
		return requireMeasurePolicy().maxIntrinsic(node.nodeCoordinator, node.measurables, i)
	}

	fun minIntrinsicHeight(i: Int): Int {
		return requireMeasurePolicy().minIntrinsic(node.nodeCoordinator, node.intrinsicMeasurables, i)
	}

	fun maxIntrinsicHeight(i: Int): Int {
		return requireMeasurePolicy().maxIntrinsic(node.nodeCoordinator, node.intrinsicMeasurables, i)
	}

	fun layoutMinWidth(i: Int): Int {
		return requireMeasurePolicy().minLayout(node.nodeCoordinator, node.measurables, i)
	}

	fun layoutMaxWidth(i: Int): Int {
		return requireMeasurePolicy().maxLayout(node.nodeCoordinator, node.measurables, i)
	}

	fun layoutMinHeight(i: Int): Int {
		return requireMeasurePolicy().minLayout(node.nodeCoordinator, node.intrinsicMeasurables, i)
	}

	fun layoutMaxHeight(i: Int): Int {
		return requireMeasurePolicy().maxLayout(node.nodeCoordinator, node.intrinsicMeasurables, i)
	}

	fun setMeasurePolicy(mp: MeasurePolicy?) {
		measurePolicyState.value = mp
	}
}
