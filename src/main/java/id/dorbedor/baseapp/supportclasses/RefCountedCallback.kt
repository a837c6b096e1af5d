/*
 * Counts holders and runs the stored callback each time release brings the count to zero or below;
 * acquire and release are synchronized, setCallback is not.
 */
package id.dorbedor.baseapp.supportclasses

class RefCountedCallback {
    private var callback: Runnable? = null
    private var count: Int = 0

    private fun runIfIdle() {
        if (count <= 0) {
            callback?.run()
        }
    }

    @Synchronized fun acquire() {
        count++
    }

    @Synchronized fun release() {
        count--
        runIfIdle()
    }

    fun setCallback(runnable: Runnable) {
        callback = runnable
    }

}
