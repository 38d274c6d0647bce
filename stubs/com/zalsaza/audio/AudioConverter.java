// Stand-in for the media SDK's PCM converter (com.zalsaza.audio.AudioConverter): converts 16-bit
// little-endian PCM between sample rates (nearest sample) and channel counts (mix down / duplicate).
package com.zalsaza.audio;

public class AudioConverter {
    private int inRate, inChannels, outRate, outChannels;

    public void configure(int inSampleRate, int inChannels, int outSampleRate, int outChannels) {
        this.inRate = inSampleRate;
        this.inChannels = Math.max(1, inChannels);
        this.outRate = outSampleRate;
        this.outChannels = Math.max(1, outChannels);
    }

    /** @return the number of bytes written to out */
    public int convert(byte[] in, int inLen, byte[] out, int outLen) {
        if (inRate <= 0 || outRate <= 0) {
            return 0;
        }
        int inFrames = inLen / (2 * inChannels);
        int outFrames = Math.min(outLen / (2 * outChannels), (int) ((long) inFrames * outRate / inRate));
        for (int f = 0; f < outFrames; f++) {
            int src = (int) Math.min(inFrames - 1, (long) f * inRate / outRate);
            for (int c = 0; c < outChannels; c++) {
                int value;
                if (inChannels == outChannels) {
                    value = sample(in, src * inChannels + c);
                } else if (outChannels == 1) {
                    int sum = 0;
                    for (int k = 0; k < inChannels; k++) sum += sample(in, src * inChannels + k);
                    value = sum / inChannels;
                } else {
                    value = sample(in, src * inChannels + Math.min(c, inChannels - 1));
                }
                int o = (f * outChannels + c) * 2;
                out[o] = (byte) value;
                out[o + 1] = (byte) (value >> 8);
            }
        }
        return outFrames * outChannels * 2;
    }

    private static int sample(byte[] buf, int index) {
        return (short) ((buf[index * 2] & 0xff) | (buf[index * 2 + 1] << 8));
    }

    public void release() {
        inRate = outRate = 0;
    }
}
