package com.template.edit.videoeditor.report;

/**
 * 用于组件需要的一些接口的注册
 *
 */
public class VESrvMgr {

    /**
     * Eager singleton, so materialId, materialName and the services are shared by the whole
     * process.
     */
    private static final VESrvMgr ourInstance = new VESrvMgr();

    public static VESrvMgr getInstance() {
        return ourInstance;
    }

    private VESrvMgr() {
    }

    /**
     * 素材ID
     */
    private String materialId = "";

    public String getMaterialId() {
        return materialId;
    }

    public void setMaterialId(String materialId) {
        this.materialId = materialId;
    }

    /**
     * 素材名称
     */
    private String materialName = "";

    public String getMaterialName() {
        return materialName;
    }

    public void setMaterialName(String materialName) {
        this.materialName = materialName;
    }

    /**
     * 统计上报服务
     */
    private IVEStatSrv mIveStatSrv;

    /**
     * Falls back to a no-op service, so this never returns null, even after release().
     */
    public IVEStatSrv getStatSrv() {
        if (mIveStatSrv == null) {
            mIveStatSrv = new NullStatSrv();
        }
        return mIveStatSrv;
    }

    /**
     * A null class is ignored and the current service stays in place. Any reflection failure, such
     * as a missing public no-argument constructor, is rethrown as a RuntimeException.
     */
    public void setStatSrvClass(Class<? extends IVEStatSrv> clazz) {
        if (clazz != null) {
            try {
                this.mIveStatSrv = clazz.getConstructor().newInstance();
            } catch (Exception e) {
                throw new RuntimeException("Create IVEStatSrv and is's Srv Failed:" + e);
            }
        }
    }

    /**
     * 数据上报服务
     */
    private IVEReportEventSrv mIveReportEventSrv;

    public IVEReportEventSrv getReportEventSrv() {
        if (mIveReportEventSrv == null) {
            mIveReportEventSrv = new NullReportEvent();
        }
        return mIveReportEventSrv;
    }

    public void setReportEventSrvClass(Class<? extends IVEReportEventSrv> clazz) {
        if (clazz != null) {
            try {
                this.mIveReportEventSrv = clazz.getConstructor().newInstance();
            } catch (Exception e) {
                throw new RuntimeException("Create IVEReportEventSrv and is's Srv Failed:" + e);
            }
        }
    }


    /**
     * Toast服务
     */
    private IVEToastSrv mIveToastSrv;

    /**
     * The fallback here, NullToastSrv, still shows real toasts.
     */
    public IVEToastSrv getToastSrv() {
        if (mIveToastSrv == null) {
            mIveToastSrv = new NullToastSrv();
        }
        return mIveToastSrv;
    }

    public void setIVEToastSrv(Class<? extends IVEToastSrv> clazz) {
        if (clazz != null) {
            try {
                this.mIveToastSrv = clazz.getConstructor().newInstance();
            } catch (Exception e) {
                throw new RuntimeException("Create IVEReportEventSrv and is's Srv Failed:" + e);
            }
        }
    }


    /**
     * 反初始化时调用
     */
    public void release() {
        // After this, each getter creates a fresh no-op default on its next call. materialId and
        // materialName keep their values.
        mIveStatSrv = null;
        mIveReportEventSrv = null;
        mIveToastSrv = null;
    }

}
