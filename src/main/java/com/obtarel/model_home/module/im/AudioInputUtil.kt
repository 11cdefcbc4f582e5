/*
 * Holds the chat layout given at construction as a public property.
 */
package com.obtarel.model_home.module.im

import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout

class AudioInputUtil(val chatLayout: ChatLayout)
