/*
 * Checks that ErrorLogger.logError posts an exception to the log host once initialize has a
 * config. The body must hold the exception's string under "err" and an "st" key.
 */
package app.ad;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

public class ErrorLoggerTest extends SdkTestBase {

    @Test
    public void errorIsPostedToTheLogHost() throws Exception {
        final AdEnvironment env = initialize();
        // Logging waits for an accepted config; AdManager2Test shows that a report without an
        // environment is dropped.
        waitFor(() -> env.config.getCurrent().key != null);
        ErrorLogger.logError(new IllegalStateException("upload me"));
        waitFor(() -> server.requests("log.adserver.example POST /ander").size() == 1);
        String request = server.requests("log.adserver.example POST /ander").get(0);
        assertTrue(request, request.contains("\"err\":\"java.lang.IllegalStateException: upload me\""));
        assertTrue(request, request.contains("\"st\""));
    }
}
