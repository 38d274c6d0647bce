/*
 * Helpers for signed 16-bit little-endian PCM held in byte arrays: reading one sample, mixing two
 * buffers, copying mono to stereo, and scaling volume. Each sum or scaled value is clamped to the
 * short range before it is written back.
 */
package com.zalsaza.audio;

public class PcmUtils {

    /**
     * The low byte is masked to be unsigned, while the high byte keeps its sign through the shift;
     * bytes 0x34, 0xFF give -204.
     */
    public static short readShortLE(byte[] buf, int offset) {
        return (short) ( (buf[offset] & 0xff) | (buf[offset + 1] << 8));
    }

    //混音
    public static void mixPcm(byte[] src, float srcGain, byte[] dst, float dstGain, int len){

        if (Float.compare(srcGain, 0) == 0 && Float.compare(dstGain, 1) == 0){
            return;
        }

        int value, s1, s2;
        int srcPos;
        int counts = len / 2;

        for (int i = 0; i < counts; i++){
            srcPos = i * 2;

            s1 = readShortLE(src, srcPos); //16bit
            s2 = readShortLE(dst, srcPos); //16bit

            value = (int) (s1 * srcGain) + (int) (s2 * dstGain); //混音

            //限幅
            if(value > 32767){
                value = 32767;
            } else if(value < -32768){
                value = -32768;
            }

            dst[srcPos + 1] =  (byte) ((value & 0xff00) >> 8);
            dst[srcPos] = (byte) (value & 0x00ff);
        }
    }

    /**
     * dst needs twice len bytes, because each mono sample is written to both the left and right
     * slots of one 4-byte frame.
     */
    public static void monoToStereo(byte[] src, byte[] dst, int len){
        int value;
        int s1;
        int srcPos;
        int counts = len / 2;

        for (int i = 0; i < counts; i++){
            srcPos = i * 2;

            s1 = readShortLE(src, srcPos);

            value = i * 4;

            dst[value] = (byte) (s1 & 0x00ff);
            dst[value + 1] = (byte) ((s1 & 0xff00) >> 8);

            dst[value + 2] = dst[value];
            dst[value + 3] = dst[value + 1];
        }
    }

    /**
     * Here len is an end position in the array, not a count from offset. A volume of 0.5 turns
     * 1000 into 500.
     */
    public static void applyVolume(byte[] pcmBuffer, int offset, int len, float volume) {
        if (Float.compare(volume, 1) == 0){
            return;
        }

        int value, v1;
        int srcPos;
        for (srcPos = offset; srcPos < len; srcPos += 2){
            v1 = readShortLE(pcmBuffer, srcPos); //16bit
            value = (int) (v1 * volume); //调节音量

            if(value > 32767){
                value = 32767;
            } else if(value < -32768){
                value = -32768;
            }

            pcmBuffer[srcPos + 1] = (byte) ((value & 0xff00) >> 8);
            pcmBuffer[srcPos] = (byte) (value & 0x00ff);
        }
    }
    
}
