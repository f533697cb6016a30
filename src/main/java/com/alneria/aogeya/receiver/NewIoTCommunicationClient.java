/*
 * Keeps at most one live Paho MQTT client in static fields. connect closes any current client,
 * opens a new one with a random client id and in-memory persistence, and subscribes to the
 * notification topic. Each arriving payload goes to MqttKit.NotificaitonMessage. Commands go out
 * through NewMqttsendMessage on the instance that connect returned. connect is synchronized on the
 * class, so two concurrent calls cannot interleave their teardown and setup.
 */
package com.alneria.aogeya.receiver;

import android.util.Log;

import com.alneria.aogeya.utils.MqttKit;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

/**
 * Mqtt 客户端：连接服务器、订阅设备通知、发布设备命令。
 */
public class NewIoTCommunicationClient {
    private static final String TAG = "NewIoTClient";
    public static NewIoTCommunicationClient newiotCommunicationClient;
    public static MqttClient client;
    /**
     * Starts true and is set back to true after every connect attempt and whenever the connection
     * drops. Only setisconnect can make it false.
     */
    private static volatile boolean isconnect = true;

    private final MqttClient mqttClient;

    private NewIoTCommunicationClient(MqttClient mqttClient) {
        this.mqttClient = mqttClient;
    }

    public static boolean getisconnect() {
        return isconnect;
    }

    public static void setisconnect(boolean connect) {
        isconnect = connect;
    }

    /**
     * 连接服务器并订阅通知主题，取代当前连接；无论成败都允许下次再连。
     */
    public static synchronized NewIoTCommunicationClient connect() throws MqttException {
        try {
            if (newiotCommunicationClient != null) {
                // If closing the old client throws, the exception propagates. The static field is
                // already null by then, because disConnect clears it first.
                newiotCommunicationClient.disConnect();
            }
            MqttClient mqtt = new MqttClient(MqttSeeting.HOST, MqttClient.generateClientId(), new MemoryPersistence());
            mqtt.setCallback(new MqttCallback() {
                @Override
                public void connectionLost(Throwable cause) {
                    Log.e(TAG, "Mqtt 连接断开", cause);
                    isconnect = true;
                }

                @Override
                public void messageArrived(String topic, MqttMessage message) {
                    // Payload bytes are decoded with the platform default charset, which is UTF-8
                    // on Android.
                    MqttKit.NotificaitonMessage(new String(message.getPayload()));
                }

                @Override
                public void deliveryComplete(IMqttDeliveryToken token) {
                }
            });
            MqttConnectOptions options = new MqttConnectOptions();
            options.setCleanSession(true);
            options.setConnectionTimeout(MqttSeeting.CONNECTION_TIMEOUT);
            options.setKeepAliveInterval(MqttSeeting.KEEP_ALIVE_INTERVAL);
            try {
                mqtt.connect(options);
                mqtt.subscribe(MqttSeeting.CLIENT_SUBSCRIBE_TOPIC, 1);
            } catch (MqttException e) {
                // A client that failed to connect or subscribe is closed before rethrowing. The
                // static fields then keep no usable client, because the previous one was already
                // disconnected.
                mqtt.close(true);
                throw e;
            }
            client = mqtt;
            newiotCommunicationClient = new NewIoTCommunicationClient(mqtt);
            return newiotCommunicationClient;
        } finally {
            isconnect = true;
        }
    }

    public void disConnect() throws MqttException {
        // The static field is cleared only when it still points at this instance, so closing an
        // older instance never drops a newer connection.
        if (newiotCommunicationClient == this) {
            newiotCommunicationClient = null;
        }
        try {
            if (mqttClient.isConnected()) {
                mqttClient.disconnect();
            }
        } finally {
            // Runs even if disconnect throws, so the client is always released.
            mqttClient.close(true);
        }
    }

    public void NewMqttsendMessage(String topic, String payload, int qos) throws MqttException {
        // Not retained. The payload is encoded with the platform default charset.
        mqttClient.publish(topic, payload.getBytes(), qos, false);
    }
}
