/*
 * An activity that adds nothing to AppCompatActivity.
 */
package co.valmera.app.ui.tutor.batchdetails.resources.playvideo

import androidx.appcompat.app.AppCompatActivity

class PlayVideoActivity : AppCompatActivity()
