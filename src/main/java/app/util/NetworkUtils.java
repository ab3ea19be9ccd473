/*
 * Static helpers for outgoing network work: an HTTP status probe, a general HTTP request with
 * optional Basic authentication plus GET and form-POST wrappers around it, a run of the system
 * ping binary, and UDP sends that include Wake-on-LAN magic packets. executeHttpRequest holds the
 * shared request logic and repeats each step on either the HTTPS or the plain HTTP connection
 * object, picked from what the URL opens. Most helpers catch exceptions, log them through
 * AppCore.printException and return null, false or an empty string. executeHttpRequest and
 * httpRequest instead let IOException from connection setup and body upload reach the caller.
 * sendWakeOnLan returns before its packet is sent.
 */
package app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;

import com.zendeno.libs.core.AppCore;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

public abstract class NetworkUtils {
    /**
     * executeHttpRequest never writes a body for these methods, even when data is given; the match
     * is case-sensitive, so "get" is not in the list.
     */
    public static final String[] BODYLESS_METHODS = {"GET", "OPTIONS", "HEAD", "TRACE", "CONNECT"};

    /**
     * Check if url exists with a specific response code and timeout
     * @return true if the host response equals to the response code parameter in the given timeout range
     */
    public static boolean checkUrlStatus(String host, int responseCode, int timeout) {
        // Holds whether the status matched; it stays false when there is no network or anything
        // fails.
        boolean statusCode = false;
        try {
            Context context = AppCore.getInstance().getApplicationContext();
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = null;
            if(connectivityManager != null) {
                activeNetwork = connectivityManager.getActiveNetworkInfo();
            }
            // Without an active, connected network no request is made and false is returned.
            boolean isConnected = activeNetwork != null && activeNetwork.isConnected();
            // Test if the host is available and the response code is the same as the one given
            if(isConnected) {
                // Network is available, check url
                URL url = new URL(host);
                URLConnection urlConnection = url.openConnection();
                // Both branches do the same steps; a URL whose connection is not an
                // HttpURLConnection fails the cast in the else branch, and the caught exception
                // yields false.
                if (urlConnection instanceof HttpsURLConnection) {
                    HttpsURLConnection httpsUrlConnection = (HttpsURLConnection) urlConnection;
                    // "Connection: close" asks the server to end the connection after this one
                    // exchange instead of keeping it for reuse.
                    httpsUrlConnection.setRequestProperty("Connection", "close");
                    // Only the connect timeout comes from the timeout argument, in milliseconds.
                    // Example: with responseCode 200, a server answering 404 makes the method
                    // return false.
                    httpsUrlConnection.setConnectTimeout(timeout);
                    httpsUrlConnection.connect();
                    statusCode = (httpsUrlConnection.getResponseCode() == responseCode);
                } else {
                    HttpURLConnection httpUrlConnection = (HttpURLConnection) urlConnection;
                    httpUrlConnection.setRequestProperty("Connection", "close");
                    httpUrlConnection.setConnectTimeout(timeout);
                    httpUrlConnection.connect();
                    statusCode = (httpUrlConnection.getResponseCode() == responseCode);
                }
            }
        } catch (Exception e) {
            AppCore.printException(e);
        }
        return statusCode;
    }

    /**
     * Public alias that passes every argument unchanged to executeHttpRequest.
     */
    public static String httpRequest(String urlToQuery, String method, String data, String authLogin, String authPassword) throws IOException {
        return NetworkUtils.executeHttpRequest(urlToQuery, method, data, authLogin, authPassword);
    }

    /**
     * Accepts six hex groups separated by ':' or '-'; any other count, or a group that is not hex,
     * raises IllegalArgumentException. The byte cast keeps only the low 8 bits, so "ab" is stored
     * as the signed value -85.
     */
    private static byte[] parseMacAddress(String value) {
        byte[] bytes = new byte[6];
        String[] hex = value.split("(\\:|\\-)");
        if (hex.length != 6) {
            throw new IllegalArgumentException("Invalid MAC address.");
        }
        try {
            for (int i = 0; i < 6; i++) {
                bytes[i] = (byte) Integer.parseInt(hex[i], 16);
            }
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("Invalid hex digit in MAC address.");
        }
        return bytes;
    }

    public static String executeHttpRequest(String urlToQuery, String method, String data, String authLogin, String authPassword) throws IOException {
        URL url = new URL(urlToQuery);
        String httpResult = null;
        boolean bSSL = false;
        HttpURLConnection httpURLConnection = null;
        HttpsURLConnection httpsURLConnection = null;
        URLConnection urlConnection = url.openConnection();
        if (urlConnection instanceof HttpsURLConnection) {
            bSSL = true;
            httpsURLConnection = (HttpsURLConnection) urlConnection;
        } else {
            httpURLConnection = (HttpURLConnection) urlConnection;
        }
        // CONNECT returns null before any request setting is applied; openConnection alone does
        // not contact the server.
        if("CONNECT".equals(method)) {
            return null;
        }
        if (bSSL) {
            httpsURLConnection.setRequestMethod(method);
            // Connect and read timeouts are fixed at 10 seconds regardless of the caller.
            httpsURLConnection.setConnectTimeout(10000);
            httpsURLConnection.setReadTimeout(10000);
            if (authLogin != null && authPassword != null) {
                String credentials = authLogin + ":" + authPassword;
                // The header value is "Basic " plus Base64 of "login:password" without line
                // breaks, sent only when both are non-null; getBytes() uses the platform default
                // charset.
                String basicAuth = "Basic " + Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP);
                httpsURLConnection.setRequestProperty("Authorization", basicAuth);
            }
        } else {
            httpURLConnection.setRequestMethod(method);
            httpURLConnection.setConnectTimeout(10000);
            httpURLConnection.setReadTimeout(10000);
            if (authLogin != null && authPassword != null) {
                String credentials = authLogin + ":" + authPassword;
                String basicAuth = "Basic " + Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP);
                httpURLConnection.setRequestProperty("Authorization", basicAuth);
            }
        }
        List<String> bodylessMethods = Arrays.asList(BODYLESS_METHODS);
        // A body goes out only for methods outside BODYLESS_METHODS, such as POST or PUT, and only
        // when data is non-null.
        boolean shouldSendData = !bodylessMethods.contains(method);
        if (bSSL) {
            httpsURLConnection.setDoInput(true);
        } else {
            httpURLConnection.setDoInput(true);
        }
        if (null != data && shouldSendData) {
            DataOutputStream dataOutputStream;
            if (bSSL) {
                httpsURLConnection.setDoOutput(true);
                dataOutputStream = new DataOutputStream(httpsURLConnection.getOutputStream());
            } else {
                httpURLConnection.setDoOutput(true);
                dataOutputStream = new DataOutputStream(httpURLConnection.getOutputStream());
            }
            // writeBytes writes only the low byte of each char, so data is expected to be ASCII,
            // as the URL-encoded form built by httpPost is.
            dataOutputStream.writeBytes(data);
            dataOutputStream.flush();
            dataOutputStream.close();
        }
        try {
            BufferedInputStream bufferedInputStream;
            if (bSSL) {
                // For error statuses of 400 and above getInputStream throws, so such responses end
                // in the catch like timeouts do, and the method returns null instead of throwing.
                bufferedInputStream = new BufferedInputStream(httpsURLConnection.getInputStream());
            } else {
                bufferedInputStream = new BufferedInputStream(httpURLConnection.getInputStream());
            }
            // Whatever readStream returns becomes the method's result.
            httpResult = ConversionUtils.readStream(bufferedInputStream);
        } catch (Exception e) {
            AppCore.printException(e);
            // Keep value to null
        }
        // Disconnect from server
        if (bSSL) {
            // Disconnect runs whether reading succeeded or not.
            httpsURLConnection.disconnect();
        } else {
            httpURLConnection.disconnect();
        }
        return httpResult;
    }

    /**
     * GET without a body; any exception, including IOException from executeHttpRequest, becomes a
     * null result.
     */
    public static String httpGet(String urlToQuery, String authLogin, String authPassword) {
        String dataResult;
        try {
            dataResult = executeHttpRequest(urlToQuery, "GET", null, authLogin, authPassword);
        } catch (Exception e) {
            dataResult = null;
            AppCore.printException(e);
        }
        return dataResult;
    }

    /**
     * Builds a form body "k1=v1&k2=v2" with UTF-8 URL encoding, for example {"q": "a b"} becomes
     * "q=a+b", with pair order following HashMap iteration. Keys and values must be Strings; other
     * types or a null map throw inside the try and give null.
     */
    public static String httpPost(String url, HashMap dataEntries, String authLogin, String authPassword) {
        try {
            StringBuilder data = new StringBuilder();
            for (Object o : dataEntries.entrySet()) {
                Map.Entry entry = (Map.Entry) o;
                if (data.length() != 0) {
                    data.append("&");
                }
                data.append(URLEncoder.encode((String) entry.getKey(), "UTF-8"));
                data.append("=");
                data.append(URLEncoder.encode((String) entry.getValue(), "UTF-8"));
            }
            return executeHttpRequest(url, "POST", data.toString(), authLogin, authPassword);
        } catch (Exception e) {
            AppCore.printException(e);
            return null;
        }
    }

    public static String pingHost(String host) {
        // Defaults to five echo requests.
        return NetworkUtils.pingHost(host, 5);
    }

    /**
     * Runs the ping binary with -c count so it stops after count probes, then returns its standard
     * output as read until end of stream. Standard error and the exit code are not read, and a
     * failure to start or read gives an empty string, not null.
     */
    public static String pingHost(String host, int count) {
        try {
            // Run ping with given count
            Process process = Runtime.getRuntime().exec(new String[]{"/system/bin/ping", "-c", String.valueOf(count), host});
            // Read ping response
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            int read;
            char[] buffer = new char[4096];
            StringBuilder output = new StringBuilder();
            // read returns -1 at end of stream, which ends the loop once ping exits and closes its
            // output.
            while ((read = bufferedReader.read(buffer)) > 0) {
                output.append(buffer, 0, read);
            }
            bufferedReader.close();
            return output.toString();
        } catch (Exception e) {
            AppCore.printException(e);
            return "";
        }
    }

    /**
     * Send a UDP message to the given IP address and port
     */
    public static boolean sendUdpBroadcast(String ipAddress, int port, String message) {
        DatagramSocket socket = null;
        try {
            InetAddress address = InetAddress.getByName(ipAddress);
            socket = new DatagramSocket();
            if(!socket.getBroadcast()) {
                socket.setBroadcast(true);
            }
            // Converted with the platform default charset.
            byte[] byteMessage = message.getBytes();
            DatagramPacket packet = new DatagramPacket(byteMessage, byteMessage.length,
                    address, port);
            socket.send(packet);
            socket.close();
            // True only means the datagram was handed to the socket; UDP gives no delivery
            // confirmation.
            return true;
        } catch (Exception e) {
            AppCore.printException(e);
            return false;
        } finally {
            // Also runs on the failure path; closing an already closed DatagramSocket has no
            // effect.
            if (socket != null) socket.close();
        }
    }

    /**
     * Builds and sends the Wake-on-LAN magic packet on a new thread and returns at once with no
     * result; an invalid MAC address or a send error is only logged.
     */
    public static void sendWakeOnLan(final String ipAddress, final String macAddress) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Get the byte representation of the MAC address
                    byte[] macBytes = parseMacAddress(macAddress);
                    // 6 + 16 * 6 = 102 bytes: six 0xff bytes, then the MAC address repeated 16
                    // times.
                    byte[] bytes = new byte[6 + 16 * macBytes.length];
                    for (int i = 0; i < 6; i++) {
                        bytes[i] = (byte) 0xff;
                    }
                    // i takes the values 6, 12, ..., 96, so 16 copies fill the array exactly to
                    // its end.
                    for (int i = 6; i < bytes.length; i += macBytes.length) {
                        System.arraycopy(macBytes, 0, bytes, i, macBytes.length);
                    }
                    // Build packet with the MAC address for port 9
                    InetAddress address = InetAddress.getByName(ipAddress);
                    // Sent to UDP port 9, the port Wake-on-LAN packets are commonly addressed to.
                    DatagramPacket packet = new DatagramPacket(bytes, bytes.length, address, 9);
                    // Send the packet
                    DatagramSocket socket = new DatagramSocket();
                    socket.setBroadcast(true);
                    socket.send(packet);
                    socket.close();
                } catch (Exception e) {
                    AppCore.printException(e);
                }
            }
        });
        thread.start();
    }
}
