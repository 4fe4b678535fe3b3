package app.resource;

/**
 * 在线程中调用 {@link CacheReader#checker(CacheReader, int)} 的任务
 */
public class CallbackTask implements Runnable {

    // 要调用的 CacheReader 实例
    public final CacheReader owner;
    public final int position;
    /**
     * 构造函数
     * @param owner CacheReader 实例
     * @param position 传给 checker 的整数参数
     */
    public CallbackTask(CacheReader owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    /**
     * 实现 Runnable 接口的 run 方法
     * 调用 checker 方法
     */
    @Override
    public void run() {
        CacheReader.checker(owner, position);
    }
}
