package cn.telvato.sknews.ui.circle;

import cn.telvato.sknews.ui.circle.bean.CircleTransmitData;

/**
 * 跳转到其他 Fragment
 */
public interface  OnFragmentInteractionListener {

    /**
     * 跳转到下一页
     */
    void onNextDown(String direction, CircleTransmitData circleTransmitData);

    /**
     * 跳转到分类列表
     */
    void onJumpCircleSort();
}
