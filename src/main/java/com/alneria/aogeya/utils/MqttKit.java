/*
 * Sends device commands over MQTT through the shared NewIoTCommunicationClient and turns incoming
 * JSON messages into notifications. run stores the Context and connects, and NotificaitonMessage
 * builds its intents from that stored Context, so run must come first. Each send method starts a
 * thread that rebuilds the command table, gets or reconnects the client, frames the payload and
 * publishes it. msgList keeps a short log of received messages.
 */
package com.alneria.aogeya.utils;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.alneria.aogeya.R;
import com.alneria.aogeya.activity.device.DeviceActivity;
import com.alneria.aogeya.activity.device.KongJingActivity;
import com.alneria.aogeya.receiver.MqttSeeting;
import com.alneria.aogeya.receiver.NewIoTCommunicationClient;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MqttKit {
    /**
     * Gates every publish; no code in this class changes it.
     */
    private static boolean jinzhi = true;
    private static String TAG = "MqttKit";
    private static Context context;
    private static NotificationUtils notificationUtils;
    /**
     * Appended to by NotificaitonMessage as "date/message" strings.
     */
    public static List<String> msgList= new ArrayList<>();
    public static synchronized void run(Context contexts) {
        context = contexts;
        MqttKit.Newconnect();
    }

	/******************* 新Mqtt ******************* */
    public static NewIoTCommunicationClient NewgetClient() {
    	NewIoTCommunicationClient newiotclient = NewIoTCommunicationClient.newiotCommunicationClient;
        // Reconnects only while getisconnect() is true, clearing that flag first. While the flag
        // is false, the disconnected client or null is returned as it is.
        if (newiotclient == null || !NewIoTCommunicationClient.client.isConnected()) {
            if (NewIoTCommunicationClient.getisconnect()) {
                Log.e(TAG, "Mqtt 客户端未连接!去连接");
                NewIoTCommunicationClient.setisconnect(false);
                newiotclient = Newreconnect();
            } else {
                Log.e(TAG, "Mqtt 客户端未连接!连接中。。。");
            }
        }
        return newiotclient;
    }
    
    /**
     * 新 Mqtt连接
     */
    public static NewIoTCommunicationClient Newconnect() {
    	NewIoTCommunicationClient newiotclient = null;
    	try {
    		// Any exception is printed and null is returned.
    		newiotclient = NewIoTCommunicationClient.connect();
		} catch (Exception e) {
			e.printStackTrace();
		}
        return newiotclient;
    }
    
    public static NewIoTCommunicationClient  Newreconnect() {
        NewIoTCommunicationClient newClient = NewIoTCommunicationClient.newiotCommunicationClient;
        try {
            // Disconnects the current instance before connecting again. If either step throws, the
            // previous instance (or null) is returned.
            if (newClient != null) {
            	newClient.disConnect();
            }
            newClient = NewIoTCommunicationClient.connect();
        } catch (Exception e) {
			e.printStackTrace();
        }

        return newClient;
    }
    
    public static void main(String[] args) {
    }

    public static void sendNewMqtt(String key,String msg) {
        new Thread ( new Runnable() {
            @Override
            public void run() {
            	// The table is rebuilt on every send before JinShuiCodeLong reads it. msg must be
            	// one of its keys, because the lookup runs outside the try.
            	MqttKit.setData();
            	NewIoTCommunicationClient newclient =MqttKit.NewgetClient();
            	// Spaces are removed so the published payload is one continuous hex string, e.g.
            	// "4A53018A020301ffFE". A null client throws inside the try and is only printed.
            	String newmsg = MqttKit.JinShuiCodeLong(msg).replace(" ", "");;
                try {
                    if (jinzhi) {
                        // 发布主题
                    	newclient.NewMqttsendMessage(MqttSeeting.CLIENT_ISSUED_TOPIC+"/"+key, newmsg, 1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public static void sendKongJingMqtt(String key,String msg) {
        new Thread ( new Runnable() {
            @Override
            public void run() {
            	MqttKit.setData();
                NewIoTCommunicationClient newclient =MqttKit.NewgetClient();
                // The payload is framed as f1f1, then the message, then the HexKit checksum of the
                // message, then 7e.
                String newmsg="f1f1"+msg+HexKit.makeChecksum(msg)+"7e";
                try {
                    if (jinzhi) {
                        // 发布主题
                        newclient.NewMqttsendMessage("aircleaner/client/"+key, newmsg, 1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }


	/**
	 * Command table keyed by function name, filled by setData and read by JinShuiCodeLong.
	 */
	public static HashMap<String, String> chuxiacode=null;
    public static HashMap<String, String> taishicode=null;
    
	/**
	 * Frames a command as header, command bytes, an XOR checksum and FE. The checksum starts at
	 * 0xFF and XORs each byte: for "02 03 01", FF^02=FD, FD^03=FE, FE^01=FF, giving "4A 53 01 8A
	 * 02 03 01 ff FE".
	 */
	private static String JinShuiCodeLong( String funcion) {
		String header="4A 53 01 8A ";
		String message = "";
		// 获取状态码
		message = chuxiacode.get(funcion).toString();
		String req ="";
		// An empty command string gives an empty request.
		if(message.equals("")){
			req = "";
		}else{
			String[] codeBytes = message.split(" ");
			// 获取校验码
			Integer checksum=Integer.parseInt("FF", 16);
			for (int i = 0; i < codeBytes.length; i++) {
				checksum=checksum^(Integer.parseInt(codeBytes[i], 16));
			}
			String code=Integer.toHexString(checksum);
			// A single hex digit is padded, e.g. 0xA becomes "0a"; toHexString output is
			// lowercase.
			if(code.length()==1){
				code="0"+code;
			}
			req = header+message+" "+code+" FE";
		}
		return req;
	}
	
	@SuppressWarnings("serial")
	public static void setData(){
		chuxiacode = new HashMap<String,String>();
		chuxiacode.put("开启","02 03 01");
		chuxiacode.put("关机","02 03 06");
		chuxiacode.put("档位","02 30 15");
		chuxiacode.put("负离子","02 30 15");
		chuxiacode.put("睡眠","02 30 15");
		chuxiacode.put("自动","02 30 15");
		chuxiacode.put("工作状态","02 03 01");
		// A repeated key replaces the earlier entry, here with the same value.
		chuxiacode.put("关机","02 03 06");
		chuxiacode.put("强制进程冲洗","02 30 15");
	}

	public static void NotificaitonMessage(String message) {
		Log.e( "messageArrived",message );

		// The list is cleared only once it holds more than 10 entries, so it can reach 11 after
		// the add.
		if (msgList.size() > 10) {
			msgList.clear();
		}
		msgList.add(new Date()+"/"+message);

		Intent intent = null;
		try {
			JSONObject jsonObject = new JSONObject(message);
			// device_moule 2 opens DeviceActivity and 1 opens KongJingActivity. Any other or
			// missing value (optInt gives 0) leaves the intent null for NotificationUtils.
			if (jsonObject.optInt("device_moule")==2){
				intent = new Intent(context, DeviceActivity.class)
							.putExtra("DeviceId",jsonObject.optString("DeviceId"))
							.putExtra("message",jsonObject.optString("message"));
			}
			if (jsonObject.optInt("device_moule")==1){
				intent = new Intent(context, KongJingActivity.class)
						.putExtra("DeviceId",jsonObject.optString("DeviceId"))
						.putExtra("message",jsonObject.optString("message"));
			}
			notificationUtils = new NotificationUtils(context,R.mipmap.logo,jsonObject.optString("title"),jsonObject.optString("message"),intent);
			notificationUtils.notifyed();
		} catch (JSONException e1) {
			// A message that is not valid JSON raises no notification; it is still logged and
			// added to msgList.
			e1.printStackTrace();
		}
	}
}
