/*
 * An activity that adds nothing to AppCompatActivity.
 */
package co.valmera.app.ui.common.chat.chatwindow

import androidx.appcompat.app.AppCompatActivity

class ChatWindowActivity : AppCompatActivity()
