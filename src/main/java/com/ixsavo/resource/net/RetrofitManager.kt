package com.ixsavo.resource.net

import com.ixsavo.resource.net.api.ApiService
import com.ixsavo.resource.net.api.UrlConstant
import com.ixsavo.resource.util.prefence.Preference
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitManager {

    /**
     * Sends the stored token ("Bearer ..." after login) as the Authorization header when there is
     * one.
     */
    private val okHttpClient: OkHttpClient by lazy {
        // The interceptor reads Preference on every request, so a token change applies at once
        // without rebuilding the client.
        OkHttpClient.Builder()
            .addInterceptor { chain ->
                val token = Preference.api_token
                // The token is sent exactly as stored; no prefix is added here.
                val request = if (token.isNotEmpty()) {
                    chain.request().newBuilder().header("Authorization", token).build()
                } else chain.request()
                chain.proceed(request)
            }
            .build()
    }

    /**
     * The system property duoshenggou.baseUrl, when set, replaces UrlConstant.BASE_URL; it is read
     * once, when the first request builds the Retrofit instance.
     */
    private val retrofit: Retrofit by lazy {
        // Retrofit requires the base URL to end with '/'. Setting the property after the first
        // request has no effect.
        Retrofit.Builder()
            .baseUrl(System.getProperty("duoshenggou.baseUrl") ?: UrlConstant.BASE_URL)
            .client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
            .build()
    }

    /**
     * All callers share one Retrofit instance, and therefore one client and one token source.
     */
    val service: ApiService by lazy { retrofit.create(ApiService::class.java) }
}
