/*
 * Gson-mapped image reference made of a path and a list of candidate host domains, used to decide
 * whether an image can be loaded and over which scheme. isValidResource requires a non-empty path
 * and one usable domain. findValidDomain picks that domain and prefers hosts containing the shared
 * preferred host. Domain.findValidScheme picks the URL scheme from the domain's protocols. Both
 * choices read static settings that enableQuicImage changes for every instance.
 */
package com.template.util.share;

import android.support.annotation.Keep;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Collection;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.List;

import tv.athena.klog.api.KLog;

@Keep
public class ImageResource implements Serializable {

    public static final String BITMAP_SCALE_SIZE = "bitmap_scale_size";

    private static String TAG = "ImageResource";
    /**
     * Shared by all instances; while this is true, findValidScheme may return quic.
     */
    private static boolean sEnableQuicImage = true;
    /**
     * Preferred host fragment, matched by substring in findValidDomain; when empty, the first
     * usable domain is accepted.
     */
    private static String sHostDomain = "img-cdn.example";

    @SerializedName("path")
    public String path;

    @SerializedName("domain")
    public List<Domain> domains;

    /**
     * Cached validity, where null means not yet computed. It is not reset if path or domains
     * change afterwards.
     */
    private Boolean isValidResource = null;

    /**
     * Changes both static settings for every instance; validity already cached in an instance is
     * not recomputed.
     */
    public static void enableQuicImage(boolean enableQuicImage, String host) {
        sEnableQuicImage = enableQuicImage;
        sHostDomain = host;
        KLog.i("ImageResourceLoader", "EnableQuicImage: %s Host:%s", enableQuicImage, host);
    }

    /**
     * A domain is usable when its host is non-empty and it lists at least one protocol. Example:
     * with preferred host "cdn" and usable domains x.net then cdn.x.net, the first pass returns
     * cdn.x.net; if no host contained "cdn", the second pass would return x.net. Returns null when
     * none is usable; the list itself must be non-null.
     */
    public Domain findValidDomain(List<Domain> domains) {
        Domain result = null;
        for (Domain domain : domains) {
            if (!TextUtils.isEmpty(domain.host)
                    && domain.protocols != null && domain.protocols.size() > 0) {
                if (TextUtils.isEmpty(sHostDomain) || domain.host.contains(sHostDomain)) {
                    result = domain;
                    break;
                }
            }
        }
        if (result == null) {
            for (Domain domain : domains) {
                if (!TextUtils.isEmpty(domain.host)
                        && domain.protocols != null && domain.protocols.size() > 0) {
                    result = domain;
                    break;
                }
            }
            KLog.d("ImageResourceLoader", "Found first Domain %s", result);
        }
        return result;
    }

    public boolean isValidResource() {
        if (isValidResource == null) {
            // The domains null check must come before findValidDomain, which iterates the list
            // directly.
            isValidResource = !TextUtils.isEmpty(path) && domains != null && findValidDomain(domains) != null;
        }
        return isValidResource;
    }

    /**
     * Null equals only null; otherwise the first collection's equals decides, so lists also
     * compare by element order.
     */
    private static <T> boolean collectionEqual(Collection<T> c1, Collection<T> c2) {
        if (c1 == null) {
            return c2 == null;
        }
        return c1.equals(c2);
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof ImageResource)) return false;
        ImageResource r2 = (ImageResource) other;
        // Only path and domains are compared; the cached validity does not take part.
        return TextUtils.equals(path, r2.path) &&
                collectionEqual(domains, r2.domains);
    }

    @Override
    public String toString() {
        // Building this string iterates the domains list, which can throw
        // ConcurrentModificationException if another thread changes the list meanwhile; an empty
        // string is returned in that case.
        try {
            return "ImageResource{" +
                    "path='" + path + '\'' +
                    ", domains=" + domains +
                    ", isValidResource=" + isValidResource +
                    '}';
        } catch (ConcurrentModificationException ignore) {
        }
        return "";
    }

    @Keep
    public static class Domain implements Serializable {

        private static final String HTTP = "http";
        private static final String HTTPS = "https";
        private static final String QUIC = "quic";
        private static final String[] QUIC_VALID_SCHEMES = {QUIC, HTTP, HTTPS};
        private static final String[] QUIC_INVALID_SCHEMES = {HTTP, HTTPS};

        @SerializedName("host")
        public String host;

        @SerializedName("protocol")
        public List<String> protocols;

        @SerializedName("append")
        public String append;

        @SerializedName("size")
        public List<Integer> size;

        /**
         * Returns the first scheme, in preference order, that any protocol matches, ignoring case.
         * Example: protocols ["HTTPS", "quic"] give "quic" when quic images are enabled and
         * "https" when they are not. Null, empty or unmatched protocols give "http".
         */
        public String findValidScheme() {
            if (protocols == null || protocols.isEmpty()) {
                return HTTP;
            }
            String[] array = sEnableQuicImage ? QUIC_VALID_SCHEMES : QUIC_INVALID_SCHEMES;
            for (String scheme : array) {
                for (String protocol : protocols) {
                    if (scheme.equalsIgnoreCase(protocol)) {
                        return scheme;
                    }
                }
            }
            return HTTP;
        }

        @Override
        public boolean equals(Object other) {
            if (!(other instanceof Domain)) return false;
            Domain d2 = (Domain) other;
            // All four fields must match; protocols and size compare as lists.
            return TextUtils.equals(host, d2.host) &&
                    collectionEqual(protocols, d2.protocols) &&
                    TextUtils.equals(append, d2.append) &&
                    collectionEqual(size, d2.size);
        }

        @Override
        public String toString() {
            return "Domain{" +
                    "host='" + host + '\'' +
                    ", protocols=" + protocols +
                    ", append='" + append + '\'' +
                    ", size=" + size +
                    '}';
        }
    }
}
