// Stands in for the purifier MQTT broker (the host MqttSeeting.HOST names): an in-process Moquette
// broker on port 1883 of the address stubs/hosts gives that name (127.0.0.1), anonymous, no persistence, no telemetry.
package standin;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;

import java.io.IOException;
import java.util.Properties;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class MqttBroker {
    public static final String HOST = ShopServer.address("mqtt.purifier.example");
    public static final int PORT = 1883;
    private static Server server;

    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        Logger.getLogger("io.moquette").setLevel(Level.ERROR);
        Logger.getLogger("io.netty").setLevel(Level.ERROR);
        Properties p = new Properties();
        p.setProperty("host", HOST);
        p.setProperty("port", String.valueOf(PORT));
        p.setProperty("websocket_port", "disabled");
        p.setProperty("allow_anonymous", "true");
        p.setProperty("persistence_enabled", "false");
        p.setProperty("telemetry_enabled", "false");
        Server s = new Server();
        s.startServer(new MemoryConfig(p));
        server = s;
    }
}
