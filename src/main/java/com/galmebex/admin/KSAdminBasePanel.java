/*
 * Base for admin settings panels that gives Apply, Undo and Reset actions over the KSTextField and
 * KSCheckbox components inside it. actionPerformed matches a button's action command against
 * localized labels and dispatches to apply, reset or defaultdo. Each of those, and isDirty and
 * setDirty too, walks the component tree recursively from the panel: it calls the matching method
 * on each field and descends into other containers. validateValues always returns true here, and a
 * subclass can override it and apply to add checks and work.
 */
package com.galmebex.admin;

import com.galmebex.tools.KSButton;
import com.galmebex.tools.KSCheckbox;
import com.galmebex.tools.KSPanel;
import com.galmebex.tools.KSTabPanel;
import com.galmebex.tools.KSTextField;
import com.galmebex.tools.NASUtil;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class KSAdminBasePanel extends KSPanel implements ActionListener
{
    public    KSButton       applyButton, resetButton;
	    KSAdminPanel parent;

    KSAdminBasePanel(KSAdminPanel p)
    {
        parent = p;
        applyButton = new KSButton(NASUtil.getString("admin", "btnApplyChgs"));
        resetButton = new KSButton(NASUtil.getString("admin", "btnUndoChgs"));
    }

    /**
     * Commands are compared with the localized label strings, so a command that matches none of
     * them does nothing. The three checks are separate ifs, and Apply only runs when
     * validateValues returns true.
     */
    public void actionPerformed(ActionEvent e)
    {
        String text = e.getActionCommand();

        if (text.equals(NASUtil.getString("admin", "btnApplyChgs")) && 
            validateValues())
        {
            // Each field first takes its current value as its undo value, and only then are the
            // dirty flags cleared.
            apply();
            setDirty(false);
        }

        if (text.equals(NASUtil.getString("admin", "btnUndoChgs")))
            reset();

        if (text.equals(NASUtil.getString("admin", "btnReset")))
            defaultdo();
    }
    protected void apply() 
    {
        apply(this);
    }

    /**
     * Visits children from last to first, and each text field or checkbox saves its current value
     * as its undo value. For a KSTabPanel every tab item is visited, not only the selected one;
     * any other container is searched recursively.
     */
    protected void apply(Container container)
    {
        for (int i = container.getComponentCount()-1; i>=0; i--) 
        {
            Component c = container.getComponent(i);

            if (c instanceof KSTextField)
                ((KSTextField)c).setUndo(); 
            else
                if (c instanceof KSCheckbox)
                    ((KSCheckbox)c).setUndo();
                else
                    if (c instanceof KSTabPanel)
                    {
                        for (int k = ((KSTabPanel)c).getItemCount()-1;
                             k>=0; k--)
                        {
                            apply((Container)((KSTabPanel)c).getItem(k));
                        }
                    }
                    else
                        if (c instanceof Container)
                            apply((Container)c);
        }
    }

    protected void reset() 
    {
        reset(this);
    }

    /**
     * Restores each field's undo value, which is the value saved by the last apply, and visits
     * every tab just as apply does.
     */
    protected void reset(Container container)
    {
        for (int i = container.getComponentCount()-1; i>=0; i--) 
        {
            Component c = container.getComponent(i);

            if (c instanceof KSTextField)
                ((KSTextField)c).undo(); 
            else
                if (c instanceof KSCheckbox)
                    ((KSCheckbox)c).undo();
                else
                    if (c instanceof KSTabPanel)
                    {
                        for (int k = ((KSTabPanel)c).getItemCount()-1;
                             k>=0; k--)
                        {
                            reset((Container)((KSTabPanel)c).getItem(k));
                        }
                    }
                    else
                        if (c instanceof Container)
                            reset((Container)c);
        }
    }

    protected void defaultdo() 
    {
        defaultdo(this);
    }

    /**
     * Restores field defaults, but inside a KSTabPanel only the selected tab is visited, so the
     * fields on other tabs keep their values.
     */
    protected void defaultdo(Container container)
    {
        for (int i = container.getComponentCount()-1; i>=0; i--) 
        {
            Component c = container.getComponent(i);

            if (c instanceof KSTextField)
                ((KSTextField)c).defaultdo(); 
            else
                if (c instanceof KSCheckbox)
                    ((KSCheckbox)c).defaultdo();
                else
                    if (c instanceof KSTabPanel)
                    {
                        defaultdo(
							(Container)((KSTabPanel)c).
								getItem(((KSTabPanel)c).getSelectedItem()));
                    }
                    else
                        if (c instanceof Container)
                            defaultdo((Container)c);
        }
    }

    public boolean isDirty()
    {
        return isDirty(this);
    }

    /**
     * Returns true at the first dirty text field or checkbox and false for an empty tree. A
     * KSTabPanel has no branch of its own here, so it is searched through its AWT children, and
     * only if it is a Container.
     */
    public boolean isDirty(Container container)
    {
        for (int i = container.getComponentCount()-1;
             i>=0; i--)
        {
            Component c = container.getComponent(i);

            if (c instanceof KSTextField)
            {
                if (((KSTextField)c).isDirty())
                    return true;
            }
            else
                if (c instanceof KSCheckbox)
                {
                    if (((KSCheckbox)c).isDirty())
                        return true;
                }
                else
                    if (c instanceof Container)
                    {
                        if (isDirty((Container)c))
                            return true;
                    }
        }
        return false;
    }

    public void setDirty(boolean dirty) 
    {
        setDirty(this, dirty);
    }

    /**
     * Sets or clears the flag on every field it reaches. Like defaultdo, it enters only the
     * selected tab of a KSTabPanel.
     */
    public void setDirty(Container container, boolean dirty)
    {
        for (int i = container.getComponentCount()-1; i>=0; i--) 
        {
            Component c = container.getComponent(i);

            if (c instanceof KSTextField)
                ((KSTextField)c).setDirty(dirty); 
            else
                if (c instanceof KSCheckbox)
                    ((KSCheckbox)c).setDirty(dirty);
                else
                    if (c instanceof KSTabPanel)
                    {
                        setDirty(
							(Container)((KSTabPanel)c).
								getItem(((KSTabPanel)c).getSelectedItem()), dirty);
                    }
                    else 
                        if (c instanceof Container)
                        {
                            setDirty((Container)c, dirty);
                        }
        }
    }

    /**
     * Always true here, so Apply is never blocked unless a subclass overrides this.
     */
    public boolean validateValues()
    {
        return true;
    }

    /**
     * Marks the fields clean, but because setDirty enters only selected tabs, fields on other tabs
     * keep their flags.
     */
    public void init()
    {
        setDirty(false);
    }
}
