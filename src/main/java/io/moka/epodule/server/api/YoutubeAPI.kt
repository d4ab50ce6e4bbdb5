/*
 * Declares two YouTube Data API GET calls as a Retrofit interface and builds one shared client for
 * them. Gson turns the JSON bodies into SearchListRes and CommentListRes, and callers pass only
 * the values that vary, since the other query parameters have defaults.
 */
package io.moka.epodule.server.api

import io.moka.epodule.server.ServerInfo
import io.moka.epodule.server.response.youtube.CommentListRes
import io.moka.epodule.server.response.youtube.SearchListRes
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * YouTube Data API v3 on ServerInfo.youTubeEndPoint: video search and comment threads.
 */
object YoutubeAPI {
    /**
     * Sent by default as the key query parameter on both calls.
     */
    private const val API_KEY = "YOUR_YOUTUBE_API_KEY"

    interface API {
        /**
         * Retrofit leaves out a query parameter whose value is null, so a null pageToken asks for
         * the first page.
         */
        @GET("/youtube/v3/search")
        fun search(
            @Query("order") order: String,
            @Query("q") q: String,
            @Query("pageToken") pageToken: String? = null,
            @Query("part") part: String = "snippet",
            @Query("type") type: String = "video",
            @Query("key") key: String = API_KEY
        ): Call<SearchListRes>

        @GET("/youtube/v3/commentThreads")
        fun commentList(
            @Query("videoId") videoId: String,
            @Query("pageToken") pageToken: String? = null,
            @Query("part") part: String = "snippet",
            @Query("key") key: String = API_KEY
        ): Call<CommentListRes>
    }

    /**
     * Built once, when the object is first used; the leading slash in each path makes it start at
     * the host of the ServerInfo URL.
     */
    val api: API = Retrofit.Builder()
        .baseUrl(ServerInfo.youTubeEndPoint)
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(API::class.java)
}
