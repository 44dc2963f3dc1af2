/*
 * Callback for picture selection: a start notice, the selected LocalMedia list, or an error.
 */
package cn.telvato.sknews;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

public interface PictureSelectCallback{
    void onResult(List<LocalMedia> selectList);
    void onError(Throwable e);
    void onStart();
}
