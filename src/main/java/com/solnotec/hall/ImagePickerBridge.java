/*
 * Lets script code open the ShowImagePicker activity and get the chosen file path back as a JSON
 * string. showPicker keeps the callback id and starts the activity on the UI thread with request
 * code Helper.SHOW_IMAGE_PICKER. The result must then be routed into onActivityResult, which
 * builds the JSON and passes it to Helper.executeScriptHandler. setContext has to run first,
 * because showPicker uses context directly.
 */
package com.solnotec.hall;

import android.app.Activity;
import android.content.Intent;

import org.cocos2dx.lib.Cocos2dxActivity;

public class ImagePickerBridge
{
    static private String s_result;
    static public int s_callbackId;
    static private Cocos2dxActivity context;
    public static Boolean isPick = false;

    static public void setContext( Cocos2dxActivity context_ )
    {
        context = context_;
    }

    static public void showPicker( final int callbackId )
    {
        s_callbackId = callbackId;
        isPick = false;
        context.runOnUiThread( new Runnable(){
            public void run(){
                Intent intent = new Intent( );
                intent.setClass(context, ShowImagePicker.class);
                context.startActivityForResult(intent, Helper.SHOW_IMAGE_PICKER);

            }
        } );
    }

    /**
     * Only Activity.RESULT_OK is reported; a cancelled pick never calls the script
     * back. A null or empty path still reports, but with success false.
     */
    static public void onActivityResult(int requestCode, int resultCode, String picDir ) {
        if( resultCode == Activity.RESULT_OK ) {
            if (picDir != null && !picDir.isEmpty()) {
                s_result = "{\"success\":true,\"filepath\":\"" + picDir + "\"}";
            } else {
                s_result = "{\"success\":false,\"filepath\":\"\"}";
            }
            // A callback id of 0 skips the report. The id is not cleared afterward, so a later
            // result with no new showPicker reuses it.
            if (s_callbackId != 0 && s_result != null)
                Helper.executeScriptHandler(s_callbackId, s_result, false);
        }
    }

}
