package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Starts the game as the launcher does, and reads what it logged and sent. */
public class GameApp {

    public static final String ANDROID_ID = "5f3c1a9e7b2d4c80";

    /** Launches AppActivity on a device with an Android ID (Robolectric's has none) and runs the main looper. */
    public static AppActivity launch() {
        setAndroidId(ANDROID_ID);
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        idle();
        return activity;
    }

    public static void setAndroidId(String androidId) {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, androidId);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The messages logged under tag, in order. */
    public static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** What reached the game's script. */
    public static List<String> scripts() {
        return logs(Cocos2dxJavascriptJavaBridge.TAG);
    }

    /** The SDK events that AppActivity.onEvent received. */
    public static List<String> events() {
        return logs(AppActivity.TAG);
    }

    /** A local listener in the game server's place: LDConfig.serverIp points at it while it is open. */
    public static class GameServer implements AutoCloseable {

        private final BlockingQueue<String> requests = new LinkedBlockingQueue<>();
        private final HttpServer server;

        public GameServer() throws IOException {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", exchange -> {
                requests.add(exchange.getRequestURI().toString());
                byte[] body = "{\"code\":0}".getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            });
            server.start();
            LDConfig.serverIp = "http://127.0.0.1:" + server.getAddress().getPort();
        }

        /** The next request's path and query, or null after two seconds without one. */
        public String next() throws InterruptedException {
            return requests.poll(2, TimeUnit.SECONDS);
        }

        @Override
        public void close() {
            server.stop(0);
        }
    }
}
