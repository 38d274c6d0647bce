// Stand-in for the media SDK's obfuscated logger alias (com.zalsaza.toolbox.int_.int_ = Logger).
package com.zalsaza.toolbox.int_;

import com.zalsaza.toolbox.log.Logger;

public class int_ {
    public static void info(Object tag, String msg) {
        Logger.info(tag, msg);
    }
}
