// Stand-in for the media SDK's obfuscated video converter (api.do_.byte_ = VideoConverter):
// strictfp__2 = setFrameRate, arceo = setInputs. Encoding is not rebuilt: execute() writes the
// output from the inputs (one input copied, several joined) on its own thread and reports to the
// listener.
package com.zalsaza.api.do_;

import android.content.Context;

import com.zalsaza.api.common.MediaJob;
import com.zalsaza.toolbox.file.MediaFiles;

import java.util.ArrayList;
import java.util.List;

public class byte_ extends MediaJob {
    protected final Context mContext;
    protected float mFrameRate = 30f;
    protected final List<com.zalsaza.api.config.do_> mInputs = new ArrayList<>();
    protected int mOutputWidth;
    protected int mOutputHeight;
    protected String mOutputFile;

    public byte_(Context context) {
        mContext = context;
    }

    public void strictfp__2(float frameRate) {
        mFrameRate = frameRate;
    }

    public void arceo(List<? extends com.zalsaza.api.config.do_> inputs) {
        mInputs.clear();
        mInputs.addAll(inputs);
    }

    public void setOutputSize(int width, int height) {
        mOutputWidth = width;
        mOutputHeight = height;
    }

    public void setOutputFile(String path) {
        mOutputFile = path;
    }

    public void execute() {
        final List<String> paths = new ArrayList<>();
        for (com.zalsaza.api.config.do_ in : mInputs) {
            paths.add(in.path);
        }
        final String out = mOutputFile;
        runAsync("VideoConverter", () -> MediaFiles.join(paths, out, this::progress));
    }
}
