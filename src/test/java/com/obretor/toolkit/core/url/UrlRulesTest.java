package com.obretor.toolkit.core.url;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class UrlRulesTest {

    private static URL base() {
        URL url = new URL();
        url.setScheme("http");
        url.setHost("cam.local");
        return url;
    }

    @Test
    public void partsAreWrittenWithEncodedUserInfoPortAndQueryItems() {
        URL url = base();
        url.setUser("ad min");
        url.setPassword("p@ss:1");
        url.setPort(8080);
        url.setPath("service/features");
        url.addQueryItem("stream_id", "1,2");
        url.addQueryItem("stream_id", "3");
        url.addQueryItem("merge_stream", "");
        url.addQueryItem("keyframe", null);

        assertEquals("http://ad%20min:p%40ss%3A1@cam.local:8080/service/features?stream_id=1,2&stream_id=3&merge_stream=&keyframe",
                url.toString());
        assertEquals("http://ad%20min", url.toString(15));
    }

    @Test
    public void emptyUserWritesNoUserInfoAndCloneIsIndependent() {
        URL url = base();
        url.setUser("");
        url.setPassword("secret");
        URL copy = url.clone();
        copy.setPath("/axis-cgi/admin/param.cgi");
        copy.addQueryItem("action", "list");

        assertEquals("http://cam.local", url.toString());
        assertEquals("http://cam.local/axis-cgi/admin/param.cgi?action=list", copy.toString());
    }

    @Test
    public void pathWithQueryIsSplitIntoItemsKeptAsWritten() {
        URL url = base();
        url.setPath("/video2.mjpg?resolution=640x480&text=a%20b&audio&bad=50%");
        url.addQueryItem("fps", "5");

        assertEquals("http://cam.local/video2.mjpg?resolution=640x480&text=a%20b&audio&bad=50%&fps=5", url.toString());
    }
}
