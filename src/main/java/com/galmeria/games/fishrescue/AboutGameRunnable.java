/*
 * Shows the about-game notice in an alert dialog on the running Fishrescue activity, with a single
 * OK button handled by AboutOkListener.
 */
package com.galmeria.games.fishrescue;

import android.app.AlertDialog;

class AboutGameRunnable implements Runnable
{
    public void run()
    {
    	AlertDialog.Builder builder=new AlertDialog.Builder(Fishrescue.s_instance);
        builder.setMessage("本游戏的版本归星海互娱和蓝鲸工作室共同拥有，游戏中的文字、图片等内容均为游戏版权所有者的个人态度或立场，炫彩公司对此不承担任何法律责任。");
        builder.setTitle("关于游戏");
        builder.setPositiveButton("OK", new AboutOkListener(this)); 
        builder.create().show();
    }
}
