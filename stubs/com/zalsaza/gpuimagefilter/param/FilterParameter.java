// Stand-in for the media SDK's filter parameter base (gpuimagefilter.param.FilterParameter).
package com.zalsaza.gpuimagefilter.param;

public class FilterParameter {
    /** bit set of what this parameter carries */
    public int mOPType;
}
