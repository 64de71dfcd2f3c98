/*
 * Holds the rules and state of one foreign-key constraint as plain strings: what happens to this
 * table's rows when the referenced key is deleted or updated, and whether the constraint is
 * enabled, deferrable, deferred and validated. Nothing here checks or parses the values, and the
 * setters store whatever text is passed, including null.
 */
package com.fenvevo.entity;

/**
 * 外键规则
 * 
 */
public class ForeignKeyRule {
    /** 表的主键或唯一约束删除时，对此表外键的影响
     * NO ACTION 从不进行动作,任何REFERENCES引用表列的操作都必须有一个匹配的限调用。所以不能删。
     * RESTRICT  限制,如果主表数据完整性被破坏，则拒绝主表的限制。
     * CASCADE   级联,主表如有修改，则级联改变从表中的匹配行。
     * SET NULL  置空,主表如有修改,把从表中的所有匹配设置成空。
     * SET DEFAULT(设置默认）
     */
    private String relDeleteRule;
    /** 行源表的相应值更新时，此表的更新规则
     * NO ACTION
     * RESTRICT
     * CASCADE
     * SET NULL
     * SET DEFAULT
     */
    private String refUpdateRule;
    /** 约束是否有效 */
    private String status;
    /** 约束是否可延迟 */
    private String deferrAble;
    /** 约束是否立即有效 */
    private String deferred;
    /** 约束是否两者都有效 */
    private String validate;
    /**
     * Returns the delete rule as stored, such as CASCADE or SET NULL per the field comment, or
     * null when it was never set.
     */
    public String getRelDeleteRule() {
        return relDeleteRule;
    }
    public void setRelDeleteRule(String relDeleteRule) {
        this.relDeleteRule = relDeleteRule;
    }
    public String getRefUpdateRule() {
        return refUpdateRule;
    }
    public void setRefUpdateRule(String refUpdateRule) {
        this.refUpdateRule = refUpdateRule;
    }
    public String getStatus() {
        return status;
    }
    public void setStatus(String status) {
        this.status = status;
    }
    public String getDeferrAble() {
        return deferrAble;
    }
    public void setDeferrAble(String deferrAble) {
        this.deferrAble = deferrAble;
    }
    public String getDeferred() {
        return deferred;
    }
    public void setDeferred(String deferred) {
        this.deferred = deferred;
    }
    public String getValidate() {
        return validate;
    }
    public void setValidate(String validate) {
        this.validate = validate;
    }
}
