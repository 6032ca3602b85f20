/*
 * Html.ImageGetter that returns an empty URLDrawable at once and downloads the image on an
 * AsyncTask. When the download succeeds, onPostExecute puts the image into that URLDrawable, sizes
 * it and invalidates the container so the text is redrawn with the picture. On any failure the
 * placeholder stays empty.
 */
package com.welrofen.generalknowledgebook.category;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.Html;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class URLImageParser implements Html.ImageGetter {
    Context context;
    View container;

    public URLImageParser(View container, Context c) {
        this.context = c;
        this.container = container;
    }

    @Override
    public Drawable getDrawable(String source) {
        // Returns before the download finishes; the HTML layout holds this object and only sees
        // the image after onPostExecute fills it.
        URLDrawable urlDrawable = new URLDrawable();
        new ImageGetterAsyncTask(urlDrawable).execute(source);
        return urlDrawable;
    }

    public class ImageGetterAsyncTask extends AsyncTask<String, Void, Drawable> {
        URLDrawable urlDrawable;

        public ImageGetterAsyncTask(URLDrawable urlDrawable) {
            this.urlDrawable = urlDrawable;
        }

        @Override
        protected Drawable doInBackground(String... params) {
            return fetchDrawable(params[0]);
        }

        @Override
        protected void onPostExecute(Drawable result) {
            try {
                if (urlDrawable != null && result != null) {
                    // The placeholder takes the image's intrinsic size so the text reserves the
                    // right amount of space on redraw.
                    urlDrawable.setBounds(0, 0, result.getIntrinsicWidth(), result.getIntrinsicHeight());
                    urlDrawable.drawable = result;
                    URLImageParser.this.container.invalidate();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Any failure, including a null stream from fetch that makes createFromStream or close
         * throw, returns null, which onPostExecute ignores.
         */
        public Drawable fetchDrawable(String urlString) {
            try {
                InputStream is = fetch(urlString);
                Drawable drawable = Drawable.createFromStream(is, "src");
                is.close();
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                return drawable;
            } catch (Exception e) {
                return null;
            }
        }

        /**
         * Returns null when the request itself throws; an exception from reading the entity still
         * reaches the caller.
         */
        private InputStream fetch(String urlString) throws IOException {
            HttpResponse response;
            try {
                DefaultHttpClient httpClient = new DefaultHttpClient();
                HttpGet request = new HttpGet(urlString);
                response = httpClient.execute(request);
            } catch (Exception e) {
                return null;
            }
            return response.getEntity().getContent();
        }
    }
}
