package satellite.yy.com.lifecycle;

import android.content.Context;

/**
 * 签名的Provider
 */
public interface SignatureProvider {

    /**
     * 服务端要求的签名
     */
    String sign(Context context);
}
