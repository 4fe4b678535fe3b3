package app.resource;

/**
 * 在线程中调用 {@link CacheReader#checker(CacheReader)} 的任务
 */
public class CloseTask implements Runnable {

    // 要调用的 CacheReader 实例
    public final CacheReader owner;

    /**
     * 构造函数
     *
     * @param owner CacheReader 实例
     */
    public CloseTask(CacheReader owner) {
        this.owner = owner;
    }

    /**
     * 执行任务，调用 {@link CacheReader#checker(CacheReader)}
     */
    @Override
    public void run() {
        // 调用 CacheReader 的静态 checker 方法
        CacheReader.checker(owner);
    }
}
