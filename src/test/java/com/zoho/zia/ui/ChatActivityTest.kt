/*
 * Runs ChatActivity under Robolectric against a local ZiaServer that serves stubs/zia/data, with
 * the Host below as the chat's host. Each test initializes ZiaManager, starts the chat, and builds
 * the activity from the intent that startChat started. It then polls the main looper until the
 * chat's RecyclerView shows the expected texts. Before each test a fresh server starts and its
 * baseUrl is set as the zia.server system property; after the test the server stops.
 */
package com.zoho.zia.ui

import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.network.tasks.Listeners
import app.resources.ZiaManager
import com.zoho.crm.analyticsstudio.R
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import session.SessionHolder
import ziacredentials.CredentialType
import ziaserver.ZiaServer
import ziastyle.StyleSet
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ChatActivityTest {
    /**
     * A relative path, so tests run from the project root. The server serves this directory, and
     * the tests read zia.json from it too, so the expected labels and replies come from the same
     * data.
     */
    private val data = File("stubs/zia/data")
    private lateinit var server: ZiaServer

    /** The host as the analytics library is to the chat: signs with an OAuth token and hands over its portal. */
    private class Host : StyleSet {
        override fun getCredentialType() = CredentialType.OAUTH2
        /**
         * Answers at once with portal 1, whatever value is passed in.
         */
        override fun clientSessionData(value: Boolean?, result: ZiaManager.ResultCallback<JSONObject>) =
            result.onResult(JSONObject().put("portal_id", 1L))
        override fun setUserName(): String? = null
        override fun getRequestHeaders(): HashMap<String, String>? = null
        override fun didZiaInitialized(code: Listeners.Listener) {}
        override fun onChatEnded() {}
        override fun onCallStartedFromChat() {}
        override fun onCallEnded() {}
        override fun handleResponse(key: String?, value: String?) {}
        override fun getOAUTHToken() = "Zoho-oauthtoken 1000.chat-test"
        override fun isTextCopyPrevented() = true
    }

    @Before
    fun startServer() {
        server = ZiaServer(data, 0).start()
        System.setProperty("zia.server", server.baseUrl)
        // Clears the session id so no session carries over from an earlier test.
        SessionHolder.sessionId = null
    }

    @After
    fun stopServer() = server.stop()

    /**
     * Collects the text of every TextView in the tree, depth first in child order. Visibility is
     * not checked, so hidden TextViews are included.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Each pass runs the queued main-looper tasks, then sleeps 20 ms so the server's responses can
     * arrive. Polling stops when done() holds or after 10 s. The final assert calls done() again,
     * so a timeout fails with the name of what was awaited.
     */
    private fun idleUntil(what: String, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        do {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        } while (!done() && System.currentTimeMillis() < deadline)
        assertTrue("timed out waiting for $what", done())
    }

    @Test
    fun sentMessageIsAnsweredFromTheSkillsSentences() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        ZiaManager.initialize(app, "zohocrm", "1", Host())
        ZiaManager.startChat()
        // The intent that startChat launched from the application context; building the activity
        // with it gives the activity the same extras.
        val intent = shadowOf(app).nextStartedActivity
        val activity = Robolectric.buildActivity(ChatActivity::class.java, intent).setup().get()

        // The first sample sentence of the zohocrm skill: its label is typed, and its reply is the
        // text expected back.
        val sentence = JSONObject(File(data, "zia.json").readText()).getJSONObject("skills").getJSONObject("zohocrm")
            .getJSONArray("sample_sentences").getJSONObject(0)
        val list = activity.requireViewById<RecyclerView>(R.id.zia_chat_messages)
        // a message sent before the history has loaded is replaced by the loaded history
        idleUntil("the history") { list.adapter != null }
        activity.requireViewById<EditText>(R.id.zia_chat_input).setText(sentence.getString("label"))
        activity.requireViewById<View>(R.id.zia_chat_send).performClick()

        val reply = sentence.getString("reply")
        // The same polling as idleUntil without its assert, so a timeout fails below with the
        // texts actually shown.
        val deadline = System.currentTimeMillis() + 10_000
        while (reply !in texts(list) && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        val shown = texts(list)
        assertTrue(shown.toString(), list.isShown && sentence.getString("label") in shown && reply in shown)
    }

    @Test
    fun scrollingToTheOldestMessageShowsTheWholeOlderPage() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        ZiaManager.initialize(app, "zohocrm", "1", Host())
        ZiaManager.startChat()
        val intent = shadowOf(app).nextStartedActivity
        val first = Robolectric.buildActivity(ChatActivity::class.java, intent).setup()
        val sentences = JSONObject(File(data, "zia.json").readText()).getJSONObject("skills").getJSONObject("zohocrm")
            .getJSONArray("sample_sentences")
        // Placeholder text; a reply counts as done only once the placeholder has gone.
        val thinking = app.getString(R.string.zia_chat_thinking)
        var list = first.get().requireViewById<RecyclerView>(R.id.zia_chat_messages)
        idleUntil("the history") { list.adapter != null }
        // 11 questions and their replies: 22 messages, two more than the first page of 20
        for (i in 0 until 11) {
            first.get().requireViewById<EditText>(R.id.zia_chat_input).setText(sentences.getJSONObject(i % 5).getString("label"))
            first.get().requireViewById<View>(R.id.zia_chat_send).performClick()
            // Waits for both messages of each exchange, e.g. i = 0 waits for 2 items and i = 10
            // for 22. Because of i % 5, zia.json needs at least five sample sentences.
            idleUntil("reply ${i + 1}") { list.adapter!!.itemCount == 2 * (i + 1) && thinking !in texts(list) }
        }
        // The first activity is fully torn down before the same intent opens the chat again.
        first.pause().stop().destroy()

        // the chat opened again shows the newest 20; at the oldest one the list asks for the page before
        val activity = Robolectric.buildActivity(ChatActivity::class.java, intent).setup().get()
        list = activity.requireViewById(R.id.zia_chat_messages)
        idleUntil("the first page") { list.adapter?.itemCount == 20 }
        // Sends the local broadcast with the refresh_list_on_scroll action directly instead of
        // scrolling the list.
        LocalBroadcastManager.getInstance(activity)
            .sendBroadcast(Intent("message_receiver").putExtra("action", "refresh_list_on_scroll"))
        idleUntil("the older page") { list.adapter!!.itemCount > 20 }
        // the older page's last item, the first question asked, went missing (21)
        assertEquals(22, list.adapter!!.itemCount)
    }
}
