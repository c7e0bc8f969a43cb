/*
 * The two login modes, ID or email, as singleton objects.
 */
package app.login4

sealed class LoginType {
    data object IdLogin: LoginType()
    data object EmailLogin: LoginType()
}
