package app.resource;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 缓存文件同步任务类
 * <p>
 * 该类实现了 `Runnable` 接口，负责刷新文件输出流并将其同步到磁盘，
 * 确保已写入的数据被持久化。
 */
public class FileSyncTask implements Runnable {

    // 缓存文件写入器，持有要同步的文件输出流
    public final CacheFileWriter owner;

    /**
     * 构造函数
     *
     * @param owner 缓存文件写入器
     */
    public FileSyncTask(CacheFileWriter owner) {
        this.owner = owner;
    }

    /**
     * 执行同步操作
     * <p>
     * 在独立线程中执行该方法，确保文件流被正确刷新和同步到磁盘。
     * 如果文件已关闭或者文件流不可用，则不会执行任何操作。
     * 如果过程中发生 I/O 异常，则记录错误日志。
     */
    @Override
    public void run() {
        // 如果文件写入器已关闭, 则不进行任何操作
        if (owner.closed) return;

        // 文件流
        FileOutputStream outputStream = owner.stream;

        // 如果文件流为空，则不进行任何操作
        if (outputStream == null) return;

        try {
            // 刷新文件流，确保所有的数据都被写入
            outputStream.flush();

            // 将文件描述符同步，确保数据被持久化到磁盘
            owner.stream.getFD().sync();
        } catch (IOException e) {
            // 如果发生 I/O 异常，记录异常日志
            owner.logger.logException(e);
        }
    }
}
