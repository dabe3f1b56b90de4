/*
 * An activity that adds nothing to AppCompatActivity.
 */
package co.valmera.app.ui.live

import androidx.appcompat.app.AppCompatActivity

class GoLiveActivity : AppCompatActivity()
