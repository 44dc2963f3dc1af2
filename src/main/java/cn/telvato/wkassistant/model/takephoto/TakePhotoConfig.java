/*
 * Holds a serializable set of options for getting a photo from the camera or gallery and then
 * cropping or compressing it. Each public field starts with a default. The private constructor
 * copies all sixteen values from a Builder whose fields carry the same defaults, so both lists
 * must change together.
 */
package cn.telvato.wkassistant.model.takephoto;

import java.io.Serializable;

public class TakePhotoConfig implements Serializable {

    public boolean isCrop = false;// 是否裁剪
    public boolean isCompress = true;// 是否压缩
    public boolean isShowProgressBar = false;// 是否使用 自带的 压缩对话框
    public String setCropTool = "takePhotoCrop";// 设置用哪个功能 裁剪
    public String setCompressTool = "lubanCompress";// 用哪个功能 压缩
    public int limitChoosePhoto = 1;// 限制从图库选择的图片数量
    public boolean isCorrecTangle = false;// 是否使用 TakePhoto自带的纠偏功能
    public boolean cropMode = true;// 裁剪模式
    public String photoFrom = "from_photo_album";// 图片来源
    public boolean isPick = true; //  获得照片 的方法 是硬件存储相册还是 系统图库
    public boolean isSaveRawFile = true;// 拍照取原图后是否保存原图
    /**
     * 1024000 bytes is 1000 KB (1000 × 1024).
     */
    public int maxSize = 1024000;// 所需的图片的最大值(单位字节):默认1000kb  自己压缩的
    public int compressWidthPx = 1080;// 压缩 满足所需的最小像素 宽  默认 1080   自己压缩的
    public int compressHeightPx = 1920;// 压缩 满足所需的最小像素 高  默认 1920  自己压缩的
    public int cropWidth = 800;// 裁剪后图片的宽度(单位px)  自己裁剪的
    public int cropHeight = 800;// 裁剪后图片的高度(单位px)   自己裁剪的

    /**
     * Copies all sixteen builder fields one-to-one, so a new option needs a field in both classes
     * and a line here.
     */
    private TakePhotoConfig(Builder builder) {
        this.isCrop = builder.crop;
        this.setCropTool = builder.cropTool;
        this.setCompressTool = builder.compressTool;
        this.isShowProgressBar = builder.showProgressBar;
        this.limitChoosePhoto = builder.limitChoosePhoto;
        this.isCorrecTangle = builder.correctTangle;
        this.cropMode = builder.cropMode;
        this.photoFrom = builder.photoFrom;
        this.isPick = builder.pick;
        this.isSaveRawFile = builder.saveRawFile;

        this.maxSize = builder.maxSize;
        this.compressWidthPx = builder.compressWidthPx;
        this.compressHeightPx = builder.compressHeightPx;
        this.cropWidth = builder.cropWidth;
        this.cropHeight = builder.cropHeight;
        this.isCompress = builder.compress;
    }


    /**
     * Holds the pending values. Booleans without an initializer (crop, showProgressBar,
     * correctTangle) default to false, matching isCrop, isShowProgressBar and isCorrecTangle.
     */
    public static final class Builder {
        private boolean crop;
        private boolean compress = true;
        private String cropTool = "takePhotoCrop";
        private String compressTool = "lubanCompress";

        private boolean showProgressBar;


        private int limitChoosePhoto = 1;
        private boolean correctTangle;

        private boolean cropMode = true;
        private String photoFrom = "from_photo_album";
        private boolean pick = true;
        private boolean saveRawFile = true;

        private int maxSize = 1024000;
        private int compressWidthPx = 1080;
        private int compressHeightPx = 1920;

        private int cropWidth = 800;
        private int cropHeight = 800;

    }
}
