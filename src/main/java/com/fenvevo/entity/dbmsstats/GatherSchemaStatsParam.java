package com.fenvevo.entity.dbmsstats;

/**
 * 模式统计信息类
 * 
 */
public class GatherSchemaStatsParam extends GatherStatsParamBase {
    /**
     * 模式收集选项
     */
    private String options;

    /**
     * 模式收集对象列表(表中间用逗号分隔开)
     */
    private String objlist;

    /**
     * 模式收集过滤对象列表(表中间用逗号分隔开) 有了过滤表对表统计信息时将过滤掉这些表
     */
    private String objFilterList;

    /**
     * 统计信息收集对象过程
     */
    private String procedure;

    /**
     * 默认构造函数
     */
    public GatherSchemaStatsParam() {
        // The list, filter and procedure fields start as empty strings, so a fresh instance holds
        // no null values here.
        super();
        options = "";
        objlist = "";
        objFilterList = "";
        procedure = "";
    }

    /**
     * 获取统计信息收集选项
     * 
     * @return options
     */
    public String getOptions() {
        return options;
    }

    /**
     * 设置统计信息收集选项
     * 
     * @param options
     *            收集选项
     */
    public void setOptions(String options) {
        this.options = options;
    }

    /**
     * 获取模式收集对象列表
     * 
     * @return objlist
     */
    public String getObjlist() {
        return objlist;
    }

    /**
     * 设置模式收集对象列表
     * 
     * @param objlist
     *            模式列表
     */
    public void setObjlist(String objlist) {
        this.objlist = objlist;
    }

    /**
     * 获取模式收集过滤对象列表
     * 
     * @return objFilterList
     */
    public String getObjFilterList() {
        return objFilterList;
    }

    /**
     * 设置模式收集过滤对象列表
     * 
     * @param objFilterList
     *            模式过滤列表
     */
    public void setObjFilterList(String objFilterList) {
        this.objFilterList = objFilterList;
    }

    /**
     * 获取统计信息收集对象过程
     * 
     * @return procedure
     */
    public String getProcedure() {
        return procedure;
    }

    /**
     * 设置统计信息收集对象过程
     * 
     * @param procedure
     *            过程
     */
    public void setProcedure(String procedure) {
        this.procedure = procedure;
    }

    /**
     * 比较方法
     */
    @Override
    public int compareTo(Object o) {
        // Returns 0 when the other object has the same owner name and sampling percent, otherwise
        // the string order of the two joined keys.
        int result = 0;

        // An object of any other type skips this block and compares as 0.
        if (o instanceof GatherSchemaStatsParam) {
            // The key joins owner and percent with an underscore. For example, owner "A" and
            // percent "80" give "A_80".
            String key = this.ownname + "_" + this.estimatePercent;
            result = key.compareTo(((GatherSchemaStatsParam) o).getOwnname() + "_"
                    + ((GatherSchemaStatsParam) o).getEstimatePercent());
        }

        return result;
    }

}
