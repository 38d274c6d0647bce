// Stand-in for the media SDK's face detection result (facedetection.model.FaceDetectResult).
package com.zalsaza.facedetection.model;

import com.orangefilter.OrangeFilter;

public class FaceDetectResult {
    public OrangeFilter.OF_FrameData mFrameData;
    public int mFaceCount;
    /** per face, x,y pairs normalised to 0..1 */
    public float[][] landmarks;
    public float[][] facePoints;
}
