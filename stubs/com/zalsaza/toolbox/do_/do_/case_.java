// Stand-in for the media SDK's obfuscated camera preview parameter (toolbox.do_.do_.case_ =
// camera.core.PreviewParameter): the preview size and rotation the camera opened with.
package com.zalsaza.toolbox.do_.do_;

public class case_ {
    public int previewWidth;
    public int previewHeight;
    public int rotation;
}
