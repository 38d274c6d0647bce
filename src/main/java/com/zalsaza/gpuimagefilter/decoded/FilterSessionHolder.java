/*
 * Binds to the manager's current session at construction and exposes that session's id.
 */
package com.zalsaza.gpuimagefilter.decoded;

public class FilterSessionHolder
{
    private FilterSession mFilterSession = null;

    public FilterSessionHolder()
    {
        mFilterSession = FilterSessionManager.getInstance().getSession();
    }

    public int getSessionId(){
        return mFilterSession.getSessionId();
    }
}
