package com.template.list.network.dns;

/**
 * Exposes the only DnsSingleton. Its private constructor blocks other instances.
 */
public interface DnsConstants {
    /**
     * Resolves one host; the result carries the addresses or the error.
     */
    DnsResult lookup(String host) throws java.net.UnknownHostException;

    static final DnsSingleton SINGLETON = DnsSingleton.INSTANCE;

    static final class DnsSingleton {
        static final DnsSingleton INSTANCE = new DnsSingleton();

        private DnsSingleton() {
        }
    }
}
