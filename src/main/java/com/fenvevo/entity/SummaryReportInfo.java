/*
 * Tallies migration results per object type for a summary report, keeping three int counters for
 * each kind of migrated schema object: planned, succeeded and failed. changeSum is the main entry
 * point. It picks the counter triple by the runtime type of the object, always raises the plan,
 * and then raises success or failure from the result code; for tables it first dispatches on the
 * step. Results for table data, comment and analyze steps are recorded separately by
 * setTableDataCountAsyn (locked) or setTableObjectCountSyn (unlocked), while changeSum raises
 * their plan counts. The getObject*Count methods add the per-type counters into report totals, and
 * two private monitors are the only locking, guarding index counting and table-data counting.
 */
package com.fenvevo.entity;

import com.fenvevo.util.ExecuteUtil;
import com.fenvevo.util.MigrationConstants;

/**
 * Every counter starts at zero. changeSum and the two table-count methods only ever add one, while
 * the public setters can overwrite any value directly.
 */
public class SummaryReportInfo {

    /**
     * Zero-length array used purely as a monitor. changeSum holds it while updating the three
     * index counters, so concurrent changeSum calls for indexes cannot interleave their
     * read-then-write of those fields.
     */
    private byte[] indexLockObj = new byte[0];
    /**
     * Monitor shared by changeSum's table-data plan increment and by setTableDataCountAsyn, so
     * those two paths serialize their updates to the table-data counters; setTableObjectCountSyn
     * never takes it.
     */
    private byte[] dataLockObj = new byte[0];

    // table
    private int tablePlan = 0;
    /**
     * Success and failure are read against the plan counter of the same type. changeSum raises the
     * plan on every matching call, but a result code outside the three handled statuses raises
     * neither, so success plus failure can be less than plan.
     */
    private int tableSuccess = 0;
    /**
     * Failure also absorbs SUCCESS_HALF results in every counting path, so a partly successful
     * object is reported as failed.
     */
    private int tableFailure = 0;

    // check constraint
    private int checkPlan = 0;
    private int checkSuccess = 0;
    private int checkFailure = 0;

    // foreignKey constraint
    private int foreignKeyPlan = 0;
    private int foreignKeySuccess = 0;
    private int foreignKeyFailure = 0;

    // sequence
    private int sequencePlan = 0;
    private int sequenceSuccess = 0;
    private int sequenceFailure = 0;

    // INDEX
    private int indexPlan = 0;
    /**
     * Together with indexPlan, these are the only object-type counters that changeSum writes while
     * holding indexLockObj.
     */
    private int indexSuccess = 0;
    private int indexFailure = 0;

    // trigger
    private int triggerPlan = 0;
    private int triggerSuccess = 0;
    private int triggerFailure = 0;

    // view
    private int viewPlan = 0;
    private int viewSuccess = 0;
    private int viewFailure = 0;

    // materialized view
    private int mviewPlan = 0;
    private int mviewSuccess = 0;
    private int mviewFailure = 0;

    // synonym
    private int synonymPlan = 0;
    private int synonymSuccess = 0;
    private int synonymFailure = 0;

    // table space
    private int tableSpacePlan = 0;
    private int tableSpaceSuccess = 0;
    private int tableSpaceFailure = 0;

    // procedure
    private int procedurePlan = 0;
    private int procedureSuccess = 0;
    private int procedureFailure = 0;

    // function
    private int functionPlan = 0;
    private int functionSuccess = 0;
    private int functionFailure = 0;

    // package
    private int packagePlan = 0;
    private int packageSuccess = 0;
    private int packageFailure = 0;

    // full index
    private int fullIndexPlan = 0;
    private int fullIndexSuccess = 0;
    private int fullIndexFailure = 0;

    // unique constraint
    private int uniqueCheckPlan = 0;
    private int uniqueCheckSuccess = 0;
    private int uniqueCheckFailure = 0;

    /**
     * Per-step table counters. The plan is raised by changeSum when a TableInfo arrives with the
     * data step; success and failure are raised by setTableDataCountAsyn or
     * setTableObjectCountSyn.
     */
    private int tableDataPlan = 0;
    private int tableDataSuccess = 0;
    private int tableDataFailure = 0;

    /**
     * Comment-step counters for tables. The plan comes from changeSum with the comment step, and
     * results come only from the Comment branch of setTableObjectCountSyn.
     */
    private int tableCommentPlan = 0;
    private int tableCommentSucess = 0;
    private int tableCommentFailure = 0;

    /**
     * Analyze-step counters for tables. The plan comes from changeSum with the analyze step, and
     * results come only from the Analyze branch of setTableObjectCountSyn.
     */
    private int tableAnalyzePlan = 0;
    private int tableAnalyzeSucess = 0;
    private int tableAnalyzeFailure = 0;

    /**
     * Type and primary-key counters follow the same plan, success and failure pattern and are
     * filled only through the TypeInfo and PrimaryKey branches of changeSum.
     */
    private int typePlan = 0;
    private int typeSuccess = 0;
    private int typeFailure = 0;

    private int primaryPlan = 0;
    private int primarySuccess = 0;
    private int primaryFailure = 0;

    /**
     * The accessors are plain field reads and writes with no locking or range check. changeSum
     * builds each increment from a getter and setter pair, so a setter that validated or
     * transformed its value would change every count.
     */
    public int getTablePlan() {
        return tablePlan;
    }

    public void setTablePlan(int tablePlan) {
        this.tablePlan = tablePlan;
    }

    public int getTableSuccess() {
        return tableSuccess;
    }

    public void setTableSuccess(int tableSuccess) {
        this.tableSuccess = tableSuccess;
    }

    public int getTableFailure() {
        return tableFailure;
    }

    public void setTableFailure(int tableFailure) {
        this.tableFailure = tableFailure;
    }

    public int getCheckPlan() {
        return checkPlan;
    }

    public void setCheckPlan(int checkPlan) {
        this.checkPlan = checkPlan;
    }

    public int getCheckSuccess() {
        return checkSuccess;
    }

    public void setCheckSuccess(int checkSuccess) {
        this.checkSuccess = checkSuccess;
    }

    public int getCheckFailure() {
        return checkFailure;
    }

    public void setCheckFailure(int checkFailure) {
        this.checkFailure = checkFailure;
    }

    public int getForeignKeyPlan() {
        return foreignKeyPlan;
    }

    public void setForeignKeyPlan(int foreignKeyPlan) {
        this.foreignKeyPlan = foreignKeyPlan;
    }

    public int getForeignKeySuccess() {
        return foreignKeySuccess;
    }

    public void setForeignKeySuccess(int foreignKeySuccess) {
        this.foreignKeySuccess = foreignKeySuccess;
    }

    public int getForeignKeyFailure() {
        return foreignKeyFailure;
    }

    public void setForeignKeyFailure(int foreignKeyFailure) {
        this.foreignKeyFailure = foreignKeyFailure;
    }

    public int getSequencePlan() {
        return sequencePlan;
    }

    public void setSequencePlan(int sequencePlan) {
        this.sequencePlan = sequencePlan;
    }

    public int getSequenceSuccess() {
        return sequenceSuccess;
    }

    public void setSequenceSuccess(int sequenceSuccess) {
        this.sequenceSuccess = sequenceSuccess;
    }

    public int getSequenceFailure() {
        return sequenceFailure;
    }

    public void setSequenceFailure(int sequenceFailure) {
        this.sequenceFailure = sequenceFailure;
    }

    /**
     * Index accessors take no lock themselves; only the index branch of changeSum holds
     * indexLockObj around its read-modify-write.
     */
    public int getIndexPlan() {
        return indexPlan;
    }

    public void setIndexPlan(int indexPlan) {
        this.indexPlan = indexPlan;
    }

    public int getIndexSuccess() {
        return indexSuccess;
    }

    public void setIndexSuccess(int indexSuccess) {
        this.indexSuccess = indexSuccess;
    }

    public int getIndexFailure() {
        return indexFailure;
    }

    public void setIndexFailure(int indexFailure) {
        this.indexFailure = indexFailure;
    }

    public int getTriggerPlan() {
        return triggerPlan;
    }

    public void setTriggerPlan(int triggerPlan) {
        this.triggerPlan = triggerPlan;
    }

    public int getTriggerSuccess() {
        return triggerSuccess;
    }

    public void setTriggerSuccess(int triggerSuccess) {
        this.triggerSuccess = triggerSuccess;
    }

    public int getTriggerFailure() {
        return triggerFailure;
    }

    public void setTriggerFailure(int triggerFailure) {
        this.triggerFailure = triggerFailure;
    }

    public int getViewPlan() {
        return viewPlan;
    }

    public void setViewPlan(int viewPlan) {
        this.viewPlan = viewPlan;
    }

    public int getViewSuccess() {
        return viewSuccess;
    }

    public void setViewSuccess(int viewSuccess) {
        this.viewSuccess = viewSuccess;
    }

    public int getViewFailure() {
        return viewFailure;
    }

    public void setViewFailure(int viewFailure) {
        this.viewFailure = viewFailure;
    }

    public int getSynonymPlan() {
        return synonymPlan;
    }

    public void setSynonymPlan(int synonymPlan) {
        this.synonymPlan = synonymPlan;
    }

    public int getSynonymSuccess() {
        return synonymSuccess;
    }

    public void setSynonymSuccess(int synonymSuccess) {
        this.synonymSuccess = synonymSuccess;
    }

    public int getSynonymFailure() {
        return synonymFailure;
    }

    public void setSynonymFailure(int synonymFailure) {
        this.synonymFailure = synonymFailure;
    }

    public int getTableSpacePlan() {
        return tableSpacePlan;
    }

    public void setTableSpacePlan(int tableSpacePlan) {
        this.tableSpacePlan = tableSpacePlan;
    }

    public int getTableSpaceSuccess() {
        return tableSpaceSuccess;
    }

    public void setTableSpaceSuccess(int tableSpaceSuccess) {
        this.tableSpaceSuccess = tableSpaceSuccess;
    }

    public int getTableSpaceFailure() {
        return tableSpaceFailure;
    }

    public void setTableSpaceFailure(int tableSpaceFailure) {
        this.tableSpaceFailure = tableSpaceFailure;
    }

    public int getProcedurePlan() {
        return procedurePlan;
    }

    public void setProcedurePlan(int procedurePlan) {
        this.procedurePlan = procedurePlan;
    }

    public int getProcedureSuccess() {
        return procedureSuccess;
    }

    public void setProcedureSuccess(int procedureSuccess) {
        this.procedureSuccess = procedureSuccess;
    }

    public int getProcedureFailure() {
        return procedureFailure;
    }

    public void setProcedureFailure(int procedureFailure) {
        this.procedureFailure = procedureFailure;
    }

    public int getFunctionPlan() {
        return functionPlan;
    }

    public void setFunctionPlan(int functionPlan) {
        this.functionPlan = functionPlan;
    }

    public int getFunctionSuccess() {
        return functionSuccess;
    }

    public void setFunctionSuccess(int functionSuccess) {
        this.functionSuccess = functionSuccess;
    }

    public int getFunctionFailure() {
        return functionFailure;
    }

    public void setFunctionFailure(int functionFailure) {
        this.functionFailure = functionFailure;
    }

    public int getPackagePlan() {
        return packagePlan;
    }

    public void setPackagePlan(int packagePlan) {
        this.packagePlan = packagePlan;
    }

    public int getPackageSuccess() {
        return packageSuccess;
    }

    public void setPackageSuccess(int packageSuccess) {
        this.packageSuccess = packageSuccess;
    }

    public int getPackageFailure() {
        return packageFailure;
    }

    public void setPackageFailure(int packageFailure) {
        this.packageFailure = packageFailure;
    }

    public int getFullIndexPlan() {
        return fullIndexPlan;
    }

    public void setFullIndexPlan(int fullIndexPlan) {
        this.fullIndexPlan = fullIndexPlan;
    }

    public int getFullIndexSuccess() {
        return fullIndexSuccess;
    }

    public void setFullIndexSuccess(int fullIndexSuccess) {
        this.fullIndexSuccess = fullIndexSuccess;
    }

    public int getFullIndexFailure() {
        return fullIndexFailure;
    }

    public void setFullIndexFailure(int fullIndexFailure) {
        this.fullIndexFailure = fullIndexFailure;
    }

    public int getUniqueCheckPlan() {
        return uniqueCheckPlan;
    }

    public void setUniqueCheckPlan(int uniqueCheckPlan) {
        this.uniqueCheckPlan = uniqueCheckPlan;
    }

    public int getUniqueCheckSuccess() {
        return uniqueCheckSuccess;
    }

    public void setUniqueCheckSuccess(int uniqueCheckSuccess) {
        this.uniqueCheckSuccess = uniqueCheckSuccess;
    }

    public int getUniqueCheckFailure() {
        return uniqueCheckFailure;
    }

    public void setUniqueCheckFailure(int uniqueCheckFailure) {
        this.uniqueCheckFailure = uniqueCheckFailure;
    }

    /**
     * These reads do not take dataLockObj, so a value read while other threads still update table
     * data is not guaranteed to include their latest increments.
     */
    public int getTableDataPlan() {
        return tableDataPlan;
    }

    public void setTableDataPlan(int tableDataPlan) {
        this.tableDataPlan = tableDataPlan;
    }

    public int getTableDataSuccess() {
        return tableDataSuccess;
    }

    public void setTableDataSuccess(int tableDataSuccess) {
        this.tableDataSuccess = tableDataSuccess;
    }

    public int getTableDataFailure() {
        return tableDataFailure;
    }

    public void setTableDataFailure(int tableDataFailure) {
        this.tableDataFailure = tableDataFailure;
    }

    /**
     * Materialized-view accessors are read and written like the rest; the only shown code that
     * increments these counters is changeSum.
     */
    public int getMviewPlan() {
        return mviewPlan;
    }

    public void setMviewPlan(int mviewPlan) {
        this.mviewPlan = mviewPlan;
    }

    public int getMviewSuccess() {
        return mviewSuccess;
    }

    public void setMviewSuccess(int mviewSuccess) {
        this.mviewSuccess = mviewSuccess;
    }

    public int getMviewFailure() {
        return mviewFailure;
    }

    public void setMviewFailure(int mviewFailure) {
        this.mviewFailure = mviewFailure;
    }

    /**
     * 添加相应的类型对象的计数
     *
     * @param obj        migrated object
     * @param result     任务执行结果 (0 success, 1 and 2 failure)
     * @param step       table step: 0 structure, 1 data, 4 comment, 5 analyze
     */
    public void changeSum(Object obj, int result, int step) {
        // Branches are tested in order and the first instanceof match wins, so each call counts
        // the object under one type only. A null obj, or an object of a type not listed, matches
        // nothing and leaves every counter unchanged; step is consulted only for TableInfo.
        if (obj instanceof TableSpace) {
            // The plan is raised before the result is examined, so it grows even for an unhandled
            // result code. Example: three tablespaces reported as SUCCESS, FAILURE and
            // SUCCESS_HALF give plan 3, success 1 and failure 2.
            setTableSpacePlan(getTableSpacePlan() + 1);
            switch (result) {
                case MigrationStatus.SUCCESS:
                    setTableSpaceSuccess(getTableSpaceSuccess() + 1);
                    break;
                case MigrationStatus.FAILURE:
                    setTableSpaceFailure(getTableSpaceFailure() + 1);
                    break;
                // SUCCESS_HALF is folded into failure here and in every branch below, so a partly
                // migrated object never counts as a success.
                case MigrationStatus.SUCCESS_HALF:
                    setTableSpaceFailure(getTableSpaceFailure() + 1);
                    break;
                // Any other result code raises nothing further, leaving the plan ahead of success
                // plus failure.
                default:
                    break;
            }
        } else if (obj instanceof TableInfo) {
            // Only the definition step uses result. For the data, comment and analyze steps,
            // result is ignored and only the matching plan moves, their outcomes being recorded by
            // the separate count methods. A step that matches none of the four constants counts
            // nothing.
            if(step == ExecuteUtil.TABLE_DEFINITION){
                setTablePlan(getTablePlan() + 1);
                switch (result) {
                    case MigrationStatus.SUCCESS:
                        setTableSuccess(getTableSuccess() + 1);
                        break;
                    case MigrationStatus.FAILURE:
                        setTableFailure(getTableFailure() + 1);
                        break;
                    case MigrationStatus.SUCCESS_HALF:
                        setTableFailure(getTableFailure() + 1);
                        break;
                    default:
                        break;
                }
            }
            else if(step == ExecuteUtil.TABLE_DATA){
                // Takes dataLockObj, the same monitor setTableDataCountAsyn uses, so this
                // read-then-write of the plan cannot interleave with another locked table-data
                // update.
                synchronized (dataLockObj) {
                    setTableDataPlan(getTableDataPlan() + 1);
                }
            }
            else if(step == ExecuteUtil.TABLE_COMMENT){
                // The comment and analyze plan increments take no lock.
                setTableCommentPlan(getTableCommentPlan() + 1);
            }else if(step == ExecuteUtil.TABLE_ANALYZE){
                setTableAnalyzePlan(getTableAnalyzePlan() + 1);
            }
        } else if (obj instanceof MaterializedViewInfo) {
            // Materialized views are matched before ViewInfo, so an object that satisfied both
            // checks would be counted only here.
            setMviewPlan(getMviewPlan() + 1);
            switch (result) {
                case MigrationStatus.SUCCESS:
                    setMviewSuccess(getMviewSuccess() + 1);
                    break;
                case MigrationStatus.FAILURE:
                    setMviewFailure(getMviewFailure() + 1);
                    break;
                case MigrationStatus.SUCCESS_HALF:
                    setMviewFailure(getMviewFailure() + 1);
                    break;
                default:
                    break;
            }
        } else if (obj instanceof ViewInfo) {
            setViewPlan(getViewPlan() + 1);
            switch (result) {
                case MigrationStatus.SUCCESS:
                    setViewSuccess(getViewSuccess() + 1);
                    break;
                case MigrationStatus.FAILURE:
                    setViewFailure(getViewFailure() + 1);
                    break;
                case MigrationStatus.SUCCESS_HALF:
                    setViewFailure(getViewFailure() + 1);
                    break;
                default:
                    break;
            }
        } else if (obj instanceof CheckInfo) {
            setCheckPlan(getCheckPlan() + 1);
            switch (result) {
                case MigrationStatus.SUCCESS:
                    setCheckSuccess(getCheckSuccess() + 1);
                    break;
                case MigrationStatus.FAILURE:
                    setCheckFailure(getCheckFailure() + 1);
                    break;
                case MigrationStatus.SUCCESS_HALF:
                    setCheckFailure(getCheckFailure() + 1);
                    break;
                default:
                    break;
            }
        } else if (obj instanceof UniqueInfo) {
            // UniqueInfo results go to the uniqueCheck counters, kept apart from the
            // check-constraint counters above.
            setUniqueCheckPlan(getUniqueCheckPlan() + 1);
            switch (result) {
                case MigrationStatus.SUCCESS:
                    setUniqueCheckSuccess(getUniqueCheckSuccess() + 1);
                    break;
                case MigrationStatus.FAILURE:
                    setUniqueCheckFailure(getUniqueCheckFailure() + 1);
                    break;
                case MigrationStatus.SUCCESS_HALF:
                    setUniqueCheckFailure(getUniqueCheckFailure() + 1);
                    break;
                default:
                    break;
            }
        } else if (obj instanceof ForeignKey) {
            setForeignKeyPlan(getForeignKeyPlan() + 1);
            switch (result) {
                case MigrationStatus.SUCCESS:
                    setForeignKeySuccess(getForeignKeySuccess() + 1);
                    break;
                case MigrationStatus.FAILURE:
                    setForeignKeyFailure(getForeignKeyFailure() + 1);
                    break;
                case MigrationStatus.SUCCESS_HALF:
                    setForeignKeyFailure(getForeignKeyFailure() + 1);
                    break;
                default:
                    break;
            }
        } else if (obj instanceof Procedure) {
            setProcedurePlan(getProcedurePlan() + 1);
            switch (result) {
                case MigrationStatus.SUCCESS:
                    setProcedureSuccess(getProcedureSuccess() + 1);
                    break;
                case MigrationStatus.FAILURE:
                    setProcedureFailure(getProcedureFailure() + 1);
                    break;
                case MigrationStatus.SUCCESS_HALF:
                    setProcedureFailure(getProcedureFailure() + 1);
                    break;
                default:
                    break;
            }
        } else if (obj instanceof FunctionInfo) {
            setFunctionPlan(getFunctionPlan() + 1);
            switch (result) {
                case MigrationStatus.SUCCESS:
                    setFunctionSuccess(getFunctionSuccess() + 1);
                    break;
                case MigrationStatus.FAILURE:
                    setFunctionFailure(getFunctionFailure() + 1);
                    break;
                case MigrationStatus.SUCCESS_HALF:
                    setFunctionFailure(getFunctionFailure() + 1);
                    break;
                default:
                    break;
            }
        } else if (obj instanceof Sequence) {
            setSequencePlan(getSequencePlan() + 1);
            switch (result) {
                case MigrationStatus.SUCCESS:
                    setSequenceSuccess(getSequenceSuccess() + 1);
                    break;
                case MigrationStatus.FAILURE:
                    setSequenceFailure(getSequenceFailure() + 1);
                    break;
                case MigrationStatus.SUCCESS_HALF:
                    setSequenceFailure(getSequenceFailure() + 1);
                    break;
                default:
                    break;
            }
        } else if (obj instanceof IndexInfo) {
            // The lock covers the plan increment and the result increment together, so another
            // index call holding indexLockObj cannot overwrite either one with a stale value read
            // before this update.
            synchronized (indexLockObj) {
                setIndexPlan(getIndexPlan() + 1);
                switch (result) {
                    case MigrationStatus.SUCCESS:
                        setIndexSuccess(getIndexSuccess() + 1);
                        break;
                    case MigrationStatus.FAILURE:
                        setIndexFailure(getIndexFailure() + 1);
                        break;
                    case MigrationStatus.SUCCESS_HALF:
                        setIndexFailure(getIndexFailure() + 1);
                        break;
                    default:
                        break;
                }
            }
        } else if (obj instanceof Trigger) {
            setTriggerPlan(getTriggerPlan() + 1);
            switch (result) {
                case MigrationStatus.SUCCESS:
                    setTriggerSuccess(getTriggerSuccess() + 1);
                    break;
                case MigrationStatus.FAILURE:
                    setTriggerFailure(getTriggerFailure() + 1);
                    break;
                case MigrationStatus.SUCCESS_HALF:
                    setTriggerFailure(getTriggerFailure() + 1);
                    break;
                default:
                    break;
            }
        } else if (obj instanceof FullIndexInfo) {
            setFullIndexPlan(getFullIndexPlan() + 1);
            switch (result) {
                case MigrationStatus.SUCCESS:
                    setFullIndexSuccess(getFullIndexSuccess() + 1);
                    break;
                case MigrationStatus.FAILURE:
                    setFullIndexFailure(getFullIndexFailure() + 1);
                    break;
                case MigrationStatus.SUCCESS_HALF:
                    setFullIndexFailure(getFullIndexFailure() + 1);
                    break;
                default:
                    break;
            }
        } else if (obj instanceof SynonymInfo) {
            setSynonymPlan(getSynonymPlan() + 1);
            switch (result) {
                case MigrationStatus.SUCCESS:
                    setSynonymSuccess(getSynonymSuccess() + 1);
                    break;
                case MigrationStatus.FAILURE:
                    setSynonymFailure(getSynonymFailure() + 1);
                    break;
                case MigrationStatus.SUCCESS_HALF:
                    setSynonymFailure(getSynonymFailure() + 1);
                    break;
                default:
                    break;
            }
        } else if (obj instanceof PackageInfo) {
            setPackagePlan(getPackagePlan() + 1);
            switch (result) {
                case MigrationStatus.SUCCESS:
                    setPackageSuccess(getPackageSuccess() + 1);
                    break;
                case MigrationStatus.FAILURE:
                    setPackageFailure(getPackageFailure() + 1);
                    break;
                case MigrationStatus.SUCCESS_HALF:
                    setPackageFailure(getPackageFailure() + 1);
                    break;
                default:
                    break;
            }
        } else if (obj instanceof TypeInfo) {
            setTypePlan(getTypePlan() + 1);
            switch (result) {
                case MigrationStatus.SUCCESS:
                    setTypeSuccess(getTypeSuccess() + 1);
                    break;
                case MigrationStatus.FAILURE:
                    setTypeFailure(getTypeFailure() + 1);
                    break;
                case MigrationStatus.SUCCESS_HALF:
                    setTypeFailure(getTypeFailure() + 1);
                    break;
                default:
                    break;
            }
        } else if (obj instanceof PrimaryKey) {
            setPrimaryPlan(getPrimaryPlan() + 1);
            switch (result) {
                case MigrationStatus.SUCCESS:
                    setPrimarySuccess(getPrimarySuccess() + 1);
                    break;
                case MigrationStatus.FAILURE:
                    setPrimaryFailure(getPrimaryFailure() + 1);
                    break;
                case MigrationStatus.SUCCESS_HALF:
                    setPrimaryFailure(getPrimaryFailure() + 1);
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * 多线程使用迁移报告的申请锁的方法
     *
     * @param result
     */
    public void setTableDataCountAsyn(int result) {
        // Holding dataLockObj makes each get-plus-one-then-set atomic against the other holders of
        // that monitor: this method and the table-data plan increment in changeSum. Example: two
        // threads that each report SUCCESS raise tableDataSuccess by exactly 2. The plan is not
        // touched here, so changeSum must also be called with the data step for the plan to match.
        synchronized (dataLockObj) {
            switch (result) {
                case MigrationStatus.SUCCESS:
                    setTableDataSuccess(getTableDataSuccess() + 1);
                    break;
                case MigrationStatus.FAILURE:
                    setTableDataFailure(getTableDataFailure() + 1);
                    break;
                // A partial success is counted as a table-data failure.
                case MigrationStatus.SUCCESS_HALF:
                    setTableDataFailure(getTableDataFailure() + 1);
                    break;
                // An unhandled result code changes no table-data counter.
                default:
                    break;
            }
        }
    }
    /**
     * Counts the result of a table data, comment or analyze step without locking.
     *
     * @param type
     * @param result
     */
    public void setTableObjectCountSyn(MigrationConstants.MigObjType type, int result) {
        // Dispatches on the enum type, not on the object class; only TableData, Comment and
        // Analyze are handled, and any other MigObjType does nothing. No lock is taken, even for
        // the table-data counters that setTableDataCountAsyn guards, so counts stay consistent
        // only when no other thread updates the same counters at the same time.
        switch (type) {
            case TableData:
                switch (result) {
                    case MigrationStatus.SUCCESS:
                        setTableDataSuccess(getTableDataSuccess() + 1);
                        break;
                    case MigrationStatus.FAILURE:
                        setTableDataFailure(getTableDataFailure() + 1);
                        break;
                    case MigrationStatus.SUCCESS_HALF:
                        setTableDataFailure(getTableDataFailure() + 1);
                        break;
                    default:
                        break;
                }
            // This break leaves the outer switch, since the inner breaks only leave the result
            // switch. Without it, TableData would fall through into the Comment branch and be
            // counted twice.
            break;
            // The comment plan is raised only by the comment step of changeSum, so this branch
            // touches only success and failure.
            case Comment:
                switch (result) {
                    case MigrationStatus.SUCCESS:
                        setTableCommentSucess(getTableCommentSucess() + 1);
                        break;
                    case MigrationStatus.FAILURE:
                        setTableCommentFailure(getTableCommentFailure() + 1);
                        break;
                    case MigrationStatus.SUCCESS_HALF:
                        setTableCommentFailure(getTableCommentFailure() + 1);
                        break;
                    default:
                        break;
                }
            break;
            // The analyze plan is likewise raised only by changeSum, and SUCCESS_HALF again counts
            // as failure.
            case Analyze:
                switch (result) {
                    case MigrationStatus.SUCCESS:
                        setTableAnalyzeSucess(getTableAnalyzeSucess() + 1);
                        break;
                    case MigrationStatus.FAILURE:
                        setTableAnalyzeFailure(getTableAnalyzeFailure() + 1);
                        break;
                    case MigrationStatus.SUCCESS_HALF:
                        setTableAnalyzeFailure(getTableAnalyzeFailure() + 1);
                        break;
                    default:
                        break;
                }
            // Needed for the same reason as the breaks above, keeping Analyze from falling into
            // default.
            break;
            default:
                break;
        }
    }

    /**
     * Comment and analyze accessors are plain unlocked reads and writes like the others, and
     * setTableObjectCountSyn increments through them.
     */
    public void setTableCommentPlan(int tableCommentPlan) {
        this.tableCommentPlan = tableCommentPlan;
    }

    public int getTableCommentPlan() {
        return tableCommentPlan;
    }

    public void setTableCommentSucess(int tableCommentSucess) {
        this.tableCommentSucess = tableCommentSucess;
    }

    public int getTableCommentSucess() {
        return tableCommentSucess;
    }

    public void setTableCommentFailure(int tableCommentFailure) {
        this.tableCommentFailure = tableCommentFailure;
    }

    public int getTableCommentFailure() {
        return tableCommentFailure;
    }

    public void setTableAnalyzePlan(int tableAnalyzePlan) {
        this.tableAnalyzePlan = tableAnalyzePlan;
    }

    public int getTableAnalyzePlan() {
        return tableAnalyzePlan;
    }

    public void setTableAnalyzeSucess(int tableAnalyzeSucess) {
        this.tableAnalyzeSucess = tableAnalyzeSucess;
    }

    public int getTableAnalyzeSucess() {
        return tableAnalyzeSucess;
    }

    public void setTableAnalyzeFailure(int tableAnalyzeFailure) {
        this.tableAnalyzeFailure = tableAnalyzeFailure;
    }

    public int getTableAnalyzeFailure() {
        return tableAnalyzeFailure;
    }

    public int getTypePlan() {
        return typePlan;
    }

    public void setTypePlan(int typePlan) {
        this.typePlan = typePlan;
    }

    public int getTypeSuccess() {
        return typeSuccess;
    }

    public void setTypeSuccess(int typeSuccess) {
        this.typeSuccess = typeSuccess;
    }

    public int getTypeFailure() {
        return typeFailure;
    }

    public void setTypeFailure(int typeFailure) {
        this.typeFailure = typeFailure;
    }

    public int getPrimaryPlan() {
        return primaryPlan;
    }

    public void setPrimaryPlan(int primaryPlan) {
        this.primaryPlan = primaryPlan;
    }

    public int getPrimarySuccess() {
        return primarySuccess;
    }

    public void setPrimarySuccess(int primarySuccess) {
        this.primarySuccess = primarySuccess;
    }

    public int getPrimaryFailure() {
        return primaryFailure;
    }

    public void setPrimaryFailure(int primaryFailure) {
        this.primaryFailure = primaryFailure;
    }

    /**
     * Adds all twenty plan counters, so one table can contribute up to four: its definition, data,
     * comment and analyze steps each raise a separate plan. Example: one table taken through all
     * four steps plus one index gives 5. Fields are read directly without either lock.
     */
    public int getObjectPlanCount() {
        return tablePlan + checkPlan + foreignKeyPlan + sequencePlan +
                indexPlan + triggerPlan + viewPlan + mviewPlan +
                synonymPlan + tableSpacePlan + procedurePlan + functionPlan +
                packagePlan + fullIndexPlan + uniqueCheckPlan +
                tableDataPlan + tableCommentPlan + tableAnalyzePlan +
                typePlan + primaryPlan;
    }

    /**
     * Sums the same twenty categories over the success counters. Together with getObjectFailCount,
     * it can fall short of getObjectPlanCount when unhandled result codes were reported, because
     * those raised only the plan.
     */
    public int getObjectSuccessCount() {
        return tableSuccess + checkSuccess + foreignKeySuccess +
                sequenceSuccess + indexSuccess + triggerSuccess + viewSuccess +
                mviewSuccess + synonymSuccess + tableSpaceSuccess + procedureSuccess + functionSuccess +
                packageSuccess + fullIndexSuccess + uniqueCheckSuccess +
                tableDataSuccess + tableCommentSucess + tableAnalyzeSucess +
                typeSuccess + primarySuccess;
    }

    /**
     * The failure total includes SUCCESS_HALF outcomes, since every counting path folds them into
     * the failure counters. Example: five planned objects with two successes, two failures and one
     * partial success give a fail count of 3.
     */
    public int getObjectFailCount() {
        return tableFailure + checkFailure + foreignKeyFailure +
                sequenceFailure + indexFailure + triggerFailure + viewFailure +
                mviewFailure + synonymFailure + tableSpaceFailure + procedureFailure + functionFailure +
                packageFailure + fullIndexFailure + uniqueCheckFailure +
                tableDataFailure + tableCommentFailure + tableAnalyzeFailure +
                typeFailure + primaryFailure;
    }

}
