/*
 * Connects a game to the game service SDK for startup, login, exit confirmation and payment.
 * init(Context, Activity) stores the context and activity in static fields, then fetches a signing
 * key over the network. Once the key arrives, the SDK is initialised, and a successful init starts
 * login and an update check. pay stores the caller's callback and hands the price to huaweipay.
 * huaweipay re-runs init or login while the static isinit or islogin flag is false; otherwise it
 * starts a payment whose result payHandler verifies before calling back.
 */
package com.renronex.othersdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.Toast;

import com.huawei.gameservice.sdk.GameServiceSDK;
import com.huawei.gameservice.sdk.control.GameEventHandler;
import com.huawei.gameservice.sdk.model.PayResult;
import com.huawei.gameservice.sdk.model.Result;
import com.huawei.gameservice.sdk.model.UserResult;
import com.huawei.gameservice.sdk.util.LogUtil;
import com.huawei.gb.huawei.GameBoxUtil;
import com.huawei.gb.huawei.GlobalParam;
import com.huawei.gb.huawei.RSAUtil;
import com.huawei.gb.huawei.net.ReqTask;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class OtherClass {
	private static OtherClass instance;
	private static Context mContext;
	private static Activity mActivity;
	private static RenroNexOtherExitCallback callback;
	public static boolean islogin=false;
	public static boolean isinit=false;
	/**
	 * Creates the shared instance on the first call and returns that same object on every later
	 * call.
	 */
	public static OtherClass getInstance() {
		if (instance == null) {
			synchronized (OtherClass.class) {
				instance = new OtherClass();
			}
		}
		return instance;
	}

	/**
	 * The activity stored here is what otherExit and every SDK call use, so this must run before
	 * pay or otherExit.
	 */
	public void init(Context context, Activity activity) {
		mContext = context;
		mActivity = activity;
		init();

	}

	public void init(Application app) {

	}

	/**
	 * The price gets ".00" appended, so "6" is sent as "6.00". m_callback is overwritten on each
	 * call, so only the most recent caller receives the payment result.
	 */
	public void pay(String payCode, String productName, String price,
			RenroNexOtherCallback callback) {
		Log.e("OtherClass", "productName:" + productName + ",price:" + price);
        m_callback = callback;
		huaweipay(price + ".00", productName);
	}

	/**
	 * The dialog is built and shown inside runOnUiThread because dialogs must be created on the UI
	 * thread. Confirming calls GuGameExit on the stored callback. Cancelling just closes the
	 * dialog. The static callback is replaced on every call.
	 */
	public void otherExit(RenroNexOtherExitCallback Exitcallback) {
		callback = Exitcallback;
			mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
               AlertDialog alertDialog = new AlertDialog.Builder(mContext)
                       .setMessage("是否确定退出游戏")
                       .setPositiveButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							callback.GuGameExit();
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							
						}
					}).create();
                alertDialog.show();
            }
        });
	}

	public void onResume() {

	}

	public void onPuase() {

	}

	public void onDestroy() {

	}
	
	
	/**
	 * Set by pay and called by payHandler with paySusses or payFaild.
	 */
	public RenroNexOtherCallback m_callback; 
	 /**
	  * Stays null until the key request started in init returns.
	  */
	 private String buoyPrivateKey = null;
	//----------------------------------------------华为
	 private void init(){
		 // The delegate receives the response text and keeps it both in GlobalParam.BUOY_SECRET
		 // and in buoyPrivateKey. HWinit is called only from here, so the SDK never starts before
		 // the key exists to sign its requests.
		 ReqTask getBuoyPrivate = new ReqTask(new ReqTask.Delegate() {
				@Override
				public void execute(String result) {
					GlobalParam.BUOY_SECRET = result;
					buoyPrivateKey = GlobalParam.BUOY_SECRET;
					HWinit();//初始化华为
				}
			} , null , "https://api.example/gm/callback/hw/getBuoyPrivate");
			getBuoyPrivate.execute();
	 }

	 private void HWinit() {
	        // Passes the app id, the merchant id and a content-provider authority, and registers
	        // the handler that gets the init result.
	        GameServiceSDK.init(mActivity, "YOUR_APP_ID",
	                "YOUR_MERCHANT_ID", "com.vellalia.xbcqxzw.huawei.installnewtype.provider",
	                new GameEventHandler() {
	                    @Override
	                    public void onResult(Result rst) {
	                        // A non-zero code leaves isinit false, so the next huaweipay call
	                        // starts the key request and SDK init again.
	                        if (rst.rtnCode != 0) {
	                        	isinit = false;
	                            System.out.println("init the game service SDK failed:" + rst.rtnCode);
	                            Log.e("TAG", "---华为SDK初始化失败code："+rst.rtnCode);
	                        } else if(rst.rtnCode == 0){
	                        	Log.e("TAG", "---华为SDK初始化成功："+rst.rtnCode);
	                        	isinit = true;
	                        	// Login and the update check both start only after a successful
	                        	// init.
	                        	login(1);
	                        	checkUpdate();
	                        }
	                    }
	                    
	                    /**
	                     * 请求回调检查
	                     * @return 生成 appId + merchantId + ts 的签名
	                     */
	                    @Override
	                    public String getGameSign(String appId , String merchantId , String ts){
	                        // The text signed is the plain concatenation of the three values; for
	                        // appId "A", merchantId "M" and ts "123", the key signs "AM123".
	                        return createGameSign(appId + merchantId + ts);
	                    }
	                });
	 }

	 /**
	  * authType is passed straight to the SDK; every call in this class uses 1.
	  */
	 private void login(int authType) {
	        GameServiceSDK.login(mActivity, new GameEventHandler() {
	            @Override
	            public void onResult(Result rst) {
	                if (rst.rtnCode != 0) {
	                	islogin = false;
	                    Log.e("TAG", "---登录失败1："+rst.toString());
	                } else {
	                    UserResult userResult = (UserResult) rst;
	                    // When isAuth is 1, the login counts only if gameAuthSign verifies over
	                    // the app id followed by ts and playerId.
	                    if(userResult.isAuth != null && userResult.isAuth.intValue() == 1){
	                        // 游戏验证登录签名
	                        boolean checkResult = checkSign("YOUR_APP_ID" +
	                                        userResult.ts +
	                                        userResult.playerId,
	                                userResult.gameAuthSign);
	                        Log.e("TAG", "---checkResult："+checkResult);
	                        if (checkResult) {
	                        	islogin = true;
	                            Log.e("TAG", "---登录成功1："+userResult.toString());
	                            // Player info is reported only after a login is accepted.
	                            addPlayerInfo();
	                        } else {
	                        	islogin = false;
	                            Log.e("TAG", "---登录失败2："+rst.toString());
	                            Toast.makeText(mActivity , "登录验证失败" , Toast.LENGTH_LONG).show();
	                        }
	                    } else if(userResult.isChange != null && userResult.isChange.intValue() == 1){
	                        login(1);
	                    } else {
	                    	// Any other successful result is accepted without a signature check.
	                    	islogin = true;
	                        addPlayerInfo();
	                        Log.e("TAG", "---登录成功2："+userResult.toString());
	                    }
	                }
	            }

	            @Override
	            public String getGameSign(String appId , String merchantId , String ts) {
	                return createGameSign(appId + merchantId + ts);
	            }
	        }, authType);
	    }

	 private void addPlayerInfo() {
	        // Every value here is fixed; nothing from the logged-in player is sent.
	        HashMap<String, String> playerInfo = new HashMap<String, String>();
	        playerInfo.put("gameRank", "1");
	        playerInfo.put("gameRole", "cjfx2");
	        playerInfo.put("gameArea", "1");
	        playerInfo.put("gameSociaty", "cjfx2");

	        GameServiceSDK.addPlayerInfo(mActivity, playerInfo, new GameEventHandler() {
	            @Override
	            public void onResult(Result rst) {
	                // A failure is only printed; islogin and isinit are not changed.
	                if (rst.rtnCode != 0) {
	                    System.out.println("add player info failed:" + rst.rtnCode);
	                }
	            }
				@Override
				public String getGameSign(String appId, String merchantId, String ts) {
					// Returns null, so this request is sent unsigned.
					return null;
				}
	        });
	    }

	 /**
	     * 认证回调检查
	     */
	    protected boolean checkSign(String s , String sign) {
	        // Any exception from encoding or verification leaves this false, so an error looks the
	        // same as a bad signature.
	        boolean  checkResult = false;

	        try {
	            //校验登录返回签名
	            checkResult = RSAUtil.verify(s.getBytes("UTF-8"),
	                    "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAmKLBMs2vXosqSR2rojMzioTRVt8oc1ox2uKjyZt6bHUK0u+OpantyFYwF3w1d0U3mCF6rGUnEADzXiX/2/RgLQDEXRD22er31ep3yevtL/r0qcO8GMDzy3RJexdLB6z20voNM551yhKhB18qyFesiPhcPKBQM5dnAOdZLSaLYHzQkQKANy9fYFJlLDo11I3AxefCBuoG+g7ilti5qgpbkm6rK2lLGWOeJMrF+Hu+cxd9H2y3cXWXxkwWM1OZZTgTq3Frlsv1fgkrByJotDpRe8SwkiVuRycR0AHsFfIsuZCFwZML16EGnHqm2jLJXMKIBgkZTzL8Z+201RmOheV4AQIDAQAB",
	                    sign);
	        } catch (Exception e) {
	            //验签出错
	        }

	        return checkResult;
	    }
	    
	    
	    /**
	     * 更新检查回调
	     */
	    private void checkUpdate() {
	        GameServiceSDK.checkUpdate(mActivity, new GameEventHandler() {
	            public void onResult(Result rst) {
	                // A failed update check is only printed and does not affect login or payment.
	                if (rst.rtnCode != 0){
	                    System.out.println("check update failed:" + rst.rtnCode);
	                }
	            }
	            
	            @Override
				public String getGameSign(String appId , String merchantId , String ts) {
	                return createGameSign(appId+merchantId+ts);
	            }
	
	        });
	    }
	    
	    /**
	     * 用浮标私钥对 signTxt 做 SHA256withRSA 签名，失败时返回 null
	     */
	    private String createGameSign(String signTxt) {
	        String signature = null;
	        try {
	        	// The result depends on buoyPrivateKey, which the key request in init sets;
	        	// signing before that request completes uses a null key.
	        	signature = RSAUtil.sha256WithRsa(signTxt.getBytes("UTF-8"), buoyPrivateKey);
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	        return signature;
	    }
	    
	    /**
	     * 支付
	     * @param priceSt 价格
	     * @param gameProductName 商品名称描述
	     */
		public void huaweipay(String priceSt , String gameProductName){
	

	          // A payment asked for before init or login has finished is not queued. This starts
	          // the missing step and returns, so the game must call pay again afterwards.
	          if(isinit == false){
	             	init();
	             }else if(islogin == false){
	             	login(1);
	             }else{
	        	 
	        	 // 生成requestId参数，确保唯一性
		            DateFormat format = new SimpleDateFormat("yyyy-MM-dd-hh-mm-ss-SSS", Locale.US);
		            // The request id is the current local time down to milliseconds, which serves
		            // as the uniqueness that the existing comment asks for.
		            String requestId = format.format(new Date());
		            // The product name is passed as both the name and the description, and the
		            // outcome goes to payHandler.
		            GameBoxUtil.startPay(mActivity, priceSt, gameProductName, gameProductName, requestId, payHandler);
	             }
		}
		
	    /**
	     * 支付返回结果回调
	     */
	    private GameEventHandler payHandler = new GameEventHandler() {

	        @Override
	        public String getGameSign(String appId , String merchantId , String ts) {
	            return null;
	        }

	        @Override
	        public void onResult(Result rst) {
	            // The cast relies on the SDK handing a PayResult to a payment handler.
	            PayResult payRst = (PayResult) rst;
	            Map<String, String> payResp = payRst.getResultMap();
	
	            Log.e("TAG", "支付结束：payResp= " + payResp);
	            // 标识支付结果
	            String result = "支付未成功！";
	            Log.e("TAG", "支付结束，返回码 returnCode=" + payResp.get("returnCode"));
	            // 如果支付时未检查returnCode，那么此时需要去掉“returnCode” 参数
	            if ("0".equals(payResp.get("returnCode"))) {
	                // 支付成功，需要 errMsg = success 才表示真正的成功，防伪。
	                if ("success".equals(payResp.get("errMsg"))) {
	                    // Both branches drop isCheckReturnCode. returnCode is also dropped unless
	                    // the flag says "yes", so the fields kept match the set the server signed.
	                    if (payResp.containsKey("isCheckReturnCode")
	                            && "yes".equals(payResp.get("isCheckReturnCode"))) {
	                        //支付时已经开启了对returnCode的检查，因此不需要验签时的该字段
	                        payResp.remove("isCheckReturnCode");
	                    } else {
	                        //不需要returnCode，必须删除。
	                        payResp.remove("isCheckReturnCode");
	                        payResp.remove("returnCode");
	                    }
	                    // The signature is taken out before the remaining fields are joined,
	                    // because it is not part of the data it signs.
	                    String sign = payResp.remove("sign");
	                    // getSignData builds the string to verify from the remaining response
	                    // fields.
	                    String noSigna = GameBoxUtil.getSignData(payResp);
	                    // 使用公钥验签
	                    boolean isRight = RSAUtil.doCheck(noSigna, sign, "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAhB5jE0UORKtKDHqokN6tN/qd6A/nZZQBr7uSct48eXfwQk8RFETGEDqa1h0Tu8S+7aD3J4upxm6g876nSMmNsWoZSO2lDSotbehgUwv3ceK30S1CidBLQX0pLlUftK8c9qZvuVd6OAft9cKVJ2g2ICuGA1mM1wQpKkqwSCEwRkrRR8hN4KXCyc8cHOEoH0PfDjMjUKjY+xeVswF4pahbsasBkCgUWDrJ7hpm3mcU+ozF3bQ2HBtQ2XSTWplM4SniYeWza96zs8UGER4SWyN43YPgZDiXIsZ4ZeUnX6H5qCPAfIpcufhz7qQZqvP3XV/FiqtO7UHYGooOmPVmjvRd7QIDAQAB");
	                    // A failed check is still reported through payFaild, with a message saying
	                    // payment succeeded but verification failed.
	                    if (isRight) {
	                        // 支付成功,显示成功状态
	                        result = "支付成功";
	                        m_callback.paySusses();
	                    } else {
	                        // 验签失败
	                        result = "支付成功，但验签失败";
	                        m_callback.payFaild(result);
	                    }
	                    LogUtil.d("TAG", "支付结束：sign= " + sign + "，待验证字段"+ noSigna
	                            + "，Rsa.doChec = " + isRight);
	                }
	            } else if ("200102".equals(payResp.get("returnCode"))) {
	                login(1);
	            } else if ("30002".equals(payResp.get("returnCode"))) {
	                // 支付结果查询超时
	                result = "支付结果查询超时";
	                // A query timeout reaches the game as a failure carrying the timeout message.
	                m_callback.payFaild(result);
	                System.out.println(result);
	            } else if ("30008".equals(payResp.get("returnCode"))) {
	                // 有效登录态已经失效，重新登录
	                result = "用户要重新登录！";
	                // An expired login also leads only to a new login; the game gets no callback
	                // and has to retry the payment.
	                login(1);
	            } else {
	                // 支付失败
	                m_callback.payFaild(result);
	            }
	            // Logs the final message for every branch, including the default "not successful"
	            // text when no branch replaced it.
	            LogUtil.d("TAG", " 支付结果 result = " + result);
	        }
	    };

}
