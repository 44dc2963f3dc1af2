/*
 * Outgoing message record holding sender and receiver ids, message text, content id, type, friend
 * name, avatar URL and two long times. The only constructor is private and takes a Builder, so
 * instances come from Builder.build. build copies the Builder's current values into a new object,
 * so later Builder calls do not reach an object already built. The object's own setters still
 * allow edits after building.
 */
package cn.telvato.wkassistant.bean;

public class MessageSend {
    /**
     * createtime and sorttime are independent longs. Nothing in this class derives one from the
     * other.
     */
    private long createtime;
    private String from_uid;
    private String to_uid;
    private String content_id;
    private String message;
    private int type;
    private String friendName;
    private String avatarUrl;
    private long sorttime;

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getContent_id() {
        return content_id;
    }

    public long getCreatetime() {
        return createtime;
    }

    public String getFriendName() {
        return friendName;
    }

    public String getFrom_uid() {
        return from_uid;
    }

    public String getMessage() {
        return message;
    }

    public long getSorttime() {
        return sorttime;
    }

    public String getTo_uid() {
        return to_uid;
    }

    public int getType() {
        return type;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setContent_id(String content_id) {
        this.content_id = content_id;
    }

    public void setCreatetime(long createtime) {
        this.createtime = createtime;
    }

    public void setFriendName(String friendName) {
        this.friendName = friendName;
    }

    public void setFrom_uid(String from_uid) {
        this.from_uid = from_uid;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setSorttime(long sortTime) {
        this.sorttime = sortTime;
    }

    public void setTo_uid(String to_uid) {
        this.to_uid = to_uid;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Copies all nine Builder fields. Any not set stay at Java defaults: 0 for the two times and
     * type, and null for the strings.
     */
    private MessageSend(Builder builder) {
        content_id = builder.content_id;
        createtime = builder.createtime;
        from_uid = builder.from_uid;
        message = builder.message;
        to_uid = builder.to_uid;
        type = builder.type;
        friendName = builder.friendName;
        avatarUrl = builder.avatarUrl;
        sorttime = builder.sorttime;
    }

    /**
     * Each method sets one field and returns the same Builder, e.g. new
     * Builder().from_uid(a).to_uid(b).message(m).build(). One Builder can build several times, and
     * each call yields a new MessageSend from its current values.
     */
    public static final class Builder {
        private long createtime;
        private String from_uid;
        private String to_uid;
        private String content_id;
        private String message;
        private int type;
        private String friendName;
        private String avatarUrl;
        private long sorttime;

        public Builder() {
        }

        public Builder avatarUrl(String val) {
            avatarUrl = val;
            return this;
        }

        public MessageSend build() {
            return new MessageSend(this);
        }

        public Builder content_id(String val) {
            content_id = val;
            return this;
        }

        public Builder createtime(long val) {
            createtime = val;
            return this;
        }

        public Builder friendName(String val) {
            friendName = val;
            return this;
        }

        public Builder from_uid(String val) {
            from_uid = val;
            return this;
        }

        public Builder message(String val) {
            message = val;
            return this;
        }

        /**
         * Named sortTime here, while the field and the object's getter use sorttime.
         */
        public Builder sortTime(long val) {
            sorttime = val;
            return this;
        }

        public Builder to_uid(String val) {
            to_uid = val;
            return this;
        }

        public Builder type(int val) {
            type = val;
            return this;
        }
    }
}
