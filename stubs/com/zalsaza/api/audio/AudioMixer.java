// Stand-in for the media SDK's audio extractor/mixer (api.audio.AudioMixer). Audio decoding is not
// rebuilt: a WAV input is copied; for other media a silent 44.1 kHz stereo WAV as long as the
// media is written.
package com.zalsaza.api.audio;

import com.zalsaza.api.do_.char_;
import com.zalsaza.api.do_.else_;
import com.zalsaza.toolbox.file.MediaFiles;
import com.zalsaza.toolbox.log.Logger;

public class AudioMixer {
    public boolean mix(String mediaPath, String wavPath) {
        try {
            if (MediaFiles.cutWav(mediaPath, wavPath, 0, 0)) {
                return true;
            }
            char_ info = else_.this__3(mediaPath, false);
            if (info == null || info.bKV <= 0) {
                return false;
            }
            long bytes = (long) (info.bKV * 44100) * 4;
            MediaFiles.writeSilentWav(wavPath, 44100, 2, bytes);
            return true;
        } catch (Exception e) {
            Logger.error("AudioMixer", "mix " + mediaPath + " failed: " + e);
            return false;
        }
    }
}
