package com.zoho.zia.ui

import android.app.Application
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import app.network.tasks.Listeners
import app.resources.ZiaManager
import com.zoho.crm.analyticsstudio.R
import org.json.JSONObject
import org.junit.After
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
    private val data = File("stubs/zia/data")
    private lateinit var server: ZiaServer

    /** The host as the analytics library is to the chat: signs with an OAuth token and hands over its portal. */
    private class Host : StyleSet {
        override fun getCredentialType() = CredentialType.OAUTH2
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
        SessionHolder.sessionId = null
    }

    @After
    fun stopServer() = server.stop()

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun sentMessageIsAnsweredFromTheSkillsSentences() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        ZiaManager.initialize(app, "zohocrm", "1", Host())
        ZiaManager.startChat()
        val intent = shadowOf(app).nextStartedActivity
        val activity = Robolectric.buildActivity(ChatActivity::class.java, intent).setup().get()

        val sentence = JSONObject(File(data, "zia.json").readText()).getJSONObject("skills").getJSONObject("zohocrm")
            .getJSONArray("sample_sentences").getJSONObject(0)
        activity.requireViewById<EditText>(R.id.zia_chat_input).setText(sentence.getString("label"))
        activity.requireViewById<View>(R.id.zia_chat_send).performClick()

        val list = activity.requireViewById<ViewGroup>(R.id.zia_chat_messages)
        val reply = sentence.getString("reply")
        val deadline = System.currentTimeMillis() + 10_000
        while (reply !in texts(list) && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        val shown = texts(list)
        assertTrue(shown.toString(), list.isShown && sentence.getString("label") in shown && reply in shown)
    }
}
