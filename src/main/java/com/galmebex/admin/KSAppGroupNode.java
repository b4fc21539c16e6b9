package com.galmebex.admin;

/** represents in the upper pane tree the system groups
 *
 */
public class KSAppGroupNode extends KSSvrNode
{
	public String m_name;
	NASSvrNode m_kes;	// the KES this group belongs to

	/**
	 * Passes APPLOGIC_GROUP to KSSvrNode and stores the name both there and in m_name.
	 */
	public KSAppGroupNode (String name, NASSvrNode node)
	{ super(name, APPLOGIC_GROUP); m_name = name; m_kes = node; };
}
