/*
 * Turns a preLogin response and the typed credentials into the two sign-in request bodies. Both
 * builders go through encrypted, which passes the response's ngModulus, ngExponent and random to
 * encryptedUserInfo. So one UserInfoReq shape serves the ID login, with orgId and userId set, and
 * the e-mail login, with email set.
 */
package app.loginreq

import com.lorsatix.lib.network.model.ClientInfo
import com.lorsatix.lib.network.model.CommonReq
import com.lorsatix.lib.network.model.EmailLoginReq
import com.lorsatix.lib.network.model.LoginReq
import com.lorsatix.lib.network.model.PreLoginResp
import com.lorsatix.lib.network.model.UserInfoReq
import crypto.EncryptionHelper

/**
 * Builds the sign-in requests. The password travels only as a PIN block encrypted with the key and
 * random that preLogin issued (crypto.EncryptionHelper), with its token and length.
 */
object LoginRequestFactory {
    /**
     * Wrapped in CommonReq, unlike the e-mail request, to match validateLogin's parameter type in
     * InboxRepository.
     */
    fun generateUserIdLoginReq(
        preLoginResp: PreLoginResp,
        orgId: String?,
        userId: String?,
        password: String,
        clientInfo: ClientInfo?,
    ): CommonReq<LoginReq> =
        CommonReq(body = LoginReq(clientInfo, preLoginResp.encrypted(password, orgId = orgId, userId = userId)))

    fun generateEmailLoginReq(
        preLoginResp: PreLoginResp,
        email: String,
        password: String,
        clientInfo: ClientInfo?,
    ): EmailLoginReq = EmailLoginReq(clientInfo, preLoginResp.encrypted(password, email = email))

    private fun PreLoginResp.encrypted(password: String, orgId: String? = null, userId: String? = null, email: String? = null) =
        encryptedUserInfo(ngModulus, ngExponent, random, password, orgId, userId, email)

    internal fun encryptedUserInfo(
        modulus: String?,
        exponent: String?,
        random: String?,
        password: String,
        orgId: String?,
        userId: String?,
        email: String?,
    ): UserInfoReq {
        // A null modulus, exponent or random becomes an empty string before encryption.
        val (encrypted, token) = EncryptionHelper().encryptPinBlock(modulus.orEmpty(), exponent.orEmpty(), password, random.orEmpty())
        // password stays null; passwordLength carries the plain length, for example "6" for a
        // six-character password, beside the encrypted block and its token.
        return UserInfoReq(
            ngEncoding = token,
            ngEncrypted = encrypted,
            orgId = orgId,
            password = null,
            passwordLength = password.length.toString(),
            random = random,
            userId = userId,
            email = email,
        )
    }
}
