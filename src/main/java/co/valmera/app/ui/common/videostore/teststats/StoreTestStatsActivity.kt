/*
 * An activity that adds nothing to AppCompatActivity.
 */
package co.valmera.app.ui.common.videostore.teststats

import androidx.appcompat.app.AppCompatActivity

class StoreTestStatsActivity : AppCompatActivity()
