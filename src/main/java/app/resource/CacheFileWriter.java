/*
 * Appends bytes to one cache file on a Handler thread and reports the outcome of each write to a
 * listener. write and closeAsync post FileWriteTask and FileCloseTask to the handler, so they run
 * in posting order on its thread. The first write opens and sizes the stream, and later writes
 * reuse it. The closed flag and the stream are shared with those tasks; once the writer is closed,
 * further writes fail instead of reopening the file.
 */
package app.resource;

import android.os.Handler;

import ad.core.AdError2;
import app.ad.AdLogger;

import java.io.FileOutputStream;
import java.io.IOException;

public class CacheFileWriter {
    public final int maxSize;
    public final String path;
    public final AdManager2 cache;
    public final Handler handler;
    public final WriterListener listener;
    public final AdLogger logger;

    /**
     * Set only by close and never cleared; FileWriteTask checks it when stream is null, so a
     * closed writer is not reopened.
     */
    public boolean closed;
    public FileOutputStream stream;

    // 构造函数
    public CacheFileWriter(int maxSize, String path, AdManager2 cache, Handler handler, WriterListener listener, AdLogger logger) {
        this.maxSize = maxSize;
        this.path = path;
        this.cache = cache;
        this.handler = handler;
        this.listener = listener;
        this.logger = logger;
        closed = false;
        stream = null;
    }

    /**
     * 监听器接口，用于通知文件操作的成功和失败
     */
    public interface WriterListener {
        void onSuccess();
        void onError(AdError2 error);
    }

    /**
     * 在处理器线程上追加写入数据，结果通过监听器回调
     */
    public void write(byte[] data, int offset, int length) {
        handler.post(new FileWriteTask(this, data, offset, length));
    }

    /**
     * 异步关闭缓存文件
     * <p>
     * 该方法将关闭文件的操作投递到处理器线程，在其中调用 {@link #close()} 方法。
     */
    public void closeAsync() {
        handler.post(new FileCloseTask(this));
    }

    /**
     * 关闭缓存文件流，并清理资源
     * <p>
     * 该方法负责关闭文件输出流，并确保在重复调用的情况下不会引发错误。
     * 如果流未关闭且存在有效的文件输出流，会尝试安全关闭该流。
     * 如果关闭流时发生 I/O 异常，记录错误日志。
     */
    public void close() {
        // 如果文件已经关闭，忽略重复的关闭请求
        if (closed) return;

        // 更新关闭状态为已关闭
        closed = true;

        // 如果文件输出流有效，则尝试关闭该流
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                // 关闭流时捕获 I/O 异常，并记录错误日志
                logger.logException(e);
            }

            // 关闭文件流后将其引用置空，避免后续的误用
            stream = null;
        }
    }
}
