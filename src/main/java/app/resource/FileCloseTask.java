package app.resource;

/**
 * 缓存文件关闭任务类
 * <p>
 * 该类实现了 `Runnable` 接口，负责在一个独立的线程中关闭缓存文件。
 * 它通过调用 {@link CacheFileWriter} 的 `close` 方法来执行文件关闭操作。
 * 任务执行时，不需要额外的逻辑，只需要触发文件的关闭。
 */
public class FileCloseTask implements Runnable {

    // 缓存文件写入器的实例，用于执行文件的关闭操作
    public final CacheFileWriter owner;

    /**
     * 构造函数
     *
     * @param owner 缓存文件写入器的实例，负责实际的文件管理和关闭操作
     */
    public FileCloseTask(CacheFileWriter owner) {
        this.owner = owner;
    }

    /**
     * 执行文件关闭操作
     * <p>
     * 该方法在一个独立的线程中执行，通过调用 `owner.close()` 来关闭缓存文件。
     * 这个操作会触发 {@link CacheFileWriter} 类中的 `close()` 方法，确保文件被正确关闭。
     */
    @Override
    public void run() {
        // 调用缓存文件写入器的 close 方法来关闭文件
        owner.close();
    }
}
