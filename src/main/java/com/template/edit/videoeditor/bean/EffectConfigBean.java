package com.template.edit.videoeditor.bean;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.ByteArrayOutputStream;

/**
 * Settings of an effect folder, read from the folder's uiinfo.conf (JSON). A missing file or key
 * leaves the default: voiceChangeMode 0 (voice unchanged).
 */
public class EffectConfigBean {

    /**
     * 变声模式
     */
    public int voiceChangeMode;

    public static EffectConfigBean beanWithDirectory(String directory) {
        EffectConfigBean bean = new EffectConfigBean();
        File conf = new File(directory, "uiinfo.conf");
        if (!conf.isFile()) {
            return bean;
        }
        try (InputStream in = new FileInputStream(conf)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            JSONObject object = new JSONObject(out.toString("UTF-8"));
            bean.voiceChangeMode = object.optInt("voiceChangeMode", 0);
        } catch (Exception e) {
            bean.voiceChangeMode = 0;
        }
        return bean;
    }
}
