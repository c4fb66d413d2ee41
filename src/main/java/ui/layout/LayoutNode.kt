/*
 * Lays out a TreeNode's children through the node's measure policy, draws the attached children,
 * and hit-tests them in reverse draw order. An inner delegate, made when the parent has a
 * delegateRoot or on ensureWrappedNode, measures with intrinsicMeasurables and caches alignment
 * lines.
 */
package ui.layout

import graphics.Canvas
import graphics.Colors
import graphics.Paint
import graphics.PaintFactory
import graphics.PaintStyle
import collection.MutableVector
import measure.AlignmentLine
import measure.Placeable
import functions.BooleanCallback

/**
 * Measures, draws and hit-tests the children of a [TreeNode]
 */
class LayoutNode(parent: TreeNode) : UserPermissionsChecker(parent) {
	private val layoutDelegate = LayoutDelegate()

	/**
	 * Node wrapper
	 */
	private var wrappedNode: NodeWrapper?

	init {
		// layoutDelegate is declared above this block, so it is already set when the overridable
		// getter runs here.
		getLayoutDelegate().attach(this)
		wrappedNode = if(parent.delegateRoot != null) LayoutNodeDelegate() else null
	}

	/**
	 * Intrinsic queries go to node.intrinsics, which throws when no measure policy is set.
	 */
	override fun minIntrinsicHeight(height: Int) = node.intrinsics.maxIntrinsicWidth(height)

	override fun measure(constraints: Long): Placeable {
		checkConstraints(constraints)
		val childrenFirst: MutableVector<TreeNode> = node.children
		val size: Int = childrenFirst.size
		// The size check guards the do-while, whose body always runs once and would otherwise read
		// index 0 of an empty vector.
		if(size > 0) {
			val ahh = childrenFirst.content
			var i = 0

			do {
				// Marks every child NotUsed before the policy runs, so usage from an earlier pass
				// does not carry over.
				ahh[i].layoutState.usageByParent = TreeNode.UsageByParent.NotUsed
			} while(++i < size)
		}

		measuredResult = node.measurePolicy.measure(this, node.measurables, constraints)
		updateSize()
		return this
	}

	override fun draw(canvas: Canvas) {
		val pogu = LayoutDebugConfigs[node]

		val childrenFirst = node.sortedChildren
		val size = childrenFirst.size
		if(size > 0) {
			val ahh = childrenFirst.content
			var i = 0

			do {
				val child = ahh[i]
				if(child.isAttached) {
					child.draw(canvas)
				}
			} while(++i < size)
		}

		// The border is drawn after the children, so it lies on top of them.
		if(pogu.showLayoutBounds) {
			drawBorder(canvas, debugPaint)
		}
	}

	override fun calculateAlignmentLine(line: AlignmentLine): Int {
		val wrapped = wrappedNode
		val value = if(wrapped != null) {
			wrapped.calculateAlignmentLine(line)
		} else {
			val howToAlign = owner.alignmentLines
			// Int.MIN_VALUE stands for a line with no known position.
			howToAlign[line] ?: Int.MIN_VALUE
		}

		return value
	}

	override fun ensureWrappedNode() {
		if(wrappedNode == null) {
			wrappedNode = LayoutNodeDelegate()
		}
	}

	override fun getLayoutDelegate() = layoutDelegate

	protected fun setWrappedNode(node: NodeWrapper?) {
		wrappedNode = node
	}

	override fun getWrappedNode() = wrappedNode

	override fun maxIntrinsicWidth(height: Int) = node.intrinsics.layoutMinWidth(height)

	override fun minIntrinsicWidth(height: Int) = node.intrinsics.minIntrinsicWidth(height)

	override fun hitTest(hitTestSource: UserPermissionsChecker.HitTestSource, pointerPosition: Long, hitNode: ChatViewContract, isTouch: Boolean, isInLayer: Boolean) {
		var inLayer = isInLayer
		var isHittable = hitTestSource.isHittable(node)
		if(isHittable) {
			// A pointer outside the bounds is still tested for touch input if its distance to the
			// edge is finite, and then counts as outside the layer; any other pointer outside the
			// bounds stops here.
			if(!isPointerInBounds(pointerPosition)) {
				if(isTouch) {
					val distance = distanceToEdge(pointerPosition, layerSize)
					isHittable = !distance.isInfinite() && !distance.isNaN()
					inLayer = false
					if(!isHittable) {
						return
					}
				} else {
					return
				}
			}
		} else {
			return
		}

		val snapshot = ChatViewContract.begin(hitNode)
		val childrenFirst = node.sortedChildren
		val size = childrenFirst.size
		if(size > 0) {
			val ahh = childrenFirst.content
			// Walks sortedChildren from last to first, the reverse of draw order: with A, B, C it
			// tests C, then B, then A.
			var i = size - 1

			do {
				val child = ahh[i]
				if(child.isAttached) {
					hitTestSource.hitTestChild(child, pointerPosition, hitNode, isTouch, inLayer)
					// Once hitNode is full, the walk stops unless the child's coordinator asks to
					// continue; if it does, hitNode moves on to its next slot.
					if(hitNode.isFull) {
						val nodeCoordinator = child.nodeCoordinator
						if(!nodeCoordinator.shouldContinueHitting()) {
							break
						}

						hitNode.next()
					}
				}
			} while(--i >= 0)
		}

		ChatViewContract.end(hitNode, snapshot)
	}

	override fun maxIntrinsicHeight(height: Int) = node.intrinsics.layoutMaxWidth(height)

	override fun placeAt(position: Long, zIndex: Float, layerBlock: BooleanCallback?) {
		super.placeAt(position, zIndex, layerBlock)
		// Layers are refreshed and the layout is marked changed only when isAttachedOrDetached is
		// false.
		if(isAttachedOrDetached) {
			return
		}

		updateLayers()
		node.layoutState.markLayoutChanged()
	}

	/**
	 * Resets usage through each child's measurePassDelegate, which must be non-null or a
	 * NullPointerException is thrown; unlike the outer measure, it does not call updateSize.
	 */
	private inner class LayoutNodeDelegate : NodeWrapper(this@LayoutNode) {
		override fun minIntrinsicHeight(height: Int) = layoutNode.intrinsics.maxIntrinsicHeight(height)

		override fun measure(constraints: Long): Placeable {
			checkConstraints(constraints)
			val childrenFirst = layoutNode.children
			val size = childrenFirst.size
			if(size > 0) {
				val ahh = childrenFirst.content
				var i = 0

				do {
					ahh[i].measurePassDelegate!!.setUsageByParent(TreeNode.UsageByParent.NotUsed)
				} while(++i < size)
			}

			measuredResult = layoutNode.measurePolicy.measure(this, layoutNode.intrinsicMeasurables, constraints)
			return this
		}

		override fun calculateAlignmentLine(line: AlignmentLine): Int {
			val value = alignmentOwner.alignmentLines[line] ?: Int.MIN_VALUE
			// Caches every answer, including Int.MIN_VALUE for a missing line.
			alignmentCache[line] = value
			return value
		}

		override fun invalidateNode() {
			layoutNode.measurePassDelegate!!.markInvalid()
		}

		override fun maxIntrinsicWidth(height: Int) = layoutNode.intrinsics.layoutMinHeight(height)

		override fun minIntrinsicWidth(height: Int) = layoutNode.intrinsics.minIntrinsicHeight(height)

		override fun maxIntrinsicHeight(height: Int) = layoutNode.intrinsics.layoutMaxHeight(height)

	}

	companion object {

		/**
		 * One paint shared by every instance: a stroke of width 1 in the border color.
		 */
		private val debugPaint: Paint = PaintFactory.create().apply {
			color = Colors.BorderColor
			strokeWidth = 1f
			style = PaintStyle.stroke
		}
	}
}
