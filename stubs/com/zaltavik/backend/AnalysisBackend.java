package com.zaltavik.backend;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

/**
 * Stand-in for the analytics back end, which is outside this project: a small HTTP server on a
 * local port (the JDK's com.sun.net.httpserver), all in memory. It takes the JSON that the SDK
 * posts to /user, /device and /event, and a device is its package name and ANDROID_ID.
 */
public class AnalysisBackend {
    private final Gson gson = new Gson();
    private final Map<String, String> userIds = new ConcurrentHashMap<>();
    private final Map<String, Map<String, String>> devices = new ConcurrentHashMap<>();
    private final List<String> events = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    /** Starts on the given port of this machine's loopback address; 0 takes a free one. */
    public AnalysisBackend(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/user", exchange -> answer(exchange, this::user));
        server.createContext("/device", exchange -> answer(exchange, this::device));
        server.createContext("/event", exchange -> answer(exchange, this::event));
        server.start();
    }

    public String url() {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort();
    }

    /** The events received, in order, each as eventId=value. */
    public List<String> events() {
        return events;
    }

    public void stop() {
        server.stop(0);
    }

    /** A device not seen before gets a new user id and statusCode 200, a known one its id and 208. */
    private Object user(Map<String, String> request) {
        String device = deviceOf(request);
        if(device == null) {
            return Map.of("success", false);
        }
        String newId = UUID.randomUUID().toString();
        String userId = userIds.computeIfAbsent(device, d -> newId);
        return Map.of("success", true, "userId", userId, "statusCode", userId.equals(newId) ? 200 : 208);
    }

    /** Keeps the details posted for the device and answers with what it keeps. */
    private Object device(Map<String, String> request) {
        String device = deviceOf(request);
        if(device == null) {
            return Map.of("success", false);
        }
        return devices.merge(device, request, (kept, posted) -> {
            kept.putAll(posted);
            return kept;
        });
    }

    private Object event(Map<String, String> request) {
        events.add(request.get("eventId") + "=" + request.get("value"));
        return Map.of("success", true);
    }

    private static String deviceOf(Map<String, String> request) {
        String androidId = request.get("androidId");
        return androidId == null || androidId.isEmpty() ? null : request.get("packageName") + "/" + androidId;
    }

    private void answer(HttpExchange exchange, Function<Map<String, String>, Object> handler) throws IOException {
        Map<String, String> request = gson.fromJson(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8),
                new TypeToken<Map<String, String>>() {}.getType());
        byte[] body = gson.toJson(handler.apply(request)).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
