/*
 * Drives the connectivity tasks through TaskRun, giving each one a label string. Each test checks
 * both the state label the task reports and its effect on Robolectric's shadowed Bluetooth, global
 * settings, Wi-Fi manager, toasts and the variable repository. The HTTP tasks talk to a local
 * HttpServer bound to a free port, and the UDP task is checked by receiving its datagram on a
 * local socket. Labels are pipe-separated argument lists. A malformed label must still let the
 * task report, with the failure shown only as a toast. Values one task stores are read by later
 * tasks through the shared repository, so the order of steps inside a test matters.
 */
package app.automation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import app.dialog.contract.DialogViewModel;
import di.AppContainer;

@RunWith(RobolectricTestRunner.class)
public class NetworkTasksTest {

    /**
     * The same application instance that TaskRun hands to every task, so system services fetched
     * here see the tasks' changes.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The same repository TaskRun passes to each task, so variables the tasks write can be read
     * back here.
     */
    private final DialogViewModel variables = AppContainer.getInstance().variableRepository;

    /**
     * getItemByKey gives null for an unknown key, so a variable the task never created fails here
     * with a NullPointerException rather than an assertion message.
     */
    private String variable(String name) {
        return variables.getItemByKey(name).getValue();
    }

    @Test
    public void radioTasksSwitchTheRadios() {
        // "1" forces Bluetooth on. The "2" for airplane mode is a toggle, and from the emulator's
        // starting state it leaves the global setting at 1.
        assertEquals("Bluetooth turned on", TaskRun.run(new TaskToggleBluetooth(), "1"));
        assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());

        assertEquals("Airplane mode toggled", TaskRun.run(new TaskPlaneMode(), "2"));
        assertEquals(1, Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0));

        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // The label is the SSID and the key separated by a slash. The task also switches Wi-Fi on,
        // and the stored configuration wraps both values in double quotes.
        assertEquals("WPA network added", TaskRun.run(new WifiWpaTask(), "Home/secret"));
        assertTrue(wifi.isWifiEnabled());
        WifiConfiguration network = wifi.getConfiguredNetworks().get(0);
        assertEquals("\"Home\"", network.SSID);
        assertEquals("\"secret\"", network.preSharedKey);
    }

    @Test
    public void restRequestSendsTheStoredCredentialsAndStoresTheAnswer() throws Exception {
        List<String> authorizations = new ArrayList<>();
        // Port 0 lets the system pick a free port, which is read back to build the URL. The
        // handler runs on the server's own thread and records each request's Authorization header
        // so it can be checked after the server stops.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            authorizations.add(exchange.getRequestHeaders().getFirst("Authorization"));
            byte[] body = "21.5".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            String url = "http://localhost:" + server.getAddress().getPort() + "/temp";
            // The credentials stored by this task are picked up by the REST task that follows, so
            // the two calls must stay in this order.
            assertEquals("HTTP credentials set", TaskRun.run(new HttpAuthTask(), "joe|pw"));
            // The fourth pipe field, temp, names the variable that receives the response body, as
            // the last assertion shows.
            assertEquals("REST request sent", TaskRun.run(new HttpRestTask(), url + "|0||temp|1"));
        } finally {
            server.stop(0);
        }
        // The first request must carry exactly this Basic header, built from the credentials
        // stored by HttpAuthTask.
        assertEquals("Basic am9lOnB3", authorizations.get(0));
        // trim keeps the comparison to the body text alone.
        assertEquals("21.5", AppContainer.getInstance().variableRepository.getItemByKey("temp").getValue().trim());
    }

    @Test
    public void malformedRestLabelShowsTheErrorAndStillReports() {
        // A label without a URL still lets the task report, with an empty state label; the failure
        // reaches the user only through the toast.
        assertEquals("", TaskRun.run(new HttpRestTask(), "no url here"));
        assertEquals("REST request failed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void networkTasksSwitchWifiFetchIntoVariablesAndSendUdp() throws Exception {
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // "0" forces Wi-Fi off, then "2" toggles it back on, which shows the toggle reads the
        // current state.
        assertEquals("Wi-Fi turned off", TaskRun.run(new WifiStateTask(), "0"));
        assertFalse(wifi.isWifiEnabled());
        assertEquals("Wi-Fi toggled", TaskRun.run(new WifiStateTask(), "2"));
        assertTrue(wifi.isWifiEnabled());
        assertEquals("Open network added", TaskRun.run(new WifiOpenNetworkTask(), "Cafe"));
        assertEquals("\"Cafe\"", wifi.getConfiguredNetworks().get(0).SSID);

        // A fresh server bound to loopback on a free port. GET returns a fixed reading and POST
        // echoes its body, so the stored variables show exactly what was sent.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // GET answers a fixed reading; POST echoes the form it got
            byte[] body = exchange.getRequestMethod().equals("GET") ? "21.5".getBytes(StandardCharsets.UTF_8)
                    : exchange.getRequestBody().readAllBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // The receiving socket is bound before the task runs, so the datagram waits in its buffer
        // even though it is read only after the task has reported.
        try (DatagramSocket socket = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"))) {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/temp";
            assertEquals("HTTP GET answer stored in the variable", TaskRun.run(new HttpGetToVarTask(), url + "|temp"));
            assertEquals("21.5", variable("temp"));
            // The form body t={VAR_temp} is expanded before it is sent. The echoed t=21.5
            // therefore proves the value stored by the GET was substituted.
            assertEquals("HTTP POST answer stored in the variable", TaskRun.run(new HttpPostToVarTask(), url + "|t={VAR_temp}|echo"));
            assertEquals("t=21.5", variable("echo"));

            // Fields after host and port are joined back with a pipe after expansion, so
            // temp|{VAR_temp} arrives as temp|21.5.
            assertEquals("UDP message sent", TaskRun.run(new SendUdpTask(), "127.0.0.1|" + socket.getLocalPort() + "|temp|{VAR_temp}"));
            DatagramPacket packet = new DatagramPacket(new byte[64], 64);
            // The timeout makes a lost datagram fail the test after 5 seconds instead of blocking
            // forever.
            socket.setSoTimeout(5000);
            socket.receive(packet);
            assertEquals("temp|21.5", new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void malformedNetworkLabelsShowTheTaskErrorAndStillReport() {
        // Nothing listens on port 1 of loopback, so the connection fails; the task reports an
        // empty label and leaves the error in a toast.
        assertEquals("", TaskRun.run(new HttpGetToVarTask(), "http://127.0.0.1:1/"));
        assertEquals("HTTP GET request to a variable failed", ShadowToast.getTextOfLatestToast());
        // The port field is not a number, so sending fails with its own toast rather than an
        // exception in the test.
        assertEquals("", TaskRun.run(new SendUdpTask(), "127.0.0.1|port|hello"));
        assertEquals("Unable to send the UDP message", ShadowToast.getTextOfLatestToast());
    }
}
