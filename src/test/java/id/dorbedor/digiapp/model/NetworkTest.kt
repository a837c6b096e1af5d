/*
 * Checks how BackendApi reports three kinds of failure to its callbacks. A server error has its
 * code and message passed through. An expired token ends the local session and opens MainView with
 * a message. A server that does not answer produces the generic message. Each callback stores its
 * StatusResponse in an AtomicReference, so the value written inside the callback is visible where
 * the wait reads it.
 */
package id.dorbedor.digiapp.model

import android.content.Intent
import app.prefs2.getUser
import app.prefs2.saveUser
import id.dorbedor.digiapp.AppTest
import id.dorbedor.digiapp.model.callbacks.BackendApi
import id.dorbedor.digiapp.screen.main.MainView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.atomic.AtomicReference

/** The ways a call can fail, as the callbacks and the failure mapping report them. */
@RunWith(RobolectricTestRunner::class)
class NetworkTest : AppTest() {

    @Test
    fun serverErrorCodeIsReportedWithItsMessage() {
        val result = AtomicReference<StatusResponse>()
        // PIN 000000 does not match the seeded member, so the server answers with an error and its
        // own message.
        BackendApi(app).login("081234567890", "000000") { _, status -> result.set(status) }
        waitFor("the login answer") { result.get() != null }
        assertFalse(result.get().isSuccess)
        assertEquals("The PIN is wrong", result.get().message)
    }

    @Test
    fun expiredTokenEndsTheSessionAndOpensTheMainScreenWithTheMessage() {
        // A stale token is saved before the call, so the profile request is made with a token that
        // the server rejects.
        app.saveUser(User().apply { token = "stale"; phone = "081234567890" })
        BackendApi(app).getUserProfile { _, _ -> }
        var opened: Intent? = null
        // The assignment inside the condition keeps the started intent, because reading
        // nextStartedActivity removes it from the queue.
        waitFor("the main screen") { opened = shadowOf(app).nextStartedActivity; opened != null }
        // Ending the session leaves an empty token on the stored user instead of a missing one.
        assertEquals("", getUser(app).token)
        assertEquals(MainView::class.java.name, opened!!.component?.className)
        assertEquals("Your session has ended. Please sign in again.", opened!!.getStringExtra("message"))
    }

    @Test
    fun noAnswerGivesTheGenericMessage() {
        // Stopping the server before the call means the request never gets an answer, which is the
        // path that has no server message to show.
        server.stop()
        val result = AtomicReference<StatusResponse>()
        BackendApi(app).getMenuCategories { _, status -> result.set(status) }
        waitFor("the failure") { result.get() != null }
        assertFalse(result.get().isSuccess)
        assertEquals("Something went wrong. Please try again.", result.get().message)
    }
}
