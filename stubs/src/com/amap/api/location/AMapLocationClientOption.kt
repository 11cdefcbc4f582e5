// Stand-in for AMap's location options (the location client is a stand-in here, see AMapLocationClient): keeps the one-shot flag the app sets.
package com.amap.api.location

class AMapLocationClientOption {
    var isOnceLocation = false
}
