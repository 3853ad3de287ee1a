/*
 * request builds the URL from the eyou_host setting and runs post in sdkScope on the IO
 * dispatcher. The parsed answer comes back to the main thread through mainHandler. launchCoroutine
 * brings errors back to the main thread too, and cancelScope stops running work without closing
 * the scope.
 */
package com.zalbezo.gp.network

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.zalbezo.gp.utils.SystemUtils
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/**
 * The SDK's network work: requests to the SDK server at the eyou_host setting, run in one
 * coroutine scope off the main thread, their results handed back on the main thread.
 */
private val sdkScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
private val mainHandler = Handler(Looper.getMainLooper())

// Cancels the running work; later requests still run.
fun cancelScope() {
    // cancelChildren leaves the scope's job active, whereas cancel would refuse every later
    // launch.
    sdkScope.coroutineContext.cancelChildren()
}

fun onMainThread(block: () -> Unit) {
    mainHandler.post(block)
}

fun Activity.launchCoroutine(block: suspend CoroutineScope.() -> Unit, onError: (Throwable) -> Unit, errorOnMain: Boolean = true) {
    sdkScope.launch {
        try {
            block()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            // With errorOnMain false, onError runs on the IO thread.
            if (errorOnMain) onMainThread { onError(e) } else onError(e)
        }
    }
}

/**
 * POSTs params to the server's path. Success is status "1" with code "100"; any other answer fails
 * with the server's msg, and a request that cannot be made fails with its error.
 */
fun Activity.request(path: String, params: Map<String, String>, onFail: (String) -> Unit, onSuccess: (JSONObject) -> Unit) {
    // No separator is added; the eyou_host value is joined directly to path.
    val url = SystemUtils.getDataInfo(this, "eyou_host") + path
    launchCoroutine({
        val json = post(url, params)
        onMainThread {
            // Both fields must match. An answer missing either one fails with its msg, or with ""
            // when msg is missing too.
            if (json.optString("status") == "1" && json.optString("code") == "100") onSuccess(json)
            else onFail(json.optString("msg"))
        }
    }, { onFail(it.toString()) })
}

// The address of one of the server's web pages, with values as its query.
fun Context.pageUrl(page: String, values: Map<String, String>): String =
    SystemUtils.getDataInfo(this, "eyou_host") + page + "?" + formEncode(values)

/**
 * Only values are encoded, as UTF-8, so "a b&c" becomes "a+b%26c"; keys go as given.
 */
private fun formEncode(values: Map<String, String>) =
    values.entries.joinToString("&") { it.key + "=" + URLEncoder.encode(it.value, "UTF-8") }

private fun post(url: String, params: Map<String, String>): JSONObject {
    val conn = URL(url).openConnection() as HttpURLConnection
    try {
        conn.requestMethod = "POST"
        conn.doOutput = true
        conn.connectTimeout = 10000
        conn.readTimeout = 10000
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
        conn.outputStream.use { it.write(formEncode(params).toByteArray()) }
        // An HTTP error status makes inputStream throw, and so does a body that is not JSON;
        // either error reaches onFail through launchCoroutine.
        return JSONObject(conn.inputStream.bufferedReader().use { it.readText() })
    } finally {
        conn.disconnect()
    }
}
