/*
 * An activity that adds nothing to AppCompatActivity.
 */
package co.valmera.app.ui.common.jwplayer

import androidx.appcompat.app.AppCompatActivity

class JWPlayerActivity : AppCompatActivity()
