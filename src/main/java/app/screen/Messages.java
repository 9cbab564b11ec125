/*
 * Binds two message channels to an Api implementation: setKeepScreenOn takes a map with "enabled",
 * and isEnabled returns one. Each handler converts the incoming map, calls the Api, and replies
 * once whether that call returns or throws an Exception. The reply is either a result or an error
 * map built by wrapError, so such exceptions do not escape to the channel.
 */
package app.screen;

import java.util.HashMap;
import java.util.Map;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.StandardMessageCodec;

/**
 * Messages between Dart and the screen plugin, in Pigeon's shape: one basic channel per method.
 * A message is a map of its fields; a reply is a map with "result", or with "error" holding
 * "code", "message" and "details".
 */
public class Messages {

    public static class Message {
        private Boolean enabled;

        public Boolean getEnabled() {
            return enabled;
        }

        public void setEnabled(Boolean enabled) {
            this.enabled = enabled;
        }

        static Message fromMap(Map<String, Object> map) {
            Message message = new Message();
            // A missing key gives a null enabled. A non-Boolean value throws ClassCastException,
            // which the handler turns into an error reply.
            message.enabled = (Boolean) map.get("enabled");
            return message;
        }
    }

    public static class Result {
        private Boolean enabled;

        public Boolean getEnabled() {
            return enabled;
        }

        public void setEnabled(Boolean enabled) {
            this.enabled = enabled;
        }

        Map<String, Object> toMap() {
            Map<String, Object> map = new HashMap<>();
            // The key is written even when enabled is null, so the reply map always has it.
            map.put("enabled", enabled);
            return map;
        }
    }

    public interface Api {
        void setKeepScreenOn(Message message);

        Result isEnabled();

        /** Sets up the channels to call api, or clears them when api is null. */
        @SuppressWarnings("unchecked")
        static void setUp(BinaryMessenger binaryMessenger, Api api) {
            BasicMessageChannel<Object> setKeepScreenOn = new BasicMessageChannel<>(
                    binaryMessenger, "dev.flutter.pigeon.Api.setKeepScreenOn", StandardMessageCodec.INSTANCE);
            if (api != null) {
                setKeepScreenOn.setMessageHandler((message, reply) -> {
                    Map<String, Object> wrapped = new HashMap<>();
                    try {
                        // A null message reaches fromMap as null and fails on map.get; the
                        // resulting NullPointerException becomes an error reply.
                        api.setKeepScreenOn(Message.fromMap((Map<String, Object>) message));
                        wrapped.put("result", null);
                    } catch (Exception exception) {
                        wrapped.put("error", wrapError(exception));
                    }
                    reply.reply(wrapped);
                });
            } else {
                setKeepScreenOn.setMessageHandler(null);
            }

            BasicMessageChannel<Object> isEnabled = new BasicMessageChannel<>(
                    binaryMessenger, "dev.flutter.pigeon.Api.isEnabled", StandardMessageCodec.INSTANCE);
            if (api != null) {
                isEnabled.setMessageHandler((message, reply) -> {
                    Map<String, Object> wrapped = new HashMap<>();
                    try {
                        // If isEnabled returns null, toMap throws and the caller gets an error
                        // reply instead of a result.
                        wrapped.put("result", api.isEnabled().toMap());
                    } catch (Exception exception) {
                        wrapped.put("error", wrapError(exception));
                    }
                    reply.reply(wrapped);
                });
            } else {
                isEnabled.setMessageHandler(null);
            }
        }
    }

    private static Map<String, Object> wrapError(Exception exception) {
        Map<String, Object> error = new HashMap<>();
        // Example: NoActivityException gives code "NoActivityException" and message
        // "app.screen.NoActivityException: No activity is attached", since toString prefixes the
        // full class name.
        error.put("code", exception.getClass().getSimpleName());
        error.put("message", exception.toString());
        error.put("details", null);
        return error;
    }
}
