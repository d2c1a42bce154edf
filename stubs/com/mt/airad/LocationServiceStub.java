/*
 * Stand-in for the cell-tower location and reverse geocoding service that LocationResolver asks;
 * it is not that service. It listens for HTTPS on 127.0.0.1 port 443, where stubs/hosts points the
 * service's host names, with the certificate that the build makes for them in target/stub-tls.p12,
 * which the test JVM trusts. It answers from the small tables below: POST /loc/json gives the
 * position of a known cell tower, GET /maps/api/geocode/json the address of the place nearest to
 * latlng. An unknown cell gets no location, and a point far from every place gets ZERO_RESULTS.
 */
package com.mt.airad;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.Provider;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.conscrypt.Conscrypt;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class LocationServiceStub {
    // mobile country code, mobile network code, location area code, cell id, latitude, longitude
    private static final double[][] CELLS = {
        {460, 0, 9520, 3721, 23.1291, 113.3644},
        {310, 260, 1402, 7731, 47.6062, -122.3321},
    };

    // latitude, longitude, the result's type, then the address components as name and type
    private static final Object[][] PLACES = {
        {23.1247, 113.3612, "sublocality", "Tianhe", "sublocality", "Guangzhou", "locality",
            "Guangdong", "administrative_area_level_1", "China", "country"},
        {39.9289, 116.3883, "sublocality", "Xicheng", "sublocality", "Beijing", "locality",
            "Beijing", "administrative_area_level_1", "China", "country"},
        {48.8566, 2.3522, "locality", "Paris", "administrative_area_level_2", "France", "country"},
    };

    // how far, in degrees, a point may lie from a place and still be given its address
    private static final double NEAR = 0.5;

    private final HttpsServer server;

    LocationServiceStub() throws IOException, GeneralSecurityException {
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keys.load(in, password);
        }
        // Conscrypt, the provider that the tests' Android runtime puts first, serves too
        Provider conscrypt = Conscrypt.newProvider();
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance("PKIX", conscrypt);
        keyManagers.init(keys, password);
        SSLContext tls = SSLContext.getInstance("TLS", conscrypt);
        tls.init(keyManagers.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/loc/json", this::locate);
        server.createContext("/maps/api/geocode/json", this::geocode);
        server.start();
    }

    void stop() {
        server.stop(0);
    }

    private void locate(HttpExchange exchange) throws IOException {
        try {
            JSONObject tower = new JSONObject(new String(exchange.getRequestBody().readAllBytes(),
                    StandardCharsets.UTF_8)).getJSONArray("cell_towers").getJSONObject(0);
            JSONObject reply = new JSONObject();
            for (double[] cell : CELLS) {
                if (cell[0] == tower.getInt("mobile_country_code") && cell[1] == tower.getInt("mobile_network_code")
                        && cell[2] == tower.getInt("location_area_code") && cell[3] == tower.getInt("cell_id")) {
                    reply.put("location", new JSONObject().put("latitude", cell[4]).put("longitude", cell[5]));
                }
            }
            answer(exchange, reply);
        } catch (JSONException e) {
            exchange.sendResponseHeaders(400, -1);
            exchange.close();
        }
    }

    private void geocode(HttpExchange exchange) throws IOException {
        String latlng = "";
        for (String parameter : exchange.getRequestURI().getRawQuery().split("&")) {
            if (parameter.startsWith("latlng="))
                latlng = URLDecoder.decode(parameter.substring(7), StandardCharsets.UTF_8);
        }
        String[] point = latlng.split(",");
        double latitude = Double.parseDouble(point[0]);
        double longitude = Double.parseDouble(point[1]);
        Object[] nearest = null;
        double nearestDistance = NEAR;
        for (Object[] place : PLACES) {
            double distance = Math.hypot((Double) place[0] - latitude, (Double) place[1] - longitude);
            if (distance <= nearestDistance) {
                nearest = place;
                nearestDistance = distance;
            }
        }
        try {
            JSONObject reply = new JSONObject();
            JSONArray results = new JSONArray();
            if (nearest != null) {
                JSONArray components = new JSONArray();
                for (int i = 3; i < nearest.length; i += 2) {
                    components.put(new JSONObject().put("long_name", nearest[i])
                            .put("types", new JSONArray().put(nearest[i + 1]).put("political")));
                }
                results.put(new JSONObject().put("types", new JSONArray().put(nearest[2]).put("political"))
                        .put("address_components", components));
            }
            reply.put("status", nearest != null ? "OK" : "ZERO_RESULTS");
            reply.put("results", results);
            answer(exchange, reply);
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private static void answer(HttpExchange exchange, JSONObject reply) throws IOException {
        byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
