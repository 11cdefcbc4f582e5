// Stand-in for DSBridge's CompletionHandler (not served): how a bridge method answers the page.
package wendu.dsbridge

interface CompletionHandler<T> {
    fun complete(retValue: T)
    fun complete()
    fun setProgressData(value: T)
}
