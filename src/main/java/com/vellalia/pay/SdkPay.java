/*
 * Wraps OtherClass's payment calls. Init creates one shared instance bound to the first Activity
 * given. Pay forwards an order read from a string map, and each outcome is reported to
 * MainActivity by PayID from a new thread after a one-second delay. SdkExit passes its exit
 * callback straight through.
 */
package com.vellalia.pay;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.renronex.othersdk.RenroNexOtherCallback;
import com.renronex.othersdk.RenroNexOtherExitCallback;
import com.renronex.othersdk.OtherClass;
import com.vellalia.MainActivity;

import java.util.HashMap;

public class SdkPay {
	
	private static SdkPay MsdkPay=null;
	private static Activity mActivity=null;
	
	private SdkPay(){
		// This reads mActivity, so Init must assign it before constructing.
		OtherClass.getInstance().init(mActivity,mActivity);
	}
	
	public static SdkPay Init(Activity activity)
	{
		// Only the first call stores its Activity; later calls return the existing instance and
		// ignore their argument.
		if(MsdkPay==null)
		{
			mActivity=activity;
			MsdkPay=new SdkPay();
		}
		return MsdkPay;
		
	}
	
	public static void SdkExit(RenroNexOtherExitCallback ExitCallback)
	{
		OtherClass.getInstance().otherExit(ExitCallback);
	}
	
	public void Pay(final  HashMap<String,String> mHashMap)
	{
       double D_Money= Double.valueOf(mHashMap.get("Money"))*100;
       
       // The cast binds before the division, so the amount is truncated to whole units: "12.5"
       // gives 1250.0, then 1250, then 12. A missing Money key makes Double.valueOf throw
       // NullPointerException.
       int Money=(int) D_Money/100;
       
       Log.e("TAG","-----Money----"+Money);
		OtherClass.getInstance().pay(mHashMap.get("PayID"),mHashMap.get("Name"),Money+"", new RenroNexOtherCallback() {
            @Override
            public void paySusses() {
            	
        		new Thread(new Runnable() {
					
					@Override
					public void run() {
						try {
							// If this sleep is interrupted, the outcome is never reported.
							Thread.sleep(1000);
							MainActivity.buySuccess(mHashMap.get("PayID"));
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}).start();
            	
            }

            @Override
            public void payFaild(final String res) {
                // The Toast is shown on the UI thread, and the reporting thread is started from
                // there.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mActivity,res, Toast.LENGTH_LONG).show();
                		new Thread(new Runnable() {
        					
        					@Override
        					public void run() {
        						try {
        							Thread.sleep(1000);
        							MainActivity.buyFaid(mHashMap.get("PayID"));
        						} catch (InterruptedException e) {
        							e.printStackTrace();
        						}
        					}
        				}).start();
                     }
                });
            }

            @Override
            public void payCancal() {
        		new Thread(new Runnable() {
					
					@Override
					public void run() {
						try {
							Thread.sleep(1000);
							MainActivity.buyCancel(mHashMap.get("PayID"));
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}).start();
            }

        });
	}

}
