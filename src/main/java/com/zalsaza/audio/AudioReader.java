/*
 * Reads audio from a subclass through readSource and returns it in a target sample rate and
 * channel count, routing it through an AudioConverter only when the source format differs. The
 * format is resolved on the first read, and a target left at zero takes the source's value. A seek
 * is only recorded, then applied at the start of the next read, before any data is pulled.
 * Subclasses supply the source format, duration probing and raw reads.
 */
package com.zalsaza.audio;

import java.util.Arrays;

public abstract class AudioReader {
    private static int chunkMillis = 10;

    /* 目标采样率 */
    protected int targetSampleRate;
    /* 目标channel数 */
    protected int targetChannels;
    private AudioConverter converter;
    private byte[] converterBuffer;
    /**
     * Set only after a non-zero source format is seen, so reads keep retrying format setup until
     * then.
     */
    private boolean formatReady;

    /**
     * Seeks are deferred to read so source repositioning and converter reset happen on the reading
     * call.
     */
    private boolean seekPending = false;
    private long seekPosition = 0;

    /**
     * 设置目标采样率 channel数
     *
     * @param sampleRate 采样率
     * @param channels   channel数
     */
    public void setTarget(int sampleRate, int channels) {
        this.targetChannels = channels;
        this.targetSampleRate = sampleRate;
    }

    /**
     * 获取当前预期的采样率
     *
     * @return 预期采样率
     */
    public int getTargetSampleRate() {
        return targetSampleRate;
    }

    /**
     * 获取当前预期的channel数
     *
     * @return 预期channel数
     */
    public int getTargetChannels() {
        return targetChannels;
    }

    /**
     * 源音频采样率
     */
    public abstract int getSourceSampleRate() throws Exception;

    /**
     * 源音频channel数
     */
    public abstract int getSourceChannels() throws Exception;

    public abstract long probeDuration(String path) throws Exception;

    /**
     * 关闭，释放转换器
     */
    public void close() {
        if (this.converter != null) {
            this.converter.release();
            this.converter = null;
        }
    }

    /**
     * seek
     *
     * @param millis
     */
    public void seek(long millis) {
        seekPending = true;
        seekPosition = millis;
    }

    /**
     * Receives the value stored by seek; the base version only re-applies the converter
     * configuration from the current source and target formats.
     */
    protected void seekSource(long micros) throws Exception {
        if (converter != null) {
            final int inSampleRate = getSourceSampleRate();
            final int inChannels = getSourceChannels();
            converter.release();
            converter.configure(inSampleRate, inChannels, targetSampleRate, targetChannels);
        }
    }

    public int read(byte[] out, int bufLen) throws Exception {
        prepareConverter();
        if (seekPending) {
            seekSource(seekPosition);
            seekPending = false;
        }
        final int read;
        if (converter != null) {
            // 按源格式与目标格式的比例换算需要读取的源数据长度
            final int converterBufLen = (int) ((long) bufLen * getSourceSampleRate() * getSourceChannels() / (targetChannels * targetSampleRate));
            if (converterBuffer == null || converterBuffer.length < converterBufLen) {
                converterBuffer = new byte[converterBufLen];
            }
            final int inRead = readSource(converterBuffer, converterBufLen);
            // With a converter, a source result of zero or less is reported as end of stream (-1).
            if (inRead <= 0) {
                return -1;
            }
            // A short read is zero-padded so the converter always gets the full input length,
            // making the tail silence.
            if (inRead != converterBufLen) {
                Arrays.fill(converterBuffer, inRead, converterBufLen, (byte) 0);
            }
            read = converter.convert(converterBuffer, converterBufLen, out, bufLen);
        } else {
            // Without a converter the source result, including zero or negative values, is
            // returned unchanged.
            read = readSource(out, bufLen);
        }
        return read;
    }

    private void prepareConverter() throws Exception {
        if (!formatReady) {
            final int inputSampleRate = getSourceSampleRate();
            final int inputChannels = getSourceChannels();

            if (targetChannels == 0) {
                targetChannels = inputChannels;
            }
            if (targetSampleRate == 0) {
                targetSampleRate = inputSampleRate;
            }

            // Any earlier converter is dropped before the format is checked again.
            if (this.converter != null) {
                this.converter.release();
                this.converter = null;
            }

            // formatReady stays false here, so the next read retries, and reads meanwhile go
            // straight to the source.
            if (inputChannels == 0 || inputSampleRate == 0) {
                return;
            }
            if (targetSampleRate != inputSampleRate || targetChannels != inputChannels) {
                this.converter = new AudioConverter();
                this.converter.configure(inputSampleRate, inputChannels, targetSampleRate, targetChannels);
            }
            formatReady = true;
        }

    }

    protected abstract int readSource(byte[] out, int bufLen) throws Exception;
}
