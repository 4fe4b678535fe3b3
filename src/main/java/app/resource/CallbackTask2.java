package app.resource;

/**
 * 在线程中调用 {@link CacheReader#checker(CacheReader, int)} 的任务
 * <p>
 * 该类实现 `Runnable` 接口，在构造时接受一个 `CacheReader` 实例以及一个整数参数。
 */
public class CallbackTask2 implements Runnable {

    // 要调用的 CacheReader 实例
    public final CacheReader owner;

    // 传给 checker 的整数参数
    public final int position;

    /**
     * 构造函数
     *
     * @param owner CacheReader 实例
     * @param position 传给 checker 的整数参数
     */
    public CallbackTask2(CacheReader owner, int position) {
        // 初始化 owner 和 position 字段
        this.owner = owner;
        this.position = position;
    }

    /**
     * 执行 Runnable 接口的 run 方法
     * <p>
     * 该方法调用 {@link CacheReader#checker(CacheReader, int)}，
     * 传入 `owner` 和 `position`。
     */
    @Override
    public void run() {
        // 调用 CacheReader 的静态 checker 方法
        CacheReader.checker(owner, position);
    }
}
