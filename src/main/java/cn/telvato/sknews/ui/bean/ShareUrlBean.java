/*
 * Describes what to share and how: shareType holds one of four string codes defined on the class,
 * and the data object supplies the title, text, link, images and background used for that kind of
 * share. When an invite code is drawn, InviteCodeBean gives its position as x and y strings plus a
 * list of font settings. Each font setting has a colour, a size and a text taken from the JSON key
 * desc. Every field is a plain value the caller reads, and nothing here validates or combines
 * them.
 */
package cn.telvato.sknews.ui.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ShareUrlBean extends HttpResult {
    /**
     * 分享网页
     */
    public static String SHARE_TYPE_URL = "1";
    /**
     * 分享文字
     */
    public static String SHARE_TYPE_WORD = "2";
    /**
     * 分享bitmip
     */
    public static String SHARE_TYPE_BITMIP = "3";
    /**
     * 分享图片
     */
    public static String SHARE_TYPE_IMAGES = "4";

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * Compared as text against the SHARE_TYPE_* codes, for example "4" matches
         * SHARE_TYPE_IMAGES; a missing or unknown value matches none of them.
         */
        private String shareType;
        private String title;
        private String content;
        private String url;
        /**
         * Null when the response has no inviteCodeObj, so callers must check it before reading the
         * position or fonts.
         */
        private InviteCodeBean inviteCodeObj;

        private String background;
        private String imageSource;

        /**
         * Plain string lists for pos and picture; each list is null, not empty, when its key is
         * missing.
         */
        private List<String> pos;

        private List<String> picture;

        public String getShareType() {
            return shareType;
        }

        public void setShareType(String shareType) {
            this.shareType = shareType;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public InviteCodeBean getInviteCodeObj() {
            return inviteCodeObj;
        }

        public void setInviteCodeObj(InviteCodeBean inviteCodeObj) {
            this.inviteCodeObj = inviteCodeObj;
        }

        public String getBackground() {
            return background;
        }

        public void setBackground(String background) {
            this.background = background;
        }

        public String getImageSource() {
            return imageSource;
        }

        public void setImageSource(String imageSource) {
            this.imageSource = imageSource;
        }

        public List<String> getPos() {
            return pos;
        }

        public void setPos(List<String> pos) {
            this.pos = pos;
        }

        public List<String> getPicture() {
            return picture;
        }

        public void setPicture(List<String> picture) {
            this.picture = picture;
        }

        public static class InviteCodeBean {
            /**
             * Both coordinates start as "0", so an instance whose x or y is never set returns "0"
             * instead of null.
             */
            private String y = "0";
            private String x = "0";

            /**
             * One entry per styled piece of text; null when absent.
             */
            private List<FontConfigBean> fontConfig;

            public List<FontConfigBean> getFontConfig() {
                return fontConfig;
            }

            public void setFontConfig(List<FontConfigBean> fontConfig) {
                this.fontConfig = fontConfig;
            }

            public String getX() {
                return x;
            }

            public void setX(String x) {
                this.x = x;
            }

            public String getY() {
                return y;
            }

            public void setY(String y) {
                this.y = y;
            }

            public static class FontConfigBean {
                private String color;
                private String size;
                /**
                 * Maps the JSON key "desc" onto descX, so renaming the Java field keeps the
                 * mapping, while dropping the annotation would leave descX unfilled.
                 */
                @SerializedName("desc")
                private String descX;

                public String getColor() {
                    return color;
                }

                public void setColor(String color) {
                    this.color = color;
                }

                public String getSize() {
                    return size;
                }

                public void setSize(String size) {
                    this.size = size;
                }

                public String getDescX() {
                    return descX;
                }

                public void setDescX(String descX) {
                    this.descX = descX;
                }
            }
        }
    }
}
