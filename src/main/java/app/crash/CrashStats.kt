/*
 * Crash counters for one device and user pair, where equality and hashing use only the two row
 * ids.
 */
package app.crash

class CrashStats(val deviceRowId:Int , val userRowId: Int) {

    var count = 0
    var label = ""
    var timestamp: Long = 0
    var sessionCount = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CrashStats) return false
        return deviceRowId == other.deviceRowId && userRowId == other.userRowId
    }

    override fun hashCode(): Int {
        // For example, ids 2 and 5 hash to 2*31+5 = 67.
        return deviceRowId.hashCode() * 31 + userRowId.hashCode()
    }

    override fun toString(): String {
        return "CrashStats(deviceRowId=$deviceRowId, userRowId=$userRowId)"
    }
}
