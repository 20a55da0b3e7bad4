/*
 * Hosts the Cocos2d-x game as its Android activity and exposes static entry points that Lua calls
 * for purchases, analytics, sharing, rating, quitting and energy-refill reminders. A purchase
 * first stores the Lua callback id and moves to the UI thread. It then picks a billing route from
 * the SIM operator code. The billing listeners and confirmation dialogs report through buyed,
 * which posts "1" or "0" to Lua on the GL thread. The static s_instance, set in onCreate, is the
 * shared state these entry points go through. Refill times recorded by addNotify or
 * addJichuCallBack become a system notification in stopNotify, just before the process exits.
 */
package com.galmeria.games.fishrescue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.Toast;

import cn.cmgame.billing.api.GameInterface;
import cn.egame.terminal.paysdk.EgamePay;
import cn.egame.terminal.paysdk.EgamePayListener;
import cn.egame.terminal.sdk.log.EgameAgent;
import cn.play.dserv.CheckTool;

import com.umeng.analytics.game.UMGameAgent;
import com.unicom.dcLoader.Utils;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class Fishrescue extends Cocos2dxActivity{

	/**
	 * Set in onCreate and read by the static entry points other than shareGame, so none of those
	 * may be called before the activity is created.
	 */
	public static Fishrescue s_instance;
	/**
	 * Created in loadFufeiData and passed to every Utils pay call in s_buyCoins_unicom, so that
	 * route relies on onCreate having run.
	 */
	private Utils.UnipayPayResultListener mUnicomListener;
	
	/**
	 * Lua function id that exitGame calls with "exit" on BACK; set by addJichuCallBack.
	 */
	int funId = 0;
	/**
	 * Time for energy to refill, in seconds. stopNotify multiplies it by 1000 to compare it with
	 * milliseconds.
	 */
	int lifeTime = 0;
	int notifyId = 0;
	/**
	 * Wall-clock milliseconds at which lifeTime was recorded; stopNotify measures elapsed time
	 * from this stamp.
	 */
	long notifyTime = 0;
	
	/**
	 * Lua function id for the purchase in progress; a new buyCoins overwrites it, so only one
	 * purchase can be waiting for a result at a time.
	 */
	int luaCallbackFunction = 0;
	
    static {
        // Loads the native game library when the class initializes, ahead of onCreate and any Lua
        // bridge call.
        System.loadLibrary("game");
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
   
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Keep a static reference to this activity
        s_instance = this;
        // Called after s_instance is set because loadFufeiData passes s_instance to the analytics
        // and billing SDKs.
        loadFufeiData();
    }
    
    
    /*
     * 记录体力恢复时间，退出时用于添加系统通知
     */
    public static void addNotify(int time)
    {
    	// Stamping the time together with the duration starts the countdown that stopNotify later
    	// checks; calling again restarts it from now.
    	s_instance.lifeTime = time;
    	s_instance.notifyTime = System.currentTimeMillis();
    }
    
    //Store the Lua function id used for the back key and the life time for the notification
    public static void addJichuCallBack(int functionId, int time)
    {
    	// Same timing as addNotify, so registering the back-key handler also restarts the refill
    	// countdown.
    	s_instance.funId = functionId;
    	s_instance.lifeTime = time;
    	s_instance.notifyTime = System.currentTimeMillis();
    }
    
    /**
     * Runs once from onCreate: it resets the daily playMoviesNumber counter, warns about a missing
     * SIM, then initializes analytics, the billing SDKs and the unicom result listener.
     */
    public void loadFufeiData()
	{
		//Init Umeng analytics
        UMGameAgent.setDebugMode(true);
    	UMGameAgent.init(s_instance);
    	SharedPreferences settings = getSharedPreferences("defaultUser",MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
    	// A missing key reads as 0, which marks the first launch.
    	long savedTimeControl= settings.getLong("timeControl",0);
    	//得到系统时间
    	long timeControl= System.currentTimeMillis();
    	if(savedTimeControl==0)
    	{
    		editor.putLong("timeControl",timeControl);
    		editor.putInt("playMoviesNumber", 0);
    	}
    	else
    	{
    		//一天86400000ms
    		long timeConAdd = savedTimeControl + DateUtils.DAY_IN_MILLIS;
    		//如果当前时间不小于设置时间+24小时，那么把当前时间设置成控制时间,并把次数设置为0
    		if(timeConAdd <= timeControl)
    		{
    			editor.putLong("timeControl",timeControl);
    			editor.putInt("playMoviesNumber", 0);
    		}
    	}
    	// commit writes synchronously, and it runs even when neither branch changed a value.
    	editor.commit();	
    	
    	// At startup an unknown operator only shows a warning; the purchase path checks again and
    	// fails the purchase.
    	int retType = GetOperator("");
    	if (retType == 0) {
    		showMessage("请先插入有效的SIM卡");
    	}
    		
    	//初始化移动计费
    	GameInterface.initializeApp(s_instance);
    	//联通计费回调
    	mUnicomListener = new Utils.UnipayPayResultListener() {
			
			@Override
			public void PayResult(String payCode, int flag, int flag2, String error) {
				// Only flag == 1 counts as success. Every other code reports failure, so Lua
				// always gets exactly one answer.
				switch(flag)
				{
				case 1://购买成功
				{
					buyed(true);	
				}
				break;
				case 2:
					buyed(false);
					break;
				case 3:
					buyed(false);
					break;
				default:
					buyed(false);
				}
			}
		};
		//电信
		EgamePay.init(this);
		// Both SDKs are set up here, before any dianxin payment or moveGame call can use them.
		CheckTool.init(this);
	}
    
    /*
     * 购买Coins
     */
    public static void buyCoins(int type, final int lua)
    {
    	// Stored before the UI-thread hop, so every result path, including the immediate failure
    	// for a missing SIM, finds the id through buyed.
    	s_instance.luaCallbackFunction = lua;
    	// Logged on the caller's thread, once per request, whatever the outcome.
    	UMGameAgent.onEvent(s_instance,"buyStart");
    	s_instance.runOnUiThread(new Runnable() {
    		public void run() {	
    
    			s_instance.s_buyCoinsFirst(type);
   		 }
   		 });
    }
    
    /*
     * 按运营商选择计费方式。
     */
    public void s_buyCoinsFirst(int type)
    {
    	// The operator is read again at purchase time instead of reusing the startup check.
    	int retType = GetOperator("");
    	if (retType == 0) {
    		showMessage("请先插入有效的SIM卡");
    		// Fails the purchase at once so Lua is not left waiting for a result.
    		buyed(false);
    	}
    	else if (retType == 1) {
    		s_buyCoins_yidong(type);
    	}
    	else if (retType == 2) {
    		s_buyCoins_unicom(type);
    	}
    	else if (retType == 3) {
    		s_buyCoins_dianxin(type);
    	}
    }
    
    public void s_buyCoins_yidong(int type)
    {

    	// Each game type maps to one billing code; types 14 and 16 share a code, as do 12 and 17.
    	// A type not listed here, such as 8, starts no billing, so buyed is not called and Lua
    	// gets no answer.
    	switch(type)
        {
        // Results arrive in payCallback, which reports to Lua through buyed.
        case 1:GameInterface.doBilling(this, true, true, "001", null, payCallback);  break;// 1000 Coins
        case 2:GameInterface.doBilling(this, true, true, "002", null, payCallback);  break;// 2500 Coins
        case 3:GameInterface.doBilling(this, true, true, "003", null, payCallback);  break;// 4000 Coins
        case 4:GameInterface.doBilling(this, true, true, "008", null, payCallback);  break;// Hammer
        case 5:GameInterface.doBilling(this, true, true, "010", null, payCallback);  break;// Rocket
        case 6:GameInterface.doBilling(this, true, true, "009", null, payCallback);  break;// Storm
        case 7:GameInterface.doBilling(this, true, true, "012", null, payCallback);  break;// Bomb
        case 9:GameInterface.doBilling(this, true, true, "013", null, payCallback);  break;// ChangWan
        case 10:GameInterface.doBilling(this, true, true, "014", null, payCallback);  break;// ChaoZhi
        case 11:GameInterface.doBilling(this, true, true, "005", null, payCallback);  break;// live
        case 12:GameInterface.doBilling(this, true, true, "006", null, payCallback);  break;// Time
        case 13:GameInterface.doBilling(this, true, true, "004", null, payCallback);  break;// 5500 Coins
        
        //New Skills
        case 14:GameInterface.doBilling(this, true, true, "007", null, payCallback);  break;// Time
        case 15:GameInterface.doBilling(this, true, true, "011", null, payCallback);  break;// Refresh
        case 16:GameInterface.doBilling(this, true, true, "007", null, payCallback);  break;// Time
        case 17:GameInterface.doBilling(this, true, true, "006", null, payCallback);  break;// Time
        }  
    }
    
    public void s_buyCoins_unicom(int type)
    {
    	// Uses the same type numbers as the other routes, but with this SDK's own codes; results
    	// arrive in mUnicomListener. Unlisted types, such as 8, make no pay call.
    	switch(type)
        {
        case 1://商品001
        {
        	Utils.getInstances().pay(s_instance, "001", mUnicomListener);
        	break;
        }
        case 2:
        {
        	Utils.getInstances().pay(s_instance, "002", mUnicomListener);
        	break;
        }// 2500 Coins
        case 3:
        {
        	Utils.getInstances().pay(s_instance, "003", mUnicomListener);
        	break;
        }// 4000 Coins
        case 4:
        {
        	Utils.getInstances().pay(s_instance, "011", mUnicomListener);
        	break;
        }// Hammer
        case 5:
        {
        	Utils.getInstances().pay(s_instance, "013", mUnicomListener);
        	break;
        }// Rocket
        case 6:
        {
        	Utils.getInstances().pay(s_instance, "012", mUnicomListener);
        	break;
        }// Storm
        case 7:
        {
        	Utils.getInstances().pay(s_instance, "015", mUnicomListener);
        	break;
        }// Bomb
        case 9:
        {
        	Utils.getInstances().pay(s_instance, "019", mUnicomListener);
        	break;
        }// ChangWan
        case 10:
        {
        	Utils.getInstances().pay(s_instance, "018", mUnicomListener);
        	break;
        }// ChaoZhi
        case 11:
        {
        	Utils.getInstances().pay(s_instance, "005", mUnicomListener);
        	break;
        }// live
        case 12:
        {
        	Utils.getInstances().pay(s_instance, "006", mUnicomListener);
        	break;
        }// Time
        case 13:
        {
        	Utils.getInstances().pay(s_instance, "020", mUnicomListener);
        	break;
        }// 5500 Coins
        
        //New Skills
        case 14:
        {
        	Utils.getInstances().pay(s_instance, "007", mUnicomListener);
        	break;
        }// Time
        case 15:
        {
        	Utils.getInstances().pay(s_instance, "014", mUnicomListener);
        	break;
        }// Refresh
        case 16:
        {
        	Utils.getInstances().pay(s_instance, "007", mUnicomListener);
        	break;
        }// Time
        case 17:
        {
        	Utils.getInstances().pay(s_instance, "006", mUnicomListener);
        	break;
        }// Time
        }  
    }
    
    /**
     * Sends one payment request for the toolsAlias in payParams; each listener outcome answers Lua
     * once, and cancel and failure also show a toast.
     */
    private void Pay(HashMap<String, String> payParams){
    	
    	EgamePay.pay(s_instance,payParams, new EgamePayListener(){
			
			@Override
			public void payCancel(Map<String, String> params) {
				buyed(false);
				
				showMessage("你取消了支付");
			}
			
			@Override
			public void payFailed(Map<String, String> params, int errorInt) {
				buyed(false);
				showMessage("支付失败:错误码：" + errorInt);
			}
			
			@Override
			public void paySuccess(Map<String, String> params) {
				buyed(true);
			}
    	});
    }
    
    public void s_buyCoins_dianxin(int type)
    {
    	String tool = "";
    	// isTS marks the types that need a confirmation dialog first: 4, 5, 6, 7 and 15.
    	boolean isTS = false;
    	switch(type)
        {
        case 1:  tool = "TOOL1"; break;// 1000 Coins
        case 2:  tool = "TOOL2";break;// 2500 Coins
        case 3:  tool = "TOOL3"; break;// 4000 Coins
        case 4: 
        {
        	tool = "TOOL7"; 
        	isTS = true;
        	break;// Hammer
        }
        case 5: 
    	{
        	tool = "TOOL9"; 
        	isTS = true;
        	break;// Rocket
        }
        case 6:
        {
        	tool = "TOOL8";
        	isTS = true;
        	break;// Storm
        }
        case 7: 
    	{
        	tool = "TOOL10"; 
        	isTS = true;
        	break;// Bomb
        }
        case 9: tool = "TOOL11"; break;// ChangWan
        case 10: tool = "TOOL12"; break;// ChaoZhi
        case 11: tool = "TOOL4"; break;// live
        case 12: tool = "TOOL5"; break;// Time
        case 13: tool = "TOOL13"; break;// 5500 Coins
        case 14: tool = "TOOL6"; break;// Time
        case 15: 
    	{
        	tool = "TOOL14"; 
        	isTS = true;
        	break;	
        }
        case 16: tool = "TOOL6"; break;// Time
        case 17: tool = "TOOL5"; break;// Time
        }
    	//计费工具二次确认
    	HashMap<String,String> payParams = new HashMap<String,String>();
		payParams.put("toolsAlias", tool);
		// Example: type 5 sets TOOL9 with isTS true, so the rocket dialog appears, and payment
		// starts only when its confirm button is pressed.
		if(isTS)//二次确认
		{
			// The dialog is posted to the UI thread, so this call returns before the user answers.
			s_instance.dialogWithBuyType(type,payParams);
		}
		else
		{
			// Types without confirmation pay at once; the listener inside Pay answers Lua.
			s_instance.Pay(payParams);
		}	    	
    }
    
    /**
     * Posts the result to the GL thread, where the Lua bridge is called; true sends "1" and false
     * sends "0".
     */
    public void buyed(boolean chenggong)
    {
    	if(chenggong)
    	{
    		s_instance.runOnGLThread(new Runnable() {
    			@Override
    			public void run() {
    			//通知Lua购买结果
    			Cocos2dxLuaJavaBridge.callLuaFunctionWithString(s_instance.luaCallbackFunction, "1");
    			// Released right after the call, so Lua must pass a fresh function id with each
    			// buyCoins.
    			Cocos2dxLuaJavaBridge.releaseLuaFunction(s_instance.luaCallbackFunction);
    			}
    	    	});
    	}
    	else{
    		s_instance.runOnGLThread(new Runnable() {
    			@Override
    			public void run() {
    			//通知Lua购买结果
    			Cocos2dxLuaJavaBridge.callLuaFunctionWithString(s_instance.luaCallbackFunction, "0");
    			Cocos2dxLuaJavaBridge.releaseLuaFunction(s_instance.luaCallbackFunction);
    			}
    	    	});
    	}
    }
    
    /**
     * Only isTS types reach this method, so the final else serves type 15. setCancelable(false) in
     * every branch forces a button choice, so each dialog ends in either Pay or buyed(false).
     */
    public void dialogWithBuyType(int buyType, final HashMap<String,String> payParams)
    {
    	s_instance.runOnUiThread(new Runnable() {
   		 public void run() {
   			 if(buyType == 4)
  				{
  				AlertDialog.Builder builder=new AlertDialog.Builder(s_instance);
			   	builder.setMessage("你确定要花费6元，购买3个锤子技能么？");
			    builder.setTitle("购买技能－锤子");
				   builder.setPositiveButton("购买", new DialogInterface.OnClickListener(){ 
			    	public void onClick(DialogInterface dialog,int which){
			    		//计费工具
			    		dialog.dismiss();
			    		s_instance.Pay(payParams);
			    		}   
			    	}); 
					   builder.setNegativeButton("取消", new DialogInterface.OnClickListener(){ 
			    	public void onClick(DialogInterface dialog,int which){ dialog.dismiss();
			    	buyed(false);
			    	} }); 
					   builder.setCancelable(false);
					   builder.create().show();
  				}
  				else if(buyType == 5)
  				{
  					AlertDialog.Builder builder=new AlertDialog.Builder(s_instance);
			        builder.setMessage("你确定要花费9元，购买3个火箭技能么？");
			        builder.setTitle("购买技能－火箭");
			        builder.setPositiveButton("购买", new DialogInterface.OnClickListener(){ 
			    	public void onClick(DialogInterface dialog,int which){ 
			    		dialog.dismiss(); 
			    		s_instance.Pay(payParams); 
			    		} }); 
			        builder.setNegativeButton("取消", new DialogInterface.OnClickListener(){ public void onClick(DialogInterface dialog,int which){ dialog.dismiss(); 
			        buyed(false);
			        } }); 
			        builder.setCancelable(false);
			        builder.create().show();
  				}
  				else if(buyType == 6)
  				{
  					
  					AlertDialog.Builder builder=new AlertDialog.Builder(s_instance);
			        builder.setMessage("你确定要花费9元，购买3个龙卷风技能么？");
			        builder.setTitle("购买技能－龙卷风");
			        builder.setPositiveButton("购买", new DialogInterface.OnClickListener(){ 
			    	public void onClick(DialogInterface dialog,int which){
			    		dialog.dismiss(); 
			    		s_instance.Pay(payParams); 
			    		} }); 
			        builder.setNegativeButton("取消", new DialogInterface.OnClickListener(){ 
			    	public void onClick(DialogInterface dialog,int which){ 
			    		dialog.dismiss(); 
			    		buyed(false);
			    		} }); 
			        builder.setCancelable(false);
			        builder.create().show();
				    
  				}
  				else if(buyType == 7)
  				{
  					AlertDialog.Builder builder=new AlertDialog.Builder(s_instance);
			        builder.setMessage("你确定要花费12元，购买3个炸弹技能么？");
			        builder.setTitle("购买技能－炸弹");
			        builder.setPositiveButton("购买", new DialogInterface.OnClickListener(){ 
			    	public void onClick(DialogInterface dialog,int which){ 
			    		dialog.dismiss(); 
			    		s_instance.Pay(payParams); 
			    		} }); 
			        builder.setNegativeButton("取消", new DialogInterface.OnClickListener(){
			    	public void onClick(DialogInterface dialog,int which){
			    		dialog.dismiss(); buyed(false); 
			    		} }); 
			        builder.setCancelable(false);
			        builder.create().show();
				}	
  				else
  				{
  					AlertDialog.Builder builder=new AlertDialog.Builder(s_instance);
			        builder.setMessage("你确定要花费0.1元，购买1个刷新技能么？");
			        builder.setTitle("购买技能－刷新");
			        builder.setPositiveButton("购买", new DialogInterface.OnClickListener(){
			    	public void onClick(DialogInterface dialog,int which){
			    		dialog.dismiss();
			    		s_instance.Pay(payParams);
			    		} }); 
			        builder.setNegativeButton("取消", new DialogInterface.OnClickListener(){
			    	public void onClick(DialogInterface dialog,int which){
			    		dialog.dismiss(); 
			    		buyed(false);
			    		} }); 
			        builder.setCancelable(false);
			        builder.create().show();
  				}
		 }});
    }

    /*
	 * 计费回调。
	 */
	final GameInterface.IPayCallback payCallback = new  GameInterface.IPayCallback() {

		// Code 1 means success and 2 means failure; any other code is shown as a cancel and also
		// reported as a failure.
		@Override
		public void onResult(int resultCode, String billingIndex, Object obj) {
			String result = "";
			switch (resultCode) {
			case 1://成功
				result = "购买：[" + billingIndex + "] 成功！";
				buyed(true);
				break;
			case 2://失败
				result = "购买：[" + billingIndex + "] 失败！";
				buyed(false);
				break;
			default:
				result = "购买：[" + billingIndex + "] 取消！";
				buyed(false);
			}
			// buyed only queues the Lua call, so this toast can appear before Lua has handled the
			// result.
			Toast.makeText(Fishrescue.this, result, Toast.LENGTH_SHORT).show();
		}
	};
	
	//判断手机状态运营商：电信？联通？移动？
	public int GetOperator(String imsi) {
		// Stays 0 for a null operator string or any code not listed below, which callers treat as
		// no valid SIM.
		int ret_type = 0;
		// ChinaMobile ,ChinaTel ,ChinaUNCOM 
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// MCC+MNC
		String simOperator = telephonyManager.getSimOperator();
		if (simOperator != null) 
		{
			// Three codes map to 1, then one code each maps to 2 and to 3, using exact string
			// equality.
			if (simOperator.equals("46000")||simOperator.equals("46002")||simOperator.equals("46007"))
			{
				//yidong
				ret_type = 1;
			} 
			else if (simOperator.equals("46001")) 
			{
				//liantong
				ret_type = 2;
			}
			else if (simOperator.equals("46003")) 
			{
				//dianxin
				ret_type = 3;
			}
		}
		return ret_type;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The three SDKs get resume events here and pause events in onPause, in the same order.
		UMGameAgent.onResume(s_instance);	
		Utils.getInstances().onResume(s_instance);	
		EgameAgent.onResume(s_instance);  
		}
		
	@Override
	public void onPause() {
		super.onPause();
		UMGameAgent.onPause(s_instance);
		Utils.getInstances().onPause(s_instance);
		EgameAgent.onPause(s_instance);  
		}



	/*
	 * 统计 游戏
	 */
	public static void tongjiDaojuWhereEnvent(int type, int leix)
	{
		s_instance.runOnGLThread(new Runnable() {
   		 @Override
   		 public void run() {			
   			// The operator result is remapped for the analytics source: 0 becomes 3, 1 becomes 5,
   			// 2 becomes 6 and 3 becomes 7.
   			int retType = s_instance.GetOperator("");
   			if (retType == 0) {
   				retType = 3;
   			}
   			else if (retType == 1) {
   				retType = 5;
   			}
   			else if (retType == 2) {
   				retType = 6;
   			}
   			else if (retType == 3) {
   				retType = 7;
   			}
   			// leix uses the same type numbers as the billing routes; coin packs use the
   			// three-argument pay and items the five-argument form with a name and count. Unlisted
   			// values, such as 8, log nothing.
   			switch(leix)
   			{
   				case 1:
   				{
   					// Example: leix 1 logs 4.0 money for 1000.0 coins, with the remapped operator
   					// as the source.
   					UMGameAgent.pay(4.0, 1000.0, retType);	
   					break;
   				}
   				case 2:
   				{
   					UMGameAgent.pay(8.0, 2500.0, retType);	
   					break;
   				}
   				case 3:
   				{
   					UMGameAgent.pay(12.0, 4000.0, retType);	
   					break;
   				}
   				case 4:
   				{
   					UMGameAgent.pay(6.0, "skill_hammer", 3, 250.0, retType);	
   					break;
   				}
   				case 5:
   				{
   					UMGameAgent.pay(9.0, "skill_col", 3, 500.0, retType);	
   					break;
   				}
   				case 6:
   				{
   					UMGameAgent.pay(9.0, "skill_color", 3, 500.0, retType);	
   					break;
   				}
   				 case 7:
   				{
   					UMGameAgent.pay(12.0, "skill_bomb", 3, 600.0, retType);	
   					break;
   				}
   				case 9:
   				{
   					UMGameAgent.pay(20.0, "changwan", 1, 1.0, retType);	
   					break;
   				}
   				case 10:
   				{
   					UMGameAgent.pay(15.0, "chaozhi", 1, 1.0, retType);	
   					break;
   				}
   				case 11:
   				{
   					UMGameAgent.pay(3.0, "life", 1, 1.0, retType);	
   					break;
   				}
   				case 12:
   				{
   					UMGameAgent.pay(1.0, "skill_tap_time", 1, 1.0, retType);	
   					break;
   				}
   				case 13:
   				{
   					UMGameAgent.pay(16.0, 5500.0, retType);	
   					break;
   				}
   				case 14:
   				{
   					UMGameAgent.pay(1.0, "skill_tap_time", 1, 1.0, retType);	
   					break;
   				}	
   				case 15:
   				{
   					UMGameAgent.pay(0.1, "skill_shuaxin", 1, 1.0, retType);	
   					break;
   				}	
   				case 16:
   				{
   					UMGameAgent.pay(1.0, "skill_tap_time", 1, 1.0, retType);	
   					break;
   				}
   				case 17:
   				{
   					UMGameAgent.pay(1.0, "skill_tap_time", 1, 1.0, retType);	
   					break;
   				}
   			}
	   	}
   	});
	}
	
	//统计关卡start，finish，fail
	public static void tongjiGuankaWith(String levelGuan, int type)
	{
		s_instance.runOnGLThread(new Runnable() {
    		 @Override
    		 public void run() {			
    			// Any type other than 0, 1 or 2 records nothing.
    			if(type == 0)//start
    			{
    				UMGameAgent.startLevel(levelGuan);
    			}
    			else if(type == 1)//finish
    			{
    				UMGameAgent.finishLevel(levelGuan);
    			}
    			else if(type == 2)//fail
    			{
    				UMGameAgent.failLevel(levelGuan);
    			}
     		}
    	});
	}
	
    /*
     * 分享游戏
     */
	public static void shareGame(int maxLevel)
	{
    	// Resolves the activity through getContext, so that must return this Fishrescue or the
    	// cast throws ClassCastException.
    	Fishrescue app = (Fishrescue)getContext();
		// The share chooser is started from the UI thread.
		app.runOnUiThread(new Runnable() {
			public void run() 
			{
				((Fishrescue)getContext()).share(maxLevel);
			}
		});
	}
    public void share(int levelMax)
    {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");        
        // Starts at 99, so a level above 80 keeps 99; the ladder picks the first bound the level
        // does not exceed.
        int duoshao = 99;
        // Example: levelMax 12 fails the tests for 3 and 10 and passes the one for 15, so duoshao
        // is 20; levels of 3 or less, including 0, give 10.
        if(levelMax <= 3)
        {
        	duoshao = 10;
        }
        else if(levelMax <= 10)
        {
        	duoshao = 15;
        }
        else if(levelMax <= 15)
        {
        	duoshao = 20;
        }
        else if(levelMax <= 20)
        {
        	duoshao = 24;
        }
        else if(levelMax <= 25)
        {
        	duoshao = 28;
        }
        else if(levelMax <= 30)
        {
        	duoshao = 34;
        }
        else if(levelMax <= 35)
        {
        	duoshao = 39;
        }
        else if(levelMax <= 40)
        {
        	duoshao = 45;
        }
        else if(levelMax <= 45)
        {
        	duoshao = 50;
        }
        else if(levelMax <= 50)
        {
        	duoshao = 60;
        }
        else if(levelMax <= 55)
        {
        	duoshao = 69;
        }
        else if(levelMax <= 60)
        {
        	duoshao = 75;
        }
        else if(levelMax <= 65)
        {
        	duoshao = 79;
        }
        else if(levelMax <= 70)
        {
        	duoshao = 83;
        }
        else if(levelMax <= 75)
        {
        	duoshao = 90;
        }
        else if(levelMax <= 79)
        {
        	duoshao = 99;
        }
        else if(levelMax == 80)
        {
        	duoshao = 100;
        }
        // %d%% prints the number followed by a literal percent sign, such as 20%.
        intent.putExtra(Intent.EXTRA_TEXT, String.format("https://itunes.apple.com/us/app/fish-rescue-mania/id963012388?l=zh&ls=1&mt=8 我闯过了%d关，击败了全国%d%%的对手，快来挑战我！", levelMax, duoshao));
        // NEW_TASK is set on the shared intent, not on the chooser that wraps it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The activity title becomes the chooser's heading.
        startActivity(Intent.createChooser(intent, getTitle()));
    }
    public static void reviewUs()
    {
    	// Type 2 selects the review dialog.
    	s_instance.dialogWithType(2);
    }
    
    //type = 1 means QUIT to system ;type = 2 means review market.
    public void dialogWithType(int type)
    {
    	s_instance.runOnUiThread(new Runnable() {
		 public void run() {
			 	// Any type other than 1 shows the review dialog.
			 	if(type == 1)
			 	{
			 		AlertDialog.Builder builder=new AlertDialog.Builder(s_instance);
			 		builder.setMessage("你确定要退出游戏么？");
			 		builder.setTitle("退出游戏!");
			 		builder.setPositiveButton("退出", new DialogInterface.OnClickListener(){ 
			 			public void onClick(DialogInterface dialog,int which){
			 				dialog.dismiss();
			 				// The refill notification has to be scheduled before System.exit,
			 				// which ends the process.
			 				s_instance.stopNotify();
			 				System.exit(0);
			 			}
			 		}); 
			 		builder.setNegativeButton("取消", new DialogInterface.OnClickListener(){ 
			 			public void onClick(DialogInterface dialog,int which){
			 				dialog.dismiss(); 
			 			} }); 
			 		builder.create().show();
			 	}
			 	else
			 	{
			 		AlertDialog.Builder builder=new AlertDialog.Builder(s_instance);
			 		builder.setMessage("给我们一个评价吧～鼓励我们做的更好！（评价后不再弹出此窗口哦～）");
			 		builder.setTitle("休息一下");
			 		builder.setPositiveButton("值得鼓励", new DialogInterface.OnClickListener(){ 
			 			public void onClick(DialogInterface dialog,int which){
			 				dialog.dismiss(); 
			 				// Opens the store page through an ACTION_VIEW intent in a new task.
			 				Uri uri = Uri.parse("market://details?id=com.galmeria.fishrescue");
			 				Intent goToMarket = new Intent( Intent.ACTION_VIEW, uri);
			 				goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			 				startActivity(goToMarket);
			 			}
			 		}); 
			 		builder.setNegativeButton("残忍拒绝", new DialogInterface.OnClickListener(){ 
			 			public void onClick(DialogInterface dialog,int which){
			 				dialog.dismiss(); 
			 			} }); 
			 		builder.create().show();
			 	}
    	}});
    }
    
    
    public void stopNotify()
    {
    	// Clears all notifications before any early return, so an earlier reminder is removed even
    	// when no new one is added.
    	PushService.cleanAllNotification();
    	// A lifeTime of 0 or less means no refill is pending.
    	if(s_instance.lifeTime <= 0)
    	{
    		return;
    	}
    	long lifeLong = s_instance.lifeTime * 1000;
    	long nowTime = System.currentTimeMillis();
    	//只有当前时间晚于记录时间且体力尚未回满时才添加通知
    	if(nowTime <= s_instance.notifyTime)
    	{
    		return;
    	}
    	if(nowTime - s_instance.notifyTime >= lifeLong)
    	{
    		return;
    	}
  
    	// Example: lifeTime 600 gives lifeLong 600,000; if notifyTime was 100,000 ms ago,
    	// aheadTime is 500,000 ms until energy is full.
    	int aheadTime = (int)(lifeLong - (nowTime - s_instance.notifyTime));
    	String otherurl = "";
    	String titleName = "Fishrescue";
    	String notifyText = "The energy heart is full of power, hurry back to continue challenging.";
    	// Only the title and text change with the language; the delay stays the same.
    	if(IsChinese())
    	{
    		titleName = "海底大营救";
        	notifyText = "体力心已经全部回满啦！赶紧回来继续挑战关卡哦～";
    	}
    	PushService.addNotification(aheadTime,otherurl,titleName,notifyText);
    }
    
    
    public boolean IsChinese()
    {
    	// Only values ending in zh-Hans or zh-Hant count; a bare zh or any other value falls back
    	// to the English text.
    	String localLanguage = Cocos2dxHelper.getCurrentLanguage();
        if(localLanguage.endsWith("zh-Hans") || localLanguage.endsWith("zh-Hant")) {
        	return true;
        }
        return false;
    }
    
    
    public static void moveGame()
    {
    	s_instance.runOnUiThread(new Runnable() {
   		 @Override
   		 public void run() {
   			// Uses CheckTool, which loadFufeiData initialized, and runs on the UI thread.
   			CheckTool.more(s_instance);
	   	}
   	});
    }
    
    /*
     * 展示关于游戏
     */
    public static void aboartGame()
    { 	
        // AboutGameRunnable builds a dialog, so it is posted to the UI thread.
        s_instance.runOnUiThread(new AboutGameRunnable());
    }
    public void showMessage(String tip)
    {
    	Toast.makeText(this, tip,  Toast.LENGTH_LONG).show();
    }
    
    /**
     * BACK is consumed and handed to Lua instead of closing the activity; other keys go to the
     * base class.
     */
    public boolean onKeyDown(int keyCode,KeyEvent event) 
    {
        if (keyCode==KeyEvent.KEYCODE_BACK)
        { // 按下的如果是BACK
        	exitGame();
            return true; 
        } 
        return super.onKeyDown(keyCode, event); 
    }
    
    public boolean  onKeyUp(int keyCode, KeyEvent event)
    {
    	// Together with onKeyDown, one BACK press reaches exitGame twice, on press and on release,
    	// so the Lua handler receives exit for both.
    	if(keyCode==KeyEvent.KEYCODE_BACK)
        { // 弹起的如果是BACK
        	exitGame();
         return true;
        }
        // Other keys return false here without reaching the base class.
        return false;
    }
    
    private void exitGame()
    {
    	// Quitting is left to Lua, which ends the app through exitGame_ok; funId comes from
    	// addJichuCallBack.
    	s_instance.runOnGLThread(new Runnable() {
    		@Override
    		public void run() {
    		//通知Lua处理退出
    		Cocos2dxLuaJavaBridge.callLuaFunctionWithString(s_instance.funId, "exit");
    		}
    	});
    }
    
    public static void exitGame_ok()
    {
    	// Called from Lua once it has confirmed quitting. As in the quit dialog, the refill
    	// notification is scheduled first, because System.exit kills the process after finish.
    	s_instance.stopNotify();
    	s_instance.finish();
    	System.exit(0);
    }
    
}
