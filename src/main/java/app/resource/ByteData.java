package app.resource;

/**
 * 字节数据封装类
 *
 * 用于封装文件读取操作的结果，包含字节数据和有效长度信息
 */
public class ByteData {
    // 字节数据数组
    public final byte[] data;
    // 有效数据长度
    public final int length;

    /**
     * 构造器
     *
     * @param data 字节数据数组
     * @param length 有效数据长度
     */
    public ByteData(byte[] data, int length) {
        this.data = data;
        this.length = length;
    }

    /**
     * 将字节数据转换为字符串
     *
     * @return 转换后的字符串
     */
    public String getText() {
        return new String(data, 0, length);
    }
}
