package com.valrilin.rfgml;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class MyWebViewClient extends WebViewClient {
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

        // Runs before every link the page follows. Returning true cancels the load in the WebView.
        if (!DetectConnection.checkInternetConnection(view.getContext())) {
            Intent intent = new Intent(view.getContext(), noInternet.class);
            view.getContext().startActivity(intent);
            return true;
        }

        // Only an exact host match stays inside. Other hosts, or a URL with no host, open
        // externally.
        if ("www.school.example".equals(Uri.parse(url).getHost())) {
            // Link az iskola honlapjára, a weboldalon belül tölti be a linket
            return false;
        }
        // A link más esetben (külső link) böngészőben nyitja meg
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        try {
            view.getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No installed app opens this link: it is not followed.
        }
        return true;
    }
}
