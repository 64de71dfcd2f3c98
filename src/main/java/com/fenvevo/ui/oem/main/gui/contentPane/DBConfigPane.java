/*
 * Panel that shows one node's HA configuration as an editable JIDE property table, with an
 * apply-to-others button below it. The property model comes from a configer chosen by the
 * metadata's type: LogHAConfiger for the log type, DiskHA2Configer otherwise. That configer also
 * validates and saves the model. Several instances sit inside DetailPane tabs of a shared
 * HADRBackupContentPane. validateIpParameter and applyOthers walk those tabs and read each pane's
 * table directly through getConfigPane().
 */
package com.fenvevo.ui.oem.main.gui.contentPane;

import com.jidesoft.converter.ConverterContext;
import com.jidesoft.converter.DoubleConverter;
import com.jidesoft.converter.ObjectConverterManager;
import com.jidesoft.grid.CellEditorFactory;
import com.jidesoft.grid.CellEditorManager;
import com.jidesoft.grid.DoubleCellEditor;
import com.jidesoft.grid.EditorContext;
import com.jidesoft.grid.ListComboBoxCellEditor;
import com.jidesoft.grid.MultilineTableCellRenderer;
import com.jidesoft.grid.Property;
import com.jidesoft.grid.PropertyPane;
import com.jidesoft.grid.PropertyTable;
import com.jidesoft.grid.PropertyTableModel;
import com.jidesoft.grid.PropertyTableSearchable;
import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.entity.rw.Node;
import com.fenvevo.entity.rw.RwMetaData;
import com.fenvevo.util.common.DiskHA2Configer;
import com.fenvevo.util.common.HAConfiger;
import com.fenvevo.util.common.HAConfigerUtil;
import com.fenvevo.util.common.LogHAConfiger;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;
import java.text.Format;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.CellEditor;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;
import javax.swing.table.TableCellRenderer;

/**
 * 配置信息Pane
 */
public class DBConfigPane extends JPanel implements ActionListener
{

	private Node node;

	PropertyPane propertyPane;

	JPanel buttonPanel = new JPanel();

	private JButton applyOthers = new JButton(
			UniverLanguage.getString("ui.DBConfigPane.button.applyOther"));

	private PropertyTable table;

	private HADRBackupContentPane contentPane;

	/**
	 * Set in init before createTable runs, because createTable loads the model from it.
	 */
	private HAConfiger configer;

	private RwMetaData metaData;

	/**
	 * Model loaded by configer.getMode(node); save and validateProperty pass this instance to the
	 * configer.
	 */
	private PropertyTableModel<Property> model;

	/**
	 * Everything is built eagerly in init, so metadata must be non-null when the pane is
	 * constructed.
	 */
	public DBConfigPane(HADRBackupContentPane contentPane, Node node,
			RwMetaData metaData)
	{
		this.node = node;
		this.metaData = metaData;
		this.contentPane = contentPane;
		init();
	}

	private void init()
	{
		if (metaData.getRwType() == RwMetaData.RW_TYPE_LOG)
		{
			configer = new LogHAConfiger();
		}
		else
		{
			configer = new DiskHA2Configer();
		}
		this.setBorder(new TitledBorder(UniverLanguage
				.getString("ui.DBConfigPane.button.confInfo")));

		table = createTable();
		// Standard Swing client property: a pending cell edit is committed when the table loses
		// focus, so typed values reach the model before a button acts on it.
		table.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
		initButtonPanel();
		this.setLayout(new BorderLayout());
		propertyPane = new PropertyPane(table);
		propertyPane.setShowDescription(true);

		add(propertyPane, BorderLayout.CENTER);
		add(buttonPanel, BorderLayout.SOUTH);
	}

	private void initButtonPanel()
	{
		buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
		applyOthers.setAlignmentX(RIGHT_ALIGNMENT);
		applyOthers.addActionListener(this);
		buttonPanel.add(Box.createHorizontalGlue());
		buttonPanel.add(Box.createHorizontalStrut(12));
		buttonPanel.add(applyOthers);
	}

	private PropertyTable createTable()
	{
		// Converters and editors are registered in JIDE's global managers, so they apply to every
		// property table, and each new pane registers them again.
		ObjectConverterManager.initDefaultConverter();
		CellEditorManager.initDefaultEditor();
		Format format = new DecimalFormat();
		((DecimalFormat) format).setMinimumFractionDigits(2);
		((DecimalFormat) format).setMaximumFractionDigits(2);
		// Display converter with exactly two fraction digits, e.g. 2.5 shows as 2.50 and 3.14159
		// as 3.14.
		DoubleConverter converter = new DoubleConverter(
				(DecimalFormat) format);
		ObjectConverterManager.registerConverter(Double.class, converter);
		CellEditorManager.registerEditor(Double.class, new CellEditorFactory()
		{
			public CellEditor create()
			{
				DoubleCellEditor editor = new DoubleCellEditor();
				DecimalFormat doubleFormat = new DecimalFormat();
				doubleFormat.setMinimumFractionDigits(2);
				// The editor accepts up to ten fraction digits, so more precision can be typed
				// than the two digits shown.
				doubleFormat.setMaximumFractionDigits(10);

				editor.setConverter(new DoubleConverter(doubleFormat));
				return editor;
			}
		});
		// Properties with the HOTSTANDBY_PROTECTION_MODE editor context are edited through a combo
		// box offering only 1 and 2.
		CellEditorManager.registerEditor(String.class, new CellEditorFactory()
		{

			public CellEditor create()
			{
				// using a combo box
				Vector<String> names = new Vector<String>();
				names.add("1");
				names.add("2");
				return new ListComboBoxCellEditor(names);
			}
		}, new EditorContext("HOTSTANDBY_PROTECTION_MODE"));
		CellEditorManager.registerEditor(String.class, new CellEditorFactory()
		{

			public CellEditor create()
			{
				// using a combo box
				Vector<String> names = new Vector<String>();
				names.add("1");
				names.add("2");
				return new ListComboBoxCellEditor(names);
			}
		}, new EditorContext("HOTSTANDBY_PROTECTION_MODE"));
		model = configer.getMode(node);
		PropertyTable table = new PropertyTable(model)
		{
			@Override
			public TableCellRenderer getCellRenderer(int row, int column)
			{
				// Only the value column of the property named Text gets a multiline renderer; all
				// other cells use the default renderer.
				Property property = (Property) getRowAt(row);
				if (property != null && "Text".equals(property.getName())
						&& column == 1)
				{
					return new MultilineTableCellRenderer();
				}
				return super.getCellRenderer(row, column);
			}
		};
		table.setPreferredScrollableViewportSize(new Dimension(300, 300));
		table.expandFirstLevel();
		// Typing in the table searches nested properties too, not just the first level.
		new PropertyTableSearchable(table).setRecursive(true);
		return table;
	}

	/**
	 * Failures are printed to stderr and shown to the user in an error dialog.
	 */
	public void actionPerformed(ActionEvent e)
	{
		if (e.getSource() == applyOthers)
		{
			try
			{
				applyOthers();
			}
			catch (Exception e1)
			{
				e1.printStackTrace();
				JOptionPane.showMessageDialog(this, e1.toString(),
						applyOthers.getText(), JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	/**
	 * Exceptions from the configer propagate to the caller; nothing is caught here.
	 */
	public void save() throws Exception
	{
		table.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
		configer.saveMode(node, model, metaData);
	}

	public String validateProperty()
	{
		return configer.validateProperty(node, model);
	}

	/**
	 * Gathers IP address, subnet mask and gateway from every DetailPane tab and checks each list
	 * with HAConfigerUtil. It returns the first non-empty message, or an empty string if all three
	 * pass.
	 */
	public String validateIpParameter()
	{
		int count = contentPane.tabbedPane.getTabCount();
		table.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
		// The arrays have room for all tabs but one, so at most count-1 tabs may be DetailPanes.
		// With 3 tabs and 2 DetailPanes, slots 0 and 1 are filled.
		String[] ips = new String[count - 1];
		String[] subMasks = new String[count - 1];
		String[] gates = new String[count - 1];
		int j = 0;
		for (int i = 0; i < count; i++)
		{
			Component detailPane = contentPane.tabbedPane.getComponentAt(i);
			if (detailPane instanceof DetailPane)
			{
				DetailPane pane = (DetailPane) detailPane;
				PropertyTable propertyTable = pane.getConfigPane().table;
				PropertyTableModel<Property> model = (PropertyTableModel<Property>) propertyTable
						.getModel();
				// String.valueOf turns a null property value into the text "null" instead of
				// failing.
				ips[j] = String.valueOf(model
						.getProperty("HA_SERVER_IP_ADDRESS")
						.getValue());
				subMasks[j] = String.valueOf(model
						.getProperty("HA_SUB_MASK").getValue());
				gates[j] = String.valueOf(model
						.getProperty("HA_GATEWAY").getValue());
				j++;
			}
		}
		String ipMessage = HAConfigerUtil.validateIpParameter(
				"HA_SERVER_IP_ADDRESS", ips);
		String subMask = HAConfigerUtil.validateIpParameter(
				"HA_SUB_MASK", subMasks);
		String gate = HAConfigerUtil.validateIpParameter(
				"HA_GATEWAY", gates);
		// All three checks run, but an IP error is reported before a mask error, and a mask error
		// before a gateway error.
		if (!"".equals(ipMessage))
		{
			return ipMessage;
		}
		else if (!"".equals(subMask))
		{
			return subMask;
		}
		else if (!"".equals(gate))
		{
			return gate;
		}
		else
		{
			return "";
		}
	}

	/**
	 * Copies this pane's settings into every other DetailPane tab through configer.saveOtherMode
	 * and installs the model it returns. With two tabs or fewer nothing happens and no dialog is
	 * shown.
	 */
	public void applyOthers() throws Exception
	{
		int count = contentPane.tabbedPane.getTabCount();
		int index = contentPane.tabbedPane.getSelectedIndex();
		if (count > 2)
		{
			table.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
			for (int i = 0; i < count; i++)
			{
				// The selected tab is skipped, being the one whose settings are the source.
				if (i != index)
				{
					Component detailPane = contentPane.tabbedPane
							.getComponentAt(i);
					if (detailPane instanceof DetailPane)
					{
						DetailPane pane = (DetailPane) detailPane;
						PropertyTable propertyTable = pane.getConfigPane().table;
						PropertyTableModel<Property> model = (PropertyTableModel<Property>) propertyTable
								.getModel();
						model = configer.saveOtherMode(node, this.model, model);
						// Replacing the model collapses the tree, so the first level is expanded
						// again.
						propertyTable.setModel(model);
						propertyTable.expandFirstLevel();
					}
				}
			}
			JOptionPane.showMessageDialog(this,
					UniverLanguage.getString("ui.DBConfigPane.apply.finish"));
		}
	}

	/**
	 * Property that keeps its value in its own field instead of delegating; hasValue turns true
	 * once a non-null value is set.
	 */
	static class SampleProperty extends Property
	{
		Object obj = null;
		private static final long serialVersionUID = -3739511507958060504L;

		public SampleProperty(String name, String displayName, Class type,
				String category, ConverterContext context)
		{
			super(name, displayName, type, category, context);
		}

		public SampleProperty(String name, String displayName, Class type,
				String category)
		{
			super(name, displayName, type, category);
		}

		public SampleProperty(String name, String displayName, Class type)
		{
			super(name, displayName, type);
		}

		public SampleProperty(String name, String displayName)
		{
			super(name, displayName);
		}

		public SampleProperty(String name)
		{
			super(name);
		}

		@Override
		public void setValue(Object value)
		{
			obj = value;
		}

		@Override
		public Object getValue()
		{
			return obj;
		}

		public boolean hasValue()
		{
			return obj != null;
		}
	}

}
