// Stands in for the purifiers themselves: one MQTT client (on the MqttBroker stand-in) that takes the app's
// command frames for every device of the shop stand-in, checks them, applies them to that device's live
// state (ShopServer.device, what GetDeviceInfo.do / kongjing/GetDeviceInfo.do return) and reports the result
// as the notification JSON {device_moule, DeviceId, title, message} on MqttSeeting.CLIENT_SUBSCRIBE_TOPIC.
// Water purifier: topic MqttSeeting.CLIENT_ISSUED_TOPIC/<key>, frame 4A53018A + code + XOR checksum + FE.
// Air purifier: topic aircleaner/client/<key>, frame f1f1 + func 01 value + HexKit.makeChecksum + 7e.
// An offline device (device.online 2) hears nothing.
package standin;

import com.alneria.aogeya.receiver.MqttSeeting;
import com.alneria.aogeya.utils.HexKit;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import static standin.ShopServer.part;

public class DeviceStandIn {
    static final String WATER_TOPIC = MqttSeeting.CLIENT_ISSUED_TOPIC + "/";
    static final String AIR_TOPIC = "aircleaner/client/";
    private static MqttAsyncClient client;

    /** Starts the broker and the device client (once). */
    public static synchronized void start() throws Exception {
        MqttBroker.start();
        if (client != null) {
            return;
        }
        MqttAsyncClient c = new MqttAsyncClient("tcp://" + MqttBroker.HOST + ":" + MqttBroker.PORT, "device-standin", new MemoryPersistence());
        c.setCallback(new MqttCallback() {
            @Override
            public void connectionLost(Throwable cause) {
            }

            @Override
            public void messageArrived(String topic, MqttMessage message) {
                frame(topic, new String(message.getPayload(), StandardCharsets.UTF_8));
            }

            @Override
            public void deliveryComplete(IMqttDeliveryToken token) {
            }
        });
        MqttConnectOptions options = new MqttConnectOptions();
        options.setAutomaticReconnect(true);
        c.connect(options).waitForCompletion(10000);
        c.subscribe(new String[]{WATER_TOPIC + "+", AIR_TOPIC + "+"}, new int[]{1, 1}).waitForCompletion(10000);
        client = c;
    }

    /** Runs the device stand-in with the shop stand-in it works on (one process holds the device state). */
    public static void main(String[] args) throws Exception {
        ShopServer.start();
        start();
        System.out.println("device stand-in on " + MqttBroker.HOST + ":" + MqttBroker.PORT);
        Thread.currentThread().join();
    }

    /** Publishes a device notification as the device would (waits until the broker has it). */
    public static void notify(String deviceId, String title, String message) throws Exception {
        publish(deviceId, title, message).waitForCompletion(5000);
    }

    private static IMqttDeliveryToken publish(String deviceId, String title, String message) throws MqttException, JSONException {
        Map<String, Object> d = ShopServer.device(deviceId);
        if (d == null) {
            throw new IllegalArgumentException("no device " + deviceId);
        }
        JSONObject json = new JSONObject()
                .put("device_moule", part(d, "device").get("device_moule"))
                .put("DeviceId", deviceId)
                .put("title", title)
                .put("message", message);
        MqttAsyncClient c;
        synchronized (DeviceStandIn.class) {
            c = client;
        }
        if (c == null) {
            throw new IllegalStateException("device stand-in not started");
        }
        return c.publish(MqttSeeting.CLIENT_SUBSCRIBE_TOPIC, json.toString().getBytes(StandardCharsets.UTF_8), 1, false);
    }

    /** Checks one command frame and applies it to the device whose key ends the topic. */
    static void frame(String topic, String payload) {
        boolean water = topic.startsWith(WATER_TOPIC);
        String key = topic.substring(water ? WATER_TOPIC.length() : AIR_TOPIC.length());
        String id = ShopServer.deviceIdOf(key);
        if (id == null) {
            System.err.println("device stand-in: no device with key " + key);
            return;
        }
        Map<String, Object> d = ShopServer.device(id);
        String result;
        synchronized (d) {
            Map<String, Object> device = part(d, "device");
            if (((Number) device.get("online")).intValue() == 2) {
                return;
            }
            if (((Number) device.get("device_moule")).intValue() != (water ? 2 : 1)) {
                result = null;
            } else {
                try {
                    result = water ? water(d, payload.toUpperCase()) : air(d, payload.toLowerCase());
                } catch (NumberFormatException e) {
                    result = null;
                }
            }
        }
        if (result == null) {
            System.err.println("device stand-in: frame refused on " + topic + ": " + payload);
        } else if (!result.isEmpty()) {
            try {
                publish(id, String.valueOf(part(d, "device").get("device_name")), result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /** Water purifier frame; returns the report text, "" when nothing changed, null when refused. */
    private static String water(Map<String, Object> d, String f) {
        if (!f.startsWith("4A53018A") || !f.endsWith("FE") || f.length() != 8 + 6 + 2 + 2) {
            return null;
        }
        String code = f.substring(8, 14);
        int sum = 0xFF;
        for (int i = 0; i < code.length(); i += 2) {
            sum ^= Integer.parseInt(code.substring(i, i + 2), 16);
        }
        if (sum != Integer.parseInt(f.substring(14, 16), 16)) {
            return null;
        }
        Map<String, Object> device = part(d, "device");
        Map<String, Object> jingShui = part(d, "jingShui");
        switch (code) {
            case "020301":
                device.put("func_status", 1);
                jingShui.put("process_status", 1);
                return "设备已开机";
            case "020306":
                device.put("func_status", 2);
                return "设备已关机";
            case "023015":
                jingShui.put("process_status", 7);
                return "设备开始强制冲洗";
            default:
                return null;
        }
    }

    /** Air purifier frame (func, length 01, value); same returns as water. */
    private static String air(Map<String, Object> d, String f) {
        if (!f.startsWith("f1f1") || !f.endsWith("7e") || f.length() != 4 + 6 + 2 + 2) {
            return null;
        }
        String msg = f.substring(4, 10);
        if (!HexKit.makeChecksum(msg).equalsIgnoreCase(f.substring(10, 12)) || !msg.startsWith("01", 2)) {
            return null;
        }
        String func = msg.substring(0, 2);
        int value = Integer.parseInt(msg.substring(4, 6), 16);
        Map<String, Object> kongjing = part(d, "kongjing");
        if (func.equals("f0")) {
            return "";
        }
        if (func.equals("04")) {
            if (value < 1 || value > 7) {
                return null;
            }
            kongjing.put("gear", value);
            return "风量已调至" + value + "档";
        }
        if (value > 1) {
            return null;
        }
        String name;
        switch (func) {
            case "02":
                kongjing.put("process_status", value + 1);
                return value == 1 ? "设备已开机" : "设备已关机";
            case "06":
                kongjing.put("anion", value + 1);
                name = "负离子";
                break;
            case "03":
                kongjing.put("sleepMode", value + 1);
                name = "睡眠模式";
                break;
            case "07":
                kongjing.put("autoMode", value + 1);
                name = "自动模式";
                break;
            default:
                return null;
        }
        return name + (value == 1 ? "已开启" : "已关闭");
    }
}
