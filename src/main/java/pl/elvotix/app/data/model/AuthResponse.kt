/*
 * Wraps an authentication reply whose token, user and error fields may each be null.
 */
package pl.elvotix.app.data.model

data class AuthResponse(
    val ok: Boolean,
    val token: String?,
    val user: ApiUser?,
    val error: String?
)
