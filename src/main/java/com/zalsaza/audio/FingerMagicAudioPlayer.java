/*
 * Plays a three-part sound (an intro, a loop that repeats, an outro) against a timeline of
 * timestamps given by the caller. prepare reads the three durations. start fixes the timeline so
 * the intro ends and the loop begins at the start timestamp. stop decides how many loop passes are
 * played and sets endTime and finishTime. seek maps a timestamp to a segment and an offset in it,
 * and writeData pulls PCM from the current segment's reader, moving from intro to loop to outro to
 * finish. All of these share currentSegment, playState and the timing fields, so prepare must run
 * first.
 */
package com.zalsaza.audio;

import com.zalsaza.toolbox.log.Logger;

public class FingerMagicAudioPlayer extends AudioTrack
{
    private String introPath;
    /**
     * Set so that the intro ends exactly at the timestamp passed to start.
     */
    private long introStartTime;
    private long introDuration;
    private CachedAudioReader introReader;

    private String loopPath;
    /**
     * Timeline point where the loop begins; prepare sets it to introDuration until start replaces
     * it.
     */
    private long startTime;
    private long loopDuration;
    private CachedAudioReader loopReader;
    /**
     * Number of loop passes to play; start sets a high bound while editing and stop fixes the real
     * count.
     */
    private int loopCount;
    private int loopIndex;

    private CachedAudioReader outroReader;
    private long endTime;
    /**
     * -1 means stop has not run yet, so seek and writeData skip their end-of-play checks.
     */
    private long finishTime = -1;
    private long outroDuration;
    private String outroPath;

    /**
     * 0 is the intro, 1 the loop, 2 the outro and -1 no segment.
     */
    private int currentSegment;

    enum  PLAY_STATE
    {
        PLAY_STATE_WAIT_TO_PLAY,
        PLAY_STATE_PLAYING,
        PLAY_STATE_FINISH
    }
    
    protected PLAY_STATE playState;
    private boolean editing;
    /**
     * Passed to each reader when prepare creates it, so disableMagicAudioCache only has an effect
     * when called before prepare.
     */
    private boolean mUseMagicAudioCache = true;

    public FingerMagicAudioPlayer(int id)
    {
        super(id);
    }

    public void disableMagicAudioCache() {
        mUseMagicAudioCache = false;
    }
    
    /**
     * The audios array needs at least three paths in the order intro, loop, outro. For example, a
     * 2000 intro leaves startTime at 2000 until start is called. It always returns 0.
     */
    public int prepare(String[] audios)
    {
        introPath = audios[0];
        loopPath = audios[1];
        outroPath = audios[2];
        
        introReader = new CachedAudioReader(mUseMagicAudioCache);
        // All three readers give 44100 Hz stereo output, so writeData can fill the same buffer
        // from any of them.
        introReader.setOutputFormat(44100, 2);
        
        introDuration = introReader.probeDuration(introPath);
        startTime = introDuration;

        loopReader = new CachedAudioReader(mUseMagicAudioCache);
        loopReader.setOutputFormat(44100, 2);
        loopDuration = loopReader.probeDuration(loopPath);

        outroReader = new CachedAudioReader(mUseMagicAudioCache);
        outroReader.setOutputFormat(44100, 2);
        outroDuration = outroReader.probeDuration(outroPath);

        editing = false;
        // A freshly prepared player has no end point until stop sets one.
        finishTime = -1;

        return 0;
    }

    @Override
    public void release(){

        if (introReader != null) {
            introReader.close();
            introReader = null;
        }

        if (loopReader != null) {
            loopReader.close();
            loopReader = null;
        }

        if (outroReader != null) {
            outroReader.close();
            outroReader = null;
        }

    }
    
    /**
     * 开始编辑时回调
     * 
     * @param timestamp
     */
    public void start(long timestamp)
    {
        // A repeated start while editing is ignored, so the first timestamp anchors the timeline.
        if (editing)
        {
            return;
        }

        // Example: introDuration 1500 and timestamp 4000 give introStartTime 2500 and a loop from
        // 4000; a timestamp below 1500 makes introStartTime negative, and the intro is then
        // skipped.
        introStartTime = timestamp - introDuration;
        startTime = timestamp;
        playState = PLAY_STATE.PLAY_STATE_PLAYING;
        
        currentSegment = 1;
        loopCount = 99;
        loopIndex = 0;
        editing = true;
        
        Logger.info("FingerMagicAudioPlayer", "begin edit " + timestamp);
    }
    
    /**
     * 结束编辑时回调
     * 
     * @param timestamp
     */
    @Override
    public void stop(long timestamp)
    {
        if (!editing)
        {
            return;
        }
        
        // When the loop is playing, the pass in progress is allowed to finish; stopping in any
        // other segment plays no loop passes.
        if (currentSegment == 1)
        {
            loopCount = loopIndex + 1;
        }
        else
        {
            loopCount = 0;
        }
        
        if (outroDuration > 0)
        {
            // With an outro, the end snaps to whole loop passes: startTime 4000, loopDuration 1000
            // and loopCount 3 give endTime 7000 and finishTime 7000 plus outroDuration. Without an
            // outro, the end is the stop timestamp.
            endTime = startTime + loopCount * loopDuration;
        }
        else
        {
            endTime = timestamp;
        }
        
        finishTime = endTime + outroDuration;

        Logger.info("FingerMagicAudioPlayer", " endEdit " + introStartTime + " : " + startTime + " : " + endTime + " >> " + finishTime);
        
        editing = false;
        // With no outro, finishTime equals the stop timestamp, so play ends at once.
        if (timestamp >= finishTime)
        {
            playState = PLAY_STATE.PLAY_STATE_FINISH;
        }
    }
    
    /**
     * seek 回调
     * 
     * @param timestamp
     */
    @Override
    public void seek(long timestamp)
    {
        // Seeking past the end after stop only marks the player finished and leaves the readers
        // where they were.
        if (finishTime != -1 && timestamp > finishTime)
        {
            playState = PLAY_STATE.PLAY_STATE_FINISH;
            return;
        }
        
        // These are the defaults when the timestamp lies before the intro: all readers are rewound
        // and writeData waits until introStartTime is reached.
        currentSegment = -1;
        loopIndex = 0;
        playState = PLAY_STATE.PLAY_STATE_WAIT_TO_PLAY;
        
        introReader.seek(0);
        loopReader.seek(0);
        outroReader.seek(0);
        
        if (timestamp >= introStartTime && timestamp < startTime)
        {
            // A negative introStartTime means the intro is cut off, so its reader is not
            // positioned.
            if (introStartTime >= 0) {
                introReader.seek(timestamp - introStartTime);
            }

            currentSegment = 0;
            playState = PLAY_STATE.PLAY_STATE_PLAYING;
        }
        else if (timestamp >= startTime && timestamp < endTime)
        {
            // Example: startTime 4000, loopDuration 1000 and timestamp 6250 give loopIndex 2 and
            // offset 250.
            long deltaTimestamp = timestamp - startTime;
            long offset = deltaTimestamp;
            if (loopDuration > 0)
            {
                loopIndex = (int)(deltaTimestamp / loopDuration);
                offset = deltaTimestamp % loopDuration;
            }
            
            loopReader.seek(offset);
            
            currentSegment = 1;
            playState = PLAY_STATE.PLAY_STATE_PLAYING;
        }
        else if (timestamp >= endTime && timestamp < finishTime)
        {
            outroReader.seek(timestamp - endTime);

            currentSegment = 2;
            playState = PLAY_STATE.PLAY_STATE_PLAYING;
        }
    }

    @Override
    public boolean isFinished(long timestamp){
        return playState == PLAY_STATE.PLAY_STATE_FINISH;
    }

    @Override
    public int writeData(byte[] pcmBuffer, int offset, long timestamp)
    {
        int nRead = 0;
        
        try
        {
            if (playState == PLAY_STATE.PLAY_STATE_FINISH)
            {
                return 0;
            }
            
            if (finishTime != -1 && timestamp >= finishTime)
            {
                playState = PLAY_STATE.PLAY_STATE_FINISH;
                return 0;
            }
            
            // Waiting ends when the timeline reaches introStartTime, and play starts with the
            // intro.
            if (playState == PLAY_STATE.PLAY_STATE_WAIT_TO_PLAY)
            {
                if (timestamp >= introStartTime)
                {
                    playState = PLAY_STATE.PLAY_STATE_PLAYING;
                    currentSegment = 0;
                }
                else
                {
                    return 0;
                }
            }
            
            // When the intro runs out, or is cut off, control falls through in the same call to
            // the loop or outro, so this buffer is still filled.
            if (currentSegment == 0)
            {
                if (introStartTime >= 0){
                    nRead = introReader.read(pcmBuffer, offset);
                } else {
                    nRead = -1;
                }
                if (nRead <= 0)
                {
                    if (loopCount > 0)
                    {
                        currentSegment = 1;
                    }
                    else
                    {
                        currentSegment = 2;
                    }
                }
            }

            if (currentSegment == 1)
            {
                nRead = loopReader.read(pcmBuffer, offset);
                // At the end of one pass it counts the pass and rewinds for another if passes
                // remain; otherwise it moves on to the outro.
                if (nRead <= 0)
                {
                    loopIndex ++;
                    if (loopIndex < loopCount)
                    {
                        loopReader.seek(0);
                        nRead = loopReader.read(pcmBuffer, offset);
                    }
                    else
                    {
                        currentSegment = 2;
                    }
                }
            }

            if (currentSegment == 2)
            {
                nRead = outroReader.read(pcmBuffer, offset);
                
                // The outro running out ends play, and the call returns that last non-positive
                // read.
                if (nRead <= 0)
                {
                    currentSegment = -1;
                    playState = PLAY_STATE.PLAY_STATE_FINISH;

                    Logger.info("FingerMagicAudioPlayer", " finish play magic audio ");
                }
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // Returns the byte count from the last read made, or 0 or less at segment ends; an
        // exception is printed and whatever was read by then is returned.
        return nRead;
    }

    
    @Override
    public void reset() {
        introReader.reset();
        loopReader.reset();
        outroReader.reset();
    }
    
}
