/*
 * Runs a wizard dialog that builds an SQL script from per-object pages, saves it as a schedule
 * task with the chosen connection, then creates a schedule plan that runs that task under a chosen
 * execute strategy. The dialog starts with only the object page, and its selection decides which
 * database, schema, table and index pages are placed between it and the fixed task, strategy and
 * plan pages. The custom Next action validates the current page, stores its script fragment in
 * sqlScriptMap and rebuilds sqlScript, which is then pushed into the task page. Finish on the plan
 * page creates the task first and then the plan, using the shared scheduleTask, executeStrategy
 * and connectOscarParam fields. Closing or cancelling either ends the JVM or only disposes the
 * dialog, depending on the exit flag.
 */
package com.fenvevo.ui.oem.dbmsstats.gui;

import com.jidesoft.dialog.PageList;
import com.jidesoft.swing.JideSwingUtilities;
import com.jidesoft.wizard.AbstractWizardPage;
import com.jidesoft.wizard.WizardDialog;
import com.jidesoft.wizard.WizardStyle;
import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.entity.jobschedule.ExecuteStrategy;
import com.fenvevo.entity.jobschedule.SchedulePlan;
import com.fenvevo.entity.jobschedule.ScheduleTask;
import com.fenvevo.entity.jobschedule.SqlScriptTask;
import com.fenvevo.exception.ui.OemException;
import com.fenvevo.param.environment.ConnectOscarParam;
import com.fenvevo.param.operator.jobschedule.CreateSchedulePlanParam;
import com.fenvevo.param.operator.jobschedule.CreateScheduleTaskParam;
import com.fenvevo.param.server.SmtpPropertiesParam;
import com.fenvevo.ui.oem.OemApplication;
import com.fenvevo.ui.oem.OemDaoManager;
import com.fenvevo.ui.oem.dao.OscarServerDao;
import com.fenvevo.util.gui.framework.OscarModuleContentPane;
import com.fenvevo.util.gui.framework.OscarOptionPane;

import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class GatherTaskContentPane extends OscarModuleContentPane {

	/**
	 * Parent window passed to the wizard dialog.
	 */
	private JFrame                      owner                  = null;  
	
	/**
	 * When true, closing the window or a confirmed Cancel calls System.exit(0); when false they
	 * only dispose the wizard.
	 */
	private boolean                     exit                   = false;
	
	/**
	 * Holds only the object page until that page passes its check; initPageList then refills it.
	 */
	private PageList                    pageList               = null;
	
	private WizardDialog                wizard                 = null;
	
	private AbstractWizardPage          objectPage             = null;
	
	private GatherPage                  databasePage           = null;
	private GatherPage                  schemaPage             = null;
	private GatherPage                  tablePage              = null;
	private GatherPage                  indexPage              = null;
	private GatherPage                  taskPage               = null;
	private GatherPage                  strategyPage           = null;
	private GatherPage                  planPage               = null;
	
	/**
	 * Set when the strategy page passes Next with non-null data, and copied into the plan by
	 * createPlan.
	 */
	private ExecuteStrategy             executeStrategy        = null;
	
	/**
	 * Keys are "database", "schema", "table" and "index", the same strings as the selected object
	 * list, so getSqlScriptByObject can look fragments up by them; passing a page again overwrites
	 * its entry.
	 */
	private Map<String,String>          sqlScriptMap           = null; 
	/**
	 * Replaced whole by getSqlScriptByObject after each page, never appended to across calls.
	 */
	private StringBuffer                sqlScript              = null;
	
	/**
	 * Non-null means a task already exists on the server, so a later Finish reuses it instead of
	 * creating a second one.
	 */
	private ScheduleTask                scheduleTask           = null;
	private SchedulePlan                schedulePlan           = null;
	
	/**
	 * Used only to read SMTP settings when a plan names a note receiver.
	 */
	private OscarServerDao serverDao                           = OemDaoManager.getDao(OscarServerDao.class);
	
	private List<String>                selectedObjectList   = null;
	private ConnectOscarParam           connectOscarParam    = null;
	
	/**
	 * Only stores the arguments; nothing is built until start().
	 */
	public GatherTaskContentPane(JFrame ownerA, boolean exitA)
	{
		super();
		this.owner = ownerA;
		this.exit  = exitA;
	}
	
	@Override
	public void end() {

	}

	@Override
	public void start() 
	{	
		// All pages are created once here, and initPageList re-appends these same instances, so
		// input on a page is kept when the user goes back and changes the selection.
		objectPage = new ObjectPage(UniverLanguage.getString("ui.JobScheduleTreeNode.GatherTaskPage.objectPage.title"),
				                   UniverLanguage.getString("ui.JobScheduleTreeNode.GatherTaskPage.objectPage.description"));
		((ObjectPage)objectPage).setConnectOscarParam(connectOscarParam);  
		databasePage = new DatabasePage(UniverLanguage.getString("ui.JobScheduleTreeNode.GatherTaskPage.databasePage.title"), "");
		schemaPage   = new SchemaPage(UniverLanguage.getString("ui.JobScheduleTreeNode.GatherTaskPage.schemaPage.title"), "");
		tablePage    = new TablePage(UniverLanguage.getString("ui.JobScheduleTreeNode.GatherTaskPage.tablePage.title"), "");
		indexPage    = new IndexPage(UniverLanguage.getString("ui.JobScheduleTreeNode.GatherTaskPage.indexPage.title"), "");
		taskPage     = new TaskPage(UniverLanguage.getString("ui.ScheduleTaskTreeNode.title"),"");
		strategyPage = new StrategyPage(UniverLanguage.getString("ui.SchedulePlanView.strategySeparator"),"");
		planPage     = new PlanPage(UniverLanguage.getString("ui.SchedulePlanTreeNode.title"),"");
		
		WizardStyle.setStyle(2);

        wizard = new WizardDialog(owner, UniverLanguage.getString("ui.JobScheduleTreeNode.GatherTaskPage.wizardDialog.title"));
        wizard.setDefaultCloseOperation(WizardDialog.DISPOSE_ON_CLOSE);
        ImageIcon rightIcon = OemApplication.loadImage("MAIN_TASK_CONTENT_LEFT_PIC");
        wizard.setDefaultGraphic(rightIcon.getImage());
        
 		// Window close follows the same exit rule as the Cancel action.
 		wizard.addWindowListener(new WindowAdapter() {
 			public void windowClosing(WindowEvent e) 
 			{
 				super.windowClosing(e);
 				if(exit)
 				{
 					System.exit(0);
 				}
 				else
 				{
 					wizard.dispose();
 				}
 			}
 		}); 
		
        // Only the object page is listed at first, since the later pages depend on its selection.
        pageList = new PageList();
        pageList.append(objectPage);
        wizard.setPageList(pageList);
        
        sqlScriptMap = new HashMap<String,String>();
        sqlScript    = new StringBuffer();
        
		// The page change happens only inside a branch whose check passes, so a failed check
		// leaves the wizard on the current page.
		wizard.setNextAction(new AbstractAction("Next") 
        {
            public void actionPerformed(ActionEvent e) 
            {
                IGatherPage gatherPage = (IGatherPage)wizard.getCurrentPage();
                if(gatherPage instanceof ObjectPage)
                {
                	ObjectPage objectPage = (ObjectPage)gatherPage;	
                	if(objectPage.checkParameter())
                	{
                	    // Order matters: the selection is read before initPageList rebuilds the
                	    // list, and the page's connection is copied back so createTask uses what
                	    // the user entered there.
                	    selectedObjectList = objectPage.getSelectedObject();
                	    initPageList(selectedObjectList);
                	    setConnectOscarParam(objectPage.getConnectOscarParam());
                	    wizard.setCurrentPage("");
                	}
                } else if(gatherPage instanceof StrategyPage){
                	StrategyPage strategyPage = (StrategyPage)gatherPage;
                	// The strategy page must pass checkout and also return a non-null strategy
                	// before the wizard moves on.
                	if(strategyPage.checkout())
                	{
                		executeStrategy = strategyPage.getData();
                		if(executeStrategy != null)
                			wizard.setCurrentPage("");
                	}
                }
                else
                {
                	if(gatherPage.checkParameter())
                	{
                		// Passing the task page again means the task may have changed, so the
                		// next Finish creates it anew instead of reusing a stored one.
                		if(gatherPage instanceof TaskPage)
                			scheduleTask = null;
                		if(gatherPage instanceof DatabasePage)
                		{
                			// Stores this page's fragment under the key that initPageList used to
                			// add the page.
                			sqlScriptMap.put("database", gatherPage.getSqlScript());
                		}
                		else if(gatherPage instanceof SchemaPage)
                		{
                			sqlScriptMap.put("schema", gatherPage.getSqlScript());
                		}
                		else if(gatherPage instanceof TablePage)
                		{
                			sqlScriptMap.put("table", gatherPage.getSqlScript());
                		}
                		else if(gatherPage instanceof IndexPage)
            			{
                			sqlScriptMap.put("index", gatherPage.getSqlScript());
            			}
                		
                		// Fragments are joined in selection order, so with ["database","index"]
                		// the script is the database fragment followed by the index fragment.
                		getSqlScriptByObject(selectedObjectList, sqlScriptMap);
                		
                		// The task page is found by its full title, built from the same language
                		// key as at construction; if the two keys differ, no page is found here.
                		TaskPage pageTemp = (TaskPage)wizard.getPageList().getPageByFullTitle(UniverLanguage.getString("ui.ScheduleTaskTreeNode.title"));
                		pageTemp.setSqlScript(sqlScript.toString());
                		
                		wizard.setCurrentPage("");
                	}
                }
            }
        });
        
        // Finish acts only when the current page is the plan page.
        wizard.setFinishAction(new AbstractAction("Finish") 
        {
            public void actionPerformed(ActionEvent e) 
            {
            	IGatherPage gatherPage = (IGatherPage)wizard.getCurrentPage();
                if(gatherPage instanceof PlanPage)
                {
                	PlanPage planPage = (PlanPage)gatherPage;	
                	if(planPage.checkParameter())
                	{
                		TaskPage taskPage = (TaskPage)wizard.getPageList().getPageByFullTitle(UniverLanguage.getString("ui.ScheduleTaskTreeNode.title"));
                		String taskName = taskPage.getTaskName();
                		String taskDescription = taskPage.getDescription();
                		
                		// The task must be created first, because createPlan puts the stored
                		// scheduleTask into the plan's task list.
                		// A task already stored by an earlier Finish is reused, and no plan is
                		// created without a task.
                		if(scheduleTask == null)
                			createTask(taskName, taskDescription);
                		// createTask leaves scheduleTask null when the operation fails or returns
                		// no result, and the plan is not attempted then.
                		if(scheduleTask == null)
                			return;
                		
                		String planName = planPage.getPlanName();
                		String planDescription = planPage.getDescription();
                		boolean isEnableCheck = planPage.isEnableCheck();
                		String noteReceiver = planPage.getNoteReceiver();
                		
                		// Passes the plan page values on; the strategy and task come from the
                		// shared fields.
                		createPlan(planName,planDescription,isEnableCheck,noteReceiver);
                	}
                }
            }
        });
        
        wizard.setCancelAction(new AbstractAction("Cancel") 
        {
            public void actionPerformed(ActionEvent e) 
            {
            	// The wizard closes only when closeCurrentPage, given the Cancel button, returns
            	// true.
            	if (wizard.closeCurrentPage(wizard.getButtonPanel().getButtonByName("CANCEL"))) 
            	{
    				if(exit)
     				{
     					System.exit(0);
     				}
     				else
     				{
     					wizard.dispose();
     				}
     			}
            }
        });
        
        // setSize below replaces the size chosen by pack, so the dialog opens at 750 by 750.
        wizard.pack();
        
        // Replaces the button labels with localized text.
        setButtons();
        
        wizard.setResizable(true);
		wizard.setSize(750, 750);
		JideSwingUtilities.globalCenterWindow(wizard);		
		wizard.setVisible(true);
	}
	
	/**
	 * Rebuilds the list from nothing, so pages of objects deselected on a return to the object
	 * page are dropped; names other than the four known ones add no page. For ["table","database"]
	 * the order is object, table, database, task, strategy, plan.
	 */
	private void initPageList(List<String> objectList)
	{
        pageList = wizard.getPageList();
        
        pageList.removeAllElements();
        
        pageList.append(objectPage);
        
        for(String object : objectList)
        {
        	if("database".equals(object))
	            pageList.append(databasePage);
        	else if("schema".equals(object))
	            pageList.append(schemaPage);
        	else if("table".equals(object))
	            pageList.append(tablePage);
        	else if("index".equals(object))
	            pageList.append(indexPage);
        }
        
        pageList.append(taskPage);
        
        pageList.append(strategyPage);
        
        pageList.append(planPage);
        
        wizard.setPageList(pageList);
	}
	
	private void setButtons()
	{
		((JButton) wizard.getButtonPanel().getButtonByName("BACK")).setText(UniverLanguage.getString("ui.JobScheduleTreeNode.GatherTaskPage.wizardDialog.backButton"));
		((JButton) wizard.getButtonPanel().getButtonByName("NEXT")).setText(UniverLanguage.getString("ui.JobScheduleTreeNode.GatherTaskPage.wizardDialog.nextButton"));
		((JButton) wizard.getButtonPanel().getButtonByName("FINISH")).setText(UniverLanguage.getString("ui.JobScheduleTreeNode.GatherTaskPage.wizardDialog.finishButton"));
		((JButton) wizard.getButtonPanel().getButtonByName("CANCEL")).setText(UniverLanguage.getString("ui.JobScheduleTreeNode.GatherTaskPage.wizardDialog.cancelButton"));
	}
	
	/**
	 * The parameters hide the fields of the same name; the result is written into the sqlScript
	 * field.
	 */
	private void getSqlScriptByObject(List<String> selectedObjectList, Map<String,String> sqlScriptMap)
	{
		sqlScript = new StringBuffer();
		for(String objectName : selectedObjectList){
			sqlScript.append(sqlScriptMap.get(objectName));
		}
	}
	
	/**
	 * On an OemException the error is logged and shown, and scheduleTask keeps its earlier value.
	 */
	private void createTask(String nameA, String descriptionA)
	{
		ScheduleTask scheduleTaskTemp = getScheduleTask(nameA,descriptionA);
		
		CreateScheduleTaskParam param = new  CreateScheduleTaskParam(scheduleTaskTemp);

        try
        {
            Map result = OemApplication.executeOperation("createScheduleTask", param, "splash", wizard,
            		                                     UniverLanguage.getString("ui.ScheduleTaskDialog.progress.create"), null);        
            if(result != null)
            {
                // The created task is read from the "result" entry of the operation's map.
                scheduleTask = (ScheduleTask)result.get("result");
            }
        }
        catch (OemException e)
        {
            OemApplication.getLog(this.getClass()).error(e.getMessage(), e);
            OscarOptionPane.showErrorDialog(this, e);   
        }
	}
	
    /**
     * Builds the task from the current script and connection and applies the name and description
     * from the task page.
     */
    private ScheduleTask getScheduleTask(String nameA, String descriptionA)
    {
        ScheduleTask scheduleTaskTemp = null;

        scheduleTaskTemp = getSqlScriptTask();
        
        if(scheduleTaskTemp != null){
        	scheduleTaskTemp.setName(nameA);
        	scheduleTaskTemp.setDescription(descriptionA);
        }
        
        return scheduleTaskTemp;
    }
    
    /**
     * Needs connectOscarParam to be set, which the object page's Next step does; the task carries
     * the script plus database, user, password, host and port.
     */
    private SqlScriptTask getSqlScriptTask()
    {
        SqlScriptTask scheduleTaskTemp = new SqlScriptTask();
        
        scheduleTaskTemp.setScript(this.sqlScript.toString());
        scheduleTaskTemp.setDbName(this.connectOscarParam.getDbName());
        scheduleTaskTemp.setUserName(this.connectOscarParam.getUserName());
        scheduleTaskTemp.setPassword(this.connectOscarParam.getPassword());
        scheduleTaskTemp.setHost(this.connectOscarParam.getHostAddress().getHostAddress());
        scheduleTaskTemp.setPort(this.connectOscarParam.getPort());
        
        return scheduleTaskTemp;
    }
	
	/**
	 * The plan's task list holds exactly one task, the stored scheduleTask.
	 */
	private void createPlan(String nameA, String descriptionA, boolean isEnableCheckA, String noteReceiverA)
	{
		SchedulePlan plan = new SchedulePlan();
		List<ScheduleTask> taskList = new ArrayList<ScheduleTask>();
		taskList.add(this.scheduleTask);
		
		// A non-empty note receiver triggers an SMTP check that only warns; the plan is still
		// created, and an OemException from the query only skips the warning.
		if(noteReceiverA != null && noteReceiverA.length() > 0)
        {
            try
            {
                SmtpPropertiesParam smtp = serverDao.querySmtp(wizard);
                if(smtp == null || !smtp.isEnabled())
                {
                	OscarOptionPane.showMessageDialog(this.wizard, UniverLanguage.getString("ui.SchedulePlanView.message.stmpDisable"));
                }
            }
            catch (OemException e){}
        }
		
		plan.setName(nameA);
		plan.setEnable(isEnableCheckA);
        plan.setDescription(descriptionA);
        plan.setNoteReceiver(noteReceiverA);
		plan.setTaskList(taskList);
		plan.setExecuteStrategy(executeStrategy);
		
		CreateSchedulePlanParam param = new CreateSchedulePlanParam(plan);
		
		try
        {
            Map result = OemApplication.executeOperation("createSchedulePlan", param, "splash", wizard,
                                                         UniverLanguage.getString("ui.SchedulePlanDialog.progress.create"), null);
            if(result != null)
            {
                schedulePlan = (SchedulePlan)result.get("result");
                // Message type 1 is JOptionPane.INFORMATION_MESSAGE; on success the wizard is
                // disposed, without System.exit even when exit is true.
                if(schedulePlan != null){
                	JOptionPane.showMessageDialog(this, UniverLanguage.getString("ui.JobScheduleTreeNode.GatherTaskPage.createSuccess"),
                    		                      UniverLanguage.getString("ui.SchedulePlanView.tipSeparator.title"), 1);
                	wizard.dispose();
                } else {
                	// Type 2 is JOptionPane.WARNING_MESSAGE; the wizard stays open, so Finish can
                	// be pressed again and reuses the stored task.
                	JOptionPane.showMessageDialog(this, UniverLanguage.getString("ui.JobScheduleTreeNode.GatherTaskPage.createFailure"),
                    		                      UniverLanguage.getString("ui.SchedulePlanView.tipSeparator.title"), 2);
                }
            }
        }
        catch (OemException e)
        {
            OemApplication.getLog(this.getClass()).error(e.getMessage(), e);
            OscarOptionPane.showErrorDialog(this, e);
        }
	}
	
	/**
	 * Called from outside before start and again by Next on the object page.
	 */
	public void setConnectOscarParam(ConnectOscarParam connectOscarParamA)
	{
		this.connectOscarParam = connectOscarParamA;
	}
}
