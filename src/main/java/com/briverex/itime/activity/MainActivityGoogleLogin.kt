/*
 * Sends the Google ID token to googleApi as an Android login; a null token throws.
 */
package com.briverex.itime.activity

import com.briverex.itime.api.result.enums.ClientType

internal suspend fun MainActivity.loginWithGoogle(idToken: String?) =
    googleApi.login(idToken!!, ClientType.ANDROID)
