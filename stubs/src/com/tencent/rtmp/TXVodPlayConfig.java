// Stand-in for the LiteAV SDK's VOD player settings (device, not rebuilt): keeps what it is given.
package com.tencent.rtmp;

public class TXVodPlayConfig {
    private String cacheFolderPath;
    private int maxCacheItems;
    private int connectRetryInterval = 3;
    private int timeout = 10;

    public void setCacheFolderPath(String path) {
        cacheFolderPath = path;
    }

    public String getCacheFolderPath() {
        return cacheFolderPath;
    }

    public void setMaxCacheItems(int count) {
        maxCacheItems = count;
    }

    public int getMaxCacheItems() {
        return maxCacheItems;
    }

    public void setConnectRetryInterval(int interval) {
        connectRetryInterval = interval;
    }

    public int getConnectRetryInterval() {
        return connectRetryInterval;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public int getTimeout() {
        return timeout;
    }
}
