/*
 * Sets up one shared Retrofit client for the app server and exposes its generated interface as
 * `api`. An OkHttp client gets a logging interceptor and, in debug mode, a Stetho network
 * interceptor. A copy of that client adds an interceptor that puts fixed headers on every call.
 * The `API` interface declares two GET calls whose JSON replies Gson turns into BaseRes-wrapped
 * lists. Property initializers and `init` run in textual order, so `endpoint` is set before
 * `init`, and `client`, `retrofit` and `api` must be assigned in that sequence.
 */
package io.moka.epodule.server.api

import com.facebook.stetho.okhttp3.StethoInterceptor

import io.moka.epodule.server.ServerInfo
import io.moka.epodule.server.response.BaseRes
import io.moka.epodule.server.response.LeagueTeamRankData
import io.moka.epodule.server.response.ScheduleData
import io.moka.epodule.util.TestUtil

import java.util.concurrent.TimeUnit

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.Query

object AppAPI {
    private val endpoint = ServerInfo.appEndPoint
    private val client: OkHttpClient
    private val retrofit: Retrofit
    val api: API

    private fun initHttpLoggingInterceptor(): HttpLoggingInterceptor {
        val httpLoggingInterceptor = HttpLoggingInterceptor()
        // In debug mode full request and response bodies are logged. Otherwise the interceptor
        // stays in the chain but logs nothing.
        if (TestUtil.isDebugMode) {
            httpLoggingInterceptor.level = HttpLoggingInterceptor.Level.BODY
        } else {
            httpLoggingInterceptor.level = HttpLoggingInterceptor.Level.NONE
        }
        return httpLoggingInterceptor
    }

    interface API {
        @GET("/api/league/rank")
        fun getLeagueRank(): Call<BaseRes<List<LeagueTeamRankData>>>

        @GET("/api/match/schedule")
        fun getSchedule(
            @Query("startTimestamp") startTimestamp: Long, @Query("endTimestamp") endTimestamp: Long
        ): Call<BaseRes<List<ScheduleData>>>
    }

    init {
        val clientBuilder = OkHttpClient.Builder().addInterceptor(initHttpLoggingInterceptor())

        if (TestUtil.isDebugMode) {
            clientBuilder.addNetworkInterceptor(StethoInterceptor())
        }

        // Only the read timeout is raised to 20 seconds; connect and write timeouts keep the
        // OkHttp defaults.
        client = clientBuilder.readTimeout(20, TimeUnit.SECONDS)
            .build()

        // Adds the API headers to every request sent through Retrofit
        retrofit = Retrofit.Builder().client(client.newBuilder().addInterceptor(object : Interceptor {

            // Added after the logging interceptor on the copied builder, so logging sees each
            // request before these headers are attached.
            override fun intercept(chain: Interceptor.Chain): Response {
                val userAgent =
                    System.getProperty("http.agent") + " epodule" + "/Thank you ."
                // Each call is rebuilt from the original request with four extra headers,
                // including the API-Key taken from ServerInfo.
                val tokenRequest = chain.request().newBuilder()
                    .addHeader("Accept", "application/vnd.epodule.v1+json").addHeader("Content-Type", "application/json")
                    .addHeader("API-Key", ServerInfo.ApiToken).addHeader("User-Agent", userAgent).build()

                return chain.proceed(tokenRequest)
            }
        }).build()).baseUrl(endpoint).addConverterFactory(GsonConverterFactory.create()).build()

        // Callers use `AppAPI.api` and must execute or enqueue the returned Call themselves.
        api = retrofit.create(API::class.java)
    }
}
