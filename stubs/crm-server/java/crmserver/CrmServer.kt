// Stand-in for the CRM REST server: answers the SDK's paths on 127.0.0.1 from the data set in stubs/crm-server/data.
package crmserver

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.Month
import java.time.format.DateTimeFormatter
import java.time.temporal.TemporalAdjusters
import java.util.Base64
import java.util.Locale

/**
 * Serves /crm/<version>/<path> (and /crm/voc/<version>/<path>) for the org named by X-CRM-ORG,
 * after checking "Authorization: Zoho-oauthtoken <token>". Lists are paged with page/per_page (a stored
 * report's rows with set/per_set) and filtered by the query parameters the SDK sends; what it stores is
 * what it answers.
 */
class CrmServer(dataDir: File, private val token: String, port: Int = 0) {

    /** The data set it serves, read by each request. */
    val data = JSONObject(File(dataDir, "crm.json").readText())
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0)

    /** Paths asked for, in order, as "METHOD path?query". */
    val requests: MutableList<String> = java.util.concurrent.CopyOnWriteArrayList()

    /** The X-CRM-ORG of the last request that named an org. */
    @Volatile
    var lastOrg: String? = null

    init {
        server.createContext("/") { exchange -> exchange.use { handle(it) } }
    }

    val port: Int
        get() = server.address.port

    val baseUrl: String
        get() = "http://127.0.0.1:$port"

    fun start(): CrmServer {
        server.start()
        return this
    }

    fun stop() = server.stop(0)

    private class Reply(val status: Int, val body: ByteArray?, val contentType: String = "application/json;charset=UTF-8")

    private fun json(json: JSONObject, status: Int = 200) = Reply(status, json.toString().toByteArray())

    private fun error(status: Int, code: String, message: String) =
        json(JSONObject().put("code", code).put("message", message).put("status", "error").put("details", JSONObject()), status)

    private val noContent = Reply(204, null)

    private fun handle(exchange: HttpExchange) {
        val uri = exchange.requestURI
        requests.add(exchange.requestMethod + " " + uri.rawPath + (uri.rawQuery?.let { "?$it" } ?: ""))
        val reply = try {
            route(exchange)
        } catch (e: Exception) {
            error(500, "INTERNAL_ERROR", e.toString())
        }
        reply.body?.let { exchange.responseHeaders.add("Content-Type", reply.contentType) }
        exchange.sendResponseHeaders(reply.status, reply.body?.size?.toLong() ?: -1)
        reply.body?.let { exchange.responseBody.write(it) }
    }

    private fun query(exchange: HttpExchange): Map<String, String> =
        (exchange.requestURI.rawQuery ?: "").split("&").filter { it.contains("=") }.associate {
            val (k, v) = it.split("=", limit = 2)
            URLDecoder.decode(k, "UTF-8") to URLDecoder.decode(v, "UTF-8")
        }

    /** The access token of the data set's user with this email ([token] itself is each org's current_user's). */
    fun tokenOf(email: String) = "$token.$email"

    private fun orgsOf(email: String) = list(data.getJSONArray("organizations")).filter { o ->
        list(data.getJSONObject("orgs").optJSONObject(o.getString("id"))?.optJSONArray("users")).any { it.optString("email") == email }
    }

    /** The email of the first org's current user. */
    private fun defaultEmail() = data.getJSONObject("orgs").let { orgs -> orgs.getJSONObject(orgs.keys().next()) }
        .let { org -> byId(org.getJSONArray("users"), org.getString("current_user"))!!.getString("email") }

    /** Whether the profile of the user (the org's current user when none is named) has the dashboards permission enabled. */
    private fun mayViewDashboards(org: JSONObject, email: String?): Boolean {
        val user = list(org.getJSONArray("users")).firstOrNull { it.optString("email") == email } ?: byId(org.getJSONArray("users"), org.getString("current_user"))
        val profile = byId(org.getJSONArray("profiles"), user?.optJSONObject("profile")?.optString("id") ?: "") ?: return false
        return list(profile.optJSONArray("sections")).flatMap { list(it.optJSONArray("categories")) }.flatMap { list(it.optJSONArray("permissions_details")) }
            .any { it.optString("name") == "Crm_Implied_View_Dashboards" && it.optBoolean("enabled") }
    }

    private fun route(exchange: HttpExchange): Reply {
        val auth = exchange.requestHeaders.getFirst("Authorization")
        val email = auth?.removePrefix("Zoho-oauthtoken $token.")?.takeIf { it != auth && orgsOf(it).isNotEmpty() }
        if (auth != "Zoho-oauthtoken $token" && email == null) {
            // a signed-in user of no org (users_without_org): an empty org list, and no CRM account for an org's calls
            if (list(data.optJSONArray("users_without_org")).any { auth == "Zoho-oauthtoken $token.${it.optString("email")}" })
                return if (exchange.requestURI.path.endsWith("/organizations")) json(JSONObject().put("organizations", JSONArray()))
                else error(401, "NO_CRM_ACCOUNT", "the user has no CRM account")
            return error(401, "INVALID_OAUTHTOKEN", "invalid oauth token")
        }
        val segments = exchange.requestURI.path.trim('/').split("/")
        if (segments.size < 3 || segments[0] != "crm") return error(404, "INVALID_URL_PATTERN", "Please check if the URL trying to access is a correct one")
        val path = if (segments[1] == "voc") segments.drop(3) else segments.drop(2)
        val q = query(exchange)
        val method = exchange.requestMethod
        val body = exchange.requestBody.readBytes().toString(Charsets.UTF_8)

        // The orgs' URLs name this server, at the port it listens on (the data set cannot know it).
        // The orgs of the token's user (for the default user's token, those of the first org's current user).
        if (path == listOf("organizations")) return json(JSONObject().put("organizations", JSONArray(orgsOf(email ?: defaultEmail()).map {
            JSONObject(it.toString()).put("web_url", "$baseUrl/crm/org${it.getString("id")}").put("api_url", baseUrl)
        })))

        val orgId = exchange.requestHeaders.getFirst("X-CRM-ORG") ?: return error(400, "INVALID_REQUEST", "X-CRM-ORG is missing")
        lastOrg = orgId
        val org = data.getJSONObject("orgs").optJSONObject(orgId) ?: return error(400, "INVALID_ORG", "No such organization - $orgId")
        val isVoc = segments[1] == "voc"
        // Home pages and dashboards: a CRM refuses them to an org of the free edition, and to a user
        // whose profile may not view dashboards (with the permission named in the details)
        if (path[0] == "Analytics" || path.take(2) == listOf("settings", "home_pages")) {
            if (org.getJSONObject("company").optJSONObject("license_details")?.optString("paid_type") == "free")
                return error(403, "NOT_SUPPORTED_FEATURE", "the feature is not supported in this edition")
            if (!mayViewDashboards(org, email)) return json(JSONObject().put("code", "NO_PERMISSION").put("message", "permission denied").put("status", "error")
                .put("details", JSONObject().put("permissions", JSONArray().put("Crm_Implied_View_Dashboards"))), 403)
        }
        return when {
            isVoc -> voc(org, path, q, exchange.requestHeaders.getFirst("Accept"))
            path[0] == "org" && path.size == 1 -> json(JSONObject().put("org", JSONArray().put(org.getJSONObject("company"))))
            path == listOf("org", "currencies") -> json(JSONObject().put("currencies", org.getJSONArray("currencies")))
            path[0] == "users" -> users(org, path, q, email)
            path[0] == "settings" -> settings(org, path.drop(1), q, method, body)
            path[0] == "Analytics" -> analytics(org, path.drop(1), q, method, body)
            path[0] == "Reports" -> reports(org, path.drop(1), q, method, body, exchange.requestHeaders.getFirst("Accept"))
            path[0] == "Forecasts" || path[0] == "Forecast_Groups" -> forecasts(org, path, q)
            path == listOf("Fiscal_Periods") -> page("data", list(org.optJSONArray("fiscal_periods")), q)
            path == listOf("Forecast_Data") -> page("data", list(org.optJSONArray("forecast_data")).filter { matchesFilters(it, q["filters"]) }, q)
            path == listOf("Forecast_Predictions") -> page("data", list(org.optJSONArray("forecast_predictions")).filter { matchesFilters(it, q["filters"]) }, q)
            path[0] == "Forecast_Quotas" -> forecastQuotas(org, path.drop(1), q)
            path[0] == "__internal" -> internal(org, path.drop(1), q)
            path[0] == "zia" -> notifications(org, path.drop(1), q)
            moduleNames(org).contains(path[0]) -> records(org, path[0], path.drop(1), q)
            else -> error(404, "INVALID_URL_PATTERN", "Please check if the URL trying to access is a correct one")
        }
    }

    // ---- helpers ----

    private fun list(array: JSONArray?): List<JSONObject> = (0 until (array?.length() ?: 0)).map { array!!.getJSONObject(it) }

    private fun moduleNames(org: JSONObject) = list(org.optJSONArray("modules")).map { it.getString("api_name") }

    /** The page asked for, with the info block the SDK reads (page, per_page, count, more_records). */
    private fun page(rootKey: String, items: List<JSONObject>, q: Map<String, String>): Reply {
        if (items.isEmpty()) return noContent
        val perPage = q["per_page"]?.toInt() ?: 200
        val pageNo = q["page"]?.toInt() ?: 1
        val from = (pageNo - 1) * perPage
        val slice = items.drop(from).take(perPage)
        if (slice.isEmpty()) return noContent
        val info = JSONObject().put("page", pageNo).put("per_page", perPage).put("count", slice.size)
            .put("more_records", from + slice.size < items.size)
        return json(JSONObject().put(rootKey, JSONArray(slice)).put("info", info))
    }

    /**
     * One set of a stored report's detail rows (set/per_set, 100 rows a set unless asked), counted across
     * its groups in order, with the info block the SDK reads for reports (set, per_set, count, more_data).
     * A run's filters keep the rows they match, a row's fields being its cells' values under the report's fields (in order).
     */
    private fun reportSet(data: JSONObject, q: Map<String, String>, fields: JSONArray? = null, filters: JSONObject? = null): Reply {
        val perSet = q["per_set"]?.toInt() ?: 100
        val set = q["set"]?.toInt() ?: 1
        val from = (set - 1) * perSet
        val paged = JSONObject(data.toString())
        val groups = paged.getJSONObject("data_map")
        var seen = 0
        for (key in groups.keys()) {
            val group = groups.getJSONObject(key)
            val rows = list(group.optJSONArray("rows") ?: continue).filter { row -> filters == null ||
                matchesCriteria(JSONObject().apply { list(fields).forEachIndexed { i, f -> put(f.getString("api_name"), row.getJSONArray("cells").optJSONObject(i)?.opt("value")) } }, filters) }
            group.put("rows", JSONArray(rows.filterIndexed { i, _ -> seen + i >= from && seen + i < from + perSet }))
            seen += rows.size
        }
        val info = JSONObject().put("set", set).put("per_set", perSet).put("count", (seen - from).coerceIn(0, perSet))
            .put("more_data", seen > from + perSet)
        return json(paged.put("info", info))
    }

    private fun one(rootKey: String, item: JSONObject?, what: String): Reply =
        if (item == null) error(400, "INVALID_DATA", "the id given seems to be invalid - $what")
        else json(JSONObject().put(rootKey, JSONArray().put(item)))

    private fun byId(array: JSONArray?, id: String) = list(array).firstOrNull { it.optString("id") == id }

    private fun entry(org: JSONObject, key: String, name: String): JSONObject? = org.optJSONObject(key)?.optJSONObject(name)

    // ---- users ----

    private fun users(org: JSONObject, path: List<String>, q: Map<String, String>, email: String?): Reply {
        val users = org.getJSONArray("users")
        return when {
            path.size == 1 && q["type"] == "CurrentUser" -> one("users", list(users).firstOrNull { it.optString("email") == email } ?: byId(users, org.getString("current_user")), "current user")
            path.size == 1 && q["ids"] != null -> q.getValue("ids").split(",").let { ids -> page("users", list(users).filter { it.optString("id") in ids }, q) }
            path.size == 1 -> page("users", typed(users, q["type"]), q)
            path.size == 2 -> one("users", byId(users, path[1]), path[1])
            path.size == 3 && path[2] == "photo" -> byId(users, path[1])?.optString("photo")?.let {
                Reply(200, Base64.getDecoder().decode(it), "image/png")
            } ?: noContent
            // the users of the type asked for, counted per group_by (role, profile)
            path.size == 3 && path[1] == "actions" && path[2] == "grouped_counts" -> q["group_by"].orEmpty().let { by ->
                json(JSONObject().put("grouped_counts", JSONArray(typed(users, q["type"])
                    .mapNotNull { it.optJSONObject(by) }.groupBy { it.optString("id") }.values.map { JSONObject().put("count", it.size).put(by, it.first()) })))
            }
            path.size == 3 && path[1] == "actions" && path[2] == "count" ->
                json(JSONObject().put("count", typed(users, q["type"]).size))
            else -> error(404, "INVALID_URL_PATTERN", path.joinToString("/"))
        }
    }

    /** The users of the type asked for: the Active* types keep the active ones. */
    private fun typed(users: JSONArray, type: String?) = list(users).filter { type?.startsWith("Active") != true || it.optString("status") == "active" }

    // ---- settings ----

    private fun settings(org: JSONObject, path: List<String>, q: Map<String, String>, method: String, body: String): Reply {
        val module = q["module"]
        return when (path[0]) {
            "modules" -> if (path.size == 1) json(JSONObject().put("modules", org.getJSONArray("modules")))
                else one("modules", list(org.getJSONArray("modules")).firstOrNull { it.getString("api_name") == path[1] }, path[1])
            "fields" -> {
                val fields = org.getJSONObject("fields").optJSONArray(module) ?: return error(400, "INVALID_MODULE", "the module name given seems to be invalid")
                val used = list(fields).filter { (q["type"] == "unused") == it.optBoolean("unused", false) }
                if (path.size == 1) json(JSONObject().put("fields", JSONArray(used))) else one("fields", byId(fields, path[1]), path[1])
            }
            "custom_views" -> {
                val views = org.getJSONObject("custom_views").optJSONArray(module) ?: return error(400, "INVALID_MODULE", "the module name given seems to be invalid")
                // A PUT of the view's sort_by (field, sort_order) keeps it; the view's records follow it.
                if (method == "PUT" && path.size == 2) JSONObject(body).getJSONArray("custom_views").getJSONObject(0).optJSONObject("sort_by")?.let { sort ->
                    byId(views, path[1])?.put("sort_by", JSONObject().put("api_name", sort.opt("field")))?.put("sort_order", sort.opt("sort_order"))
                }
                if (path.size == 1) json(JSONObject().put("custom_views", views)) else one("custom_views", byId(views, path[1]), path[1])
            }
            "profiles" -> if (path.size == 1) json(JSONObject().put("profiles", org.getJSONArray("profiles")))
                else one("profiles", byId(org.getJSONArray("profiles"), path[1]), path[1])
            "roles" -> json(JSONObject().put("roles", org.getJSONArray("roles")))
            "territories" -> {
                // a user's territories are listed on the user ({id, name})
                val territories = list(org.optJSONArray("territories"))
                when {
                    path.size == 1 -> json(JSONObject().put("territories", JSONArray(territories.filter { matchesFilters(it, q["filters"]) })))
                    path.getOrNull(2) == "associated_users_count" -> json(JSONObject().put("associated_users_count", JSONArray(territories.map { t ->
                        JSONObject().put("territory", JSONObject().put("id", t.get("id")).put("name", t.get("name")))
                            .put("count", typed(org.getJSONArray("users"), q["type"]).count { u -> list(u.optJSONArray("territories")).any { it.optString("id") == t.optString("id") } })
                    })))
                    else -> one("territories", territories.firstOrNull { it.optString("id") == path[1] }, path[1])
                }
            }
            "business_hours" -> json(JSONObject().put("business_hours", org.getJSONObject("business_hours")))
            "fiscal_year" -> json(JSONObject().put("fiscal_year", org.getJSONObject("fiscal_year")))
            "home_pages" -> when {
                path.size == 1 -> json(JSONObject().put("home_pages", org.getJSONArray("home_pages")))
                path.getOrNull(2) == "components" -> org.getJSONObject("home_page_components").optJSONArray(path[1])?.let { json(JSONObject().put("components", it)) } ?: noContent
                path.getOrNull(3) == "refresh" -> json(JSONObject().put("home_pages", JSONArray().put(success("refreshed"))))
                else -> error(404, "INVALID_URL_PATTERN", path.joinToString("/"))
            }
            "widgets" -> {
                val widgets = list(org.getJSONArray("widgets")).filter { q["type"] == null || it.optString("type") == q["type"] }
                if (path.size == 1) json(JSONObject().put("crm_widgets", JSONArray(widgets)))
                else one("crm_widgets", widgets.firstOrNull { it.optString("widgets_id") == path[1] }, path[1])
            }
            "tags" -> json(JSONObject().put("tags", org.getJSONObject("tags").optJSONArray(module) ?: JSONArray()))
            "zia" -> zia(org, path.drop(1), q)
            "forecast_categories" -> json(JSONObject().put("forecast_categories", org.getJSONArray("forecast_categories")))
            "forecast_configuration" -> org.optJSONObject("forecast_configuration")?.let { json(JSONObject().put("forecast_configuration", it)) } ?: noContent
            else -> error(404, "INVALID_URL_PATTERN", path.joinToString("/"))
        }
    }

    // ---- records ----

    /** cvid keeps the records that match the view's criteria (field equal value), criteria those that match it (the list, its count and search). */
    private fun records(org: JSONObject, module: String, path: List<String>, q: Map<String, String>): Reply {
        var records = list(org.getJSONObject("records").optJSONArray(module))
        val view = q["cvid"]?.let { cvid ->
            val view = byId(org.getJSONObject("custom_views").optJSONArray(module), cvid) ?: return error(400, "INVALID_DATA", "invalid cvid $cvid")
            view.optJSONObject("criteria")?.let { c -> records = records.filter { matchesCriteria(it, c) } }
            view
        }
        q["criteria"]?.let { text -> parseCriteria(text).let { c -> records = records.filter { matchesCriteria(it, c) } } }
        // owner_role_id / territory_id keep the records owned by the users of that role / territory
        // (with include_subordinate_child / include_child, of the roles / territories below it too)
        val roles = q["owner_role_id"]?.let { under(org.optJSONArray("roles"), it, q["include_subordinate_child"] == "true") }
        val territories = q["territory_id"]?.let { under(org.optJSONArray("territories"), it, q["include_child"] == "true") }
        if (roles != null || territories != null) {
            val owners = list(org.getJSONArray("users")).filter { u -> (roles == null || u.optJSONObject("role")?.optString("id") in roles) &&
                (territories == null || list(u.optJSONArray("territories")).any { it.optString("id") in territories }) }.map { it.getString("id") }
            records = records.filter { matchesCriteria(it, JSONObject().put("field", JSONObject().put("api_name", "Owner")).put("comparator", "in").put("value", JSONArray(owners))) }
        }
        // A view's records come in the view's sort unless the request names its own.
        (q["sort_by"] ?: view?.optJSONObject("sort_by")?.optString("api_name"))?.let { field ->
            records = records.sortedBy { it.opt(field)?.toString() ?: "" }
            if ((q["sort_by"]?.let { q["sort_order"] } ?: view?.optString("sort_order")) == "desc") records = records.reversed()
        }
        return when {
            path.isEmpty() || path == listOf("search") -> page("data", records.map { withFormattedCurrency(org, module, it) }, q)
            path == listOf("actions", "count") -> json(JSONObject().put("count", records.size))
            path.size == 1 -> one("data", byId(org.getJSONObject("records").optJSONArray(module), path[0])?.let { withFormattedCurrency(org, module, it) }, path[0])
            else -> error(404, "INVALID_URL_PATTERN", path.joinToString("/"))
        }
    }

    /**
     * The record with the formatted value of each currency field ($formatted_currency: field to text), as the CRM sends it:
     * the amount in the format of the org's currency of the record's symbol (else the base currency).
     */
    private fun withFormattedCurrency(org: JSONObject, module: String, record: JSONObject): JSONObject {
        val fields = list(org.getJSONObject("fields").optJSONArray(module))
            .filter { it.optString("data_type") == "currency" && record.opt(it.getString("api_name")) is Number }.map { it.getString("api_name") }
        if (fields.isEmpty()) return record
        val currencies = list(org.getJSONArray("currencies"))
        val format = (currencies.firstOrNull { it.optString("symbol") == record.optString("\$currency_symbol") } ?: currencies.first { it.optBoolean("is_base") }).getJSONObject("format")
        val formatter = currencyFormat(format)
        return JSONObject(record.toString()).put("\$formatted_currency", JSONObject(fields.associateWith { formatter.format(record.getDouble(it)) }))
    }

    /** A currency's number format (its separators and decimal places). */
    private fun currencyFormat(format: JSONObject): java.text.DecimalFormat {
        val symbols = java.text.DecimalFormatSymbols(Locale.ENGLISH).apply {
            decimalSeparator = format.getString("decimal_separator")[0]
            groupingSeparator = format.getString("thousand_separator")[0]
        }
        return java.text.DecimalFormat("#,##0" + ("." + "0".repeat(format.optInt("decimal_places"))).takeIf { it.length > 1 }.orEmpty(), symbols)
    }

    /** The id and, when [below], the ids of the entries (roles, territories) that report to it, at any depth. */
    private fun under(entries: JSONArray?, id: String, below: Boolean): Set<String> = setOf(id) + if (!below) emptySet()
        else list(entries).filter { it.optJSONObject("reporting_to")?.optString("id") == id }.flatMap { under(entries, it.getString("id"), true) }

    /**
     * The SDK's criteria string, "(field:comparator:value)" or "(<criteria>and<criteria>)" (or "or"),
     * as the criteria JSON that [matchesCriteria] reads; a value "[a, b]" is a list.
     */
    private fun parseCriteria(text: String): JSONObject {
        // the parenthesis that closes the one at [from] (the end, where a value leaves it open)
        fun close(from: Int): Int {
            var depth = 0
            for (i in from until text.length) if (text[i] == '(') depth++ else if (text[i] == ')' && --depth == 0) return i
            return text.lastIndex
        }
        fun parse(from: Int): JSONObject {
            if (text.getOrNull(from + 1) != '(') {
                val (field, comparator, value) = text.substring(from + 1, close(from)).split(":", limit = 3).let { Triple(it[0], it.getOrElse(1) { "" }, it.getOrElse(2) { "" }) }
                val wanted: Any = if (value.startsWith("[") && value.endsWith("]")) JSONArray(value.removeSurrounding("[", "]").split(",").map { it.trim() }) else value
                return JSONObject().put("field", JSONObject().put("api_name", field)).put("comparator", comparator).put("value", wanted)
            }
            val left = close(from + 1)
            val operator = text.substring(left + 1, text.indexOf('(', left))
            return JSONObject().put("group_operator", operator).put("group", JSONArray().put(parse(from + 1)).put(parse(left + 1 + operator.length)))
        }
        return parse(0)
    }

    // ---- dashboards ----

    private fun analytics(org: JSONObject, path: List<String>, q: Map<String, String>, method: String, body: String): Reply {
        val dashboards = org.getJSONArray("dashboards")
        if (path.isEmpty()) {
            val scope = q["query_scope"] ?: "everything"
            var items = list(dashboards).filter { scope == "everything" || it.optJSONArray("scopes")?.toList()?.contains(scope) == true }
            q["searchword"]?.let { word -> items = items.filter { it.getString("name").contains(word, ignoreCase = true) } }
            return page("Analytics", items.map { meta(it) }, q)
        }
        if (path == listOf("actions", "favourites")) return page("Analytics", list(dashboards).filter { it.optBoolean("favorited") }.map { meta(it) }, q)
        if (path == listOf("components", "favourites")) {
            val components = list(dashboards).flatMap { d -> list(d.optJSONArray("components")).map { JSONObject(it.toString()).put("dashboard_id", d.getString("id")) } }
            return page("Analytics", components.filter { it.optBoolean("favorited") }, q)
        }
        if (path == listOf("color_themes")) return json(JSONObject().put("color_themes", org.getJSONArray("color_themes")))
        // dashboard 0 is the favourite components' dashboard
        if (path == listOf("0", "refresh")) return refreshed()
        val dashboard = byId(dashboards, path[0]) ?: return error(400, "INVALID_DATA", "the id given seems to be invalid - ${path[0]}")
        if (path.size == 1) return one("Analytics", dashboard, path[0])
        if (path.size == 2 && path[1] == "refresh") return refreshed()
        if (path.size >= 3 && path[1].equals("components", ignoreCase = true)) {
            val key = path[0] + "/" + path[2]
            val component = entry(org, "components", key) ?: return error(400, "INVALID_DATA", "the id given seems to be invalid - ${path[2]}")
            return when (path.getOrNull(3)) {
                null -> json(filtered(withPeriod(component, q["period"])))
                "data" -> entry(org, "drilldowns", key)?.let { json(drilled(it, q["criteria"])) } ?: noContent
                // the component's groupings as a plain image of its bars
                "image" -> filtered(component).getJSONArray("component_chunks").getJSONObject(0).let { chunk ->
                    bars(list(chunk.getJSONArray("vertical_groupings")).map {
                        chunk.getJSONObject("data_map").getJSONObject(it.getString("key")).getJSONArray("aggregates").getJSONObject(0).optDouble("value", 0.0)
                    }, "png", "image/png")
                }
                "refresh" -> refreshed()
                // the posted filters (a criteria JSON; none clears them) stay the component's preferences
                "component_preferences" -> if (method == "POST") {
                    component.put("component_preferences", JSONObject(body).getJSONObject("component_preferences").optString("filters").takeIf { it.isNotEmpty() }?.let { JSONObject().put("filters", JSONObject(it)) })
                    json(JSONObject().put("component_preferences", JSONArray().put(success("filters applied"))))
                } else error(405, "METHOD_NOT_ALLOWED", method)
                else -> error(404, "INVALID_URL_PATTERN", path.joinToString("/"))
            }
        }
        return error(404, "INVALID_URL_PATTERN", path.joinToString("/"))
    }

    private fun JSONArray.toList(): List<Any> = (0 until length()).map { get(it) }

    /**
     * The component with its kept filters applied where its data allows: a chunk grouped by one column that every
     * criterion names keeps the groupings the filters match, its total (T) then theirs; other filters leave it as stored.
     */
    private fun filtered(component: JSONObject): JSONObject {
        val filters = component.optJSONObject("component_preferences")?.optJSONObject("filters") ?: return component
        fun names(c: JSONObject): List<String?> = c.optJSONArray("group")?.let { g -> list(g).flatMap(::names) } ?: listOf(c.optJSONObject("field")?.optString("api_name"))
        val copy = JSONObject(component.toString())
        for (chunk in list(copy.optJSONArray("component_chunks"))) {
            val column = list(chunk.optJSONArray("grouping_column_info")).singleOrNull()?.getString("name") ?: continue
            if (names(filters).any { it != column }) continue
            val dataMap = chunk.getJSONObject("data_map")
            val kept = list(chunk.getJSONArray("vertical_groupings")).filter { matchesCriteria(JSONObject().put(column, it.opt("value")), filters) }
            chunk.put("vertical_groupings", JSONArray(kept))
            val totals = (0 until dataMap.getJSONObject("T").getJSONArray("aggregates").length()).map { i ->
                kept.sumOf { dataMap.getJSONObject(it.getString("key")).getJSONArray("aggregates").getJSONObject(i).optDouble("value", 0.0) }
            }
            dataMap.put("T", JSONObject().put("aggregates", JSONArray(totals.map { JSONObject().put("label", String.format(Locale.ENGLISH, "%,.0f", it)).put("value", it) })))
        }
        return copy
    }

    /** A dashboard as the list gives it: everything but its components. */
    private fun meta(dashboard: JSONObject) = JSONObject(dashboard.toString()).apply { remove("components"); remove("scopes") }

    /** A component keeps period-specific chunks under "periods"; the period asked for picks them. */
    private fun withPeriod(component: JSONObject, period: String?): JSONObject {
        val chunks = period?.let { component.optJSONObject("periods")?.optJSONArray(it) } ?: return component
        return JSONObject(component.toString()).put("component_chunks", chunks)
    }

    private fun success(message: String) = JSONObject().put("code", "SUCCESS").put("status", "success").put("message", message).put("details", JSONObject())

    private fun refreshed() = json(JSONObject().put("data", JSONArray().put(success("refreshed"))))

    // ---- reports ----

    private fun reports(org: JSONObject, path: List<String>, q: Map<String, String>, method: String, body: String, accept: String?): Reply {
        val reports = org.getJSONArray("reports")
        if (path == listOf("Folders")) return page("Report_Folders", list(org.getJSONArray("report_folders")), q)
        if (path.isEmpty()) {
            var items = list(reports)
            q["folder_id"]?.let { folder -> items = items.filter { it.getJSONObject("folder").getString("id") == folder } }
            q["category"]?.let { category -> items = items.filter { it.optString("category", "mine") == category } }
            return page("Reports", items, q)
        }
        if (path == listOf("actions", "run") && method == "POST") {
            // A run carries the report's definition; the stored report of that id, or else of that name, answers.
            val asked = JSONObject(body).getJSONArray("Reports").getJSONObject(0)
            val id = asked.optString("id").ifEmpty { list(reports).firstOrNull { it.getString("name") == asked.optString("name") }?.getString("id") ?: "" }
            val stored = byId(reports, id)
            // a report built on the fly, or a stored one with no stored rows (a drill-down's cell filters), is run as posted
            // over the stored records of its module, a stored report's own filters kept
            val rows = entry(org, "report_data", id) ?: return run(org, asked.put("filters", JSONObject().put("group", JSONArray(listOfNotNull(asked.optJSONObject("filters"), stored?.optJSONObject("filters"))))))
            return reportSet(rows, q, stored?.optJSONArray("fields"), asked.optJSONObject("filters"))
        }
        if (path == listOf("Configuration")) return json(JSONObject().put("Reports_Configuration", org.getJSONObject("reports_configuration")))
        if (path == listOf("Scheduled") && method == "POST") return json(JSONObject().put("Reports_Scheduled", JSONArray().put(success("scheduled"))))
        val report = byId(reports, path[0]) ?: return error(400, "INVALID_DATA", "the id given seems to be invalid - ${path[0]}")
        return when (path.drop(1)) {
            emptyList<String>() -> one("Reports", report, path[0])
            // a report with no stored rows is run from its definition over the stored records of its module
            listOf("actions", "run") -> entry(org, "report_data", path[0])?.let { reportSet(it, q) } ?: run(org, report)
            listOf("actions", "refresh") -> json(JSONObject().put("Reports", JSONArray().put(success("refreshed"))))
            // the report's chart is the stored dashboard component drawn from this report
            listOf("chart", "actions", "run") -> org.getJSONObject("components").let { all -> all.keys().asSequence().map { all.getJSONObject(it) } }
                .firstOrNull { it.optString("report_id") == path[0] }?.let { json(it) } ?: noContent
            listOf("actions", "send_mail") -> json(JSONObject().put("mail_report", JSONArray().put(success("mail sent"))))
            listOf("actions", "export") -> exported(org, report, accept)
            else -> error(404, "INVALID_URL_PATTERN", path.joinToString("/"))
        }
    }

    /**
     * The records of the report's module that its filters keep, grouped by its row group_by fields
     * (nested in their order, a date put in the bucket of its date_granularity). Each group sits in
     * data_map under its key with its aggregates (then the row count when asked) and, when asked,
     * its records' fields as rows; "T" is the grand total. A run that no record matches answers
     * with no groupings. Joins, hierarchy drill-downs and territory filters are not applied.
     */
    private fun run(org: JSONObject, report: JSONObject): Reply {
        val module = report.getJSONObject("module").getString("api_name")
        val records = list(org.getJSONObject("records").optJSONArray(module)).filter { r -> report.optJSONObject("filters")?.let { matchesCriteria(r, it) } ?: true }
        val groupBys = list(report.optJSONArray("group_by")).filter { it.optString("type", "row") == "row" }
        val currencyFields = list(org.getJSONObject("fields").optJSONArray(module)).filter { it.optString("data_type") == "currency" }.map { it.getString("api_name") }
        val baseCurrency = list(org.getJSONArray("currencies")).first { it.optBoolean("is_base") }
        val baseFormat = currencyFormat(baseCurrency.getJSONObject("format"))
        val dataMap = JSONObject()
        fun cell(value: Any?) = JSONObject().put("label", (value as? JSONObject)?.optString("name") ?: value?.toString() ?: "")
            .put("value", (value as? JSONObject)?.opt("id") ?: value ?: JSONObject.NULL)
        fun block(group: List<JSONObject>) = JSONObject()
            .put("aggregates", JSONArray(list(report.optJSONArray("aggregate_functions")).map { f ->
                val values = group.mapNotNull { (fieldValue(it, f.getJSONObject("field").getString("api_name")) as? Number)?.toDouble() }
                val result = when (f.getString("name")) {
                    "sum" -> values.sum(); "min" -> values.minOrNull(); "max" -> values.maxOrNull(); "avg" -> values.average()
                    else -> values.size.toDouble()
                }
                // a currency field's sum, min, max or average is labelled in the org's base currency format, as the CRM labels it
                cell(result?.let { if (it % 1 == 0.0) it.toLong() else it }).apply {
                    if (result != null && f.getString("name") != "count" && currencyFields.any { it.equals(f.getJSONObject("field").getString("api_name"), true) })
                        put("label", baseCurrency.optString("symbol") + " " + baseFormat.format(result))
                }
            } + if (report.optBoolean("show_row_count")) listOf(cell(group.size)) else emptyList()))
            .put("rows", JSONArray(if (!report.optBoolean("show_detail_rows")) emptyList() else group.map { r ->
                JSONObject().put("cells", JSONArray(list(report.optJSONArray("fields")).map { cell(fieldValue(r, it.getString("api_name"))) }))
            }))
        fun groupings(group: List<JSONObject>, level: Int, prefix: String): JSONArray {
            val by = groupBys.getOrNull(level) ?: return JSONArray()
            val buckets = group.groupBy { r ->
                val value = fieldValue(r, by.getJSONObject("field").getString("api_name"))
                if (value is String && by.has("date_granularity")) dateBucket(org, value, by.getString("date_granularity")) else cell(value).let { it.get("value").toString() to it.getString("label") }
            }.entries.sortedBy { it.key.first }.let { if (by.optString("sort_order") == "desc") it.reversed() else it }
            return JSONArray(buckets.mapIndexed { i, (bucket, members) ->
                val key = "$prefix$i"
                dataMap.put(key, block(members))
                JSONObject().put("label", bucket.second).put("value", bucket.first).put("key", key).put("groupings", groupings(members, level + 1, key + "_"))
            })
        }
        dataMap.put("row_groupings", JSONObject().put("groupings", groupings(records, 0, "g")))
        if (report.optBoolean("show_grand_total")) dataMap.put("T", block(records))
        return json(JSONObject().put("data_map", dataMap))
    }

    /** The first day of the date's bucket (yyyy-MM-dd) and its label; fiscal quarters and years start at the org's fiscal start month. */
    private fun dateBucket(org: JSONObject, date: String, granularity: String): Pair<String, String> {
        val day = LocalDate.parse(date.take(10))
        val fiscalStart = Month.valueOf(org.getJSONObject("fiscal_year").optString("start_month", "January").uppercase()).value
        val start = when (granularity) {
            "week", "fiscal_week" -> day.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY))
            "month" -> day.withDayOfMonth(1)
            "quarter" -> day.withDayOfMonth(1).withMonth((day.monthValue - 1) / 3 * 3 + 1)
            "fiscal_quarter" -> day.withDayOfMonth(1).minusMonths(((day.monthValue - fiscalStart + 12) % 3).toLong())
            "year" -> day.withDayOfYear(1)
            "fiscal_year" -> day.withDayOfMonth(1).minusMonths(((day.monthValue - fiscalStart + 12) % 12).toLong())
            else -> day
        }
        return start.toString() to if (granularity == "month") start.format(DateTimeFormatter.ofPattern("MMM yyyy", Locale.ENGLISH)) else start.toString()
    }

    /** The stored rows of the report as comma-separated lines under its field labels, sent as the file type asked for (a PDF lists the lines; other types get the lines as they are). */
    private fun exported(org: JSONObject, report: JSONObject, accept: String?): Reply {
        val dataMap = entry(org, "report_data", report.getString("id"))?.optJSONObject("data_map")
        val rows = dataMap?.keys()?.asSequence()?.filter { it != "row_groupings" }?.flatMap { list(dataMap.getJSONObject(it).optJSONArray("rows")) }?.toList().orEmpty()
        val lines = listOf(list(report.optJSONArray("fields")).map { it.getString("label") }) + rows.map { row -> list(row.getJSONArray("cells")).map { it.getString("label") } }
        val type = accept?.split(",")?.lastOrNull { !it.contains("json") } ?: "text/csv"
        val text = lines.map { it.joinToString(",") }
        return Reply(200, if (type == "application/pdf") pdf(text) else text.joinToString("\n").toByteArray(), type)
    }

    /**
     * A component's drill-down rows that match the SDK's drill-down criteria: [{api_name, comparator, value}], or
     * [left, "and"|"or", right] nested; a row's fields are its cells' values under the detail columns' names.
     */
    private fun drilled(drilldown: JSONObject, criteria: String?): JSONObject {
        if (criteria.isNullOrBlank()) return drilldown
        // as the criteria JSON that matchesCriteria reads
        fun asCriteria(query: Any?): JSONObject = when {
            query is JSONObject -> JSONObject().put("field", JSONObject().put("api_name", query.getString("api_name")))
                .put("comparator", query.optString("comparator")).put("value", query.opt("value"))
            query is JSONArray && query.length() == 3 && query.opt(1) is String ->
                JSONObject().put("group_operator", query.getString(1)).put("group", JSONArray().put(asCriteria(query.get(0))).put(asCriteria(query.get(2))))
            else -> JSONObject().put("group", JSONArray((query as? JSONArray)?.toList().orEmpty().map(::asCriteria)))
        }
        val query = asCriteria(JSONArray(criteria))
        val copy = JSONObject(drilldown.toString())
        for (chunk in list(copy.optJSONArray("component_chunks"))) {
            val names = list(chunk.optJSONArray("detail_column_info")).map { it.getString("name") }
            val dataMap = chunk.optJSONObject("data_map") ?: continue
            for (group in dataMap.keys().asSequence().toList().mapNotNull { dataMap.optJSONObject(it) }) {
                val rows = list(group.optJSONArray("rows")).filter { row ->
                    val cells = list(row.getJSONArray("cells"))
                    matchesCriteria(JSONObject().apply { names.forEachIndexed { i, name -> cells.getOrNull(i)?.let { put(name, it.opt("value")) } } }, query)
                }
                group.put("rows", JSONArray(rows))
            }
        }
        return copy
    }

    // ---- forecasts ----

    /** filters is the SDK's criteria JSON: {"field":{"api_name":"A.b"},"comparator":"equal","value":v}; dotted names reach into objects. */
    private fun matchesFilters(item: JSONObject, filters: String?): Boolean {
        if (filters.isNullOrBlank()) return true
        return matchesCriteria(item, JSONObject(filters))
    }

    /** The value under a field's API name; field API names (Role, User, Parent_Item) name the keys in any case, dotted names reach into objects. */
    private fun fieldValue(item: JSONObject, apiName: String): Any? = apiName.split(".").fold(item as Any?) { value, part ->
        (value as? JSONObject)?.let { o -> o.keys().asSequence().firstOrNull { it.equals(part, true) }?.let(o::opt) }
    }

    /** One criterion ({field, comparator, value}) or a group ({group_operator, group}). */
    private fun matchesCriteria(item: JSONObject, criteria: JSONObject): Boolean {
        criteria.optJSONArray("group")?.let { group ->
            val each = list(group).map { matchesCriteria(item, it) }
            return if (criteria.optString("group_operator").equals("or", true)) each.any { it } else each.all { it }
        }
        var value = fieldValue(item, criteria.getJSONObject("field").getString("api_name"))
        // a lookup ({id, name}) matches its id or name; ${EMPTY} matches a missing value
        if (value is JSONObject && criteria.optString("comparator") in setOf("equal", "not_equal", "in", "not_in"))
            value = listOf(value.optString("id"), value.optString("name")).firstOrNull { it == criteria.opt("value")?.toString() ||
                (criteria.opt("value") as? JSONArray)?.toList()?.map(Any::toString)?.contains(it) == true } ?: value.optString("id")
        if (value == null || value == JSONObject.NULL) value = "\${EMPTY}"
        val wanted = criteria.opt("value")
        // a date macro (${THISWEEK}, ${LASTWEEK}) stands for its days
        val days = macroDays(wanted)
        return when (criteria.optString("comparator")) {
            "not_equal" -> days?.let { value.toString().take(10) !in it } ?: (value.toString() != wanted?.toString())
            // a list of values (picklist options) matches a value that contains any of them
            "contains" -> (wanted as? JSONArray)?.toList()?.any { value.toString().contains(it.toString(), ignoreCase = true) }
                ?: value.toString().contains(wanted.toString(), ignoreCase = true)
            "starts_with" -> value.toString().startsWith(wanted.toString(), ignoreCase = true)
            "between" -> (wanted as? JSONArray)?.let { value.toString().take(10) in it.getString(0)..it.getString(1) } ?: false
            "in" -> (wanted as? JSONArray)?.let { a -> (0 until a.length()).any { a.get(it).toString() == value.toString() } } ?: false
            "not_in" -> (wanted as? JSONArray)?.let { a -> (0 until a.length()).none { a.get(it).toString() == value.toString() } } ?: true
            // a list of values (a picklist's) matches any of them
            else -> days?.let { value.toString().take(10) in it } ?: (wanted as? JSONArray)?.toList()?.any { it.toString() == value.toString() }
                ?: (value.toString() == wanted?.toString())
        }
    }

    /** The first and last day (yyyy-MM-dd) of the week a date macro names, relative to the server's today; weeks start on Monday, as the week buckets do. */
    private fun macroDays(macro: Any?): ClosedRange<String>? {
        val monday = LocalDate.now().with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY))
        val start = when (macro) {
            "\${THISWEEK}" -> monday
            "\${LASTWEEK}" -> monday.minusWeeks(1)
            else -> return null
        }
        return start.toString()..start.plusDays(6).toString()
    }

    /** Forecast_Quotas/{quota}/prediction_analysis[/{analysis}/entities?resource_type=]. */
    private fun forecastQuotas(org: JSONObject, path: List<String>, q: Map<String, String>): Reply {
        val analysis = org.optJSONObject("forecast_prediction_analysis")?.optJSONArray(path.getOrNull(0) ?: "")
            ?: return error(400, "INVALID_DATA", "the id given seems to be invalid - ${path.getOrNull(0)}")
        return when {
            path.drop(1) == listOf("prediction_analysis") -> if (analysis.length() == 0) noContent else json(JSONObject().put("prediction_analysis", analysis))
            path.size == 4 && path[1] == "prediction_analysis" && path[3] == "entities" -> {
                val entities = org.getJSONObject("forecast_prediction_entities").optJSONArray(path[2])
                    ?: return error(400, "INVALID_DATA", "the id given seems to be invalid - ${path[2]}")
                page("entities", list(entities).filter { q["resource_type"] == null || it.optString("resource_type") == q["resource_type"] }, q)
            }
            else -> error(404, "INVALID_URL_PATTERN", path.joinToString("/"))
        }
    }

    private fun forecasts(org: JSONObject, path: List<String>, q: Map<String, String>): Reply {
        val forecasts = org.getJSONArray("forecasts")
        return when {
            path == listOf("Forecast_Groups") -> json(JSONObject().put("Forecast_Groups", org.getJSONArray("forecast_groups")))
            path == listOf("Forecasts") -> list(forecasts).filter { matchesFilters(it, q["filters"]) }
                .let { if (it.isEmpty()) noContent else json(JSONObject().put("Forecasts", JSONArray(it))) }
            path == listOf("Forecasts", "actions", "prediction_status") -> json(JSONObject().put("prediction_status",
                JSONArray(list(org.getJSONArray("forecast_prediction_status")).filter { q["forecast_id"] == null || it.getJSONObject("Forecast").getString("id") == q["forecast_id"] })))
            path.size == 2 -> one("Forecasts", byId(forecasts, path[1]), path[1])
            else -> error(404, "INVALID_URL_PATTERN", path.joinToString("/"))
        }
    }

    // ---- Zia ----

    private fun zia(org: JSONObject, path: List<String>, q: Map<String, String>): Reply {
        if (path.firstOrNull() == "best_time_config" && path.getOrNull(1) == "actions" && path.size == 3) {
            val analytics = org.getJSONObject("best_time_analytics").optJSONObject(path[2]) ?: return noContent
            return json(analytics.optJSONObject(q["filter_by_period"] ?: "last_week") ?: analytics.optJSONObject("last_week") ?: return noContent)
        }
        if (path.firstOrNull() != "predictions") return error(404, "INVALID_URL_PATTERN", path.joinToString("/"))
        val predictions = org.getJSONObject("zia").getJSONArray("predictions")
        if (path.size == 1) return json(JSONObject().put("predictions", predictions))
        val prediction = byId(predictions, path[1]) ?: return error(400, "INVALID_DATA", "the id given seems to be invalid - ${path[1]}")
        return when (path.drop(2)) {
            emptyList<String>() -> one("predictions", prediction, path[1])
            listOf("models") -> json(JSONObject().put("models", org.getJSONObject("zia").getJSONObject("models").optJSONArray(path[1]) ?: JSONArray()))
            listOf("actions", "analytics") -> {
                val type = q["type"] ?: return error(400, "REQUIRED_PARAM_MISSING", "type")
                // analytics kept per period (last_week, ...) answer the period asked for
                val stored = org.getJSONObject("zia").getJSONObject("analytics").optJSONObject(path[1] + "/" + type) ?: return noContent
                if (stored.has("prediction_analytics")) json(stored)
                else stored.optJSONObject(q["filter_by_periods"] ?: "last_week")?.let { json(it) } ?: noContent
            }
            else -> error(404, "INVALID_URL_PATTERN", path.joinToString("/"))
        }
    }

    private fun internal(org: JSONObject, path: List<String>, q: Map<String, String>): Reply = when {
        path == listOf("crm_nc_key_values") -> org.getJSONObject("key_values").optJSONObject(q["key"] ?: "")?.let { json(it) } ?: noContent
        path == listOf("features") -> json(JSONObject().put("features", org.getJSONArray("features")))
        path == listOf("settings", "extensions", "voc", "analytics") ->
            org.optJSONArray("voc_v4_dashboards")?.takeIf { it.length() > 0 }?.let { json(JSONObject().put("voc_analytics", it)) } ?: noContent
        path.size == 5 && path.take(4) == listOf("settings", "extensions", "voc", "analytics") ->
            one("voc_analytics", byId(org.optJSONArray("voc_v4_dashboards"), path[4]), path[4])
        else -> error(404, "INVALID_URL_PATTERN", path.joinToString("/"))
    }

    private fun notifications(org: JSONObject, path: List<String>, q: Map<String, String>): Reply {
        val notifications = list(org.getJSONArray("zia_notifications")).filter { q["type"] == null || it.optString("type") == q["type"] }
        return when (path) {
            listOf("notifications") -> page("notifications", notifications, q)
            else -> one("notifications", notifications.firstOrNull { it.optString("id") == path.getOrNull(1) }, path.joinToString("/"))
        }
    }

    private fun voc(org: JSONObject, path: List<String>, q: Map<String, String>, accept: String?): Reply {
        val voc = org.getJSONObject("voc")
        val dashboards = voc.getJSONArray("analytics")
        if (path == listOf("analytics")) return json(JSONObject().put("analytics", dashboards))
        if (path.size >= 3 && path[0] == "analytics" && path[2] == "components") {
            val components = voc.getJSONObject("components").optJSONArray(path[1]) ?: return noContent
            if (path.size == 3) return json(JSONObject().put("components", components))
            val component = byId(components, path[3]) ?: return error(400, "INVALID_DATA", "the id given seems to be invalid - ${path[3]}")
            return when (path.drop(4)) {
                emptyList<String>() -> json(JSONObject().put("components", JSONArray().put(component)))
                listOf("actions", "data_map") -> voc.getJSONObject("data_maps").optJSONObject(path[3])?.let { json(it) } ?: noContent
                listOf("actions", "export") -> vocExport(component, voc.getJSONObject("data_maps").optJSONObject(path[3]), accept)
                else -> error(404, "INVALID_URL_PATTERN", path.joinToString("/"))
            }
        }
        return error(404, "INVALID_URL_PATTERN", path.joinToString("/"))
    }

    /**
     * A VOC component as the file the Accept header asks for: a JPEG of its bars (one per grouping, as
     * tall as its share of the largest value) or a one-page PDF listing each grouping with its value.
     */
    private fun vocExport(component: JSONObject, dataMap: JSONObject?, accept: String?): Reply {
        val chunk = dataMap?.optJSONArray("component_chunks")?.optJSONObject(0) ?: return noContent
        val rows = list(chunk.optJSONArray("groupings")).map { g ->
            g.getString("label") to chunk.getJSONObject("data_map").optJSONObject(g.getString("key"))?.optJSONArray("aggregates")?.optJSONObject(0)?.optString("label").orEmpty()
        }
        val type = accept?.split(",")?.firstOrNull { !it.contains("json") } ?: "application/pdf"
        if (type.startsWith("image/")) return bars(rows.map { it.second.toDoubleOrNull() ?: 0.0 }, "jpg", type)
        return Reply(200, pdf(listOf(component.getString("name")) + rows.map { "${it.first}: ${it.second}" }), type)
    }

    /** An image (of the ImageIO format) of the values' bars, each as tall as its share of the largest value. */
    private fun bars(values: List<Double>, format: String, type: String): Reply {
        val max = values.maxOrNull()?.takeIf { it > 0 } ?: 1.0
        val image = java.awt.image.BufferedImage(20 + 40 * values.size, 220, java.awt.image.BufferedImage.TYPE_INT_RGB)
        for (x in 0 until image.width) for (y in 0 until image.height) {
            val bar = values.getOrNull((x - 20) / 40)?.takeIf { x >= 20 && (x - 20) % 40 < 30 }
            image.setRGB(x, y, if (bar != null && 210 - y < bar / max * 200) 0x2E7DD7 else 0xFFFFFF)
        }
        val out = java.io.ByteArrayOutputStream()
        javax.imageio.ImageIO.write(image, format, out)
        return Reply(200, out.toByteArray(), type)
    }

    /** A one-page PDF listing the lines. */
    private fun pdf(lines: List<String>): ByteArray {
        val text = lines.joinToString(" ") { "(" + it.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)") + ") Tj T*" }
        val content = "BT /F1 12 Tf 16 TL 40 800 Td $text ET"
        val objects = listOf("<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
            "<< /Length ${content.length} >>\nstream\n$content\nendstream", "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>")
        val pdf = StringBuilder("%PDF-1.4\n")
        val offsets = objects.mapIndexed { i, o -> pdf.length.also { pdf.append("${i + 1} 0 obj\n$o\nendobj\n") } }
        val xref = pdf.length
        pdf.append("xref\n0 ${objects.size + 1}\n0000000000 65535 f \n")
        offsets.forEach { pdf.append(String.format("%010d 00000 n \n", it)) }
        pdf.append("trailer\n<< /Size ${objects.size + 1} /Root 1 0 R >>\nstartxref\n$xref\n%%EOF\n")
        return pdf.toString().toByteArray(Charsets.ISO_8859_1)
    }

    companion object {
        /** Runs the server until the process ends: CrmServer <dataDir> <token> [port]. */
        @JvmStatic
        fun main(args: Array<String>) {
            val server = CrmServer(File(args[0]), args[1], args.getOrNull(2)?.toInt() ?: 0).start()
            println("crm-server on ${server.baseUrl}")
        }
    }
}
