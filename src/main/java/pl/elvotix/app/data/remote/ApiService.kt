/*
 * Declares the server endpoints as suspend Retrofit calls, each resolved against the base URL set
 * in ApiClient. GET parameters go into the query string, and POST bodies are serialized to JSON by
 * the Gson converter.
 */
package pl.elvotix.app.data.remote

import pl.elvotix.app.data.model.AuthResponse
import pl.elvotix.app.data.model.LoginBody
import pl.elvotix.app.data.model.ProgressPush
import pl.elvotix.app.data.model.ProgressResponse
import pl.elvotix.app.data.model.RegisterBody
import pl.elvotix.app.data.model.SyncResponse
import pl.elvotix.app.data.model.VersionResponse
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface ApiService {

    /**
     * Sent as ?current=N.
     */
    @GET("version.php")
    suspend fun version(@Query("current") current: Int): VersionResponse

    @GET("sync.php")
    suspend fun sync(@Query("since") since: String?): SyncResponse

    @POST("login.php")
    suspend fun login(@Body body: LoginBody): AuthResponse

    @POST("register.php")
    suspend fun register(@Body body: RegisterBody): AuthResponse

    /**
     * Takes no parameters, so only the bearer header added in ApiClient identifies the caller.
     */
    @GET("me.php")
    suspend fun me(): AuthResponse

    @POST("progress.php")
    suspend fun pushProgress(@Body body: ProgressPush): ProgressResponse
}
