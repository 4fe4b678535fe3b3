/*
 * Size settings: an enabled flag plus width and height, each nullable.
 */
package app.overlay.config;

/**
 * 尺寸属性对象
 */
public class Dimensions {

    public Boolean enabled;
    public Integer width;
    public Integer height;
}
