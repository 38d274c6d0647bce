// Stand-in for the media SDK's ffmpeg command runner (mediarecord.MediaBase). ffmpeg is not
// rebuilt: executeCmd reads the inputs (-i), -ss/-t and the output from the command line; a WAV
// input is cut to the range, other inputs are copied (several: joined) to the output. It reports to
// the listener before it returns.
package com.zalsaza.mediarecord;

import com.zalsaza.api.common.MediaJob;
import com.zalsaza.toolbox.file.MediaFiles;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MediaBase extends MediaJob {

    public boolean executeCmd(String cmd) {
        final List<String> args = split(cmd);
        final List<String> inputs = new ArrayList<>();
        double ss = 0, t = 0;
        for (int i = 0; i < args.size() - 1; i++) {
            String a = args.get(i);
            if (a.equals("-i")) inputs.add(args.get(++i));
            else if (a.equals("-ss")) ss = parseTime(args.get(++i));
            else if (a.equals("-t")) t = parseTime(args.get(++i));
        }
        final String output = args.isEmpty() ? null : args.get(args.size() - 1);
        final double start = ss, duration = t;
        mCancelled = false;
        return runNow(() -> {
            if (inputs.isEmpty() || output == null || output.startsWith("-")) {
                throw new IOException("bad command: " + cmd);
            }
            for (String in : inputs) {
                if (!new File(in).isFile()) throw new IOException("input not found: " + in);
            }
            if (inputs.size() == 1 && MediaFiles.cutWav(inputs.get(0), output, start, duration)) {
                return;
            }
            MediaFiles.join(inputs, output, this::progress);
        });
    }

    private static double parseTime(String s) {
        try {
            if (s.contains(":")) {
                double v = 0;
                for (String part : s.split(":")) v = v * 60 + Double.parseDouble(part);
                return v;
            }
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Splits a command line at spaces, keeping "..." and '...' together (quotes removed). */
    static List<String> split(String cmd) {
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        char quote = 0;
        boolean any = false;
        for (char c : cmd.toCharArray()) {
            if (quote != 0) {
                if (c == quote) quote = 0;
                else cur.append(c);
            } else if (c == '"' || c == '\'') {
                quote = c;
                any = true;
            } else if (Character.isWhitespace(c)) {
                if (cur.length() > 0 || any) out.add(cur.toString());
                cur.setLength(0);
                any = false;
            } else {
                cur.append(c);
            }
        }
        if (cur.length() > 0 || any) out.add(cur.toString());
        return out;
    }
}
