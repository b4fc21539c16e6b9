package com.galmebex.admin;

import com.galmebex.tools.KSTree;
import com.galmebex.tools.KSTreePane;
import com.galmebex.tools.NASUtil;
import com.galmebex.types.EJBAdminInfo;

import java.awt.Image;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.util.Enumeration;
import java.util.Vector;

//
//
//
//	Title:			KSSvrPane
//	Description:	Represents the server side pane of the admin panel
//

public class KSSvrPane extends KSTreePane
{
	//
	//  Images used in the in the pane
	//

	public Image groupImage			= NASUtil.getImage("node-group-close.gif");
	public Image groupOpenImage		= NASUtil.getImage("node-group-open.gif");
	public Image nasUpImage			= NASUtil.getImage("node-nas-up.gif"); 
	public Image nasDownImage		= NASUtil.getImage("node-nas-dn.gif"); 
	public Image nasErrorImage		= NASUtil.getImage("node-nas-un.gif"); 
	public Image dbUpImage			= NASUtil.getImage("node-db-up.gif"); 
	public Image dbDownImage		= NASUtil.getImage("node-db-dn.gif"); 
	public Image dbErrorImage		= NASUtil.getImage("node-db-un.gif"); 
	public Image logImage		= NASUtil.getImage("node-log.gif"); 
	public Image diskImage		= NASUtil.getImage("node-disk.gif"); 
	public Image processImage		= NASUtil.getImage("serveron.gif"); 
	public Image fileImage			= NASUtil.getImage("file.gif"); 
	public Image appImage			= NASUtil.getImage("appgroup.gif"); 

	//
	//  Node to select once a key event has been handled
	//
	
	public Object nextSelectedNode;
	
	//
	//  Reference to parent
	//
	
	private KSAdminPanel parent;


    //
    // methods
    // 

	public KSSvrPane()
	{
		super(new KSTree(true));

        // With an ImageObserver, AWT returns -1 while the image is still loading, so a 15-pixel
        // size is used instead. nodeHeight only ever grows to fit the icon.
        imgWidth = processImage.getWidth(this); if (imgWidth == -1) imgWidth = 15;
		imgHeight = processImage.getHeight(this); if (imgHeight == -1) imgHeight = 15;
		if (imgHeight > nodeHeight)	nodeHeight = imgHeight;
		
	}
	
	//
	//  takes a reference to the parent
	//
	
	public void setParent(KSAdminPanel parent)
	{
		this.parent = parent;
	}


    //
    //  returns the index in the tree of the first node that matches the
    //  search criteria
    //
	
	public int indexOf(String name, int type) { return indexOf(name, type, 0); }

	/**
	 * Scans only rows currently in the main tree, so children held in a collapsed node's childList
	 * are never found. A null name matches any node of the given type. Returns -1 when nothing
	 * matches.
	 */
	public int indexOf(String name, int type, int start)
	{
		KSSvrNode node;
		
		for (int index = start; index < this.tree.size(); index++)
		{
			node = (KSSvrNode) this.tree.getNode(index);
			if (node.type == type)
				if (name == null || node.name.equals(name)) return index;
		}

		return -1;
	}
	
	//
	//  adds a node to the root level
	//
	
	public int addRoot(String name, int type)
	{
		KSSvrNode node;
 
		int index = -1;
		// Null or blank names are not added, and -1 is returned.
		if (name != null && name.trim().length() != 0)
		{
			node = new KSSvrNode(name, type); 
			index = this.tree.addRoot(node); 
			checkScrollMaxWidth(index);
		}
		
		return index;
	}
	
	//
	//  Adds a child node
	//
	
	public int addNode(KSSvrNode parent, KSSvrNode child)
	{
		int result = -1;

		//
		//  Add directly to the tree if the node is already expanded,
		//  otherwise, keep it in the parent node list
		//
		
		if (parent.isExpanded)
		{
			result = this.tree.addNode(parent, child);
			checkScrollMaxWidth(result);
		}
		else
		{
			// When the parent is collapsed, the child goes into the parent's saved list and
			// reaches the main tree on the next toggleNode. In that case the returned index refers
			// to the childList, not to the main tree.
			if (parent.childList == null)
			{
				parent.childList = new KSTree();
				parent.childList.sortQ = this.tree.sortQ;
				parent.childList.sortFunc = this.tree.sortFunc;
			}

			result = parent.childList.addRoot(child);
		}
    
		return result;
	}
	    
    
	//
	//  returns the child nodes of a specified node
	//

	public NASProcessNode getChildNode(KSSvrNode parent, int index)
	{
		NASProcessNode child;
		
		// For a collapsed node, children are read from the root level of its saved list. Returns
		// null when nothing is saved. The result is cast to NASProcessNode, so the caller must
		// only ask for nodes of that kind.
		if (parent.isExpanded)
			child = (NASProcessNode) this.tree.getChildNode(parent, index);
		else
		if (parent.childList == null || parent.childList.size() == 0)
			child = null;
		else
			child = (NASProcessNode) parent.childList.getChildNode(null, index);

		return child;
	}

	//
	//  returns true if a node is eligible for deletion. because of the implementation
	//  of the server side tree nodes, we have to deny deletion for certain nodes that
	//  do not make sense to remove from the viewer UI.
	//
	
	public boolean isDeleteAllowed(Object object)
	{
		KSSvrNode node = (KSSvrNode) object;
		
		// Only a type 1 node with the localized default name is refused, and a dialog is shown
		// first.
		if (node.name.equals(NASUtil.getString("admin", "strDflt")) && node.type == KSSvrNode.GROUP)
		{
			NASUtil.dialogOK(NASUtil.getString("admin", "dlgDelCluster"),
					  		 NASUtil.getString("admin", "msgNoDelDfltCluster"));
			return false;
		}
		
		return true;
	}
	
	//
	//  override isExpandable to factor in node types that are expandable but have no children on the server
	//
	
	public boolean isExpandable(Object object)
	{
		// The node's own expandable flag is not enough. It must also have at least one child,
		// either in the main tree or in its saved list.
		return  ((KSSvrNode) object).isExpandable() && 
				(super.tree.getChildNode(object, 0) != null || 
				 (((KSSvrNode) object).childList != null && ((KSSvrNode) object).childList.size() > 0));
	}


	//
	// return true if a specified node is expanded.
	//

	public boolean isExpanded(Object object)
	{
		KSSvrNode node = (KSSvrNode) object;
		return node.isExpanded;
	}
	
	//
	//  hides the child nodes of every server in every server group
	//
	
	public void hideChildNodes()
	{
		int serverCount;
		int clusterCount = this.tree.size();
		KSSvrNode clusterNode;
		NASSvrNode serverNode;
		Vector clusterList = new Vector();
		boolean isClusterExpanded, isServerExpanded;

		//
		//  snapshot the pertinent nodes.
		//
		
		for (int index = 0; index < clusterCount; index++)
		{
			clusterNode = (KSSvrNode) getNode(index);
			if (clusterNode.type == KSSvrNode.GROUP)
				clusterList.addElement(clusterNode);
		}

		//
		//  hide the child nodes for all the relevant clusters
		//

		for (int cluster = 0; cluster < clusterList.size(); cluster++)
		{
			clusterNode = (KSSvrNode) clusterList.elementAt(cluster);
			isClusterExpanded = false;
			isServerExpanded = false;
			
			//
			//  if the cluster is collapsed, expand it temporarily
			//  in order to loop through its servers
			//
			
			if (!isExpanded(clusterNode))
			{
				isClusterExpanded = true;
				toggleNode(clusterNode);
			}
			
			serverCount = this.tree.getChildCount(clusterNode);
			for (int index = 0; index < serverCount; index++)
			{
				//
				//  Hide the child nodes for this server
				//

				serverNode = (NASSvrNode) this.tree.getChildNode(clusterNode, index);

				isServerExpanded = false;
				// A collapsed server keeps its children in childList, where removeChildren cannot
				// reach them. It is expanded so they return to the main tree and are removed;
				// collapsing it again then saves an empty subtree.
				if (!isExpanded(serverNode))
				{
					isServerExpanded = true;
					toggleNode(serverNode);
				}
				
				hideChildNodes(serverNode);
				
				if (isServerExpanded) toggleNode(serverNode);
			}
			
			//
			//  collapse the cluster back
			//
			
			if (isClusterExpanded) toggleNode(clusterNode);
		}
		
		repaint();
	}

	//
	//  Removes the children of a server
	//
	
	public void hideChildNodes(NASSvrNode node)
	{
		// Removes rows from the main tree only. A collapsed node's saved childList is left
		// untouched.
		super.removeChildren(node);
	}
	
	//
	//  retrieves a list of the servers in a cluster
	//

	private Vector getServerList(KSSvrNode clusterNode)
	{
		// Returns a snapshot, so expanding or collapsing servers while walking it does not shift
		// its entries.
		Vector servers = new Vector();
		
		int serverCount = this.tree.getChildCount(clusterNode);
		for (int index = 0; index < serverCount; index++)
			servers.addElement(this.tree.getChildNode(clusterNode, index));

		return servers;
	}
	

    //
    //  Shows the database driver nodes for each of the servers
    //  of the default group, using the driver list held by
    //  each server node.
    //
	
	public void showDBDriverNodes()
	{
		boolean isGroupExpanded;
		boolean isServerExpanded;
		NASSvrNode serverNode;
		KSSvrNode defaultGroup = (KSSvrNode) getNode(indexOf(parent.defaultGroupName, KSSvrNode.GROUP));
        // The selection is saved as a row position and restored by position. If rows were added or
        // removed above it, a different node may end up selected.
        int selIndex = indexOf(getSelectedNode());
		Vector servers = getServerList(defaultGroup);
		
		//
		//	Expand the Default server group
		//
			
		isGroupExpanded = false;
		if (!isExpanded(defaultGroup))
		{
			toggleNode(defaultGroup);
			isGroupExpanded = true;
		}
			
		//
		//	replace the child nodes of each server with its drivers (if any),
		//	expanding the server temporarily if necessary
		//

		for (int index = 0; index < servers.size(); index++)
		{
			serverNode = (NASSvrNode) servers.elementAt(index);
			
			isServerExpanded = false;
			if (!isExpanded(serverNode))
			{
				toggleNode(serverNode);
				isServerExpanded = true;
			}

			hideChildNodes(serverNode);
			
			//
			//	Add the list of drivers
			//
			
			if (serverNode.dbDriverList.size() != 0)
			{
				for (int driver = 0; driver < serverNode.dbDriverList.size(); driver++)
					addNode(serverNode, (KSSvrNode) serverNode.dbDriverList.elementAt(driver));

				// getImageForNode shows every server mode other than 0, 1 and 6 with the up image.
				serverNode.mode = NASSvrNode.DISPLAY_DATABASES;
				if (isServerExpanded) toggleNode(serverNode);
			}
			else
			if (!isExpanded(serverNode))
				toggleNode(serverNode);
		}

		//
		//  if the group was expanded here, collapse it again
		//
		
		if (isGroupExpanded)
			toggleNode(defaultGroup);

		//
		//  restore the selected node
		//
		
		resetSelectedNode(selIndex);
		
		//
		//  update the screen
		//
     
		repaint();
	}


    //
    //  Shows the process nodes for each of the servers
    //  of the default group, using the process list held by
    //  each server node.
    //
	
	public void showProcessNodes()
	{
		boolean isGroupExpanded;
		boolean isServerExpanded;
		NASSvrNode serverNode;
		KSSvrNode processNode;
		KSSvrNode defaultGroup = (KSSvrNode) getNode(indexOf(parent.defaultGroupName, KSSvrNode.GROUP));
        int selIndex = indexOf(getSelectedNode());
		Vector servers = getServerList(defaultGroup);
		
		//
		//	Expand the Default server group
		//
			
		isGroupExpanded = false;
		if (!isExpanded(defaultGroup))
		{
			toggleNode(defaultGroup);
			isGroupExpanded = true;
		}
			
		//
		//	replace the child nodes of each server with its processes (if any),
		//	expanding the server temporarily if necessary
		//

		for (int index = 0; index < servers.size(); index++)
		{
			serverNode = (NASSvrNode) servers.elementAt(index);
			
			isServerExpanded = false;
			if (!isExpanded(serverNode))
			{
				toggleNode(serverNode);
				isServerExpanded = true;
			}

			hideChildNodes(serverNode);
			
			//
			//	Add the processes in the order they were retrieved from the server
			//
			
			if (serverNode.processList.size() != 0)
			{
				for (int process = 0; process < serverNode.processList.size(); process++)
				{
					processNode = (KSSvrNode) serverNode.processList.elementAt(process);
					// The saved subtree is dropped so that expanding the process later cannot
					// bring back children left over from an earlier view.
					if (processNode.childList != null) processNode.childList.clear();
					addNode(serverNode, processNode);
				}

				serverNode.mode = NASSvrNode.DISPLAY_PROCESSES;
				if (isServerExpanded) toggleNode(serverNode);
			}
			else
			if (!isExpanded(serverNode))
				toggleNode(serverNode);
		}

		//
		//  if the group was expanded here, collapse it again
		//
		
		if (isGroupExpanded)
			toggleNode(defaultGroup);

		//
		//  restore the selected node
		//
		
		resetSelectedNode(getSelectedNode() instanceof NASSvrNode ? indexOf(getSelectedNode()) : selIndex);

		//
		//  update the screen
		//
     
		repaint();
	}


    //
    //  Shows the nodes in the transactions tree: the processes that
    //  can transact, their physical volumes and their disks
    //
	
	public void showTransactionNodes()
	{
		boolean isGroupExpanded, isServerExpanded;
		NASSvrNode serverNode;
		NASProcessNode processNode;
		NASPhysVolNode physVolNode;
		NASDiskNode diskNode;
		KSSvrNode defaultGroup = (KSSvrNode) getNode(indexOf(parent.defaultGroupName, KSSvrNode.GROUP));
        int selIndex = indexOf(getSelectedNode());
		Vector servers = getServerList(defaultGroup);
		
		//
		//	Expand the Default server group
		//
			
		isGroupExpanded = false;
		if (!isExpanded(defaultGroup))
		{
			toggleNode(defaultGroup);
			isGroupExpanded = true;
		}
			
		//
		//	replace the child nodes of each server with its transaction nodes (if any),
		//	expanding the server temporarily if necessary
		//

		for (int index = 0; index < servers.size(); index++)
		{
			serverNode = (NASSvrNode) servers.elementAt(index);
			
			isServerExpanded = false;
			if (!isExpanded(serverNode))
			{
				toggleNode(serverNode);
				isServerExpanded = true;
			}

			hideChildNodes(serverNode);
			
			//
			//	Add the processes in the order they were retrieved from the server
			//
			
			if (serverNode.isTransactionEnabled() && serverNode.processList.size() != 0)
			{
				//
				//  Loop through the processes
				//
				
				for (int process = 0; process < serverNode.processList.size(); process++)
				{
					processNode = (NASProcessNode) serverNode.processList.elementAt(process);
					// Only processes that report they can transact are listed. A process with an
					// empty volume list is added with no children.
					if (processNode.canTransact())
					{
						addNode(serverNode, processNode);
						// The saved subtrees are dropped, so that expanding cannot bring back the
						// volumes and disks of an earlier view next to the ones added below.
						if (processNode.childList != null) processNode.childList.clear();
						
						//
						//  add the physical volumes
						//
						
						if (processNode.physVolList.size() > 0)
						{
							// The process is expanded before its volumes are added so they go into
							// the main tree beneath it. The same applies to each volume and its
							// disks.
							if (!processNode.isExpanded) toggleNode(processNode);
								
							for (int physVol = 0; physVol< processNode.physVolList.size(); physVol++)
							{
								physVolNode = (NASPhysVolNode) processNode.physVolList.elementAt(physVol);
								addNode(processNode, physVolNode);
								if (physVolNode.childList != null) physVolNode.childList.clear();

								//
								//  Add the disk nodes
								//
								
								if (physVolNode.diskList.size() > 0)
								{
									if (!physVolNode.isExpanded) toggleNode(physVolNode);

									for (int disk = 0; disk< physVolNode.diskList.size(); disk++)
									{
										diskNode = (NASDiskNode) physVolNode.diskList.elementAt(disk);
										addNode(physVolNode, diskNode);
									}
								}
							}
						}
					}
				}

				serverNode.mode = NASSvrNode.DISPLAY_PROCESSES;
				if (isServerExpanded) toggleNode(serverNode);
			}
			else
			if (!isExpanded(serverNode))
				toggleNode(serverNode);
		}

		//
		//  if the group was expanded here, collapse it again
		//
		
		if (isGroupExpanded)
			toggleNode(defaultGroup);

		//
		//  restore the selected node
		//
		
		resetSelectedNode(selIndex);

		//
		//  update the screen
		//
     
		repaint();
	}


	//
	//  Shows the application groups
	//
	
	public void showAppGroupNodes()
	{
		boolean isGroupExpanded, isServerExpanded;
		NASSvrNode serverNode;
		KSSvrNode appFolderNode;
		NASFolderNode ejbFolderNode;
		KSAppGroupNode appGrpNode;
		Enumeration ejbList;
		KSSvrNode defaultGroup = (KSSvrNode) getNode(indexOf(parent.defaultGroupName, KSSvrNode.GROUP));
        int selIndex = indexOf(getSelectedNode());
		Vector servers = getServerList(defaultGroup);
		
		//
		//	Expand the Default server group
		//
			
		isGroupExpanded = false;
		if (!isExpanded(defaultGroup))
		{
			toggleNode(defaultGroup);
			isGroupExpanded = true;
		}
			
		//
		//	replace the child nodes of each server with its application groups and ejb's (if any),
		//	expanding the server temporarily if necessary
		//

		for (int index = 0; index < servers.size(); index++)
		{
			serverNode = (NASSvrNode) servers.elementAt(index);
			
			isServerExpanded = false;
			if (!isExpanded(serverNode))
			{
				toggleNode(serverNode);
				isServerExpanded = true;
			}

			hideChildNodes(serverNode);
			
			//
			//	Add the application groups in the order they were retrieved from the server
			//
			
			if (serverNode.appGroupList.size() != 0)
			{
				//
				//  add the top level application group node
				//
				
				appFolderNode = new NASFolderNode("Application");
				addNode(serverNode, appFolderNode);
				// The folder must already be in the tree, because toggleNode finds it by its
				// index. Expanding it makes the group nodes below go into the main tree.
				if (!appFolderNode.isExpanded) toggleNode(appFolderNode);
				
				//
				//  Loop through the application groups
				//
				
				for (int appGroup = 0; appGroup < serverNode.appGroupList.size(); appGroup++)
				{
					appGrpNode = new KSAppGroupNode((String) serverNode.appGroupList.elementAt(appGroup), serverNode);
					addNode(appFolderNode, appGrpNode);
				}
				
				//
				//  add the ejb's
				//
				
				ejbFolderNode = new NASFolderNode("EJB");
				addNode(serverNode, ejbFolderNode);
				ejbList = serverNode.getEJBList("");
				
				// The EJB folder is expanded only when the server returns at least one entry.
				if (!ejbFolderNode.isExpanded && ejbList != null && ejbList.hasMoreElements()) toggleNode(ejbFolderNode); 
				addEjbNodes(serverNode, ejbFolderNode);

				serverNode.mode = NASSvrNode.DISPLAY_APPGROUPS;
				if (isServerExpanded) toggleNode(serverNode);
			}
			else
			if (!isExpanded(serverNode))
				toggleNode(serverNode);
		}

		//
		//  if the group was expanded here, collapse it again
		//
		
		if (isGroupExpanded)
			toggleNode(defaultGroup);

		//
		//  restore the selected node
		//
		
		resetSelectedNode(getSelectedNode() instanceof NASSvrNode ? indexOf(getSelectedNode()) : selIndex);

		//
		//  update the screen
		//
     
		repaint();
	}

	//
	//  builds the ejb name tree below a name node
	//

	public void buildEJBNameTree(NASSvrNode svrNode, NASEjbNameNode root)
	{
		NASEjbNameNode nmNode;
		
		// Builds the backslash-joined path by walking up through type 13 parents. For example,
		// node "c" under "b" under root "a" gives "a\b\c". A node marked isRoot uses only its own
		// name.
		String path = root.getName();
		if (!root.isRoot) 
		{
			KSSvrNode node = (KSSvrNode) getParentNode(root);
			while (node.type == KSSvrNode.EJB_NAME)
			{
				nmNode = (NASEjbNameNode) node;
				path = nmNode.getName() + "\\" + path;
				node = (KSSvrNode) getParentNode(node);
			}
		}
		
		Enumeration ejbList = svrNode.getEJBList(path);
		if (ejbList == null || !ejbList.hasMoreElements()) return;		
		
		EJBAdminInfo ejbInfo;
		while (ejbList != null && ejbList.hasMoreElements()) 
		{
			ejbInfo = (EJBAdminInfo) ejbList.nextElement();
			// Entries with this GUID string become name nodes that are expanded and filled
			// recursively. Every other entry becomes a leaf NASEjbNode.
			if (ejbInfo.m_Guid.toString().equals("{00000000-0000-0000-0000-000000000000}"))
			{
				// The child is added and expanded before the recursion. That way getParentNode can
				// find it in the main tree, and its own children go straight into the main tree
				// rather than into its childList.
				NASEjbNameNode child = new NASEjbNameNode(ejbInfo.m_Name);
				addNode(root, child);
				if (!child.isExpanded) toggleNode(child);
				buildEJBNameTree(svrNode, child);
			}
			else
				addNode(root, new NASEjbNode(ejbInfo.m_Name, ejbInfo.m_Guid));
		}
	}


	public void addEjbNodes(NASSvrNode svrNode, NASFolderNode root)
	{
		Enumeration ejbList = svrNode.getEJBList("");
		if (ejbList == null || !ejbList.hasMoreElements()) return;		
		
		EJBAdminInfo ejbInfo;
		while (ejbList != null && ejbList.hasMoreElements()) 
		{
			ejbInfo = (EJBAdminInfo) ejbList.nextElement();
			if (ejbInfo.m_Guid.toString().equals("{00000000-0000-0000-0000-000000000000}"))
			{
				NASEjbNameNode child = new NASEjbNameNode(ejbInfo.m_Name); 
				addNode(root, child);
				// isRoot stops buildEJBNameTree's upward walk at this node, so nested paths start
				// with this node's name.
				child.isRoot = true;
				if (!child.isExpanded) toggleNode(child);
				buildEJBNameTree(svrNode, child);
			}
			else
			{
				// The bootstrap bean, matched by its localized name, is skipped only at this top
				// level; buildEJBNameTree applies no such filter.
				if (ejbInfo.m_Name != null && ejbInfo.m_Name.equals(NASUtil.getString("admin", "strBootstrapBean"))) continue;
				addNode(root, new NASEjbNode(ejbInfo.m_Name, ejbInfo.m_Guid));
			}
		}
	}
	

	//
	//  This method overrides the parent's method to expand or collapse
	//  the subtree of a node. It keeps a replica of the expanded tree in
	//  memory whenever a node is collapsed, and inserts that
	//  replica when the node is expanded again.
	//

	public void toggleNode(Object object) 
	{
		// Keeps the rule the rest of this class depends on: while a node is expanded its
		// descendants sit in the main tree, and while it is collapsed they sit in its childList.
		// Expanding copies the saved subtree back in below the node; collapsing saves the subtree
		// and then removes it.
		KSSvrNode node = (KSSvrNode) object;

		NASUtil.setCursor(java.awt.Frame.WAIT_CURSOR);
		
		node.toggleExpanded();			// toggle the expanded flag

		if (node.isExpanded)				// expanded
		{
			//
			//  if the node was expanded previously, copy the saved subtree back into the 
			//  main tree
			//

			if (node.childList != null && node.childList.size() > 0)
				node.childList.copySubtree(-1, this.tree, this.tree.indexOf(node));
		}
		else									
		{
			//
			//  otherwise, save its subtree and delete it
			//

			if (node.childList == null)
			{
				// The saved list takes the main tree's sort settings, so children come back in the
				// same order they would have in the main tree.
				node.childList = new KSTree();
				node.childList.sortQ = this.tree.sortQ;
				node.childList.sortFunc = this.tree.sortFunc;
			}
			else
				node.childList.clear();

			//
			//  copy the subtree out into the child list
			//
			
			this.tree.copySubtree(this.tree.indexOf(node), node.childList, -1);
			
			//
			//	remove the subtree from the main tree
			//

			removeChildren(node);
		}

		//
		//  restore the cursor and update the screen
		//

		NASUtil.setCursor(java.awt.Frame.DEFAULT_CURSOR);
		this.repaint();
	}

	//
	//  focus has been gained. so repaint to highlight the scroll bars
	//

	public void focusGained(FocusEvent e)
	{
		hasFocusQ = true;
		repaint();
	}

	//
	//  looses focus
	//

	public void focusLost(FocusEvent e)
	{
		hasFocusQ = false;
		repaint();
	}

	//
	//  returns the image for a specified node
	//

	protected Image getImageForNode(Object object)
	{
		Image image;
		KSSvrNode node = (KSSvrNode) object;

		switch (node.type)
		{
			case KSSvrNode.GROUP:
			case KSSvrNode.FOLDER:
			case KSSvrNode.EJB_NAME:
				image = isExpanded(node) ? groupOpenImage : groupImage;
				break;

			case KSSvrNode.NAS:
				NASSvrNode server = (NASSvrNode) node;
				// Modes 1 and 6 show as down, mode 0 as error, and any other value as up.
				if (server.mode == NASSvrNode.DISCONNECTED || server.mode == NASSvrNode.SERVER_DOWN)
					image = nasDownImage;
				else
				if (server.mode == NASSvrNode.UNAVAILABLE)
					image = nasErrorImage;
				else
					image = nasUpImage;
				break;

			case KSSvrNode.PHYS_VOL:
				image = logImage;
				break;

			case KSSvrNode.APPLOGIC_GROUP:
			case KSSvrNode.EJB:
				image = appImage;
				break;

			case KSSvrNode.DISK:
				image = diskImage;
				break;

			case KSSvrNode.PROCESS:
				image = processImage;
				break;

			case KSSvrNode.DATABASE:
				NASDbNode dbNode = (NASDbNode) node;
				// Database mode 1 shows as down, modes 0 and 3 as error, and anything else as up.
				if (dbNode.getMode() == NASDbNode.DISCONNECTED)
					image = dbDownImage;
				else if (dbNode.getMode() == NASDbNode.UNAVAILABLE)
					image = dbErrorImage;
				else if (dbNode.getMode() == NASDbNode.DISABLED)
					image = dbErrorImage;
				else image = dbUpImage;
				break;

			default:
				image = fileImage;
			break;	
		}
    
		return image;
	}



	//
	//  keyboard events
	//


	public void keyPressed(KeyEvent e)
	{
		if (selectedNode == null) return;		// no selected node
		nextSelectedNode = null;			// reset the next selected node
		
		switch (e.getKeyCode())
		{
			//
			//  handle delete key
			//
		
			case KeyEvent.VK_BACK_SPACE:
			// Backspace and Delete return here, so they never reach the base class handler.
			case KeyEvent.VK_DELETE:
				deleteSelectedNode();
				return;
		}
		
		//
		//  call super's handler to handle any other keys
		//

		super.keyPressed(e);
		// If the base handler set nextSelectedNode during this call, that node is selected once
		// the key has been handled.
		if (nextSelectedNode != null) setSelectedNode(nextSelectedNode);
	}


	//
	//  removes the selected node from the tree
	//  application nodes may not be removed as of yet
	//

	public void deleteSelectedNode()
	{
		KSSvrNode node = (KSSvrNode) getSelectedNode();
		NASSvrNode svrNode;
		NASProcessNode processNode;

		if (node == null) return;

		//
		//	processes may be removed
		//

		if (node instanceof NASProcessNode)
		{
			processNode = (NASProcessNode) node;

			if (processNode.type == 10)
			{
				NASUtil.dialogOK(NASUtil.getString("admin", "dlgAdmin"), 
							 	 NASUtil.getString("admin", "msgNoDelKxs"));
				return;
			}

			//
			//  Prompt
			//

			if (NASUtil.dialogYesNo(NASUtil.getString("admin", "dlgAdmin"),
									NASUtil.getString("admin", "msgConfirmDelProc")) == 1)
			{
				NASUtil.setCursor(java.awt.Frame.WAIT_CURSOR);

				svrNode = (NASSvrNode) getParentNode(processNode);

				//
				//  remove the process
				//

				svrNode.inPacket.resetInputArgs();
				// Asks the server to kill the process: server id, flag 1, then process id. A
				// missing reply or a nonzero status leaves the tree and the process list
				// unchanged.
				svrNode.inPacket.setMessageType(72);
				svrNode.inPacket.appendInputArgument(svrNode.id);
				svrNode.inPacket.appendInputArgument((short) 1);					// kill it
				svrNode.inPacket.appendInputArgument(processNode.id);
				svrNode.executeRPC(KSAdminConsts.MAXTIMEOUT_PROCESS_CONTROL);
				
				if (svrNode.outPacket == null || svrNode.outPacket.getCmdStatus() != 0)
				{
					NASUtil.setCursor(java.awt.Frame.DEFAULT_CURSOR);
					NASUtil.printError("Error removing process " + node.name);
					NASUtil.dialogOK(NASUtil.getString("admin", "dlgError"), 
								  	 NASUtil.getString("admin", "msgErrRemEng"));
					return;
				}

				//
				//  remove the process from the server's list and reset the selected node to the server node
				//

				svrNode.processList.removeElement(node);

				nextSelectedNode = svrNode;
			}
			else
				return;
		}
		else
		if (node instanceof NASSvrNode)
		{
			//
			//  Prompt for removing a server
			//
			
			if (NASUtil.dialogYesNo(NASUtil.getString("admin", "dlgAdmin"),
									NASUtil.getString("admin", "msgConfirmDelSvr")) != 1)
				return;

			//
			//  Logout
			//

			NASUtil.setCursor(java.awt.Frame.WAIT_CURSOR);
			svrNode = (NASSvrNode) node;
			// The stored login entry is keyed as "ip:port". The server node is removed whatever
			// the logout does.
			svrNode.logout();
			NASUtil.delLoginInfoKey(svrNode.ipAddr + ":" + svrNode.port);

			//
			//  remove it from the array of logged in servers
			//

			if (parent != null) parent.removedServer(node.name);

			//
			//  set the next selected node to the group
			//

			nextSelectedNode = (KSSvrNode) getParentNode(node);
		}
		else
		if (node.type == KSSvrNode.GROUP)
		{
			//
			//  server groups are not removed
			//
			
			if (node.name.equals(NASUtil.getString("admin", "strAllRegSvrs")))
			{
				NASUtil.dialogOK(NASUtil.getString("admin", "dlgAdmin"), 
								 NASUtil.getString("admin", "msgNoDelSvrGrp"));
				return;	
			}
			return;
		}
		else
		if (node.type == KSSvrNode.APPLOGIC_GROUP)
		{
			NASUtil.dialogOK(NASUtil.getString("admin", "dlgAdmin"), 
							 NASUtil.getString("admin", "msgNoDelNode"));
			return;	
		}
		else
		{
			NASUtil.dialogOK(NASUtil.getString("admin", "dlgAdmin"), "Not implemented yet.");
			return;
		}

		//
		//  remove the node, select the next node and update the screen
		//
     
		removeSelNodeChildren();
		removeSelNode();
		setSelectedNode(nextSelectedNode);
		fireSelection();
		repaint();
		NASUtil.setCursor(java.awt.Frame.DEFAULT_CURSOR);		
	}

	
	//
	//  returns an array of the servers. this array is used to refresh all the servers
	//
	
	public Vector getAllServers()
	{
		KSSvrNode node;
		Vector allServers = new Vector();
		
		//
		//  loop through the root level nodes which represent the server groups
		//
		
		for (int index = 0; index < this.tree.size(); index++)
		{
			node = (KSSvrNode) this.tree.getNode(index);

			//
			//  process only the group nodes
			//
			
			if (node.type == KSSvrNode.GROUP)
			{
				//
				//  if the group is not expanded, then expand it
				//
				
				if (!node.isExpanded) toggleNode(node);
			
				//
				//  add the servers in the group
				//
					
				int childCount = this.tree.getChildCount(node);
				for (int child = 0; child < childCount; child++)
					allServers.addElement(this.tree.getChildNode(node, child));
			}
		}

		return allServers;
	}


	//
	// Description: Updates the scroll extents, then repaints the component
	//

	public void repaint()
	{
		// Scroll extents are recalculated on every repaint, including the one at the end of each
		// toggleNode.
		checkScrollMaxWidth(); 
		checkScrollMaxHeight();
		super.repaint();
	}

}
