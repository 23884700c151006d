/*
 * Tests the app's ApiClient fetch against a MockWebServer in three cases: a normal body, an
 * offline repeat served from the HTTP cache, and an offline request with nothing cached. Each test
 * starts a new server, resets the client through TestSupport and then gets its ApiService; the
 * server is shut down after each test.
 */
package com.prirara.mouse;

import static com.prirara.mouse.TestSupport.setNetwork;
import static org.junit.Assert.assertEquals;

import com.prirara.mouse.network.ApiClient;
import com.prirara.mouse.network.ApiService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import retrofit2.HttpException;

/** fetch through the app's client, against a server on this machine's loopback. */
@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    private final MockWebServer server = new MockWebServer();
    private ApiService api;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, and server.url builds full URLs on it.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        // This is called before getInstance, so the api below comes from a client made after the
        // reset.
        TestSupport.resetApiClient();
        api = ApiClient.getInstance(TestSupport.app()).getApi();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private String fetch(String path) throws Exception {
        // Blocks for the first emission of the Rx call and reads the body as a string. An HTTP
        // error comes out as the HttpException caught below.
        return api.fetch(server.url(path).toString()).toBlocking().first().string();
    }

    @Test
    public void fetchReturnsTheBody() throws Exception {
        server.enqueue(new MockResponse().setBody("hello"));
        assertEquals("hello", fetch("/a"));
        assertEquals(1, server.getRequestCount());
    }

    @Test
    public void offlineAnswersFromTheCacheWithoutAskingTheServer() throws Exception {
        server.enqueue(new MockResponse().setHeader("Cache-Control", "max-age=60").setBody("cached"));
        assertEquals("cached", fetch("/b"));
        // max-age=60 made the first answer cacheable, so after setNetwork(null) the repeat must
        // succeed with the request count still 1.
        setNetwork(null);
        assertEquals("cached", fetch("/b"));
        assertEquals(1, server.getRequestCount());
    }

    @Test
    public void offlineWithNothingCachedFailsWith504() throws Exception {
        setNetwork(null);
        try {
            fetch("/c");
            throw new AssertionError("no error");
        } catch (HttpException e) {
            // The test expects status 504 with no request reaching the server.
            assertEquals(504, e.code());
        }
        assertEquals(0, server.getRequestCount());
    }
}
