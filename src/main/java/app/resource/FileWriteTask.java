/*
 * Performs one append for a CacheFileWriter on that writer's handler thread. It gets a stream in
 * one of three ways: it reuses the open stream, fails if the writer is closed, or opens the
 * writer's path through its cache and truncates it to maxSize. It then writes the byte range and
 * calls the listener once. Any failure reports onError and closes the writer, so every later write
 * task takes the closed branch.
 */
package app.resource;

import ad.core.AdError2;
import ad.core.AdErrorCode;
import app.util.Result;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

/**
 * 缓存文件写入任务类
 * <p>
 * 负责将字节数据写入到指定的文件中。该类实现了 `Runnable` 接口，
 * 以便在独立的线程中执行文件写操作。通过 {@link CacheFileWriter} 的监听器
 * 将处理结果反馈给调用者。
 */
public class FileWriteTask implements Runnable {

    // 缓存文件写入器实例，负责实际的文件写入操作
    public final CacheFileWriter owner;

    // 要写入的字节数据
    public final byte[] data;

    // 数据在 `data` 数组中的起始位置
    public final int offset;

    // 要写入的字节数据长度
    public final int length;

    /**
     * 构造函数
     *
     * @param owner 缓存文件写入器
     * @param data 要写入的字节数据
     * @param offset 数据在数组中的起始偏移量
     * @param length 数据长度
     */
    public FileWriteTask(CacheFileWriter owner, byte[] data, int offset, int length) {
        this.owner = owner;
        this.data = data;
        this.offset = offset;
        this.length = length;
    }

    /**
     * 在独立线程中执行的文件写入操作
     * <p>
     * 打开文件输出流，将字节数据写入到文件中，并根据操作结果通过回调反馈给调用者：
     * - 成功：调用 {@link CacheFileWriter.WriterListener#onSuccess()}
     * - 失败：调用 {@link CacheFileWriter.WriterListener#onError(AdError2)}
     */
    @Override
    public void run() {
        Result<FileOutputStream> stream;
        // The open stream is checked before the closed flag; close() nulls the stream, so a closed
        // writer never reaches this branch.
        if (owner.stream != null) {
            stream = Result.ofValue(owner.stream);
        } else if (owner.closed) {
            stream = Result.ofError(new AdError2(AdErrorCode.FILE_WRITER_ALREADY_CLOSED));
        } else {
            Result<FileOutputStream> openResult = owner.cache.openOutputStream(owner.path);
            if (openResult.success) {
                // 获取文件输出流
                owner.stream = openResult.value;
                FileChannel channel = owner.stream.getChannel();
                // 截断文件到指定大小
                try {
                    // FileChannel.truncate only shrinks a file that is longer than maxSize and
                    // leaves a shorter one unchanged. owner.stream is already set, so the close()
                    // that follows a failure still releases it.
                    channel.truncate(owner.maxSize);
                    stream = Result.ofValue(owner.stream);
                } catch (IOException e) {
                    stream = Result.ofError(new AdError2(AdErrorCode.FILE_WRITER_FILE_OUTPUT_STREAM_TRUNCATE_ERROR, e));
                }
            } else {
                stream = Result.ofError(openResult.error);
            }
        }

        if (!stream.success) {
            // 获取文件输出流失败，回调错误处理
            AdError2 error = stream.error;
            owner.listener.onError(error);
            owner.close();
            return;
        }
        // 文件输出流
        FileOutputStream outputStream = stream.value;
        try {
            // 将字节数据写入到文件输出流
            outputStream.write(data, offset, length);
        } catch (IOException e) {
            // Unlike the truncate failure, this error does not carry the IOException.
            AdError2 error = new AdError2(AdErrorCode.FILE_WRITER_FILE_OUTPUT_STREAM_WRITE_ERROR);
            owner.listener.onError(error);
            owner.close();
            return;
        }
        // 写入成功，回调成功处理
        owner.listener.onSuccess();
    }
}
