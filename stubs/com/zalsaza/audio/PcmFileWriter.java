// Stand-in for the media SDK's PCM writer (com.zalsaza.audio.PcmFileWriter): writes raw PCM to a file.
package com.zalsaza.audio;

import com.zalsaza.toolbox.log.Logger;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class PcmFileWriter {
    private OutputStream out;
    private int sampleRate;
    private int channels;

    public boolean open(String path, int sampleRate, int channels) {
        this.sampleRate = sampleRate;
        this.channels = channels;
        try {
            out = new BufferedOutputStream(new FileOutputStream(path));
            return true;
        } catch (IOException e) {
            Logger.e("PcmFileWriter", "open " + path + ": " + e);
            return false;
        }
    }

    public boolean write(byte[] data, int offset, int length) {
        if (out == null) return false;
        try {
            out.write(data, offset, length);
            return true;
        } catch (IOException e) {
            Logger.e("PcmFileWriter", e.toString());
            return false;
        }
    }

    public void close() {
        if (out != null) {
            try {
                out.close();
            } catch (IOException e) {
                Logger.e("PcmFileWriter", e.toString());
            }
            out = null;
        }
    }
}
