/*
 * Shows toasts through one shared Toast, so a new message replaces the current text instead of
 * queuing behind it.
 */
package com.zalveno.fast.gofast.util;

import android.content.Context;
import android.widget.Toast;

/**
 *@描述：Toast信息提示的工具类
 */
public class ToastUtil {
	private static Toast toast = null;
	
	public static void show(Context context,int stringId){
		show(context, context.getResources().getText(stringId), Toast.LENGTH_SHORT);
	}
	
	public static void show(Context context,int stringId,int length){
		show(context, context.getResources().getText(stringId), length);
	}
	
	public static void show(Context context,CharSequence text){
		show(context, text, Toast.LENGTH_SHORT);
	}
	
	public static void show(Context context, CharSequence text, int length){  
        if(toast == null){  
            // Built from the application context, and the length is fixed here: later calls only
            // change the text, so a LENGTH_LONG request after a first short toast still shows
            // short.
            toast = Toast.makeText(context.getApplicationContext(), text, length);  
        }else{  
            toast.setText(text);  
        }  
        	toast.show();
    }  
}
