/*
 * An activity that adds nothing to AppCompatActivity.
 */
package co.valmera.app.ui.common.pdfview

import androidx.appcompat.app.AppCompatActivity

class PdfViewerActivity : AppCompatActivity()
