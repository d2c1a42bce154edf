/*
 * Runs AdReporter against a local AdServerStub, which decrypts the single posted form field and
 * answers with encrypted JSON that echoes the field's name and value. Each test gets a new server
 * on a free port, and tearDown stops it.
 */
package com.mt.airad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdReporterTest {
    private AdServerStub server;
    private final AdReporter reporter = new AdReporter();

    @Before
    public void setUp() throws Exception {
        server = new AdServerStub("/report");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * configure takes the target URL in encrypted form, so each address goes through AdCrypto
     * first.
     */
    private String url(String path) {
        return AdCrypto.encryptString("http://127.0.0.1:" + server.port() + path);
    }

    @Test
    public void reportReturnsTheServersJson() throws Exception {
        reporter.configure(url("/report"), "click", "ad-42");
        assertTrue(reporter.send());
        assertTrue(reporter.isSuccess());
        // The echo shows that the reporter posts a field named by the second argument, whose value
        // decrypts to the third.
        assertEquals("ad-42", reporter.getResult().getString("click"));
    }

    @Test
    public void leaveReportSucceedsWithoutResult() {
        reporter.configure(url("/report"), "leave", "ad-42", 5000);
        assertTrue(reporter.send());
        assertNull(reporter.getResult());
    }

    @Test
    public void badUrlZeroValueOtherReplyOrNoServerFail() {
        // Each failure takes a different path: a URL that is not encrypted, the value "0", a path
        // the server answers with 404, and a server that has stopped.
        reporter.configure("http://127.0.0.1/report", "click", "ad-42");
        assertFalse(reporter.send());

        reporter.configure(url("/report"), "click", "0");
        assertFalse(reporter.send());

        reporter.configure(url("/elsewhere"), "click", "ad-42");
        assertFalse(reporter.send());

        String gone = url("/report");
        server.stop();
        reporter.configure(gone, "click", "ad-42");
        assertFalse(reporter.send());
    }
}
