package com.briretix.studio.common.api;

import android.app.Application;

import com.briretix.studio.common.CommonLibraryTest;
import com.briretix.studio.common.api.exception.JsonFormatException;
import com.briretix.studio.common.api.exception.LoanException;
import com.briretix.studio.common.api.exception.NetworkErrorException;
import com.briretix.studio.common.api.exception.NoDataException;
import com.briretix.studio.common.api.exception.NotConnectionException;
import com.briretix.studio.common.api.model.ApiResponseObj;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import studio.briretix.whatchat.Host;
import studio.briretix.whatchat.api.UserApi;
import studio.briretix.whatchat.binding.UserPresenter;
import studio.briretix.whatchat.callback.UserCallback;
import studio.briretix.whatchat.model.UserModel;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final UserApi users = new UserApi(app);

    @Before
    public void setUp() {
        Host.pointAt(Host.startServer());
    }

    @After
    public void tearDown() {
        Host.stopServer();
    }

    /**
     * Passes only when the call throws a RuntimeException whose cause is an instance of type.
     * String.valueOf turns a null cause into "null", so the assertion message still says what came
     * back.
     */
    private static <T extends LoanException> T failure(Class<T> type, Runnable call) {
        Throwable cause = assertThrows(RuntimeException.class, call::run).getCause();
        assertTrue(String.valueOf(cause), type.isInstance(cause));
        return type.cast(cause);
    }

    /**
     * Every request gets status 200 with the given body, so the failure comes from the body alone
     * and not from the HTTP status.
     */
    private <T extends LoanException> T failureFrom(String body, Class<T> type) throws Exception {
        // Port 0 lets the system pick a free port, which is read back for the base URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write(body.getBytes(StandardCharsets.UTF_8));
            exchange.close();
        });
        server.start();
        Host.pointAt("http://127.0.0.1:" + server.getAddress().getPort());
        try {
            return failure(type, users::getCurrentUser);
        } finally {
            // Stopping in finally frees the port even when the expected exception does not arrive.
            server.stop(0);
        }
    }

    @Test
    public void failuresCarryTheirLoanException() throws Exception {
        RequestParams unknown = new RequestParams();
        unknown.setService("/no/such");
        NetworkErrorException notFound = failure(NetworkErrorException.class,
                () -> ApiClient.requestWithParams(app, unknown, ApiResponseObj.class));
        assertEquals(404, notFound.statusCode);
        Host.stopServer();
        assertEquals(-1, failure(NetworkErrorException.class, users::getCurrentUser).statusCode);
        // An empty 200 body yields NoDataException, while a non-JSON body yields
        // JsonFormatException.
        failureFrom("", NoDataException.class);
        failureFrom("not json", JsonFormatException.class);
        // This runs last because the app stays offline for the rest of the test.
        CommonLibraryTest.goOffline(app);
        failure(NotConnectionException.class, users::getCurrentUser);
    }

    @Test
    public void presenterReportsServerAndNetworkErrors() throws Exception {
        List<String> errors = new ArrayList<>();
        UserPresenter presenter = new UserPresenter(app, new UserCallback() {
            @Override
            public void onUserLoaded(UserModel userModel) {
                fail();
            }

            @Override
            public void onError(String message) {
                errors.add(message);
            }
        });
        // Against the fresh, empty server the first load fails because no user is registered.
        presenter.loadCurrentUser();
        // waitFor idles the main looper between polls, so callbacks posted there are delivered
        // before errors is checked.
        Host.waitFor(() -> errors.size() == 1);
        Host.stopServer();
        presenter.loadCurrentUser();
        Host.waitFor(() -> errors.size() == 2);
        assertEquals("no user registered on this device", errors.get(0));
        assertEquals("Your network is not good, please retry", errors.get(1));
    }
}
