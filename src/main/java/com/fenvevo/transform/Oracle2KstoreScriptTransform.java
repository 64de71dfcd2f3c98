/*
 * Rewrites procedure, trigger and function definitions so the object is created under its target
 * schema and name, and always starts with CREATE OR REPLACE. Each of the three methods follows the
 * same steps. A definition that already starts with CREATE OR REPLACE plus the object keyword has
 * its object name replaced in place. Otherwise a leading CREATE is removed, the prefix is added,
 * and the name that follows the keyword is replaced. The replacement name is built from the quoted
 * target schema and name, and is passed through Matcher.quoteReplacement so characters such as $
 * or \ are copied literally.
 */
package com.fenvevo.transform;

import com.fenvevo.entity.ConfigInfo;
import com.fenvevo.entity.FunctionInfo;
import com.fenvevo.entity.Procedure;
import com.fenvevo.entity.Trigger;
import com.fenvevo.util.ConvertUtil;

import java.util.regex.Matcher;

public class Oracle2KstoreScriptTransform extends Oracle2KstoreTransform {

    public Oracle2KstoreScriptTransform(){};
    public Oracle2KstoreScriptTransform(ConfigInfo configInfo){
        super(configInfo);
    }


    @Override
    public String transformSQLCreate(Procedure procedure) {
        StringBuffer stringBuffer = new StringBuffer();
        StringBuffer procedureNme = new StringBuffer();
        procedureNme.append(ConvertUtil.quotationWrapper(procedure.getTargetSchema())).append(".").append(ConvertUtil.quotationWrapper(procedure.getTargetName()));
        // The prefix test upper-cases the trimmed definition, so it expects single spaces between
        // the keywords. For example, create procedure app.p1 is ... fails this test and goes to
        // the else branch.
        if(procedure.getDefinition().trim().toUpperCase().startsWith("CREATE OR REPLACE PROCEDURE")){

            // The definition keeps its original case; the pattern matches case-insensitively. Java
            // look-behind needs a bounded maximum length, hence \s{1,65535} rather than \s+. The
            // match is an optional quoted or bare schema, then the quoted or bare name.
            stringBuffer.append(procedure.getDefinition().trim().replaceAll("(?i)(?<=^CREATE OR REPLACE PROCEDURE\\s{1,65535})(((\"\\w{0,65535}\"|\\w{0,65535})\\.)?((\"[^\"]{0,65535}\")|\\w{0,65535}))",
                    Matcher.quoteReplacement(procedureNme.toString())));

        }else {
            stringBuffer.append("CREATE OR REPLACE ");
            // A leading CREATE is dropped; the rename only happens when the remaining text begins
            // with PROCEDURE; otherwise only the prefix is added.
            stringBuffer.append(procedure.getDefinition().trim().replaceFirst("(?i)^CREATE\\s+", "").replaceAll("(?i)(?<=^PROCEDURE\\s{1,65535})(((\"\\w{0,65535}\"|\\w{0,65535})\\.)?((\"[^\"]{0,65535}\")|\\w{0,65535}))",
                    Matcher.quoteReplacement(procedureNme.toString())));
        }
        return stringBuffer.toString();
    }

    @Override
    public String transformSQLCreate(Trigger trigger) {
        StringBuffer stringBuffer = new StringBuffer();
        StringBuffer triggerName = new StringBuffer();
        triggerName.append(ConvertUtil.quotationWrapper(trigger.getTargetSchema())).append(".").append(ConvertUtil.quotationWrapper(trigger.getTargetName()));
        // Same two-branch rename as for procedures, using the TRIGGER keyword. Only the trigger's
        // own name right after the keyword is replaced, not the table named later in ON.
        if(trigger.getDefinition().trim().toUpperCase().startsWith("CREATE OR REPLACE TRIGGER")){

            stringBuffer.append(trigger.getDefinition().trim().replaceAll(
                    "(?i)(?<=^CREATE OR REPLACE TRIGGER\\s{1,65535})(((\"\\w{0,65535}\"|\\w{0,65535})\\.)?((\"[^\"]{0,65535}\")|\\w{0,65535}))",
                    Matcher.quoteReplacement(triggerName.toString())));

        }else {
            stringBuffer.append("CREATE OR REPLACE ");
            stringBuffer.append(trigger.getDefinition().trim().replaceFirst("(?i)^CREATE\\s+", "").replaceAll(
                    "(?i)(?<=^TRIGGER\\s{1,65535})(((\"\\w{0,65535}\"|\\w{0,65535})\\.)?((\"[^\"]{0,65535}\")|\\w{0,65535}))",
                    Matcher.quoteReplacement(triggerName.toString())));
        }
        return stringBuffer.toString();
    }

    @Override
    public String transformSQLCreate(FunctionInfo functionInfo) {
        StringBuffer stringBuffer = new StringBuffer();
        StringBuffer functionNme = new StringBuffer();
        functionNme.append(ConvertUtil.quotationWrapper(functionInfo.getTargetSchema())).append(".").append(ConvertUtil.quotationWrapper(functionInfo.getTargetName()));
        // Same two-branch rename as for procedures, using the FUNCTION keyword. The parameter list
        // and return clause after the name are kept.
        if(functionInfo.getDefinition().trim().toUpperCase().startsWith("CREATE OR REPLACE FUNCTION")){

            stringBuffer.append(functionInfo.getDefinition().trim().replaceAll(
                    "(?i)(?<=^CREATE OR REPLACE FUNCTION\\s{1,65535})(((\"\\w{0,65535}\"|\\w{0,65535})\\.)?((\"[^\"]{0,65535}\")|\\w{0,65535}))",
                    Matcher.quoteReplacement(functionNme.toString())));

        }else {
            stringBuffer.append("CREATE OR REPLACE ");
            stringBuffer.append(functionInfo.getDefinition().trim().replaceFirst("(?i)^CREATE\\s+", "").replaceAll(
                    "(?i)(?<=^FUNCTION\\s{1,65535})(((\"\\w{0,65535}\"|\\w{0,65535})\\.)?((\"[^\"]{0,65535}\")|\\w{0,65535}))",
                    Matcher.quoteReplacement(functionNme.toString())));
        }
        return stringBuffer.toString();
    }
}
