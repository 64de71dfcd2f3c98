/*
 * Extends the view description with materialized view settings: build mode, refresh timing and
 * method, a query rewrite switch, referenced object ids and the attached view logs.
 * getMviewArgument joins the first four into the option text for a create statement.
 */
package com.fenvevo.entity;

import java.util.List;

/**
 * 物化视图
 * 
 */
public class MaterializedViewInfo extends ViewInfo {

    // 创建类型
    private String buildMode;
    // 刷新模式
    private String updateMode;
    // 刷新方法
    private String refreshMethod;
    // 重写
    private boolean rewriteEnabled;
    // 引用对象
    private List<String> refOIds;
    // 物化视图日志
    private List<MViewLogInfo> mViewLogInfos;

    public List<String> getRefOIds() {
        return refOIds;
    }

    public void setRefOIds(List<String> refOIds) {
        this.refOIds = refOIds;
    }

    public List<MViewLogInfo> getmViewLogInfos() {
        return mViewLogInfos;
    }

    public void setmViewLogInfos(List<MViewLogInfo> mViewLogInfos) {
        this.mViewLogInfos = mViewLogInfos;
    }

    public String getBuildMode() {
        return buildMode;
    }

    public void setBuildMode(String buildMode) {
        this.buildMode = buildMode;
    }

    public String getUpdateMode() {
        return updateMode;
    }

    public void setupdateMode(String updateMode) {
        this.updateMode = updateMode;
    }

    public String getRefreshMethod() {
        return refreshMethod;
    }

    public void setRefreshMethod(String refreshMethod) {
        this.refreshMethod = refreshMethod;
    }

    public boolean getRewriteEnabled() {
        return rewriteEnabled;
    }

    public void setRewriteEnabled(boolean rewriteEnabled) {
        this.rewriteEnabled = rewriteEnabled;
    }

    /**
     * Example: build mode IMMEDIATE, update mode DEMAND, method FORCE and rewrite on give " BUILD
     * IMMEDIATE REFRESH on DEMAND FORCE enable  QUERY REWRITE ", with two spaces before QUERY. A
     * field left null is appended as the text null, since StringBuffer writes a null string that
     * way.
     */
    public String getMviewArgument() {
        StringBuffer ddl = new StringBuffer();
        ddl.append(" BUILD ").append(getBuildMode()).append(" ").append("REFRESH").append(" on ")
                .append(getUpdateMode()).append(" ").append(getRefreshMethod());
        ddl.append(getRewriteEnabled() ? " enable " : " disable ").append(" QUERY REWRITE ");
        return ddl.toString();
    }

}
