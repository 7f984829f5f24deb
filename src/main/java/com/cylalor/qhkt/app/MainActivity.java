package com.cylalor.qhkt.app;

import android.os.Bundle;

import org.apache.cordova.CordovaActivity;

public class MainActivity extends CordovaActivity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Set by the <content src="..." /> tag in config.xml
        loadUrl(launchUrl);
    }
}
