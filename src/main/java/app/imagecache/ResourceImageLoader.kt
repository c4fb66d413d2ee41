/*
 * Loads a drawable resource by id with no theme and exposes its bitmap as a Compose ImageBitmap,
 * so the resource must be a BitmapDrawable or the cast throws.
 */
package app.imagecache

import android.content.res.Resources
import android.graphics.drawable.BitmapDrawable
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap

object ResourceImageLoader {
    @JvmStatic
    fun loadImage(factory: ImageBitmap.Companion, resources: Resources, id: Int): ImageBitmap {
        val drawable = resources.getDrawable(id, null) as BitmapDrawable
        return drawable.bitmap.asImageBitmap()
    }
}
