// Stand-in for DSBridge's DWebView (not served): keeps the JavaScript objects and dispatches the page's calls to them; calls to the page's handlers are recorded (no JavaScript runs here).
package wendu.dsbridge

import android.content.Context
import android.util.AttributeSet
import android.webkit.JavascriptInterface
import android.webkit.WebView
import org.json.JSONTokener
import java.lang.reflect.InvocationTargetException
import java.util.Collections

class DWebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : WebView(context, attrs) {
    private val javascriptObjects = HashMap<String, Any>()

    /** One call of a page handler: its name and arguments. */
    data class HandlerCall(val method: String, val args: List<Any?>)

    /** Every callHandler so far, oldest first. */
    val handlerCalls: MutableList<HandlerCall> = Collections.synchronizedList(mutableListOf())

    /** Objects whose @JavascriptInterface methods the page may call, as "namespace.method" (no namespace: "method"). */
    fun addJavascriptObject(obj: Any?, namespace: String?) {
        if (obj != null) javascriptObjects[namespace ?: ""] = obj
    }

    /** Script URLs are evaluated in the current page instead of loading a new one. */
    override fun loadUrl(url: String) {
        if (url.startsWith("javascript:")) evaluateJavascript(url.substring("javascript:".length), null)
        else super.loadUrl(url)
    }

    fun callHandler(method: String, args: Array<*>?) {
        handlerCalls.add(HandlerCall(method, args?.toList() ?: emptyList()))
    }

    /**
     * Does the page's part of a bridge call: json is the argument as the page would pass it (object,
     * array, string, number; null for none); it reaches the method as the bridge hands it over
     * (JSONObject, JSONArray, String, ...). A method taking (arg, CompletionHandler) gets a handler;
     * the result is what it completed with during the call, or what a method taking (arg) returned.
     */
    fun callFromPage(method: String, json: String? = null): Any? {
        val dot = method.lastIndexOf('.')
        val namespace = if (dot < 0) "" else method.substring(0, dot)
        val name = method.substring(dot + 1)
        val obj = javascriptObjects[namespace]
            ?: throw IllegalArgumentException("no JavaScript object for namespace \"$namespace\"")
        val arg = json?.let { JSONTokener(it).nextValue() }
        val methods = obj.javaClass.methods.filter {
            it.name == name && it.isAnnotationPresent(JavascriptInterface::class.java)
        }
        val async = methods.firstOrNull { it.parameterTypes.size == 2 && it.parameterTypes[1] == CompletionHandler::class.java }
        val sync = methods.firstOrNull { it.parameterTypes.size == 1 }
        val handler = PageHandler()
        try {
            return when {
                async != null -> {
                    async.isAccessible = true
                    async.invoke(obj, arg, handler)
                    handler.value
                }
                sync != null -> {
                    sync.isAccessible = true
                    sync.invoke(obj, arg)
                }
                else -> throw IllegalArgumentException("no @JavascriptInterface method \"$method\"")
            }
        } catch (e: InvocationTargetException) {
            throw e.targetException
        }
    }

    private class PageHandler : CompletionHandler<Any?> {
        var value: Any? = null

        override fun complete(retValue: Any?) {
            value = retValue
        }

        override fun complete() {}

        override fun setProgressData(value: Any?) {
            this.value = value
        }
    }
}
