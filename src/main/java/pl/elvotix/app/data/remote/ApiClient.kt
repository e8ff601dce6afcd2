/*
 * Builds the ApiService from a single OkHttp client and a lenient Gson converter. Each request
 * passes through an interceptor that adds a bearer token, then through a logger that is active
 * only in debug builds. The token provider is called on every request, so a later login takes
 * effect without rebuilding the client.
 */
package pl.elvotix.app.data.remote

import com.google.gson.GsonBuilder
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import pl.elvotix.app.BuildConfig
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object ApiClient {
    fun create(tokenProvider: () -> String?): ApiService {
        val logging = HttpLoggingInterceptor().apply {
            // BASIC logs only request and response lines, not headers or bodies.
            level = if (BuildConfig.DEBUG) HttpLoggingInterceptor.Level.BASIC else HttpLoggingInterceptor.Level.NONE
        }
        val client = OkHttpClient.Builder()
            .connectTimeout(20, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .addInterceptor { chain ->
                val req = chain.request().newBuilder()
                // A null or empty token sends the request without an Authorization header.
                tokenProvider()?.let { if (it.isNotEmpty()) req.header("Authorization", "Bearer $it") }
                chain.proceed(req.build())
            }
            .addInterceptor(logging)
            .build()
        // Lenient parsing accepts JSON that strict Gson would reject.
        val gson = GsonBuilder().setLenient().create()
        return Retrofit.Builder()
            // The system property points the app at another server, e.g. stubs/ on this machine.
            .baseUrl(System.getProperty("elvotix.api.url", "https://app.example/api/"))
            .client(client)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()
            .create(ApiService::class.java)
    }
}
