package id.dorbedor.digiapp

import android.app.Application
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import app.prefs2.setBaseURL
import backend.StandInServer
import org.junit.After
import org.junit.Assert.fail
import org.junit.Before
import org.robolectric.Shadows.shadowOf

/** Each test runs the app against a fresh stand-in server on this machine. */
abstract class AppTest {
    lateinit var server: StandInServer
    val app: Application
        get() = RuntimeEnvironment.getApplication()

    @Before
    fun startServer() {
        server = StandInServer().start()
        app.setBaseURL(server.baseUrl)
    }

    @After
    fun stopServer() = server.stop()

    /** Runs the main looper until the condition holds, while the network answers. */
    fun waitFor(what: String, condition: () -> Boolean) {
        repeat(400) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(10)
        }
        fail("Timed out waiting for $what")
    }
}
