package io.moka.framework.module

import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import io.moka.epodule.server.response.BaseRes
import io.moka.epodule.server.response.ErrorRes
import io.moka.epodule.server.response.Result
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

private fun <T> Call<T>.enqueueOnMain(onResponse: (Response<T>) -> Unit, onFailure: (Throwable) -> Unit) =
    enqueue(object : Callback<T> {
        override fun onResponse(call: Call<T>, response: Response<T>) {
            mainHandler.post { onResponse(response) }
        }

        override fun onFailure(call: Call<T>, t: Throwable) {
            mainHandler.post { onFailure(t) }
        }
    })

/**
 * Runs an app API call; [success] gets the result of a successful response, [error] gets the error
 * response (null when none came) or the throwable. Both run on the main thread.
 */
fun <T> on(call: Call<BaseRes<T>>, success: (Result<T>) -> Unit, error: (ErrorRes?, Throwable?) -> Unit) =
    call.enqueueOnMain({ response ->
        val body = response.body()
        if (response.isSuccessful && body != null && body.success != false) {
            success(body.result)
        } else {
            val errorRes = body?.let { ErrorRes().apply { this.success = it.success; this.error = it.error } }
                ?: try {
                    Gson().fromJson(response.errorBody()?.charStream(), ErrorRes::class.java)
                } catch (e: Exception) {
                    null
                }
            error(errorRes, null)
        }
    }, { error(null, it) })

@JvmName("onCall")
fun <T> Call<BaseRes<T>>.on(success: (Result<T>) -> Unit, error: (ErrorRes?, Throwable?) -> Unit) = on(this, success, error)

/**
 * Runs a YouTube Data API call; [onFinished] gets the body of a successful response, [onFail] the
 * error response text or the throwable. Both run on the main thread.
 */
fun <T> youtubeOn(call: Call<T>, onFinished: (T) -> Unit, onFail: (String?, Throwable?) -> Unit) =
    call.enqueueOnMain({ response ->
        val body = response.body()
        if (response.isSuccessful && body != null) onFinished(body) else onFail(response.errorBody()?.string(), null)
    }, { onFail(null, it) })

@JvmName("youtubeOnCall")
fun <T> Call<T>.youtubeOn(onFinished: (T) -> Unit, onFail: (String?, Throwable?) -> Unit) = youtubeOn(this, onFinished, onFail)
