package com.template.share;

import com.template.share.module.AthenaModule;

import java.util.ArrayList;
import java.util.List;

import tv.athena.annotation.RuntimeMethod;

/** Keeps the exit events of the share screen, as the editor subscribed on SlyBridge would. */
public class ShareExitEvents {
    public final List<AthenaModule> exits = new ArrayList<>();

    @RuntimeMethod
    public void onExit(AthenaModule module) {
        exits.add(module);
    }
}
