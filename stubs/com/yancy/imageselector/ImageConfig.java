// Stand-in for yancy ImageSelector's ImageConfig (com.yancy.imageselector), which is not served
// here: what one opening of the image selector asks for (single or several pictures, how many,
// the paths already chosen, camera, videos, cropping, the request code), built by its Builder.
package com.yancy.imageselector;

import java.util.ArrayList;
import java.util.List;

public class ImageConfig {
    final ImageLoader loader;
    final int steepToolBarColor;
    final int titleBgColor;
    final int titleSubmitTextColor;
    final int titleTextColor;
    final boolean mutiSelect;
    final int maxSize;
    final boolean showCamera;
    final boolean showVideo;
    final boolean crop;
    final int aspectX;
    final int aspectY;
    final int outputX;
    final int outputY;
    final ArrayList<String> pathList;
    final int requestCode;

    private ImageConfig(Builder builder) {
        loader = builder.loader;
        steepToolBarColor = builder.steepToolBarColor;
        titleBgColor = builder.titleBgColor;
        titleSubmitTextColor = builder.titleSubmitTextColor;
        titleTextColor = builder.titleTextColor;
        mutiSelect = builder.mutiSelect;
        maxSize = builder.maxSize;
        showCamera = builder.showCamera;
        showVideo = builder.showVideo;
        crop = builder.crop;
        aspectX = builder.aspectX;
        aspectY = builder.aspectY;
        outputX = builder.outputX;
        outputY = builder.outputY;
        pathList = builder.pathList;
        requestCode = builder.requestCode;
    }

    /**
     * Unlike the library's Builder, this one has no filePath() to choose where camera shots are
     * saved and no mutiSelect() to switch multi-select back on. Multi-select is still on by
     * default, so only singleSelect() changes it.
     */
    public static class Builder {
        private final ImageLoader loader;
        private int steepToolBarColor;
        private int titleBgColor;
        private int titleSubmitTextColor;
        private int titleTextColor;
        private boolean mutiSelect = true;
        private int maxSize = 9;
        private boolean showCamera;
        private boolean showVideo;
        private boolean crop;
        private int aspectX = 1;
        private int aspectY = 1;
        private int outputX = 500;
        private int outputY = 500;
        private ArrayList<String> pathList = new ArrayList<>();
        private int requestCode = ImageSelector.IMAGE_REQUEST_CODE;

        public Builder(ImageLoader loader) {
            this.loader = loader;
        }

        /** 状态栏颜色 */
        public Builder steepToolBarColor(int color) {
            steepToolBarColor = color;
            return this;
        }

        /** 标题的背景颜色 */
        public Builder titleBgColor(int color) {
            titleBgColor = color;
            return this;
        }

        /** 提交按钮字体的颜色 */
        public Builder titleSubmitTextColor(int color) {
            titleSubmitTextColor = color;
            return this;
        }

        /** 标题颜色 */
        public Builder titleTextColor(int color) {
            titleTextColor = color;
            return this;
        }

        /** 只选一张 */
        public Builder singleSelect() {
            mutiSelect = false;
            return this;
        }

        /** 多选时最多选几张 */
        public Builder mutiSelectMaxSize(int maxSize) {
            this.maxSize = maxSize;
            return this;
        }

        /** 已选择的图片路径 */
        public Builder pathList(List<String> pathList) {
            this.pathList = pathList == null ? new ArrayList<String>() : new ArrayList<>(pathList);
            return this;
        }

        /** 可以拍照 */
        public Builder showCamera() {
            showCamera = true;
            return this;
        }

        /** 也可以选视频 */
        public Builder showVideo(boolean showVideo) {
            this.showVideo = showVideo;
            return this;
        }

        /** 单选时把图片裁成正方形（500x500） */
        public Builder crop() {
            crop = true;
            return this;
        }

        /** 单选时按 aspectX:aspectY 裁剪图片，输出 outputX x outputY */
        public Builder crop(int aspectX, int aspectY, int outputX, int outputY) {
            crop = true;
            this.aspectX = aspectX;
            this.aspectY = aspectY;
            this.outputX = outputX;
            this.outputY = outputY;
            return this;
        }

        /** 选完后回到 onActivityResult 时的请求码 */
        public Builder requestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public ImageConfig build() {
            return new ImageConfig(this);
        }
    }
}
