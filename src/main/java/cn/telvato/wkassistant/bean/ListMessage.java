/*
 * Row data for a message list: an int avatar, plus name, time, icon and message text as strings.
 * The constructor takes avatar first but assigns messages first; the order has no effect on the
 * result. Every value is stored as given, with no validation or formatting of time.
 */
package cn.telvato.wkassistant.bean;

public class ListMessage {
  private int avatar;
  private String name;
  private String time;
  private String icon;
  private String messages;

  public ListMessage(int avatar, String name, String time, String icon, String messages) {
    this.messages = messages;
    this.avatar = avatar;
    this.name = name;
    this.time = time;
    this.icon = icon;
  }

  public int getAvatar() {
    return avatar;
  }

  public String getIcon() {
    return icon;
  }

  public String getMessages() {
    return messages;
  }

  public String getName() {
    return name;
  }

  public String getTime() {
    return time;
  }

  public void setAvatar(int avatar) {
    this.avatar = avatar;
  }

  public void setIcon(String icon) {
    this.icon = icon;
  }

  public void setMessages(String messages) {
    this.messages = messages;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setTime(String time) {
    this.time = time;
  }
}
