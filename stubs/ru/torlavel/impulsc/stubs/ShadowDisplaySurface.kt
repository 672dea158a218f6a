// Stand-in for the device's display surface, which Robolectric does not have (its SurfaceView holder
// has no frame, no canvas and fires no callbacks). Registered for the tests and the start in
// src/test/resources/robolectric.properties. The holder gives a frame of the view's size and a
// Canvas over a Bitmap of that size, shows a copy of it once the frame is posted, calls
// surfaceCreated/surfaceChanged once the view is attached and laid out and surfaceDestroyed when it
// is detached, and gives a null canvas after that, as a device does.
package ru.torlavel.impulsc.stubs

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.PixelFormat
import android.graphics.Rect
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowSurfaceView

@Implements(SurfaceView::class)
class ShadowDisplaySurface : ShadowSurfaceView() {
    /** What the game posted last; null while there is no surface. */
    @Volatile var bitmap: Bitmap? = null
        private set
    /** The buffer that the game draws its next frame into. */
    @Volatile private var buffer: Bitmap? = null

    private val holder: StandInHolder by lazy {
        realView.addOnLayoutChangeListener { view, _, _, _, _, _, _, _, _ -> layout(view.width, view.height) }
        realView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(view: View) = layout(view.width, view.height)
            override fun onViewDetachedFromWindow(view: View) {
                if (buffer == null) return
                buffer = null
                bitmap = null
                holder.callbacks.forEach { it.surfaceDestroyed(holder) }
            }
        })
        StandInHolder()
    }

    inner class StandInHolder : FakeSurfaceHolder() {
        override fun lockCanvas(): Canvas? = buffer?.let { Canvas(it) }
        override fun lockCanvas(dirty: Rect?): Canvas? = lockCanvas()
        override fun unlockCanvasAndPost(canvas: Canvas?) {
            buffer?.let { bitmap = it.copy(Bitmap.Config.ARGB_8888, false) }
        }
        override fun getSurfaceFrame(): Rect? = buffer?.let { Rect(0, 0, it.width, it.height) }
    }

    private fun layout(width: Int, height: Int) {
        if (width <= 0 || height <= 0 || !realView.isAttachedToWindow) return
        val created = buffer != null
        if (created && buffer!!.width == width && buffer!!.height == height) return
        buffer = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        if (!created) holder.callbacks.forEach { it.surfaceCreated(holder) }
        holder.callbacks.forEach { it.surfaceChanged(holder, PixelFormat.RGBA_8888, width, height) }
    }

    @Implementation
    override fun getHolder(): SurfaceHolder = holder
}
