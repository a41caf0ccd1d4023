package start

import androidx.test.core.app.ApplicationProvider
import com.zoho.crm.analyticslibrary.AnalyticsTestHost
import crmserver.CrmServer
import org.json.JSONObject
import ziaserver.ZiaServer
import java.io.File

/**
 * The run's outside world on this machine: the CRM server stand-in on 127.0.0.1 (a free port) and the
 * sign-in stand-in's settings, which sign in -Dsignin.email (the data set's first user when unset)
 * with the token the server knows that user by, and point the user's URLs at the server; the Zia bot server stand-in for the
 * Zia chat, whose address the chat reads from the zia.server setting.
 */
object StartEnvironment {
    private const val TOKEN = "1000.start-access-token"
    var server: CrmServer? = null
        private set

    fun start() {
        // the device is online, as a device on a network would report it (the app checks the internet capability)
        AnalyticsTestHost.online(ApplicationProvider.getApplicationContext())
        if (server != null) return
        val data = File("stubs/crm-server/data")
        val crm = CrmServer(data, TOKEN).start()
        server = crm
        val firstOrg = JSONObject(File(data, "crm.json").readText()).getJSONObject("orgs").let { it.getJSONObject(it.keys().next()) }
        signInAs(System.getProperty("signin.email") ?: firstOrg.getJSONArray("users").getJSONObject(0).getString("email"))
        System.setProperty("signin.server", crm.baseUrl)
        println("CRM server stand-in: ${crm.baseUrl}")
        val zia = ZiaServer(File("stubs/zia/data"), 0).start()
        System.setProperty("zia.server", zia.baseUrl)
    }

    /** The user that the sign-in page signs in next, with the token the server knows that user by. */
    fun signInAs(email: String) {
        System.setProperty("signin.email", email)
        System.setProperty("signin.token", server!!.tokenOf(email))
    }
}
