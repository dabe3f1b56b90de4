package app.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import timber.log.Timber
import java.net.URL

/**
 * Images from a URL and colours from the server's colour strings.
 */
object ViewStyler {

    // The placeholder shows until the image has arrived, and stays when there is no URL or the
    // download fails. A view reused for another URL meanwhile keeps the newer one.
    fun loadImage(imageView: ImageView, url: String?, placeholder: Drawable?) {
        // The placeholder and tag are set before the empty check, so a null or empty URL still
        // replaces any image and tag from an earlier call.
        imageView.setImageDrawable(placeholder)
        // The tag records the URL this view wants now; a result is applied only while the tag
        // still matches.
        imageView.tag = url
        if (url.isNullOrEmpty()) return
        // Download and decode run on the io scheduler, and the bitmap is set on the main thread.
        // BitmapFactory returns null for an undecodable stream, which Single reports as an error,
        // so it is logged and the placeholder stays.
        Single.fromCallable<Bitmap> { URL(url).openStream().use { BitmapFactory.decodeStream(it) } }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ if (imageView.tag == url) imageView.setImageBitmap(it) }, { Timber.w(it, "Image %s not loaded", url) })
    }

    /**
     * The resource id is turned into a drawable with the view's own context, so it follows that
     * view's theme.
     */
    fun loadImage(imageView: ImageView, url: String?, placeholderRes: Int) =
        loadImage(imageView, url, ContextCompat.getDrawable(imageView.context, placeholderRes))

    /**
     * Both of these behave exactly like loadImage.
     */
    fun loadImageWithDrawableRes(imageView: ImageView, url: String?, placeholderRes: Int) = loadImage(imageView, url, placeholderRes)

    fun loadImageWithDrawable(imageView: ImageView, url: String?, placeholder: Drawable?) = loadImage(imageView, url, placeholder)

    // A missing or malformed colour gives the fallback colour.
    fun setTextColor(textView: TextView, color: String?, fallback: String) {
        textView.setTextColor(
            try {
                // Accepts "#RRGGBB", "#AARRGGBB" and colour names such as "red". Null or any other
                // text throws and falls to the fallback.
                Color.parseColor(color)
            } catch (e: Exception) {
                // The fallback is not guarded, so a malformed fallback throws
                // IllegalArgumentException out of this method.
                Color.parseColor(fallback)
            }
        )
    }

    fun tintDrawable(drawable: Drawable, color: Int) {
        // mutate() gives this drawable its own state, so the tint does not spread to other
        // drawables loaded from the same resource.
        drawable.mutate().setTint(color)
    }
}

/**
 * These extensions only forward to ViewStyler. setImageWithFallback matches loadImage, and
 * tintText matches setTextWithColor.
 */
fun ImageView.loadImage(url: String?, placeholder: Drawable?) = ViewStyler.loadImage(this, url, placeholder)

fun ImageView.loadImage(url: String?, placeholderRes: Int) = ViewStyler.loadImage(this, url, placeholderRes)

fun ImageView.setImageWithFallback(url: String?, placeholderRes: Int) = ViewStyler.loadImage(this, url, placeholderRes)

fun TextView.setTextWithColor(color: String?, fallback: String) = ViewStyler.setTextColor(this, color, fallback)

fun TextView.tintText(color: String?, fallback: String) = ViewStyler.setTextColor(this, color, fallback)

fun Drawable.tintBackground(color: Int) = ViewStyler.tintDrawable(this, color)
