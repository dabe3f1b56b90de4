/*
 * An activity that adds nothing to AppCompatActivity.
 */
package co.valmera.app.ui.student.cms.instructions

import androidx.appcompat.app.AppCompatActivity

class InstructionsActivity : AppCompatActivity()
