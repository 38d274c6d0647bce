/*
 * Chain step that copies the chosen music and its lyrics into the template's resource directory
 * before the chain moves on. With no music path it forwards straight away. When the component's
 * clear control is visible, it writes the lyric JSON file, either converted from the chosen lyric
 * file or reset to an empty array. It then replaces the target music file with a copy of the
 * chosen one. A copy failure goes to the listener as an error and stops the chain; otherwise the
 * chain continues.
 */
package com.template.edit.videoeditor.component;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.template.edit.R;
import com.template.edit.videoeditor.bean.VideoEditOptions;
import com.template.edit.videoeditor.media.MusicBean;
import com.template.edit.videoeditor.media.VideoEditException;
import com.template.edit.videoeditor.pojo.InputBean;
import com.template.edit.videoeditor.util.OrangeFilterUtil;
import com.template.edit.videoeditor.util.VideoFileUtil;
import com.template.util.FileUtil;
import com.template.util.log.MLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class InputMusicHandler extends ComponentChain<InputMusicComponent> {
    private Context context;
    private String inputResourcePath;

    public InputMusicHandler(Context context, String resourcePath){
        // Keeps the application context, so the handler does not hold the caller's Activity.
        this.context = context.getApplicationContext();
        this.inputResourcePath = resourcePath;
    }
    @Override
    void process(@NonNull InputMusicComponent inputMusicComponent, ComponentListener listener) {
        copyInputFiles(inputMusicComponent,listener);
    }

    // copy music file and lyric to work dir
    void copyInputFiles(@NonNull InputMusicComponent inputMusicComponent,ComponentListener listener){
        InputBean tip = inputMusicComponent.getInputBean();
        String musicPath = inputMusicComponent.getMusicPath();
        // get lyric
       String musicLyricPath = inputMusicComponent.getLyricText();
        if(musicPath == null){
            forward(inputMusicComponent,listener);
            return;
        }

        // Destination is the input's path resolved against the resource directory.
        File target = new File(VideoEditOptions.getResAbsolutePath(this.inputResourcePath, tip.path));
        // got copy lyric
        if(inputMusicComponent.isClearVisible()){
            // 设置歌词
            if(!TextUtils.isEmpty(musicLyricPath)){
                FileOutputStream lyricOutputStream = null;
                try{
                    MusicBean musicBean = inputMusicComponent.getSelectedMusic();
                    File musicLyricFile = new File(tip.getMusicLyric(inputResourcePath));
                    File sourceMusicLyric = new File(musicLyricPath);
                    // Opening the output creates or truncates the destination, so the branch below
                    // turns on whether the source lyric file exists.
                    lyricOutputStream = new FileOutputStream(musicLyricFile);
                    if(sourceMusicLyric.exists() && musicLyricFile.exists()){
                        // Lyric times are shifted by the selected music's clip start, or 0 when
                        // none is selected; autoWraoLength is passed on for wrapping.
                        int offset = 0;
                        if(musicBean!=null){
                            offset = musicBean.clipStartTime;
                        }
                        String streamStr = OrangeFilterUtil.lrcToJson(sourceMusicLyric.getPath(), offset, tip.autoWraoLength);
                        lyricOutputStream.write(streamStr.getBytes());
                    }else{
                        lyricOutputStream.write("[]".getBytes());
                    }
                    lyricOutputStream.flush();
                    lyricOutputStream.close();
                }catch (IOException e){
                    // A lyric write failure is only logged; the music copy still runs.
                    MLog.error("InputMusicHandler", "copy lyric fail", e);
                }finally {
                    FileUtil.safeClose(lyricOutputStream);
                }
            }else{
                // 重置歌词
                File musicLyricFile = new File(tip.getMusicLyric(inputResourcePath));
                // An existing lyric file is overwritten with an empty JSON array, so lyrics from
                // an earlier choice are not kept.
                if(musicLyricFile.exists()){
                    FileOutputStream lyricOutputStream = null;
                    try{
                        lyricOutputStream = new FileOutputStream(musicLyricFile);
                        lyricOutputStream.write("[]".getBytes());
                        lyricOutputStream.flush();
                        lyricOutputStream.close();
                    }catch (IOException e){
                        MLog.error("InputMusicHandler", "copy lyric fail", e);
                    }finally {
                        FileUtil.safeClose(lyricOutputStream);
                    }
                }
            }
        }


        // The old file at the target is deleted before the copy writes a new one.
        FileUtil.deleteFile(target);

        // copy music file
        FileOutputStream fOutputStream = null;
        FileInputStream fInputStream = null;
        try{
            fOutputStream = new FileOutputStream(target);
            fInputStream = new FileInputStream(musicPath);
            VideoFileUtil.copyStream(fInputStream,fOutputStream);

        }catch (FileNotFoundException nfe){
            // The suffixes (1), (2) and (3) in the message tell apart a missing file, an I/O error
            // and any other exception.
            listener.onError(inputMusicComponent, new VideoEditException(context.getString(R.string.video_ex_copy_music_error)+"(1)",nfe));
            return;
        }catch (IOException e){
            listener.onError(inputMusicComponent, new VideoEditException(context.getString(R.string.video_ex_copy_music_error)+"(2)", e));
            return;
        }catch (Exception e){
            listener.onError(inputMusicComponent, new VideoEditException(context.getString(R.string.video_ex_copy_music_error)+"(3)",e));
            return;
        }
        finally {
            FileUtil.safeClose(fOutputStream);
            FileUtil.safeClose(fInputStream);
        }


        if(tip.autoSegmenting){
            // Auto-segmenting inputs also resolve their segment file path against the resource
            // directory.
            tip.getMusicSegmentFilePath(inputResourcePath);
        }
        // Reached only after a successful copy; each error above returns without forwarding.
        forward(inputMusicComponent,listener);
    }
}
