// Stand-in for com.yalantis:ucrop (UCrop), which no registry serves for an androidx app: only the
// members the app calls, doing the crop with UCropActivity below.
package com.yalantis.ucrop

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import androidx.fragment.app.Fragment

/**
 * Builds the crop request: source and destination, aspect ratio, largest result size and the
 * output options; start opens the cropper for a result to the fragment.
 */
class UCrop private constructor(source: Uri, destination: Uri) {

    private val extras = Bundle().apply {
        putParcelable(EXTRA_INPUT_URI, source)
        putParcelable(EXTRA_OUTPUT_URI, destination)
    }

    fun withOptions(options: Options): UCrop {
        extras.putAll(options.optionBundle)
        return this
    }

    fun withAspectRatio(x: Float, y: Float): UCrop {
        extras.putFloat(EXTRA_ASPECT_RATIO_X, x)
        extras.putFloat(EXTRA_ASPECT_RATIO_Y, y)
        return this
    }

    fun withMaxResultSize(width: Int, height: Int): UCrop {
        extras.putInt(EXTRA_MAX_SIZE_X, width)
        extras.putInt(EXTRA_MAX_SIZE_Y, height)
        return this
    }

    fun start(context: Context, fragment: Fragment) {
        val intent = Intent(context, UCropActivity::class.java)
        intent.putExtras(extras)
        @Suppress("DEPRECATION")
        fragment.startActivityForResult(intent, REQUEST_CROP)
    }

    /**
     * Output settings: bar colours, file format and JPEG/WebP quality.
     */
    class Options {
        val optionBundle = Bundle()

        fun setToolbarColor(color: Int) {
            optionBundle.putInt(EXTRA_TOOL_BAR_COLOR, color)
        }

        fun setStatusBarColor(color: Int) {
            optionBundle.putInt(EXTRA_STATUS_BAR_COLOR, color)
        }

        fun setCompressionFormat(format: Bitmap.CompressFormat) {
            optionBundle.putString(EXTRA_COMPRESSION_FORMAT_NAME, format.name)
        }

        fun setCompressionQuality(quality: Int) {
            optionBundle.putInt(EXTRA_COMPRESSION_QUALITY, quality)
        }
    }

    companion object {
        const val REQUEST_CROP = 69
        const val RESULT_ERROR = 96

        private const val EXTRA_PREFIX = "com.yalantis.ucrop"
        internal const val EXTRA_INPUT_URI = "$EXTRA_PREFIX.InputUri"
        internal const val EXTRA_OUTPUT_URI = "$EXTRA_PREFIX.OutputUri"
        internal const val EXTRA_ERROR = "$EXTRA_PREFIX.Error"
        internal const val EXTRA_ASPECT_RATIO_X = "$EXTRA_PREFIX.AspectRatioX"
        internal const val EXTRA_ASPECT_RATIO_Y = "$EXTRA_PREFIX.AspectRatioY"
        internal const val EXTRA_MAX_SIZE_X = "$EXTRA_PREFIX.MaxSizeX"
        internal const val EXTRA_MAX_SIZE_Y = "$EXTRA_PREFIX.MaxSizeY"
        internal const val EXTRA_TOOL_BAR_COLOR = "$EXTRA_PREFIX.ToolbarColor"
        internal const val EXTRA_STATUS_BAR_COLOR = "$EXTRA_PREFIX.StatusBarColor"
        internal const val EXTRA_COMPRESSION_FORMAT_NAME = "$EXTRA_PREFIX.CompressionFormatName"
        internal const val EXTRA_COMPRESSION_QUALITY = "$EXTRA_PREFIX.CompressionQuality"
        internal const val DEFAULT_TOOLBAR_COLOR = Color.DKGRAY

        @JvmStatic
        fun of(source: Uri, destination: Uri): UCrop = UCrop(source, destination)

        /**
         * The cropped file's uri from a RESULT_OK intent.
         */
        @JvmStatic
        fun getOutput(intent: Intent): Uri? = intent.getParcelableExtra(EXTRA_OUTPUT_URI)

        /**
         * The failure carried by a RESULT_ERROR intent, null otherwise.
         */
        @JvmStatic
        fun getError(result: Intent): Throwable? =
            result.getSerializableExtra(EXTRA_ERROR) as? Throwable

        internal fun errorResult(activity: Activity, error: Throwable) {
            activity.setResult(RESULT_ERROR, Intent().putExtra(EXTRA_ERROR, error))
        }
    }
}
