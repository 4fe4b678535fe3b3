package app.resource;

import app.ad.AdLogger;

import java.io.File;

/**
 * 磁盘缓存持有者
 *
 * 该类持有管理磁盘缓存文件的存储对象。
 */
public class DiskCacheHolder {
    // 用于托管缓存文件的存储类
    public final AdManager2 cache;

    /**
     * 构造函数
     *
     * @param storagePath 缓存文件的存储路径
     * @param logger 用于记录日志的 Logger 实例
     */
    public DiskCacheHolder(File storagePath, AdLogger logger) {
        // 初始化缓存文件存储
        this.cache = new AdManager2(storagePath, logger);
    }
}
