package h3;

import org.jsoup.Connection;
import org.jsoup.Jsoup;

/**
 * Opens pages for scraping (Jsoup).
 */
public class HttpConnector {

    public static Connection connect(String url) {
        return Jsoup.connect(url);
    }
}
