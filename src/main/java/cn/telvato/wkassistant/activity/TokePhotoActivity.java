/*
 * Activity that only passes creation on to BaseTokePhotoActivity and adds no behaviour of its own.
 */
package cn.telvato.wkassistant.activity;

import android.os.Bundle;

public class TokePhotoActivity extends BaseTokePhotoActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
}
