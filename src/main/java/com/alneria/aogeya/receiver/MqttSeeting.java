/*
 * Holds the MQTT broker address, topic names and the timing values that
 * NewIoTCommunicationClient.connect applies.
 */
package com.alneria.aogeya.receiver;

/**
 * MQTT 设置：服务器地址、下发主题前缀、订阅的通知主题。
 */
public class MqttSeeting {
    /** 服务器地址 */
    public static final String HOST = "tcp://mqtt.purifier.example:1883";
    /** 净水器命令下发主题前缀，完整主题为 CLIENT_ISSUED_TOPIC + "/" + 设备key */
    public static final String CLIENT_ISSUED_TOPIC = "purifier/client";
    /** App 订阅的设备通知主题 */
    public static final String CLIENT_SUBSCRIBE_TOPIC = "purifier/app/notification";
    /**
     * In seconds, passed to MqttConnectOptions.setConnectionTimeout.
     */
    public static final int CONNECTION_TIMEOUT = 10;
    /**
     * In seconds; sets the keep-alive ping interval.
     */
    public static final int KEEP_ALIVE_INTERVAL = 20;
}
