package com.fenvevo.entity.dbmsstats;

/**
 * 表级统计信息参数类
 * 
 */
public class GatherTableStatsParam extends GatherStatsParamBase {
    /**
     * 表名
     */
    private String tabname;

    /**
     * 分区名
     */
    private String partname;

    /**
     * 分区类型
     */
    private String stattype;

    /**
     * 默认构造函数
     */
    public GatherTableStatsParam() {
        super();
        tabname = "";
        partname = "";
        stattype = "";
    }

    /**
     * 获取表名
     * 
     * @return the tabname
     */
    public String getTabname() {
        return tabname;
    }

    /**
     * 设置表名
     * 
     * @param tabname
     *            the tabname to set
     */
    public void setTabname(String tabname) {
        this.tabname = tabname;
    }

    /**
     * 获取分区名
     * 
     * @return the partname
     */
    public String getPartname() {
        return partname;
    }

    /**
     * 设置分区名
     * 
     * @param partname
     *            the partname to set
     */
    public void setPartname(String partname) {
        this.partname = partname;
    }

    /**
     * 获取分区类型
     * 
     * @return 分区类型
     */

    public String getStattype() {
        return stattype;
    }

    /**
     * 设置分区类型
     * 
     * @param stattype
     *            分区类型
     */
    public void setStattype(String stattype) {
        this.stattype = stattype;
    }

    /**
     * 比较方法
     */
    @Override
    public int compareTo(Object o) {
        // Returns 0 when owner, table name and sampling percent all match, otherwise the order of the keys. Objects of
        // other types also give 0.
        int result = 0;

        if (o instanceof GatherTableStatsParam) {
            // For example, owner "A", table "T" and percent "80" give the key "A_T_80". Partition
            // fields are not part of the key.
            String key = this.ownname + "_" + this.tabname + "_" + this.estimatePercent;
            result = key.compareTo(
                    ((GatherTableStatsParam) o).getOwnname() + "_" + ((GatherTableStatsParam) o).getTabname() + "_"
                            + ((GatherTableStatsParam) o).getEstimatePercent());
        }

        return result;
    }

}
