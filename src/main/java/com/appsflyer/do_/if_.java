/*
 * Holds a url, version and data string, set either directly or by parsing "key=value" lines, plus
 * a cache key that is only set later through interface__2.
 */
package com.appsflyer.do_;

import java.util.Scanner;

public class if_ {
    private String aau;
    private String aaS;
    private String aaB;
    private String aay;

    /**
     * The cache key is not set here and stays null until interface__2 is called.
     */
    public if_(String url, String data, String version) {
        this.aaS = url;
        this.aau = data;
        this.aaB = version;
    }

    // Parses "url=", "version=" and "data=" lines from the given content.
    public if_(char[] content) {
        Scanner scanner = new Scanner(new String(content));
        while (scanner.hasNextLine()) {
            String line = scanner.nextLine();
            // A later line with the same prefix overwrites the earlier value, and a line with no
            // known prefix is ignored, so a missing key leaves its field null.
            if (line.startsWith("url=")) {
                // The substring index equals the prefix length, so "url= x " yields "x".
                this.aaS = line.substring(4).trim();
            } else if (line.startsWith("version=")) {
                this.aaB = line.substring(8).trim();
            } else if (line.startsWith("data=")) {
                this.aau = line.substring(5).trim();
            }
        }
        scanner.close();
    }

    public String getVersion() {
        return this.aaB;
    }

    public String hX() {
        return this.aau;
    }

    public String hY() {
        return this.aaS;
    }

    public String getCacheKey() {
        return this.aay;
    }

    public void interface__2(String cacheKey) {
        this.aay = cacheKey;
    }
}
