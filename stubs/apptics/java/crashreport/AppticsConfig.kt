// Stand-in for the crash core: the module settings it hands to a tracker.
package crashreport

class AppticsConfig(val appPackage: String)
