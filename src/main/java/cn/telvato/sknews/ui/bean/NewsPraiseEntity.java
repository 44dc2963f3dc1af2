/*
 * Like result with a string code and type.
 */
package cn.telvato.sknews.ui.bean;

/**
 * 新闻(直播)点赞的结果，type 为点赞状态
 */
public class NewsPraiseEntity {

    private String code;
    private String type;

    public String getCode() {
        return code;
    }

    public String getType() {
        return type;
    }

    @Override
    public String toString() {
        // Prints, for example, NewsPraiseEntity{code='1', type='2'}; a null field shows as null
        // inside the quotes.
        return "NewsPraiseEntity{" +
                "code='" + code + '\'' +
                ", type='" + type + '\'' +
                '}';
    }
}
