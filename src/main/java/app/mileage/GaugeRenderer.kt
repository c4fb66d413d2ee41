package app.mileage

import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import java.util.Stack
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

/**
 * Renderer for the gauge icon with configurable progress
 */
class GaugeRenderer {
    
    /**
     * Reusable objects to reduce allocations during drawing
     */
    object DrawCache {
        // Paint object used for all drawing operations
        val paint = Paint()
        
        // Original unscaled overall frame
        val baseRect = RectF(0f, 0f, 120f, 100f)
        
        // fitted rect for drawScaled
        val clipRect = RectF()
        
        // Pre-allocated rects for housing
        val housingRect = RectF()
        /**
         * Shared by every GaugeRenderer because this is an object. Each draw resets and rebuilds
         * these paths before use, so no shape carries over between draws.
         */
        val housingPath = Path()
        
        // Pre-allocated rect and paths for needle
        val needleRect = RectF()
        val needlePath = Path()
        
        // Pre-allocated rect and path for the needle bar
        val barRect = RectF()
        val barPath = Path()
        
        // Pre-allocated rect and path for progress bar frame
        val barFrameRect = RectF()
        val barFramePath = Path()
        
        // Pre-allocated rect and path for progress bar fill
        val barFillRect = RectF()
        val barFillPath = Path()
    }
    
    // Allowed rect scaling behaviors:
    enum class ScaleBehavior {
        AspectFit,      // preserve aspect ratio, fit destinationRect
        AspectFill,     // preserve aspect ratio, fill destinationRect
        Stretch,        // fill destinationRect, ignore ratio
        Center          // preserve original size, centered in destinationRect
    }
    
    // Draws the gauge fitted into the whole canvas.
    fun draw(canvas: Canvas, primaryColor: Int, secondaryColor: Int, initialAngleProgress: Float) {
        // The destination is the whole canvas and is fitted with AspectFit, so the 120x100 drawing
        // keeps its ratio and is centred.
        drawScaled(canvas, primaryColor, secondaryColor, RectF(0f, 0f, canvas.width.toFloat(), canvas.height.toFloat()), ScaleBehavior.AspectFit, initialAngleProgress)
    }
    
    /**
     * Draws the gauge, scaling the original 120x100 drawing into destinationRect
     */
    private fun drawScaled(canvas: Canvas, primaryColor: Int, secondaryColor: Int, destinationRect: RectF, behavior: ScaleBehavior, initialAngleProgress: Float) {
        val p = DrawCache.paint
        // Paired with restore below, so the translate and scale do not leak into the caller's
        // canvas.
        canvas.save()
        
        // here we fit the unscaled frame into the targetRect according to the defined behaviors
        // [ScaleBehavior]
        fitRect(behavior, DrawCache.baseRect, destinationRect, DrawCache.clipRect)
        canvas.translate(DrawCache.clipRect.left, DrawCache.clipRect.top)
        
        // update zoom factor
        val targetScale = 1.05f
        // Maps the 120x100 design units onto clipRect. With AspectFit both factors are equal: a
        // 240x100 canvas gives clipRect 60..180 x 0..100 and scale (1, 1).
        canvas.scale(DrawCache.clipRect.width() / 120f, DrawCache.clipRect.height() / 100f)
        // The needle may swing up to 1.05, slightly past full, while the bar fill below is capped
        // at 1 so it stays inside its frame. Neither value has a lower bound.
        val zoom = min(initialAngleProgress, targetScale)
        
        drawHousing(p, canvas, primaryColor)
        drawNeedle(p, canvas, primaryColor, secondaryColor, zoom)
        drawProgressBar(p, canvas, primaryColor, min(initialAngleProgress, 1f))
        
        canvas.restore()
    }
    
    fun drawHousing(p: Paint, canvas: Canvas, primaryColor: Int) {
        DrawCache.housingRect.set(6f, 9f, 114f, 63.46f)
        DrawCache.housingPath.apply {
            reset()
            moveTo(102.15f, 29.61f)
            lineTo(102.18f, 29.59f)
            cubicTo(99.19f, 25.85f, 95.75f, 22.5f, 91.94f, 19.62f)
            lineTo(91.9f, 19.65f)
            cubicTo(67.99f, 1.82f, 34.26f, 6.9f, 16.57f, 30.99f)
            cubicTo(9.68f, 40.37f, 5.97f, 51.75f, 6f, 63.42f)
            lineTo(6f, 63.46f)
            lineTo(17.17f, 63.46f)
            lineTo(17.17f, 63.42f)
            lineTo(28.35f, 63.42f)
            lineTo(28.35f, 55.91f)
            lineTo(17.87f, 55.91f)
            cubicTo(21.19f, 37.05f, 36.45f, 22.65f, 55.34f, 20.53f)
            lineTo(55.34f, 31.52f)
            lineTo(62.79f, 31.52f)
            lineTo(62.79f, 20.41f)
            cubicTo(70.2f, 20.91f, 77.34f, 23.35f, 83.51f, 27.51f)
            cubicTo(87.2f, 30.1f, 90.54f, 33.16f, 93.46f, 36.62f)
            cubicTo(97.91f, 42.22f, 100.89f, 48.85f, 102.13f, 55.91f)
            lineTo(89.79f, 55.91f)
            lineTo(89.79f, 63.42f)
            lineTo(102.83f, 63.42f)
            lineTo(102.83f, 63.46f)
            lineTo(114f, 63.46f)
            lineTo(114f, 63.42f)
            cubicTo(113.99f, 51.12f, 109.81f, 39.19f, 102.15f, 29.61f)
            close()
        }
        
        // Draw housing
        p.reset()
        // p.reset() above clears every earlier setting, so flags, color and style must be set
        // again before each draw.
        p.flags = Paint.ANTI_ALIAS_FLAG
        p.color = primaryColor
        p.style = Paint.Style.FILL
        canvas.drawPath(DrawCache.housingPath, p)
    }
    
    fun drawNeedle(p: Paint, canvas: Canvas, primaryColor: Int, secondaryColor: Int, zoom: Float) {
        val matrixStack = Stack<Matrix>()

        // Save the canvas state and matrix
        matrixStack.push(Matrix()) // Save the original state
        canvas.save()
        // Moves the origin to the needle pivot. The needle and bar shapes are defined relative to
        // it, pointing up along negative y.
        canvas.translate(58.49f, 65.22f)
        matrixStack.peek().postTranslate(58.49f, 65.22f)
        // Canvas.rotate is clockwise-positive. zoom 0 gives -90° (needle points left), zoom 0.5
        // gives 0° (upright), zoom 1 gives 90° (right), and zoom 1.05 gives 99°.
        val needleAngle = -180f * zoom + 90f
        canvas.rotate(-needleAngle)
        matrixStack.peek().postRotate(-needleAngle)

        // Draw the needle first
        DrawCache.needleRect.set(-5.49f, -56.22f, 6.51f, -28.51f)
        DrawCache.needlePath.apply {
            reset()
            moveTo(DrawCache.needleRect.left, DrawCache.needleRect.top)
            lineTo(DrawCache.needleRect.right, DrawCache.needleRect.top)
            lineTo(DrawCache.needleRect.right, DrawCache.needleRect.bottom)
            lineTo(DrawCache.needleRect.left, DrawCache.needleRect.bottom)
            close()
        }
        p.reset()
        p.flags = Paint.ANTI_ALIAS_FLAG
        p.style = Paint.Style.FILL
        p.color = secondaryColor
        canvas.drawPath(DrawCache.needlePath, p)

        // Draw the bar
        DrawCache.barRect.set(-6.49f, -65.22f, 6.39f, 0.57f)
        DrawCache.barPath.apply {
            reset()
            moveTo(-6.49f, -5.77f)
            cubicTo(-6.49f, -5.77f, -6.79f, 0.8f, 0.11f, 0.57f)
            cubicTo(0.11f, 0.57f, 6.58f, 0.54f, 6.38f, -6.03f)
            lineTo(1.47f, -65.22f)
            lineTo(0.3f, -65.2f)
            lineTo(-6.49f, -5.77f)
            close()
        }
        p.reset()
        p.flags = Paint.ANTI_ALIAS_FLAG
        p.style = Paint.Style.FILL
        p.color = primaryColor
        canvas.drawPath(DrawCache.barPath, p)

        // Restore the canvas state
        canvas.restore()
    }
    
    /**
     * Draw a progress bar filled in proportion to progress.
     */
    fun drawProgressBar(p: Paint, canvas: Canvas, primaryColor: Int, progress: Float) {
        // 97.5 units is the full fill width. For example, progress 0.5 gives 48.75, so the fill
        // spans x 11.5..60.25.
        val progressWidth = 97.5f * progress

        DrawCache.barFrameRect.set(9f, 84f, 111.5f, 97f)
        DrawCache.barFramePath.apply {
            reset()
            moveTo(DrawCache.barFrameRect.left, DrawCache.barFrameRect.top)
            lineTo(DrawCache.barFrameRect.right, DrawCache.barFrameRect.top)
            lineTo(DrawCache.barFrameRect.right, DrawCache.barFrameRect.bottom)
            lineTo(DrawCache.barFrameRect.left, DrawCache.barFrameRect.bottom)
            close()
        }
        p.reset()
        p.flags = Paint.ANTI_ALIAS_FLAG
        // The 5.5 stroke is centred on the frame edges, so its inner edge sits at x 11.75..108.75.
        // The fill at 11.5..109 overlaps it slightly in the same color, which leaves no visible
        // gap.
        p.strokeWidth = 5.5f
        p.strokeMiter = 10f
        canvas.save()
        p.style = Paint.Style.STROKE
        p.color = primaryColor
        canvas.drawPath(DrawCache.barFramePath, p)
        canvas.restore()
        
        DrawCache.barFillRect.set(11.5f, 86f, 11.5f + progressWidth, 94.5f)
        DrawCache.barFillPath.apply {
            reset()
            moveTo(DrawCache.barFillRect.left, DrawCache.barFillRect.top)
            lineTo(DrawCache.barFillRect.right, DrawCache.barFillRect.top)
            lineTo(DrawCache.barFillRect.right, DrawCache.barFillRect.bottom)
            lineTo(DrawCache.barFillRect.left, DrawCache.barFillRect.bottom)
            close()
        }
        p.reset()
        p.flags = Paint.ANTI_ALIAS_FLAG
        p.style = Paint.Style.FILL
        p.color = primaryColor
        canvas.drawPath(DrawCache.barFillPath, p)
    }
    
    /**
     * Scales the source RectF (unscaledRect) to fit inside target RectF (scaledRect).
     *
     * @param unscaledRect The original unscaled RectF
     * @param scaledRect The new scaled RectF
     * @param behavior Scaling behavior
     * @param clipRect Receives the scaled and repositioned rectangle
     */
    fun fitRect(behavior: ScaleBehavior, unscaledRect: RectF, scaledRect: RectF?, clipRect: RectF) {
        // A null or identical destination copies the source unchanged, so no scaling happens.
        if (unscaledRect == scaledRect || scaledRect == null) {
            clipRect.set(unscaledRect)
            return;
        }
        // Stretch takes the destination as-is, and the two axes may then scale by different
        // amounts.
        if (behavior == ScaleBehavior.Stretch) {
            clipRect.set(scaledRect)
            return;
        }
        // abs keeps the factors positive for inverted rects. The source must have nonzero width
        // and height, or the division yields infinity or NaN.
        val scaleX = abs(scaledRect.width() / unscaledRect.width())
        val scaleY = abs(scaledRect.height() / unscaledRect.height())
        
        // Select scaling factor depending on behavior
        val scale = when (behavior) {
            ScaleBehavior.AspectFit -> min(scaleX, scaleY)
            ScaleBehavior.AspectFill -> max(scaleX, scaleY)
            ScaleBehavior.Stretch -> 1f // Not reached, handled above
            // Center keeps the original size, so the result can be larger than the destination.
            ScaleBehavior.Center -> 1f
        }
        
        val scaledWidth = abs(unscaledRect.width() * scale)
        val scaledHeight = abs(unscaledRect.height() * scale)
        
        // The result is always centred on the destination. With AspectFill or Center it can extend
        // past the destination, and drawScaled does not clip to it.
        clipRect.set(
            scaledRect.centerX() - scaledWidth / 2f,
            scaledRect.centerY() - scaledHeight / 2f,
            scaledRect.centerX() + scaledWidth / 2f,
            scaledRect.centerY() + scaledHeight / 2f
        )
    }
}
