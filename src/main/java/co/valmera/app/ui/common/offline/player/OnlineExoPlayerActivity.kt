/*
 * Declares the activity only through newIntent, which builds an explicit Intent carrying the
 * content model under PARAM_CONTENT_MODEL and the Int mode under PARAM_MODE.
 */
package co.valmera.app.ui.common.offline.player

import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import co.valmera.app.data.model.videostore.content.ContentBaseModel

class OnlineExoPlayerActivity : AppCompatActivity() {

    companion object {
        fun newIntent(context: Context, content: ContentBaseModel, mode: Int): Intent =
            Intent(context, OnlineExoPlayerActivity::class.java)
                .putExtra("PARAM_CONTENT_MODEL", content)
                .putExtra("PARAM_MODE", mode)
    }
}
