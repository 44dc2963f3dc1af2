/*
 * Plain holder for a circle's avatar, introduction, name, sort id and sort name, all strings that
 * stay null until set. It has no logic or validation, so whatever a caller sets is returned
 * unchanged by the matching getter.
 */
package cn.telvato.sknews.ui.circle.bean;

public class CircleTransmitData {
    private String circleAvatar;
    private String circleIntroduce;
    private String circleName;
    /**
     * Sort id and sort name are set independently; the class does not check that they refer to the
     * same sort.
     */
    private String circleSortId;
    private String circleSortName;

    public String getCircleAvatar() {
        return circleAvatar;
    }

    public String getCircleIntroduce() {
        return circleIntroduce;
    }

    public String getCircleName() {
        return circleName;
    }

    public String getCircleSortId() {
        return circleSortId;
    }

    public String getCircleSortName() {
        return circleSortName;
    }

    public void setCircleAvatar(String circleAvatar) {
        this.circleAvatar = circleAvatar;
    }

    public void setCircleIntroduce(String circleIntroduce) {
        this.circleIntroduce = circleIntroduce;
    }

    public void setCircleName(String circleName) {
        this.circleName = circleName;
    }

    public void setCircleSortId(String circleSortId) {
        this.circleSortId = circleSortId;
    }

    public void setCircleSortName(String circleSortName) {
        this.circleSortName = circleSortName;
    }
}
