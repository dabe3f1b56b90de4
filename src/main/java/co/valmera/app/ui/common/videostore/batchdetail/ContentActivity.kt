/*
 * An activity that adds nothing to AppCompatActivity.
 */
package co.valmera.app.ui.common.videostore.batchdetail

import androidx.appcompat.app.AppCompatActivity

class ContentActivity : AppCompatActivity()
