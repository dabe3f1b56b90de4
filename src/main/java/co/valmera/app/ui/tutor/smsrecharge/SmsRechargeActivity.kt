/*
 * An activity that adds nothing to AppCompatActivity.
 */
package co.valmera.app.ui.tutor.smsrecharge

import androidx.appcompat.app.AppCompatActivity

class SmsRechargeActivity : AppCompatActivity()
