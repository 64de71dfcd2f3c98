package com.fenvevo.entity.dbmsstats;

/**
 * 统计信息收集参数基类
 * 
 */
public abstract class GatherStatsParamBase implements Comparable<Object> {

    /**
     * 所要收集的信息支配概貌的用户名
     */
    protected String ownname;

    /**
     * 统计信息分析取样百分比
     */
    protected String estimatePercent;

    /**
     * 存储采样
     */
    protected String blockSample;

    /**
     * 统计信息收集的一些收集选项
     */
    protected String methodOpt;

    /**
     * 命令收集的并行度
     */
    protected String degree;

    /**
     * 分区统计信息收集时,是否收集全局分区统计信息(表级统计信息)
     */
    protected String granularity;

    /**
     * 表示是否使用其所循环的所有级联对象所收集的统计信息
     */
    protected String cascade;

    /**
     * 统计信息收集完成后,是否保存到指定表中,若不保存,则填入空字符串""
     */
    protected String stattab;

    /**
     * 收集到统计信息表中的统计信息的辅助标识
     */
    protected String statid;

    /**
     * 表示的是存放统计信息收集统计信息表的所属用户
     */
    protected String statown;

    /**
     * 是否重新生成与此表有关的所有相应执行用户计划下一次执行用户执行时重新生成
     */
    protected String noInvalidate;

    /**
     * 强制性所有的统计信息数据表都收集(包括被锁定的数据表)
     */
    protected String force;

    /**
     * 默认构造函数,初始化所有参数为空字符串;
     */
    public GatherStatsParamBase() {
        super();
        // Every parameter starts as an empty string rather than null. The subclasses' compareTo
        // methods then concatenate these fields into keys without any null checks.
        ownname = "";
        // The percent is kept as text. For example, "80" means an 80% sample and "100" means full
        // collection.
        estimatePercent = "";
        blockSample = "";
        methodOpt = "";
        degree = "";
        granularity = "";
        cascade = "";
        // An empty string here means the statistics are not saved to a table. Setting null would
        // leave neither an empty string nor a table name.
        stattab = "";
        statid = "";
        statown = "";
        noInvalidate = "";
        force = "";
    }

    /**
     * 获得概貌的用户名
     * 
     * @return 用户名
     */
    public String getOwnname() {
        return ownname;
    }

    /**
     * 设置概貌的用户名
     * 
     * @param ownname
     *            the ownname to set
     */
    public void setOwnname(String ownname) {
        // No check is done here, so null is stored as given. Subclass compareTo keys would then
        // contain the text "null".
        this.ownname = ownname;
    }

    /**
     * 获取采集信息的百分比,若为全部收集,用100表示
     * 
     * @return the percent
     */
    public String getEstimatePercent() {
        return estimatePercent;
    }

    /**
     * 设置要采集的百分比数,若采样80%,则sEstimate='80';
     * 
     * @param sEstimate
     *            the sEstimate to set
     */
    public void setEstimatePercent(String sEstimate) {
        // The value is stored exactly as passed. There is no numeric or range check, so "80" and
        // "80.0" count as different percents in compareTo.
        this.estimatePercent = sEstimate;
    }

    /**
     * 获得存储采样
     * 
     * @return the blockSample
     */
    public String getBlockSample() {
        return blockSample;
    }

    /**
     * 设置存储采样
     * 
     * @param blockSample
     *            the blockSample to set
     */
    public void setBlockSample(String blockSample) {
        // This and the other option setters store raw text. The empty-string default lasts only
        // until a setter overrides it.
        this.blockSample = blockSample;
    }

    /**
     * 获取收集选项
     * 
     * @return the methodOpt
     */
    public String getMethodOpt() {
        return methodOpt;
    }

    /**
     * 设置收集选项
     * 
     * @param methodOpt
     *            收集选项
     */
    public void setMethodOpt(String methodOpt) {
        this.methodOpt = methodOpt;
    }

    /**
     * 获取命令收集的并行度
     * 
     * @return the degree
     */
    public String getDegree() {
        return degree;
    }

    /**
     * 设置命令收集的并行度
     * 
     * @param degree
     *            并行度
     */
    public void setDegree(String degree) {
        this.degree = degree;
    }

    /**
     * 获取是否收集全局分区统计信息
     * 
     * @return the granularity
     */
    public String getGranularity() {
        return granularity;
    }

    /**
     * 设置分区统计信息是否收集全局分区统计信息
     * 
     * @param granularity
     *            分区粒度
     */
    public void setGranularity(String granularity) {
        this.granularity = granularity;
    }

    /**
     * 获取是否使用其所循环的所有级联对象所收集的统计信息
     * 
     * @return the cascade
     */
    public String getCascade() {
        return cascade;
    }

    /**
     * 设置是否使用其所循环的所有级联对象所收集的统计信息
     * 
     * @param cascade
     *            级联方法
     */
    public void setCascade(String cascade) {
        this.cascade = cascade;
    }

    /**
     * 获取收集到的统计信息存放到哪里去,若不保存,则为空字符串
     * 
     * @return the stattab
     */
    public String getStattab() {
        return stattab;
    }

    /**
     * 设置收集到的统计信息存放到哪里去,若不保存,则为空字符串
     * 
     * @param stattab
     *            the stattab to set
     */
    public void setStattab(String stattab) {
        this.stattab = stattab;
    }

    /**
     * 获取收集到的统计信息存放到指定表中的统计信息的辅助标识
     * 
     * @return the statid
     */
    public String getStatid() {
        return statid;
    }

    /**
     * 设置收集到的统计信息存放到指定表中的统计信息的辅助标识
     * 
     * @param statid
     *            the statid to set
     */
    public void setStatid(String statid) {
        this.statid = statid;
    }

    /**
     * 获取存放统计信息收集统计信息表的所属用户
     * 
     * @return the statown
     */
    public String getStatown() {
        return statown;
    }

    /**
     * 设置收集统计信息到哪个用户下
     * 
     * @param statown
     *            用户名
     */
    public void setStatown(String statown) {
        this.statown = statown;
    }

    /**
     * 获取是否重新生成与此表有关的所有相应执行用户下一次执行用户重新生成
     * 
     * @return the noInvalidate
     */
    public String getNoInvalidate() {
        return noInvalidate;
    }

    /**
     * 设置是否重新生成与此表有关的所有相应执行用户下一次执行用户重新生成
     * 
     * @param noInvalidate
     *            是否使缓存无效
     */
    public void setNoInvalidate(String noInvalidate) {
        this.noInvalidate = noInvalidate;
    }

    /**
     * 获取强制所有的统计信息数据表都收集与否
     * 
     * @return the force
     */
    public String getForce() {
        return force;
    }

    /**
     * 设置强制所有的统计信息数据表都收集与否
     * 
     * @param force
     *            是否强制
     */
    public void setForce(String force) {
        this.force = force;
    }

}
