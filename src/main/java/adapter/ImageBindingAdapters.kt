package adapter

import android.widget.ImageView
import androidx.databinding.BindingAdapter
import com.briverex.itime.util.ImageLoader

/**
 * Loads a picture (path, url or resource uri) into the view; also usable from layouts as
 * app:imageUrl.
 */
@BindingAdapter("imageUrl")
fun loadImage(view: ImageView, url: String?) {
    ImageLoader.with(view)
        .load(url)
        .into(view)
}
