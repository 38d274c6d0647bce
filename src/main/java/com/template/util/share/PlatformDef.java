package com.template.util.share;

/**
 * Where a share goes.
 */
public enum PlatformDef {
    None,
    Facebook,
    Instagram,
    WhatsApp,
    Messanger,
    COPY_URL,
    SystemShare
}
