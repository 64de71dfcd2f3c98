package com.fenvevo.agent.commands.jobschedule;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fenvevo.agent.responses.jobschedule.QuerySchedulePlanResponse;
import com.fenvevo.entity.jobschedule.CycleExecute;
import com.fenvevo.entity.jobschedule.ExecuteFrequency;
import com.fenvevo.entity.jobschedule.ExecuteTime;
import com.fenvevo.entity.jobschedule.SchedulePlan;
import com.fenvevo.util.common.OscarConstants;

import java.util.ArrayList;
import java.util.Date;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.junit.jupiter.api.Test;

/**
 * The period interval of a schedule plan: the screens give it in hours (unit 10) or minutes
 * (unit 11), the request sends minutes, and the reply comes back in the unit the screens show.
 */
class SchedulePlanTimeUnitTest {

    /** Sends the interval as CreateSchedulePlanCommand does and reads it back as the plan list does. */
    private static ExecuteTime roundTrip(int interval, int unit, String[] sent) throws Exception {
        ExecuteTime time = new ExecuteTime(interval, new Date(0), new Date(3600000L * 20));
        time.setIntervalUnit(unit);
        SchedulePlan plan = new SchedulePlan();
        plan.setName("p");
        plan.setDescription("");
        plan.setNoteReceiver("");
        plan.setTaskList(new ArrayList());
        plan.setExecuteStrategy(new CycleExecute(new ExecuteFrequency(ExecuteFrequency.DAY, 1, null), time, new Date(0), null));

        Document reply = DocumentHelper.createDocument();
        Element object = reply.addElement("root").addElement("List").addElement("Object");
        CreateSchedulePlanCommand.buildDocument(object, null, plan);
        sent[0] = object.element("PeriodExecute").attributeValue("interval");
        SchedulePlan back = (SchedulePlan) new QuerySchedulePlanResponse().parse(null, reply).get(0);
        return ((CycleExecute) back.getExecuteStrategy()).getExecuteTime();
    }

    @Test
    void hoursAreSentAsMinutesAndComeBackAsHoursWhileMinutesStayMinutes() throws Exception {
        String[] sent = new String[1];
        ExecuteTime hours = roundTrip(2, OscarConstants.DATE_HOUR, sent);
        assertEquals("120", sent[0]);
        assertEquals(2, hours.getInterval());
        assertEquals(OscarConstants.DATE_HOUR, hours.getIntervalUnit());

        ExecuteTime minutes = roundTrip(90, OscarConstants.DATE_MINUTE, sent);
        assertEquals("90", sent[0]);
        assertEquals(90, minutes.getInterval());
        assertEquals(OscarConstants.DATE_MINUTE, minutes.getIntervalUnit());

        // a whole number of hours given in minutes is shown in hours: the same time span
        ExecuteTime sixty = roundTrip(60, OscarConstants.DATE_MINUTE, sent);
        assertEquals(1, sixty.getInterval());
        assertEquals(OscarConstants.DATE_HOUR, sixty.getIntervalUnit());
    }
}
