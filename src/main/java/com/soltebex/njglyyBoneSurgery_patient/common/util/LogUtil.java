/*
 * Every logging method here has an empty body, so calls to them print nothing.
 */
package com.soltebex.njglyyBoneSurgery_patient.common.util;

public class LogUtil {
   private static String TAG ="LOG";

    public  static void logInfo(String info){
    }
    public  static void logTagged(String Tag,String info){
    }


    public static void logError(String error) {
    }
}
