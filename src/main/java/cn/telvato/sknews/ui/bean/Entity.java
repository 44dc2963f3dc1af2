/*
 * Abstract base that gives subclasses an int id, a cacheKey string and a Notice, all protected so
 * subclasses can set them directly. id defaults to 0 and the other two to null.
 */
package cn.telvato.sknews.ui.bean;

/**
 * 基类实体类
 */
public abstract class Entity
{
    protected int id;
    protected String cacheKey;
    protected Notice notice;
    
    public int getId()
    {
        return id;
    }
    
    public void setId(int id)
    {
        this.id = id;
    }
    
    public String getCacheKey()
    {
        return cacheKey;
    }
    
    public void setCacheKey(String cacheKey)
    {
        this.cacheKey = cacheKey;
    }
    
    public Notice getNotice()
    {
        return notice;
    }
    
    public void setNotice(Notice notice)
    {
        this.notice = notice;
    }
}
