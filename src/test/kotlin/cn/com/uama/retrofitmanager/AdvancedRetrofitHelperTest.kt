/*
 * Robolectric tests of how AdvancedRetrofitHelper.enqueue delivers a call's outcome to a
 * SimpleRetrofitCallback, each run after AppHost.server(). Every callback is recorded by name in
 * order, and the whole list is compared, so both which callbacks fire and their order are checked.
 */
package cn.com.uama.retrofitmanager

import android.support.v7.app.AppCompatActivity
import cn.com.uama.retrofitmanager.bean.BaseResp
import cn.com.uama.retrofitmanager.bean.SimpleResp
import com.belvabex.applet.steward.Steward
import com.belvabex.applet.steward.StewardService
import com.braberel.testing.AppHost
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import retrofit2.Call
import retrofit2.http.GET

@RunWith(RobolectricTestRunner::class)
class AdvancedRetrofitHelperTest {

    interface MissingService {
        @GET("no/such/endpoint")
        fun missing(): Call<BaseResp>
    }

    /**
     * Records onSuccess, onError with its code, and onEnd as strings in the order they arrive.
     */
    private class Recorder<T> : SimpleRetrofitCallback<T>() {
        val events = mutableListOf<String>()
        override fun onSuccess(call: Call<T>, resp: T) { events += "success" }
        override fun onError(call: Call<T>, errorCode: String?, msg: String?) { events += "error $errorCode" }
        override fun onEnd(call: Call<T>) { events += "end" }
    }

    @Test
    fun answerThatIsNotSuccessGoesToOnErrorWithItsCodeThenOnEnd() {
        AppHost.server()
        val recorder = Recorder<BaseResp>()
        AdvancedRetrofitHelper.enqueue(Any(), RetrofitManager.createService(MissingService::class.java).missing(), recorder)
        // The reply comes back asynchronously, so the test processes until onEnd is recorded
        // rather than waiting a fixed time.
        AppHost.idleUntil { "end" in recorder.events }
        assertEquals(listOf("error 404", "end"), recorder.events)
    }

    @Test
    fun destroyedOwnerHearsNothingMore() {
        AppHost.server()
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        val recorder = Recorder<SimpleResp<Steward>>()
        AdvancedRetrofitHelper.enqueue(controller.get(), RetrofitManager.createService(StewardService::class.java).getButlerInfo(), recorder)
        // The owner is destroyed right after enqueue. The pause gives the request time to be
        // answered, so the empty list shows the reply was dropped and not merely late.
        controller.pause().stop().destroy()
        Thread.sleep(300)
        AppHost.idleUntil { true }
        assertEquals(emptyList<String>(), recorder.events)
    }
}
