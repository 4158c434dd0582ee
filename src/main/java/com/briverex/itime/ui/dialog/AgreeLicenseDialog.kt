/*
 * Shows a license consent dialog that cannot be cancelled. It closes only through its agree or
 * disagree button, and each button reports a Boolean to the optional listener before dismissing.
 * Two text views open the user policy and privacy pages in WebActivity. The license text's links
 * lose their underline when the dialog is created.
 */
package com.briverex.itime.ui.dialog

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.text.TextPaint
import android.text.style.URLSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.briverex.itime.R
import com.briverex.itime.activity.WebActivity
import com.briverex.itime.databinding.DialogAgreeLicenseBinding

class AgreeLicenseDialog(context: Context, val listener: OnAgreeListener?) :
    Dialog(context) {

    private fun onAgreeClick(v: View) {
        listener?.onAgreeResult(true)
        dismiss()
    }

    private fun onDisagreeClick(v: View) {
        listener?.onAgreeResult(false)
        dismiss()
    }

    /**
     * Passes the agreement URL and title through WebActivity's own extra keys; the privacy handler
     * below differs only in its string resources.
     */
    private fun openUserPolicy(view: View) {
        val intent = Intent(context, WebActivity::class.java)
        intent.putExtra(WebActivity.urlKey(), context.getString(R.string.url_agreement))
        intent.putExtra(WebActivity.titleKey(), context.getString(R.string.user_policy))
        context.startActivity(intent)
    }

    private fun openPrivacyPolicy(view: View) {
        val intent = Intent(context, WebActivity::class.java)
        intent.putExtra(WebActivity.urlKey(), context.getString(R.string.url_privacy))
        intent.putExtra(WebActivity.titleKey(), context.getString(R.string.privacy))
        context.startActivity(intent)
    }

    /**
     * Keeps URLSpan's default link drawing, then turns off the underline that it sets.
     */
    private inner class URLSpanNoUnderline(url: String) : URLSpan(url) {
        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.isUnderlineText = false
        }
    }

    /**
     * Copies the text into a SpannableString, swaps each URLSpan for an underline-free one over
     * the same start and end, and sets the copy back; text without URLSpans comes back unchanged.
     */
    private fun removeUrlUnderline(textView: TextView) {
        val spannable = SpannableString(textView.text)
        spannable.getSpans(0, spannable.length, URLSpan::class.java).forEach { span ->
            val start = spannable.getSpanStart(span)
            val end = spannable.getSpanEnd(span)
            spannable.removeSpan(span)
            val urlSpan = URLSpanNoUnderline(span.url)
            spannable.setSpan(urlSpan, start, end, 0)
        }
        textView.text = spannable
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = DialogAgreeLicenseBinding.inflate(LayoutInflater.from(context))
        setContentView(binding.root)
        // With both cancel paths off, back presses and outside touches do nothing, so
        // onAgreeResult is reached only through the two buttons.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        removeUrlUnderline(binding.txtViewLicense)
        binding.btnAgree.setOnClickListener { onAgreeClick(it) }
        binding.btnDisagree.setOnClickListener { onDisagreeClick(it) }
        binding.txtViewUserPolicy.setOnClickListener { openUserPolicy(it) }
        binding.txtViewPrivacy.setOnClickListener { openPrivacyPolicy(it) }
    }

    interface OnAgreeListener {
        fun onAgreeResult(agree: Boolean)
    }
}
