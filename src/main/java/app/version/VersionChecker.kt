/*
 * Compares dotted numeric version strings segment by segment to decide whether the first is
 * strictly newer than the second.
 */
package app.version

class VersionChecker {

    fun isNewerVersion(newVersion: String, latestVersion: String): Boolean {
        if (newVersion.isEmpty()) {
            return false
        }
        if (latestVersion.isEmpty()) {
            return false
        }
        val apiVers = newVersion.split(".")
        val appVers = latestVersion.split(".")
        // only the segments both versions have are compared
        var count =
            if(apiVers.count() == appVers.count()) { apiVers.count() }
        else if(apiVers.count() < appVers.count()) { apiVers.count() }
        else if(apiVers.count() >  appVers.count()) { appVers.count() }
        else {1}
        count -= 1
        if (count >= 0) {
            // Returns true at the first segment where newVersion is larger, so 1.3.0 against 1.2.9
            // is true; equal common segments give false, so 1.2 against 1.2.1 is false.
            // Non-numeric segments make toInt throw.
            for (i in 0..count) {
                if (apiVers[i].toInt() > appVers[i].toInt()) {
                    break
                }
                if (apiVers[i].toInt() < appVers[i].toInt()) {
                    return false
                }
                else {
                    if(i == count) return false
                }
            }
            return true
        }
        return false
    }
}
