// Stand-in for JPush's CmdMessage (push, not rebuilt): only the type; no command results come.
package cn.jpush.android.api

class CmdMessage
