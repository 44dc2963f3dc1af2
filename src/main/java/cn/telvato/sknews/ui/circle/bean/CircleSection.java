/*
 * Section item for grouped circle lists: header rows carry a title and sortID, content rows wrap a
 * CircleInfo.
 */
package cn.telvato.sknews.ui.circle.bean;

import com.chad.library.adapter.base.entity.SectionEntity;

public class CircleSection extends SectionEntity<CircleInfo>{

    public String sortID;

    public CircleSection(boolean isHeader, String header, String sortID) {
        super(isHeader, header);
        this.sortID = sortID;
    }

    public CircleSection(CircleInfo info){
        super(info);
    }
}
