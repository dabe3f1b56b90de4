/*
 * An activity that adds nothing to AppCompatActivity.
 */
package co.valmera.app.ui.student.cms.web

import androidx.appcompat.app.AppCompatActivity

class CMSWebviewActivity : AppCompatActivity()
