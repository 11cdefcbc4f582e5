// Stand-in for JPush's JPushMessage (push, not rebuilt): only the type; no tag results come.
package cn.jpush.android.api

class JPushMessage
