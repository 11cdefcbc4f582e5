/*
 * Defines result codes that screens send back and request codes used when starting screens for a
 * result; the result codes sit in the 200s, and the request codes run consecutively from 4097.
 */
package com.obtarel.library_common.constant

object ActivityConstant
{
    const val RESULT_CODE_SUCCESS_TASK = 201//成功并需要后续操作业务
    const val RESULT_CODE_SUCCESS_FINISH = 200//成功
    const val RESULT_CODE_CANCEL_TASK = 210//取消
    // Spelled RESULE; its value 202 lies between the 201 and 210 codes.
    const val RESULE_CODE_SUCCESS_REFRESH = 202//成功并且需要刷新相关列表

    const val REQUEST_CODE_PUBLISH_VIDEO_PAY = 4097//发布视频-去支付
    const val REQUEST_CODE_PUBLISH_VIDEO_GOODS = 4098//发布视频-添加商品
    const val REQUEST_CODE_CUT_VIDEO = 4099//发布视频-去剪辑
    const val REQUEST_CODE_PICK_VIDEO = 4100//视频选择
    const val REQUEST_CODE_CHOOSE_CITY = 4101//城市选择
    const val REQUEST_CODE_WECHAT_PAY = 4102//微信支付
    const val REQUEST_CODE_MY_VIDEO = 4103//原创-我的视频
}
