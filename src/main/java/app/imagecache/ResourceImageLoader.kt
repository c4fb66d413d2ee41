package app.imagecache

import android.content.res.Resources
import android.graphics.drawable.BitmapDrawable
import f1.l0_2
import f1.x1_2

object ResourceImageLoader {
    /**
     * The drawable for id must be a BitmapDrawable, or the cast throws ClassCastException.
     */
    @JvmStatic
    fun loadImage(factory: x1_2.a_2, resources: Resources, id: Int): x1_2 {
        val drawable = resources.getDrawable(id, null) as BitmapDrawable
        return l0_2.c(drawable.bitmap)
    }
}
