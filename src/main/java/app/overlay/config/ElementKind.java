/*
 * Element content kind: TEXT has code 1 and IMAGE code 2, with no lookup method.
 */
package app.overlay.config;

/**
 * 互动项，图片/文本类型的枚举值
 */
public enum ElementKind {
    /**
     * 【枚舉值1】展示文字
     */
    TEXT(1),
    /**
     * 【枚舉值2】展示圖片
     */
    IMAGE(2),
    ;
    public final int code;

    private ElementKind(int code) {
        this.code = code;
    }
}
