// Stand-in for com.yalantis:ucrop's UCropActivity: a plain cropper that shows the picture with a
// frame of the requested aspect ratio, lets the frame be dragged and saves that part, scaled down
// to the largest result size, to the destination uri.
package com.yalantis.ucrop

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import java.io.IOException
import kotlin.math.min
import kotlin.math.roundToInt

class UCropActivity : Activity() {

    private lateinit var cropView: CropView
    private var source: Bitmap? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val input: Uri? = intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI)
        source = try {
            // The picture is decoded as stored, with no EXIF turn and no downsampling, unlike
            // uCrop, which rotates it by its EXIF orientation and samples large pictures down as
            // it loads them.
            input?.let { uri -> contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) } }
        } catch (e: IOException) {
            null
        }
        if (source == null) {
            UCrop.errorResult(this, IOException("Cannot read $input"))
            finish()
            return
        }
        val ratioX = intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0f)
        val ratioY = intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 0f)
        cropView = CropView(this, source!!, if (ratioX > 0 && ratioY > 0) ratioX / ratioY else 0f)

        if (intent.hasExtra(UCrop.EXTRA_STATUS_BAR_COLOR)) {
            window.statusBarColor = intent.getIntExtra(UCrop.EXTRA_STATUS_BAR_COLOR, Color.BLACK)
        }
        val bar = LinearLayout(this)
        bar.setBackgroundColor(intent.getIntExtra(UCrop.EXTRA_TOOL_BAR_COLOR, UCrop.DEFAULT_TOOLBAR_COLOR))
        bar.gravity = Gravity.END
        val cancel = Button(this).apply {
            text = getString(android.R.string.cancel)
            setOnClickListener {
                setResult(RESULT_CANCELED)
                finish()
            }
        }
        val done = Button(this).apply {
            text = getString(android.R.string.ok)
            setOnClickListener { saveCrop() }
        }
        bar.addView(cancel)
        bar.addView(done)

        val root = LinearLayout(this)
        root.orientation = LinearLayout.VERTICAL
        root.setBackgroundColor(Color.BLACK)
        root.addView(bar, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        root.addView(cropView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
        setContentView(root, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
    }

    private fun saveCrop() {
        val output: Uri? = intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI)
        try {
            val area = cropView.cropArea()
            var bitmap = Bitmap.createBitmap(source!!, area.left, area.top, area.width(), area.height())
            val maxX = intent.getIntExtra(UCrop.EXTRA_MAX_SIZE_X, 0)
            val maxY = intent.getIntExtra(UCrop.EXTRA_MAX_SIZE_Y, 0)
            if (maxX > 0 && maxY > 0 && (bitmap.width > maxX || bitmap.height > maxY)) {
                val scale = min(maxX.toFloat() / bitmap.width, maxY.toFloat() / bitmap.height)
                bitmap = Bitmap.createScaledBitmap(
                    bitmap,
                    (bitmap.width * scale).roundToInt().coerceAtLeast(1),
                    (bitmap.height * scale).roundToInt().coerceAtLeast(1),
                    true
                )
            }
            val format = intent.getStringExtra(UCrop.EXTRA_COMPRESSION_FORMAT_NAME)
                ?.let { Bitmap.CompressFormat.valueOf(it) } ?: Bitmap.CompressFormat.JPEG
            val quality = intent.getIntExtra(UCrop.EXTRA_COMPRESSION_QUALITY, 90)
            val stream = contentResolver.openOutputStream(output!!) ?: throw IOException("Cannot write $output")
            stream.use { bitmap.compress(format, quality, it) }
            // The result carries only the output uri here, unlike uCrop's activity, which also
            // puts the crop's aspect ratio, size and offset in the result intent.
            setResult(RESULT_OK, Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output))
        } catch (e: Exception) {
            UCrop.errorResult(this, e)
        }
        finish()
    }

    /**
     * Shows the picture fitted into the view and a frame of the aspect ratio (the largest that
     * fits, or the whole picture when no ratio is set) that a finger can move.
     */
    private class CropView(context: Context, private val bitmap: Bitmap, private val ratio: Float) :
        View(context) {
        private val imageRect = RectF()
        private val frame = RectF()
        private val shade = Paint().apply { color = Color.argb(128, 0, 0, 0) }
        private val border = Paint().apply {
            color = Color.WHITE
            style = Paint.Style.STROKE
            strokeWidth = 3f
        }
        private var lastX = 0f
        private var lastY = 0f

        override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
            val scale = min(w.toFloat() / bitmap.width, h.toFloat() / bitmap.height)
            val iw = bitmap.width * scale
            val ih = bitmap.height * scale
            imageRect.set((w - iw) / 2, (h - ih) / 2, (w + iw) / 2, (h + ih) / 2)
            var fw = imageRect.width()
            var fh = imageRect.height()
            if (ratio > 0) {
                if (fw / fh > ratio) fw = fh * ratio else fh = fw / ratio
            }
            frame.set(
                imageRect.centerX() - fw / 2, imageRect.centerY() - fh / 2,
                imageRect.centerX() + fw / 2, imageRect.centerY() + fh / 2
            )
        }

        override fun onDraw(canvas: Canvas) {
            canvas.drawBitmap(bitmap, null, imageRect, null)
            canvas.drawRect(imageRect.left, imageRect.top, imageRect.right, frame.top, shade)
            canvas.drawRect(imageRect.left, frame.bottom, imageRect.right, imageRect.bottom, shade)
            canvas.drawRect(imageRect.left, frame.top, frame.left, frame.bottom, shade)
            canvas.drawRect(frame.right, frame.top, imageRect.right, frame.bottom, shade)
            canvas.drawRect(frame, border)
        }

        override fun onTouchEvent(event: MotionEvent): Boolean {
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    lastX = event.x
                    lastY = event.y
                }
                MotionEvent.ACTION_MOVE -> {
                    val dx = (event.x - lastX).coerceIn(imageRect.left - frame.left, imageRect.right - frame.right)
                    val dy = (event.y - lastY).coerceIn(imageRect.top - frame.top, imageRect.bottom - frame.bottom)
                    frame.offset(dx, dy)
                    lastX = event.x
                    lastY = event.y
                    invalidate()
                }
            }
            return true
        }

        /**
         * The frame in the picture's own pixels; the whole picture before the view is laid out.
         */
        fun cropArea(): Rect {
            if (imageRect.isEmpty) return Rect(0, 0, bitmap.width, bitmap.height)
            val scale = bitmap.width / imageRect.width()
            val left = ((frame.left - imageRect.left) * scale).roundToInt().coerceIn(0, bitmap.width - 1)
            val top = ((frame.top - imageRect.top) * scale).roundToInt().coerceIn(0, bitmap.height - 1)
            val right = ((frame.right - imageRect.left) * scale).roundToInt().coerceIn(left + 1, bitmap.width)
            val bottom = ((frame.bottom - imageRect.top) * scale).roundToInt().coerceIn(top + 1, bitmap.height)
            return Rect(left, top, right, bottom)
        }
    }
}
