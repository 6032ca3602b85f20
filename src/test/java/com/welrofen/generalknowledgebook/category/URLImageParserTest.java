/*
 * Checks that URLImageParser, as the image getter of Html.fromHtml, hands back a URLDrawable
 * placeholder at once and later gives it the size of the picture fetched over HTTP. A local
 * HttpServer serves a 40 by 30 PNG, made in memory, for every path. The test calls Host.runUntil
 * with the condition that the placeholder's bounds are no longer empty. The finally block stops
 * the server even when an assertion fails.
 */
package com.welrofen.generalknowledgebook.category;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.welrofen.generalknowledgebook.Host;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class URLImageParserTest {
    @Test
    public void thePlaceholderTakesTheFetchedPicture() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
        // Port 0 lets the system pick a free port, which is read back through getAddress when the
        // image URL is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, png.size());
            try (OutputStream out = exchange.getResponseBody()) {
                png.writeTo(out);
            }
        });
        server.start();
        try {
            Application application = RuntimeEnvironment.getApplication();
            TextView container = new TextView(application);
            Spanned html = Html.fromHtml("<img src=\"http://127.0.0.1:" + server.getAddress().getPort() + "/p.png\">",
                    Html.FROM_HTML_MODE_LEGACY, new URLImageParser(container, application), null);
            Drawable placeholder = html.getSpans(0, html.length(), ImageSpan.class)[0].getDrawable();
            assertTrue(placeholder instanceof URLDrawable);
            // Right after fromHtml the placeholder still has empty bounds.
            assertEquals(new Rect(), placeholder.getBounds());
            Host.runUntil(() -> !placeholder.getBounds().isEmpty());
            assertEquals(new Rect(0, 0, 40, 30), placeholder.getBounds());
            // Both the placeholder and its inner drawable take the 40 by 30 size of the served
            // PNG.
            assertEquals(new Rect(0, 0, 40, 30), ((URLDrawable) placeholder).drawable.getBounds());
        } finally {
            server.stop(0);
        }
    }
}
