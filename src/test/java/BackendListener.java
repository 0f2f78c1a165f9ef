import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

// Brings the backend stand-in (stubs/backend) up for the test run and stops it at the end
public class BackendListener extends RunListener {
    private com.sun.net.httpserver.HttpServer server;

    @Override
    public void testRunStarted(Description description) throws Exception {
        // Started once for the whole run, so every test class shares one server and the accounts
        // it keeps.
        server = Backend.start();
    }

    @Override
    public void testRunFinished(org.junit.runner.Result result) {
        // A delay of 0 stops the server at once, without waiting for exchanges still in progress.
        server.stop(0);
    }
}
