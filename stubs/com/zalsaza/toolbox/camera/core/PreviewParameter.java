// Stand-in for the media SDK's camera preview parameter (toolbox.camera.core.PreviewParameter).
package com.zalsaza.toolbox.camera.core;

public class PreviewParameter extends com.zalsaza.toolbox.do_.do_.case_ {
}
