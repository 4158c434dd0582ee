/*
 * Hosts a WebView that loads a page and background color passed as arguments by newInstance, and
 * shows a progress indicator while each page loads. onCreateView inflates the binding.
 * onViewCreated configures the WebView and attaches its clients, and only then applies the
 * arguments, because the url setter loads into the already inflated view. Callers can also set url
 * later or run scripts through evaluateScript, and both need the view to exist.
 */
package com.briverex.itime.ui.fragment

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import com.blankj.utilcode.util.LogUtils
import com.briverex.itime.databinding.FragmentWebBinding

class WebFragment : BaseFragment() {
    private lateinit var binding: FragmentWebBinding

    /**
     * Assigning a value loads the page immediately. Because binding is lateinit, assigning before
     * onCreateView throws UninitializedPropertyAccessException. The stored value is written only
     * after loadUrl returns.
     */
    var url: String = ""
        set(value) {
            binding.webView.loadUrl(value)
            field = value
        }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentWebBinding.inflate(inflater)
        return binding.root
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val setting = binding.webView.settings
        setting.javaScriptEnabled = true
        binding.webView.settings.javaScriptCanOpenWindowsAutomatically = true// 允许JavaScript自动弹窗
        binding.webView.settings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
        binding.webView.settings.blockNetworkImage = false// 允许网络请求图片
        binding.webView.settings.allowFileAccess = true// 可以读取本地文件
        binding.webView.settings.domStorageEnabled = true// 允许DOM storage
        // forceDark exists only from API 29, so older devices keep their default rendering.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            binding.webView.settings.forceDark = WebSettings.FORCE_DARK_AUTO
        }
        binding.webView.settings.pluginState = WebSettings.PluginState.ON// 支持插件
        binding.webView.webChromeClient = WebChromeClient()
        // Shows progress when each page starts loading and hides it when loading finishes.
        binding.webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                binding.progress.hide()
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                LogUtils.d("Loading url:$url")
                binding.progress.show()
            }
        }

        arguments?.let {
            val url = it.getString("url", "")
            // A missing or empty url leaves the WebView blank instead of loading anything.
            if (url.isNotEmpty()) {
                this.url = url
            }
            // The default of 0 is fully transparent ARGB, so with no color given the view shows
            // whatever is behind it.
            val backgroundColor = it.getInt("backgroundColor", 0)
            binding.webView.setBackgroundColor(backgroundColor)
        }

    }

    /**
     * Runs the script in the current page, and WebView delivers the result to callback as a
     * JSON-encoded string. Call it on the main thread after onViewCreated.
     */
    fun evaluateScript(script: String, callback: ValueCallback<String>) {
        binding.webView.evaluateJavascript(script, callback)
    }

    companion object {

        /**
         * Puts the parameters in the arguments Bundle so they survive fragment recreation and are
         * read back in onViewCreated.
         */
        fun newInstance(url: String, backgroundColor: Int = 0) =
            WebFragment().apply {
                arguments = Bundle().apply {
                    putString("url", url)
                    putInt("backgroundColor", backgroundColor)
                }
            }
    }
}
