/*
 * Sends the same form POST to the stub server's sendCode endpoint twice: once through
 * CommonInterceptor and once through a bare OkHttpClient. The network interceptor records the
 * request as it finally goes out, after CommonInterceptor has added its headers. So the token,
 * community, time and sign checked below are the values on the wire, and the server answers status
 * 100 to the signed call and 102 to the unsigned one.
 */
package com.braberel.login

import com.belvabex.common.constant.Constants
import com.belvabex.common.utils.PreferenceUtils
import com.belvabex.common.utils.SecureUtils
import com.belvabex.user.api.CommonInterceptor
import com.braberel.R
import com.braberel.testing.AppHost
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CommonInterceptorTest {

    @Test
    fun requestsGoOutSignedWithTheSessionAndTheServerRefusesUnsignedOnes() {
        AppHost.server()
        PreferenceUtils.putToken("t9")
        PreferenceUtils.setCommunityId("c1")
        val url = RuntimeEnvironment.getApplication().getString(R.string.server_base_url) + "common/sendCode"
        val body = FormBody.Builder().add("phone", "13800000001").add("type", "7").build()
        var sent: Request? = null
        // Application interceptors run before network interceptors, so sent holds the request with
        // the headers already added.
        val client = OkHttpClient.Builder().addInterceptor(CommonInterceptor())
                .addNetworkInterceptor { chain -> sent = chain.request(); chain.proceed(chain.request()) }.build()

        val answer = client.newCall(Request.Builder().url(url).post(body).build()).execute().body()!!.string()
        assertTrue(answer, answer.contains("\"status\":\"100\""))
        assertEquals("t9", sent!!.header("token"))
        assertEquals("c1", sent!!.header("defCommunityId"))
        // The sign header must equal the SHA from SecureUtils of the time header followed by
        // Constants.KEY.
        assertEquals(SecureUtils.getSHA(sent!!.header("time") + Constants.KEY), sent!!.header("sign"))

        val unsigned = OkHttpClient().newCall(Request.Builder().url(url).post(body).build()).execute().body()!!.string()
        assertTrue(unsigned, unsigned.contains("\"status\":\"102\""))
    }
}
