/*
 * Builds an admin form of EJB engine settings for the server selected in the tree, and applies
 * edits to that server's running engines. The constructor lays the form out in label, field and
 * unit rows on mainPane. refresh and undo copy the string values cached on the selected NASSvrNode
 * into the fields, and reset fills in fixed numbers instead. apply checks two timeouts, then sends
 * each setting whose text differs from the cache to each qualifying engine in the server's process
 * list. It writes accepted values back into the cache, then calls refresh so the fields show what
 * the cache holds.
 */
package com.galmebex.admin;

import com.galmebex.tools.InvalidInputException;
import com.galmebex.tools.KSUtil;
import com.galmebex.tools.NASIntegerField;
import com.galmebex.tools.NASUtil;
import javax.swing.JLabel;

import java.awt.Frame;
import java.awt.GridBagConstraints;

class NASSvrEjbPanel extends NASBasePanel
{
	/**
	 * Each field mirrors the same-named string on NASSvrNode: refresh and undo load it, and apply
	 * compares the field against it and updates it. The text must parse as an int for apply to
	 * send it.
	 */
	NASIntegerField sessionTimeout;		
	NASIntegerField passivationTimeout;	
	NASIntegerField transportTimeout;		
	NASIntegerField cacheSize;		
	NASIntegerField implFreePoolMax;	
	NASIntegerField implPoolMax;		
	/**
	 * This field is sent through setDefaultObjectFreePoolMax, although its name lacks the Max
	 * suffix used by the other pool fields.
	 */
	NASIntegerField objectFreePool;	
	NASIntegerField objectPoolMax;	
	NASIntegerField timerInterval;	

	/**
	 * Each visible setting takes one row of three cells. The first is a label with gridwidth 1 and
	 * a 10-pixel left inset, the second is the field, and the third is a unit label whose
	 * gridwidth REMAINDER closes the row. That unit label's weightx of 1.0 absorbs spare width, so
	 * the first two columns stay packed to the left. A fresh GridBagConstraints per add lets each
	 * cell start from default values instead of inheriting the previous cell's settings.
	 */
	NASSvrEjbPanel(KSAdminPanel pane)
	{
		super(pane);	
	GridBagConstraints 	gridBagConstraints =null;
		
		JLabel 			label;

		//Session Timeout

		//gridwidth 1 This property specifies the number of cells in a column for the component's 
		//display area. The default is 1.
		
		//leave this component to the right of the last one in the container.
		gridBagConstraints = new GridBagConstraints();	
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.gridwidth = 1;
		gridBagConstraints.insets.left = 10;
		// Only the first row gets a top inset of 10, which leaves a gap above the form; later rows
		// sit directly below one another.
		gridBagConstraints.insets.top = 10;

		label = NASUtil.getLabel("admin", "labelSessionTimeout");
		mainPane.add(label, gridBagConstraints);

		sessionTimeout = new NASIntegerField();
		sessionTimeout.setColumns(5);
		//Used to specify the minimum column width.
		
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		// The field and the unit label repeat the top inset so all three cells of the first row
		// line up vertically.
		gridBagConstraints.insets.top = 10;
		mainPane.add(sessionTimeout, gridBagConstraints);

		// the last component in a row.
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
		gridBagConstraints.insets.top = 10;
		gridBagConstraints.insets.left = 6;
		gridBagConstraints.weightx = 1.0;
		label = NASUtil.getLabel("admin", "labelSecs");

		mainPane.add(label, gridBagConstraints);

		//Passivation Timeout
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.gridwidth = 1;
		gridBagConstraints.insets.left = 10;
		label = NASUtil.getLabel("admin", "labelPassivationTimeout");

		mainPane.add(label, gridBagConstraints);

		passivationTimeout = new NASIntegerField();
		passivationTimeout.setColumns(5);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		mainPane.add(passivationTimeout, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
		gridBagConstraints.insets.left = 6;
		gridBagConstraints.weightx = 1.0;
		label = NASUtil.getLabel("admin", "labelSecs");
		mainPane.add(label, gridBagConstraints);

		//Transport Timeout (field is created but not shown)
	
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.gridwidth = 1;
		//specifies the external padding of the component, the minimum amount of space between 
		//the component and the edges of its display area
		gridBagConstraints.insets.left = 10;

		transportTimeout = new NASIntegerField();
		transportTimeout.setColumns(5);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
		gridBagConstraints.weightx = 1.0;

		//Cache Size
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.gridwidth = 1;
		gridBagConstraints.insets.left = 10;
			label = NASUtil.getLabel("admin", "labelCacheSize");

		mainPane.add(label, gridBagConstraints);

		cacheSize = new NASIntegerField();
		cacheSize.setColumns(5);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		mainPane.add(cacheSize, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
		gridBagConstraints.insets.left = 6;
		gridBagConstraints.weightx = 1.0;
		label = NASUtil.getLabel("admin", "labelBeans");
		mainPane.add(label, gridBagConstraints);

		//Impl Pool Max (field is created but not shown)
		
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.gridwidth = 1;
		gridBagConstraints.insets.left = 10;
		implPoolMax = new NASIntegerField();
		implPoolMax.setColumns(7);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;

		//Impl Free Pool Max
		
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.gridwidth = 1;
		gridBagConstraints.insets.left = 10;
		label = NASUtil.getLabel("admin", "labelImplFreePoolMax");

		mainPane.add(label, gridBagConstraints);

		implFreePoolMax = new NASIntegerField();
		implFreePoolMax.setColumns(5);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		mainPane.add(implFreePoolMax, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
		gridBagConstraints.insets.left = 6;
		gridBagConstraints.weightx = 1.0;
		label = NASUtil.getLabel("admin", "labelPerBeanType");
		mainPane.add(label, gridBagConstraints);

		//Object Pool Max (field is created but not shown)
		
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.gridwidth = 1;
		gridBagConstraints.insets.left = 10;
		objectPoolMax = new NASIntegerField();
		objectPoolMax.setColumns(7);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.gridwidth = 1;

		//Object Free Pool (field is created but not shown)
		
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.gridwidth = 1;
		gridBagConstraints.insets.left = 10;
		objectFreePool = new NASIntegerField();
		objectFreePool.setColumns(7);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
		gridBagConstraints.weightx = 1.0;

		//Timer Interval
		
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.gridwidth = 1;
		gridBagConstraints.insets.left = 10;
		label = NASUtil.getLabel("admin", "labelTimerInterval");

		mainPane.add(label, gridBagConstraints);

		timerInterval = new NASIntegerField();
		timerInterval.setColumns(5);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		mainPane.add(timerInterval, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
		gridBagConstraints.insets.left = 6;
		gridBagConstraints.weightx = 1.0;
		label = NASUtil.getLabel("admin", "labelSecs");
		mainPane.add(label, gridBagConstraints);

		addFiller();
		addDefaultButtons();

	}

	/**
	 * Replaces any unapplied edits with the cached strings of the selected server node; apply
	 * calls this at its end. With no node selected, the fields keep whatever they showed.
	 */
	public void refresh()
	{
		NASSvrNode svr =(NASSvrNode) treePane.getSelectedNode();

		if (svr == null)
			return;

		sessionTimeout.setText(svr.sessionTimeout);
		passivationTimeout.setText(svr.passivationTimeout);
		// transportTimeout, implPoolMax, objectFreePool and objectPoolMax have no row in the
		// layout. They are still loaded here and in undo and reset, and apply still compares and
		// sends them.
		transportTimeout.setText(svr.transportTimeout);
		cacheSize.setText(svr.cacheSize);
		implFreePoolMax.setText(svr.implFreePoolMax);
		implPoolMax.setText(svr.implPoolMax);
		objectFreePool.setText(svr.objectFreePool);
		objectPoolMax.setText(svr.objectPoolMax);
		timerInterval.setText(svr.timerInterval);
	}

	/* Checks that Session Timeout is 0 or greater and that Passivation Timeout
	   does not exceed Session Timeout, then pushes every changed value to each
	   running EJB engine of the selected server. */
	
	protected void apply()
	{
		NASSvrNode svr = (NASSvrNode)treePane.getSelectedNode();

		if (svr == null)
			return;

			try
		{
			// Both checks run before any engine is contacted, so rejected input leaves every
			// engine and the cache unchanged. Example: a session timeout of 60 with a passivation
			// timeout of 90 fails the second check.
			NASUtil.checkMin(sessionTimeout.getInt(), 0,		
							 NASUtil.getString("admin", "prSessionTimeout"));

			NASUtil.checkMax(passivationTimeout.getInt(), 
											 sessionTimeout.getInt(),
							 NASUtil.getString("admin", "prPassivationTimeout"));
		}
		catch (InvalidInputException e)
		{
			// The wait cursor has not been set yet, so nothing needs restoring, and the fields
			// keep the rejected text for correction.
			return;
		}

		NASUtil.setCursor(Frame.WAIT_CURSOR);
		// rc stays 0 when no engine qualifies or no text changed, so no error dialog appears in
		// those cases.
		int rc = 0;
		// the values held before this Apply, so every running engine gets each changed one
		String[] was = {svr.sessionTimeout, svr.passivationTimeout, svr.transportTimeout, svr.cacheSize,
			svr.implFreePoolMax, svr.implPoolMax, svr.objectFreePool, svr.objectPoolMax, svr.timerInterval};

		try
		{
		// The break statements below leave this loop over processes, not just the current engine,
		// so engines later in processList are skipped after any failure.
		for (int i = 0; i < svr.processList.size(); ++i)
		{
		NASProcessNode pNode = (NASProcessNode) svr.processList.elementAt(i);

			// only running EJB engines (process type 20) are updated
			if ((pNode.type != 20)
			|| !pNode.status.equals(NASUtil.getString("admin", "txtEngRunning")))
				continue;

			// A setting is sent only when the field text differs from the value held before this
			// Apply. Once a call returns 0, the cache in svr takes the new text.
			if (!was[0].equals(sessionTimeout.getText()))
			{
				// Example: the cache holds 14400 and the field holds 7200. The first engine
				// returns 0, so the cache becomes 7200. The next engine is still compared against
				// was[0], which is 14400, so it gets 7200 too.
				rc = pNode.ejbMetaAdmin.setDefaultSessionTimeout(Integer.parseInt(sessionTimeout.getText()));

				// On failure the cache keeps its old text for this setting, so the closing refresh
				// puts the old value back into this field. The same happens to every later field
				// that was not yet sent.
				if (rc != 0)
					break;
				else
					svr.sessionTimeout = sessionTimeout.getText();
			}

			if (!was[1].equals(passivationTimeout.getText()))
			{
				rc = pNode.ejbMetaAdmin.setDefaultPassivationTimeout(Integer.parseInt(passivationTimeout.getText()));

				if (rc != 0)
					break;
				else
					svr.passivationTimeout = passivationTimeout.getText();
			}

			if (!was[2].equals(transportTimeout.getText()))
			{
				rc = pNode.ejbMetaAdmin.setDefaultTransportTimeout(Integer.parseInt(transportTimeout.getText()));

				if (rc != 0)
					break;
				else
					svr.transportTimeout = transportTimeout.getText();
			}

			if (!was[3].equals(cacheSize.getText()))
			{
				rc = pNode.ejbMetaAdmin.setDefaultCacheSize(Integer.parseInt(cacheSize.getText()));

				if (rc != 0)
					break;
				else
					svr.cacheSize = cacheSize.getText();
			}

			if (!was[4].equals(implFreePoolMax.getText()))
			{
				rc = pNode.ejbMetaAdmin.setDefaultImplFreePoolMax(Integer.parseInt(implFreePoolMax.getText()));

				if (rc != 0)
					break;
				else
					svr.implFreePoolMax = implFreePoolMax.getText();
			}

			if (!was[5].equals(implPoolMax.getText()))
			{
				rc = pNode.ejbMetaAdmin.setDefaultImplPoolMax(Integer.parseInt(implPoolMax.getText()));

				if (rc != 0)
					break;
				else
					svr.implPoolMax = implPoolMax.getText();
			}

			if (!was[6].equals(objectFreePool.getText()))
			{
				rc = pNode.ejbMetaAdmin.setDefaultObjectFreePoolMax(Integer.parseInt(objectFreePool.getText()));

				if (rc != 0)
					break;
				else
					svr.objectFreePool = objectFreePool.getText();
			}

			if (!was[7].equals(objectPoolMax.getText()))
			{
				rc = pNode.ejbMetaAdmin.setDefaultObjectPoolMax(Integer.parseInt(objectPoolMax.getText()));

				if (rc != 0)
					break;
				else
					svr.objectPoolMax = objectPoolMax.getText();
			}

			if (!was[8].equals(timerInterval.getText()))
			{
				rc = pNode.ejbMetaAdmin.setDefaultTimerInterval(Integer.parseInt(timerInterval.getText()));

				if(rc != 0)
					break;
				else
					svr.timerInterval= timerInterval.getText();
			}
		}
		}
		catch (NumberFormatException e)
		{
			// a changed field that holds no number (say, left empty) ends the Apply as a refusal does
			rc = 1;
		}

		// rc is nonzero here only if some call failed or a changed field held no number, because
		// each of these ends the loop at once.
		if (rc != 0)
		{
			// The cache can hold a value that only some engines accepted. Example: the first
			// engine takes a new cache size and the second refuses it; svr.cacheSize already holds
			// the new text, and refresh shows it.
			NASUtil.doDialogError("admin", "msgEJBSetError");
		}

		// Reloading from the cache makes the fields show exactly what was stored, which discards
		// any edit that was never sent.
		refresh();

		// The cursor is restored through KSUtil on this panel's frame, after both the dialog and
		// the refresh.
		KSUtil.setCursor(KSUtil.getFrame(this), Frame.DEFAULT_CURSOR);

	}

	//Undo this panel's values
	void undo()
	{
		// Does the same copy as refresh. It discards edits made since the last apply by reloading
		// the cache, which apply changes only for values an engine accepted.
		NASSvrNode svr =(NASSvrNode) treePane.getSelectedNode();

		if (svr == null)
			return;
			sessionTimeout.setText(svr.sessionTimeout);
		passivationTimeout.setText(svr.passivationTimeout);
		transportTimeout.setText(svr.transportTimeout);
		cacheSize.setText(svr.cacheSize);
		implFreePoolMax.setText(svr.implFreePoolMax);
		implPoolMax.setText(svr.implPoolMax);
		objectFreePool.setText(svr.objectFreePool);
		objectPoolMax.setText(svr.objectPoolMax);
		timerInterval.setText(svr.timerInterval);
	}

	/**
	 * Fills fixed values into the fields only; nothing reaches an engine or the cache until apply
	 * runs. These values pass apply's checks, since 14400 is at least 0 and 60 does not exceed
	 * 14400.
	 */
	void reset()
	{
		sessionTimeout.setText("14400");
		passivationTimeout.setText("60");
		// The fields without a row are reset as well. If their new text differs from the cache,
		// the next apply sends them along with the visible ones.
		transportTimeout.setText("60");
		cacheSize.setText("30");
		implFreePoolMax.setText("10");
		// Both pool-max values are seven digits long, matching the seven columns those fields were
		// created with.
		implPoolMax.setText("1000000");
		objectFreePool.setText("20");
		objectPoolMax.setText("1000000");
		timerInterval.setText("10");
	}
}
