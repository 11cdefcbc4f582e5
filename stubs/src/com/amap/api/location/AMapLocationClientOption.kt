// Stand-in for AMap's location options (the location client is a stand-in here, see AMapLocationClient): one fix, or one every two seconds.
package com.amap.api.location

class AMapLocationClientOption {
    var isOnceLocation = false
}
