package vallelio.app.cone

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import org.junit.After
import org.junit.Assert.fail
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import vallelio.app.cone.ui.home.HomeActivity
import vallelio.app.cone.ui.home.skits.SkitsFragment
import vallelio.app.cone.ui.home.user.UserFragment
import java.lang.ProcessBuilder.Redirect.DISCARD
import java.net.Socket

/** Each test runs against a fresh stand-in server (its shipped data), logged out. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    lateinit var server: Process

    @Before
    fun startServer() {
        AccountManager.instance.logout()
        server = ProcessBuilder("python3", "stubs/server.py").redirectOutput(DISCARD).redirectError(DISCARD).start()
        waitUntil { runCatching { Socket("localhost", 8786).close() }.isSuccess }
    }

    @After
    fun stopServer() {
        server.destroy()
        server.waitFor()
    }

    /** Runs the main looper until [done] holds; fails after ten seconds. */
    fun waitUntil(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (true) {
            idle()
            if (done()) return
            if (System.currentTimeMillis() > deadline) fail("timed out")
            Thread.sleep(20)
        }
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    fun home() = Robolectric.buildActivity(HomeActivity::class.java).setup()

    fun skits(home: Activity) = (home as HomeActivity).supportFragmentManager.findFragmentById(R.id.container) as SkitsFragment

    fun user(home: Activity): UserFragment {
        home.find<View>(R.id.tabUser).performClick()
        idle()
        return (home as HomeActivity).supportFragmentManager.findFragmentById(R.id.container) as UserFragment
    }

    /** Signs in as [name] and opens the 我的 tab. */
    fun userOf(name: String): UserFragment {
        AccountManager.instance.login(name)
        return user(home().get())
    }

    fun <T : View> Activity.find(id: Int) = findViewById<T>(id)!!

    /** The view that the activity set as its content. */
    @Suppress("UNCHECKED_CAST")
    fun <T : View> Activity.content() = find<ViewGroup>(android.R.id.content).getChildAt(0) as T

    /** Starts the activity that [from] started last. */
    fun <T : Activity> next(from: Activity, type: Class<T>) =
        Robolectric.buildActivity(type, shadowOf(from).nextStartedActivity).setup().get()

    fun toast(): String? = ShadowToast.getTextOfLatestToast()
}
