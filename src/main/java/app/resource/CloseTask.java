package app.resource;

/**
 * 在线程中调用 {@link FileChecker#checker(FileChecker)} 的任务
 */
public class CloseTask implements Runnable {

    // 要调用的 FileChecker 实例
    public final FileChecker owner;

    /**
     * 构造函数
     *
     * @param owner FileChecker 实例
     */
    public CloseTask(FileChecker owner) {
        this.owner = owner;
    }

    /**
     * 执行任务，调用 {@link FileChecker#checker(FileChecker)}
     */
    @Override
    public void run() {
        // 调用 FileChecker 的静态 checker 方法
        FileChecker.checker(owner);
    }
}
