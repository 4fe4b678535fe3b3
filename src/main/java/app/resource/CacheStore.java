/*
 * Tracks cached resource files and a few small persisted records on top of the disk store held by
 * DiskCacheHolder. syncSdkVersion wipes non-setting entries when the stored SDK version differs,
 * sorts the remaining keys, prunes duplicates, orphans and stale records, and loads the entry
 * maps, the sound setting and the pending values. Until it runs, the maps are empty, so
 * getResource and getResources create new entries instead of finding files already on disk.
 * setSetting and putValue update memory at once and post disk writes to the IO handler. Shared
 * maps and fields are guarded by lock, and most disk deletes run outside it.
 */
package app.resource;

import android.os.Handler;

import ad.core.AdError2;
import ad.core.SoundSettings;
import app.overlay.AdSlotKey;
import app.ad.sdk.core.model.MoatSettingValue;
import ad.core.thread.HandlerProvider;
import app.ad.AdLogger;
import app.cache.file.CacheFile;
import app.util.Clock;
import app.util.Result;
import app.util.VoidResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;

/**
 * 缓存资源存储管理器 - 负责管理应用程序的缓存文件与状态
 * 包含以下核心功能:
 * 1. 资源文件管理 (内存/磁盘缓存)
 * 2. 用户设置存储
 * 3. SDK版本校验与同步
 * 4. 临时值缓存
 */
public class CacheStore {
    // 磁盘缓存管理器，封装了底层文件存储操作
    public final DiskCacheHolder storage;
    // 资源键值管理器，负责各种资源键的生成与解析
    public final ResourceKeys keyCodec;
    // 提供IO线程的处理器，用于异步任务执行
    public final HandlerProvider ioHandler;
    // 应用级别的时钟接口，用于获取时间戳
    public final Clock clock;
    // 日志记录器
    public final AdLogger logger;

    // 同步锁对象，用于保护共享资源的线程安全
    public final Object lock = new Object();
    // 内存中的缓存文件映射表，键值为资源标识符
    public final Map<String, CacheFile> memoryEntries = new HashMap<>();
    // 磁盘上的缓存文件映射表，键值为资源标识符
    public final Map<String, CacheFile> diskEntries = new HashMap<>();

    // 当前的声音设置状态
    public SoundSettings setting = SoundSettings.DEFAULT;
    // 当前设置在磁盘中的键名
    public String currentKey = null;
    // 已缓存的键值对映射，新值会异步保存到磁盘
    public final Map<String, String> pendingValues = new HashMap<>();
    // 上次更新的时间戳
    public long lastTimestamp = 0;

    /**
     * 构造函数
     * @param storage 磁盘缓存持有者实例
     * @param keyCodec 资源键处理器实例
     * @param ioHandler IO线程处理器提供者
     * @param clock 应用时钟接口
     * @param logger 日志记录器
     */
    public CacheStore(DiskCacheHolder storage, ResourceKeys keyCodec, HandlerProvider ioHandler, Clock clock, AdLogger logger) {
        this.storage = storage;
        this.keyCodec = keyCodec;
        this.ioHandler = ioHandler;
        this.clock = clock;
        this.logger = logger;
    }

    /**
     * 获取指定插槽的缓存资源
     * @param slot 广告插槽键
     * @return 缓存文件对象
     *
     * 该方法负责根据槽位键获取对应的缓存文件，
     * 如果缓存文件不存在则会创建一个新的条目
     */
    public CacheFile getResource(AdSlotKey slot) {
        // Holding lock makes lookup and insertion one step, so two callers asking for the same
        // slot receive the same CacheFile.
        synchronized (lock) {
            return getOrCreateEntry(slot);
        }
    }

    /**
     * 创建新的缓存文件条目
     * @param key 资源标识符
     * @param checkExtension 该条目是否已有完成标记
     * @return 新创建的缓存文件对象
     */
    public final CacheFile createEntry(String key, boolean checkExtension) {
        // 条目本身及其完成标记各对应一个位置
        DefaultFileStore primary = new DefaultFileStore(storage.cache, key, storage.cache.root);
        // The marker key is the primary key with the success suffix added; syncSdkVersion keeps a
        // marker on disk only while its primary entry survives.
        DefaultFileStore secondary = new DefaultFileStore(storage.cache, ResourceKeys.addSuccessSuffix(key), storage.cache.root);
        Handler ioThreadHandler = ioHandler.getHandler();
        // checkExtension is passed through unchanged: getOrCreateEntry always passes false, while
        // syncSdkVersion passes whether a marker key was found on disk.
        return new CacheFile(ioThreadHandler, primary, secondary, checkExtension);
    }

    /**
     * 获取当前的声音设置
     * @return 当前的声音设置对象，如果未设置则返回默认值
     */
    public SoundSettings getSetting() {
        synchronized (lock) {
            return setting;
        }
    }

    /**
     * 同步 SDK 版本，并根据版本变化管理缓存数据
     * 当检测到 SDK 版本变化时，将清除除用户设置以外的所有缓存条目
     * 同时也会读取和解析相关信息
     * @param sdkVersion 当前 SDK 版本
     * @return 操作结果
     */
    public VoidResult syncSdkVersion(int sdkVersion) {
        // 确保磁盘缓存已经初始化
        VoidResult initResult = storage.cache.prepare();
        // Each failing storage step returns its error at once, and the maps are filled only at the
        // very end, so a failed sync leaves the in-memory state unchanged.
        if (!initResult.success) {
            return initResult;
        }

        // 读取现有保存的 SDK 版本号
        Result<Boolean> versionMatchResult = storage.cache.exists("sdk.version");
        // From here on, a value of true means a reset is needed. A missing version file counts as
        // a change, and so does any stored text other than the decimal form of sdkVersion: stored
        // "12" with sdkVersion 13 compares "12" to "13" and triggers the reset.
        if (versionMatchResult.success) {
            if (!versionMatchResult.value) {
                // 版本文件不存在，表示需要重置缓存
                versionMatchResult = Result.ofValue(true);
            } else {
                // 读取已保存的版本信息
                Result<ByteData> readResult = storage.cache.read("sdk.version");
                if (!readResult.success) {
                    versionMatchResult = Result.ofError(readResult.error);
                } else {
                    // 检测版本是否变换
                    versionMatchResult = Result.ofValue(!readResult.value.getText().equals(sdkVersion + ""));
                }
            }
        }

        if (!versionMatchResult.success) {
            return VoidResult.error(versionMatchResult.error);
        }
        // 如果需要重置缓存
        if (versionMatchResult.value) {
            // Single delete failures are only logged by deleteEntry, so clearResult can fail only
            // when listing fails.
            Result<List<String>> keysResult = storage.cache.listKeys();
            VoidResult clearResult;
            if (!keysResult.success) {
                clearResult = VoidResult.error(keysResult.error);
            } else {
                // 过滤出所有不是用户设置的键值对，然后将其删除
                for (String key : keysResult.value) {
                    if (ResourceKeys.typeOf(key) == ResourceKeys.ResourceType.USER_SETTING) {
                        continue;
                    }
                    deleteEntry(key);
                }
                clearResult = VoidResult.success();
            }
            if (!clearResult.success) {
                return clearResult;
            }
            // 更新SDK版本
            VoidResult writeVersionResult = storage.cache.write("sdk.version", (sdkVersion + "").getBytes());
            // The new version is written only after the clear, so a sync that stops while listing
            // keeps the old version file and still sees a mismatch on its next run.
            if (!writeVersionResult.success) {
                return writeVersionResult;
            }
        }

        // 读取并分解现有缓存的文件到不同的类别
        Result<List<String>> allKeysResult = storage.cache.listKeys();
        if (!allKeysResult.success) {
            return VoidResult.error(allKeysResult.error);
        }
        List<String> allKeys = allKeysResult.value;
        Set<String> existingMemoryFiles = new HashSet<>();
        Set<String> existingDiskFiles = new HashSet<>();
        List<String> memoryPositions = new ArrayList<>();
        List<String> diskPositions = new ArrayList<>();
        List<String> completedMemoryFiles = new ArrayList<>();
        List<String> userSettings = new ArrayList<>();
        List<String> otherFiles = new ArrayList<>();
        List<String> valueKeys = new ArrayList<>();
        List<String> userUniqueIds = new ArrayList<>();

        // 按照键的类型分类所有的缓存条目
        for (String key : allKeys) {
            // Buckets follow the ordinal of each key's ResourceType; ordinal 1 and anything above
            // 7 fall to default and are neither loaded nor deleted.
            switch (ResourceKeys.typeOf(key).ordinal()) {
                case 0:
                    userUniqueIds.add(key);
                    break;
                case 2:
                    // Entries are deduplicated by extracted segment, which later becomes their map
                    // key; the first key seen in listing order is kept.
                    String memoryKey = ResourceKeys.extractSegment(key);
                    if (!existingMemoryFiles.contains(memoryKey)) {
                        memoryPositions.add(key);
                        existingMemoryFiles.add(memoryKey);
                    } else {
                        // 重复的条目直接删除
                        deleteEntry(key);
                    }
                    break;
                case 3:
                    String diskKey = ResourceKeys.extractSegment(key);
                    if (!existingDiskFiles.contains(diskKey)) {
                        diskPositions.add(key);
                        existingDiskFiles.add(diskKey);
                    } else {
                        deleteEntry(key);
                    }
                    break;
                case 4:
                    completedMemoryFiles.add(key);
                    break;
                case 5:
                    userSettings.add(key);
                    break;
                case 6:
                    otherFiles.add(key);
                    break;
                case 7:
                    valueKeys.add(key);
                    break;
                default:
                    break;
            }
        }

        // 删除没有对应内存或磁盘缓存条目的完成标记
        for (String key : completedMemoryFiles) {
            // A marker survives only if its stripped key is a kept memory or disk position, so the
            // markers of duplicates deleted above are removed as well.
            String strippedKey = ResourceKeys.stripSuccessSuffix(key);
            if (!memoryPositions.contains(strippedKey) && !diskPositions.contains(strippedKey)) {
                deleteEntry(key);
            }
        }
        // 这一类条目全部删除
        for (String key : userUniqueIds) {
            deleteEntry(key);
        }
        // 读取最新的用户设置，删除无法使用的旧设置
        SoundSettings tempSetting = SoundSettings.DEFAULT;
        long userSettingTimestamp = 0;
        String userSettingKey = null;
        // The loop keeps the readable key with the highest timestamp seen so far. A key that is
        // not a user setting, or whose suffix is not a number, gets -1 and is deleted, while a
        // readable key with timestamp 0 passes because the bar starts at 0. Ties go to the later
        // key. Ordered 200 then 100, key 200 is chosen and 100 is deleted; ordered 100 then 200,
        // both are read and 200 replaces 100 as the chosen key.
        for (String key : userSettings) {
            long currentTimestamp = -1;
            if (ResourceKeys.isUserSetting(key)) {
                try {
                    // 键格式：xxx1234567890，从第3位开始读取时间戳
                    currentTimestamp = Long.parseLong(key.substring(3));
                } catch (NumberFormatException ignored) {
                    // 解析失败，当错误数据
                }
            }
            if (currentTimestamp >= userSettingTimestamp) {
                Result<ByteData> readResult = storage.cache.read(key);
                if (readResult.success) {  // 找到更新的用户设置
                    String settingText = readResult.value.getText();
                    MoatSettingValue moatSetting = MoatSettingValue.UNSPECIFIED;
                    // Only the soundEnabled line is used; lines that do not split into exactly two
                    // parts on ':' are ignored, and a missing or unknown value leaves the setting
                    // UNSPECIFIED.
                    for (String line : settingText.split("\n")) {
                        String[] lineBundle = line.split(":");
                        if (lineBundle.length == 2) {
                            switch (lineBundle[0]) {
                                case "soundEnabled":
                                    try {
                                        moatSetting = MoatSettingValue.valueOf(lineBundle[1]);
                                    } catch (Throwable e) {
                                        // 类型转换错误，保持 UNSPECIFIED
                                    }
                                    break;
                            }
                        }
                    }
                    tempSetting = new SoundSettings(moatSetting);
                    userSettingKey = key;
                    userSettingTimestamp = currentTimestamp;
                } else {
                    deleteEntry(key);
                }
            } else {
                deleteEntry(key);
            }
        }

        // 这一类条目只保留最新的一个
        String mediaPath = null;
        long mediaTimestamp = 0;
        // The same highest-timestamp rule applies here, but the previous winner is deleted when a
        // newer readable key replaces it, so at most one key of this kind remains. With timestamps
        // 50, 70 and 60 in that order, 50 is deleted when 70 is read, and 60 is deleted as older.
        for (String key : otherFiles) {
            long currentTimestamp = -1;
            if (ResourceKeys.isMediaUserAttribute(key)) {
                try {
                    // 键格式：xxx1234567890，从第4位开始读取时间戳
                    currentTimestamp = Long.parseLong(key.substring(4));
                } catch (NumberFormatException ignored) {
                    // 解析失败，当错误数据
                }
            }
            if (currentTimestamp >= mediaTimestamp) {
                Result<ByteData> readResult = storage.cache.read(key);
                if (readResult.success) {
                    if (mediaPath != null) {
                        deleteEntry(mediaPath);
                    }
                    mediaPath = key;
                    mediaTimestamp = currentTimestamp;
                    byte[] tempData = readResult.value.data;
                } else {
                    deleteEntry(key);
                }
            } else {
                deleteEntry(key);
            }
        }

        // 读取值条目的内容，读取失败的条目删除
        Map<String, String> pendingDiskPositions = new HashMap<>();
        // Readable value entries are collected outside lock and merged into pendingValues later,
        // so getValue can answer for them without reading disk.
        for (String key : valueKeys) {
            Result<ByteData> readResult = storage.cache.read(key);
            if (!readResult.success) {
                deleteEntry(key);
                continue;
            }
            pendingDiskPositions.put(key, readResult.value.getText());
        }

        // Everything is published in one locked block, so no reader sees the maps loaded while the
        // setting still holds its old value.
        long currentTimestamp = clock.now();
        // 获取同步锁
        synchronized (lock) {
            for (String key : memoryPositions) {
                // The marker lookup adds the success suffix to the full position key, which is the
                // same form createEntry gives the marker file.
                boolean completedFlag = completedMemoryFiles.contains(ResourceKeys.addSuccessSuffix(key));
                memoryEntries.put(ResourceKeys.extractSegment(key), createEntry(key, completedFlag));
            }
            for (String key : diskPositions) {
                boolean completedFlag = completedMemoryFiles.contains(ResourceKeys.addSuccessSuffix(key));
                diskEntries.put(ResourceKeys.extractSegment(key), createEntry(key, completedFlag));
            }
            setting = tempSetting;
            currentKey = userSettingKey;
            pendingValues.putAll(pendingDiskPositions);
            lastTimestamp = currentTimestamp;
        }

        return VoidResult.success();
    }

    /**
     * 获取多个插槽的缓存资源
     * @param slots 广告插槽键集合
     * @return 每个插槽对应的缓存文件映射
     *
     * 该方法会根据输入的插槽键获取对应的缓存文件，
     * 如果对应的缓存文件不存在则会创建一个新的条目
     */
    public Map<AdSlotKey, CacheFile> getResources(List<AdSlotKey> slots) {
        synchronized (lock) {
            Map<AdSlotKey, CacheFile> resources = new HashMap<>();
            // 按插槽获取对应的缓存文件
            for (AdSlotKey slot : slots) {
                resources.put(slot, getOrCreateEntry(slot));
            }
            return resources;
        }
    }

    /**
     * 设置广告声音设置
     * @param setting 新的声音设置对象
     *
     * 该方法会同时保存设置到内存和磁盘，保证数据一致性
     */
    public void setSetting(SoundSettings setting) {
        // Memory is updated before the disk write is posted, so getSetting shows the new value at
        // once. If no IO handler is available, the change stays in memory only and currentKey
        // keeps its old value.
        synchronized (lock) {
            this.setting = setting;
        }
        // 在IO线程中把设置保存到磁盘
        Handler ioThreadHandler = ioHandler.getHandler();
        if (ioThreadHandler == null) {
            logger.logMessage("fail to get IO thread handler");
            return;
        }
        ioThreadHandler.post(new SettingSaveTask(this, setting));
    }

    /**
     * 删除指定键对应的缓存文件
     * @param key 资源标识符键
     *
     * 删除失败时记录错误
     */
    public final void deleteEntry(String key) {
        // Failures are logged but never thrown or returned, so bulk cleanups continue past a key
        // that cannot be deleted.
        Result<Void> deleteResult = storage.cache.delete(key);
        if (!deleteResult.success) {
            logger.logError(deleteResult.error);
        }
    }

    /**
     * 将键值对放入待处理映射中，准备在适当的时候保存到磁盘
     * @param key OMID JS 键
     * @param value JS 值
     *
     * 已存在的键不会被覆盖；
     * 每次写入都会更新时间戳，磁盘写入时据此判断哪些旧条目需要删除
     */
    public void putValue(String key, String value) {
        // toOmidJsKey is applied both here and in getValue, so callers pass the raw key to both.
        String omidKey = ResourceKeys.toOmidJsKey(key);
        long currentTimestamp = clock.now();
        // 更新内存中的待写入缓存
        synchronized (lock) {
            // A key that is already pending is left as it is: its value is not replaced,
            // lastTimestamp is not touched and no disk write is posted.
            if (pendingValues.containsKey(omidKey)) return;
            pendingValues.put(omidKey, value);
            lastTimestamp = currentTimestamp;
        }
        // 在IO线程中把值写入磁盘
        Handler ioThreadHandler = ioHandler.getHandler();
        if (ioThreadHandler == null) {
            logger.logMessage("fail to get IO thread handler");
            return;
        }
        // The posted task carries the same timestamp that was just stored in lastTimestamp;
        // commitEdit compares such a timestamp with lastTimestamp to tell whether a newer put
        // followed.
        ioThreadHandler.post(new ValuePutTask(this, omidKey, value, currentTimestamp));
    }

    /**
     * 从待处理映射中获取值
     * @param key OMID JS 键
     * @return 存储的值，如果不存在则返回null
     */
    public String getValue(String key) {
        String omidKey = ResourceKeys.toOmidJsKey(key);
        synchronized (lock) {
            // Only values loaded by syncSdkVersion, or added by putValue and not yet pruned by
            // commitEdit, are visible here; a miss returns null without reading disk.
            return pendingValues.get(omidKey);
        }
    }

    /**
     * 把值写入磁盘缓存，并清理过期的值条目
     * @param key OMID JS 键
     * @param value JS 值
     * @param timestamp 写入操作的时间戳
     *
     * 该方法在IO线程中执行，并根据时间戳判断要删除的条目，
     * 以确保缓存数据的一致性
     */
    public final void commitEdit(String key, String value, long timestamp) {
        // 先把值写入磁盘
        VoidResult createResult = storage.cache.write(key, value.getBytes());
        // When the write fails nothing is pruned, so pendingValues keeps both this value and the
        // older ones.
        if (!createResult.success) {
            logger.logError(createResult.error);
            return;
        }
        // 清理不需要的缓存文件
        List<String> lastRecords = new ArrayList<>();
        synchronized (lock) {
            // 搜集过期的缓存文件，除当前密钥以外的
            if (lastTimestamp == timestamp) {
                for (String tempKey : pendingValues.keySet()) {
                    if (!tempKey.equals(key)) {
                        lastRecords.add(tempKey);
                    }
                }
            } else {
                // 时间戳不匹配，说明之后又写入了新值，删除本次写入的条目
                lastRecords.add(key);
            }
            // 释放这部分pending
            for (String lastKey : lastRecords) {
                pendingValues.remove(lastKey);
            }
        }
        // 在锁外删除对应的磁盘条目
        for (String lastKey : lastRecords) {
            deleteEntry(lastKey);
        }
    }

    /**
     * 释放未使用的非内存缓存
     * @param usedSlots 当前使用的广告插槽集合
     *
     * 该方法会删除所有未在usedSlots中引用的非内存缓存文件
     */
    public void releaseUnused(Set<AdSlotKey> usedSlots) {
        // 收集所有正在使用的插槽键
        Set<String> usedEntries = new HashSet<>();
        for (AdSlotKey slot : usedSlots) {
            usedEntries.add(ResourceKeys.toCacheKey(slot));
        }
        // 删除所有未使用的非内存缓存文件
        synchronized (lock) {
            // Only disk entries are released here; memoryEntries is never pruned. Each unused
            // entry is deleted through CacheFile.delete and then removed from the map, so a later
            // getOrCreateEntry for that slot makes a new entry with a fresh random name.
            Iterator<Map.Entry<String, CacheFile>> diskEntryIt = diskEntries.entrySet().iterator();
            while (diskEntryIt.hasNext()) {
                Map.Entry<String, CacheFile> diskEntry = diskEntryIt.next();
                if (usedEntries.contains(diskEntry.getKey())) {
                    continue;
                }
                diskEntry.getValue().delete();
                diskEntryIt.remove();
            }
        }
    }

    /**
     * 保存声音设置
     * @param setting 新的声音设置对象
     *
     * 该方法保存用户的声音设置到缓存中
     */
    public final void saveSetting(SoundSettings setting) {
        // 生成新的设置键名
        String userSettingKey = ResourceKeys.userSettingKey(clock.now());
        // 保存设置内容到新的键位
        VoidResult writeResult = storage.cache.write(userSettingKey, setting.toString().getBytes());
        // Each save writes to a new key taken from the clock, so a failed write leaves both the
        // previous setting file and currentKey in place.
        if (!writeResult.success) {
            logger.logMessage("fail to save user setting with error " + writeResult.error.describe());
            return;
        }
        // 更新当前设置键，并删除旧的设置文件
        String lastKey;
        // currentKey is swapped under lock, and the old file is deleted only after the new one has
        // been written.
        synchronized (lock) {
            lastKey = currentKey;
            currentKey = userSettingKey;
        }
        if (lastKey != null) {
            deleteEntry(lastKey);
        }
    }

    /**
     * 获取或创建缓存文件条目
     * @param slot 广告插槽键
     * @return 缓存文件对象
     *
     * 该方法会根据插槽的内存标记决定使用哪个缓存映射表
     * 如果缓存文件不存在则会创建一个新的条目
     */
    public final CacheFile getOrCreateEntry(AdSlotKey slot) {
        // Callers must hold lock, as getResource and getResources do. A new entry is stored in the
        // map under the plain cache key, but its file name is built from a prefix, that key, a
        // random part and the path's extension.
        String key = ResourceKeys.toCacheKey(slot);
        Map<String, CacheFile> targetMap = slot.inMemory ? memoryEntries : diskEntries;
        CacheFile cacheFile = targetMap.get(key);
        if (cacheFile == null) {
            // 根据插槽类型和随机数生成新的键名
            int randomPart = keyCodec.random.nextInt(0x40000000);
            String prefix = slot.inMemory ? "res5" : "res6";
            String originKey = ResourceKeys.toCacheKey(slot);
            String subKey = String.format("%08x", randomPart);

            // 使用正则表达式从路径中提取后缀
            String path = slot.path;
            Matcher matcher = ResourceKeys.extensionPattern.matcher(path);
            // When extensionPattern finds no match in the path, the suffix is empty and the name
            // ends with the random part.
            String suffix = matcher.find() ? matcher.group(1) : "";

            // For an on-disk slot with cache key k, random value 255 and suffix s, the name is
            // res6=k=000000ffs.
            String fullKey = prefix + "=" + originKey + "=" + subKey + suffix;

            cacheFile = createEntry(fullKey, false);

            targetMap.put(key, cacheFile);
        }
        return cacheFile;
    }
}
