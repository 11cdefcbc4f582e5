// Stand-in for AndroidAutoSize's CustomAdapt (not served): the screen's own adaptation settings; nothing reads them here.
package me.jessyan.autosize.internal

interface CustomAdapt {
    fun isBaseOnWidth(): Boolean
    fun getSizeInDp(): Float
}
