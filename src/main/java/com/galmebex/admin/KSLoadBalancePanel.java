package com.galmebex.admin;

import com.galmebex.tools.KSButton;
import com.galmebex.tools.KSPanel;
import com.galmebex.tools.KSRPCPacket;
import com.galmebex.tools.KSTabPanel;
import com.galmebex.tools.KSWrapLabel;
import com.galmebex.tools.NASBoxPanel;
import com.galmebex.tools.NASChoice;
import com.galmebex.tools.NASIntegerField;
import com.galmebex.tools.NASLabel;
import com.galmebex.tools.NASUtil;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.MessageFormat;

//------------------------------------------------------------------------
/** Load balancing panel: a scheme selector on top and tabs holding the
 * weighting sliders and the broadcast/update intervals of a component.
 */
class KSLoadBalancePanel extends KSAdminBasePanel {

   /**
    * Scheme chooser with three localized entries. Its attached label is what SchemeListener
    * compares to recognise events from it. init(), reset() and defaultdo() set its selection from
    * the stored response-time values.
    */
   NASChoice         lbScheme;
   /**
    * Value labels beside the server-load sliders, plus the two total labels. Each value label's
    * text mirrors its slider through SliderListener, and apply(), init() and the totals read these
    * texts rather than the sliders. A yellow label marks a value changed since the labels were
    * last set back to black.
    */
   NASLabel          lb_cpu,        lb_hardDrive,   lb_memThrash, 
                     lb_appCount,   lb_svrRespTime, serverTotal, 
                     appLogicsTotal;
   /**
    * Holder for the last server response time loaded from the node or applied. reset() parses it
    * back into the slider, and a text of exactly "100" selects the per-server scheme in reset()
    * and defaultdo().
    */
   NASIntegerField   srRespTime      = new NASIntegerField(0,4);
   /**
    * Holders for the last loaded or applied CPU, disk, memory and queued-request weights. None of
    * this panel's containers includes them; reset() parses their texts back into the sliders.
    */
   NASIntegerField   srCPU,          srDisk,         srMemory, 
                     srAppLogics;
         
   /**
    * The five server-load weight sliders, each ranging 0 to 100, whose values are summed into
    * serverTotal. No method of this class enables svrRespTimeSlider, so it changes only through
    * setValue.
    */
   JSlider           cpuSlider,      diskSlider,     memorySlider, 
                     appLogicsSlider, svrRespTimeSlider;
   /**
    * Value labels for the application-logic sliders, kept in step with their sliders and coloured
    * the same way as the server-load labels.
    */
   NASLabel          lb_appRespTime, lb_resultsCache,lb_avgRunTime, 
                     lb_lastTimeRun, lb_hits,        lb_serverLoad;

   /**
    * Holders for the last loaded or applied application-logic weights, read back by reset().
    * arRespTime reading exactly "100" makes reset() and defaultdo() pick the per-component scheme.
    */
   NASIntegerField   arResults,      arRuntime,      arLastTime, 
                     arHits,         arServerLoad,   arRespTime;
   /**
    * The six application-logic weight sliders, each 0 to 100, summed into appLogicsTotal. The
    * application response time slider is never enabled here and only reaches 100 through
    * setPerComponent or loaded values.
    */
   JSlider           appRespTimeSlider, resultsCacheSlider, avgRunTimeSlider,
                     lastTimeRunSlider, hitsSlider,         serverLoadSlider;
   /**
    * Interval and hop-count fields on the advanced tab. apply() refuses to send while any of them
    * is empty, then parses each text as an int; the scheme methods lock or unlock all nine
    * together.
    */
   NASIntegerField   lb_bcast,       lb_bcastApplogic, lb_bcastServer,
                     lb_bcastServerLoad, lb_bcastCpu,    lb_bcastHardDrive,
                     lb_bcastMemThrash, lb_bcastAppRun,  lb_maxHops;
   /**
    * Tab container for the three sub-panels. apply() selects a tab by its localized title to show
    * the user which group failed validation.
    */
   private KSTabPanel tabPanel;
   /**
    * Node that was selected in the server pane when init() last ran. apply() does nothing unless
    * it is a NAS node, and reset() reads the interval settings from it.
    */
   KSSvrNode         selNode;
   /**
    * Scratch sum written by SliderListener. Every slider change zeroes both sums and recomputes
    * only the one for the moved slider's group, so the total labels, not these fields, hold the
    * current totals.
    */
   int               serverResTotal;
   /**
    * Besides its use in SliderListener, the constructor reads this while it is still 0 as the
    * initial text of appLogicsTotal.
    */
   int               appLogicResTotal;
   /**
    * True while apply() runs again after a new ticket, so a second not-authorized reply is
    * reported instead of retried.
    */
   boolean           retrying;

//----------------------------------------------------------
//-- class KSLoadBalancePanel.SchemeListener 
//----------------------------------------------------------
/**  class KSLoadBalancePanel.SchemeListener implements ItemListener

An instance of this class is the listener for selection changes when the user
chooses a load balancing scheme from the combo box at the top of the load
balancing panel.
@see com.galmebex.admin.KSLoadBalancePanel
@see com.galmebex.admin.KSLoadBalancePanel.SliderListener
*/
   class SchemeListener implements ItemListener
   {
      /**
       * Does not look at the event's state-change kind, so each item event it receives runs the
       * scheme method that matches the box's current selection.
       */
      public void itemStateChanged( ItemEvent e )
      {
         Object source = e.getSource();
         if ( source instanceof NASChoice )
         {
            NASChoice box = (NASChoice) source;
            JLabel    lb  = box.getLabel();
            // Comparing the label text with the localized scheme caption identifies the scheme
            // chooser. This works because the constructor attached exactly that label with
            // setLabel.
            if ( lb.getText().equals( NASUtil.getString(
                              "admin", "labelLBScheme" ) ) )
            {
               // The selection is compared with the same localized strings used to fill the box.
               // An item matching none of the three leaves the sliders and fields unchanged.
               String selected = (String) box.getSelectedItem();
               if ( selected.equals( NASUtil.getString(
                                "admin", "labelLBPerComponent" ) ) )
                  setPerComponent();
               else if ( selected.equals( NASUtil.getString(
                               "admin", "labelLBPerServer" ) ) )
                  setPerServer();
               else if ( selected.equals( NASUtil.getString(
                                "admin", "labelLBPerUser" ) ) )
                  setPerUser();
               return;
            }
         }
   
      }
   }
//----------------------------------------------------------
//-- class KSLoadBalancePanel.SliderListener 
//----------------------------------------------------------
/**  class KSLoadBalancePanel.SliderListener implements ChangeListener

An instance of this class is the listener for changes in the slider positions
for the load balancing panel.
@see com.galmebex.admin.KSLoadBalancePanel
@see com.galmebex.admin.KSLoadBalancePanel.SchemeListener
*/
   class SliderListener implements ChangeListener
   {
      /**
       * Label this listener writes to; the constructor creates one listener per slider, each bound
       * to that slider's value label.
       */
      NASLabel valueLabel;
   
   
      /**
       * Binds the listener to the value label of the one slider it is added to.
       */
      public SliderListener( NASLabel label )
      {
         valueLabel = label;
      }

   
   //---------------------------------------------------------
   //-- public void stateChanged(ChangeEvent e)
   //---------------------------------------------------------
      public void stateChanged( ChangeEvent e )
      {
         // Both sums are cleared first. After the call, the sum for the group that did not change
         // is 0, while its total label keeps the text it had.
         serverResTotal = appLogicResTotal = 0;

         // The cast relies on this listener being registered only on JSlider instances, as the
         // constructor does.
         JSlider source = (JSlider)e.getSource();
         // Runs for every value change, including changes made by setValue in init(), reset(),
         // defaultdo() and the scheme methods, because a JSlider notifies its listeners whenever
         // its value actually changes. Setting a slider to the value it already holds fires
         // nothing.
         valueLabel.setText( String.valueOf(source.getValue()) );
         // Yellow marks the value label of a slider whose value changed. init() and apply() turn
         // all of these back to black.
         if (source == cpuSlider)
            lb_cpu.setForeground(Color.yellow);

         else if (source == diskSlider)
            lb_hardDrive.setForeground(Color.yellow);

         else if (source == memorySlider)
            lb_memThrash.setForeground(Color.yellow);

         else if (source == appLogicsSlider)
            lb_appCount.setForeground(Color.yellow);

         else if (source == svrRespTimeSlider)
            lb_svrRespTime.setForeground(Color.yellow);

         else if (source == appRespTimeSlider)
            lb_appRespTime.setForeground(Color.yellow);

         else if (source == resultsCacheSlider)
            lb_resultsCache.setForeground(Color.yellow);

         else if (source == avgRunTimeSlider)
            lb_avgRunTime.setForeground(Color.yellow);

         else if (source == lastTimeRunSlider)
            lb_lastTimeRun.setForeground(Color.yellow);

         else if (source == hitsSlider)
            lb_hits.setForeground(Color.yellow);

         else if (source == serverLoadSlider)
            lb_serverLoad.setForeground(Color.yellow);


         // Slider identity decides the group: these five sliders form the server-load tab, and any
         // other slider belongs to the application-logic tab.
         if (source == appLogicsSlider || source == memorySlider ||
             source == diskSlider || source == svrRespTimeSlider || 
                                               source == cpuSlider)
         {
            // Example: CPU 35, disk 25, memory 35, queued requests 5 and response time 0 sum to
            // 100. Moving CPU to 40 makes the sum 105, and the total label turns red below.
            serverResTotal = appLogicsSlider.getValue() + 
                             memorySlider.getValue() + 
                             diskSlider.getValue() + 
                             svrRespTimeSlider.getValue() + 
                             cpuSlider.getValue();
            serverTotal.setText( String.valueOf(serverResTotal) );
         }
         else
         {
            // Example with the application defaults: results cache 40 + average run time 10 + last
            // run 5 + response time 0 + hits 5 + server load 40 = 100.
            appLogicResTotal = resultsCacheSlider.getValue() + 
                                avgRunTimeSlider.getValue() + 
                                lastTimeRunSlider.getValue() + 
                                appRespTimeSlider.getValue() + 
                                hitsSlider.getValue() + 
                                serverLoadSlider.getValue();
            appLogicsTotal.setText(String.valueOf(
                                                 appLogicResTotal));
         }


         // Both totals are recoloured on every change by comparing label text with "100". A total
         // text written elsewhere without recolouring keeps its old colour until a slider moves
         // again.
         if (!serverTotal.getText().equals("100"))
         {
            serverTotal.setForeground(Color.red);
         }
         else
         {
            serverTotal.setForeground(Color.black);
         }

         if (!appLogicsTotal.getText().equals("100"))
         {
            appLogicsTotal.setForeground(Color.red);
         }
         else
         {
            appLogicsTotal.setForeground(Color.black);
         }

      }

   //---------------------------------------------------------
   //-- End of public void stateChanged(ChangeEvent e)
   //---------------------------------------------------------
   
   }
//----------------------------------------------------------
//-- End of class KSLoadBalancePanel.SliderListener 
//----------------------------------------------------------

//----------------------------------------------------------
//-- constructor KSLoadBalancePanel
//----------------------------------------------------------
/*  constructor KSLoadBalancePanel(KSAdminPanel parent)

   Create top-level panel for load balancing panels.  This panel
   contains the scheme selector and the tabbed dialog.  The tabbed
   dialog panel contains the three sub-panels for load balancing.
*/
   
   KSLoadBalancePanel( KSAdminPanel parent )
   {
      // The base class receives the admin panel. init() later reaches the server pane through it
      // as super.parent.
      super(parent);
         
      // Buttons and layout helpers are locals; only the controls that other methods read are kept
      // in fields.
      KSButton      applyButton, undoButton,  resetButton;
      NASBoxPanel   p;
      NASLabel      l;
      JPanel        svrLoadPanel, logicPanel, advancedPanel;
      GridBagLayout gb;
      GridBagConstraints gbc, gbc2;


   //----------------------------------------------------------
   //-- Instance variable initialization
   //----------------------------------------------------------
   
      srCPU                = new NASIntegerField(0, 4);
      // Holders are created here, before init() or reset() can read them; srRespTime is created at
      // its declaration instead.
      srDisk               = new NASIntegerField(0, 4);
      srMemory             = new NASIntegerField(0, 4);
      srAppLogics          = new NASIntegerField(0, 4);
   
      // Application-logic holders, created with the same arguments as the server-load holders.
      arResults         = new NASIntegerField(0, 4);
      arRuntime         = new NASIntegerField(0, 4);
      arLastTime        = new NASIntegerField(0, 4);
      arHits            = new NASIntegerField(0, 4);
      arServerLoad      = new NASIntegerField(0, 4);
      arRespTime        = new NASIntegerField(0, 4);
      

   //---------------------------------------------------------
   //-- Create top panel for scheme selection and buttons
   //---------------------------------------------------------
     
      this.setLayout(new BorderLayout(0,0));

      // Bottom row of three equally sized buttons in a one-by-three grid with 5-pixel gaps.
      KSPanel buttons = new KSPanel(0, 5, 5, 5);
      buttons.setLayout(new GridLayout(1,3,5,5));
      buttons.add(applyButton = new KSButton(
                                   NASUtil.getString("admin", "btnApplyChgs")));
      // All three buttons report to this panel as action listener. This class defines no
      // actionPerformed, so the base class decides what each button triggers.
      applyButton.addActionListener(this);

      buttons.add(undoButton = new KSButton(
                                   NASUtil.getString("admin", "btnUndoChgs")));
      undoButton.addActionListener(this);

      buttons.add(resetButton = new KSButton(
                                   NASUtil.getString("admin", "btnReset")));
      resetButton.addActionListener(this);

      // A single GridBagLayout serves both the server-load tab and the advanced tab. GridBagLayout
      // keeps constraints per component, so the two tabs' cells do not mix.
      gb = new GridBagLayout();
      gbc = gbc2 = null;
     
   //-- Load Balancing Scheme
     
      p = new NASBoxPanel(NASUtil.getString("admin", "boxLBScheme"));
      
   // Insert label.
   //
      l = NASUtil.getLabel("admin", "labelLBScheme" );
      // The caption and the chooser share one row: the caption takes one cell, and the chooser,
      // given REMAINDER, ends the row.
      gbc = new GridBagConstraints();
      gbc.anchor = GridBagConstraints.WEST;
      gbc.gridwidth = 1;
      gbc.insets.top = 6;
      gbc.insets.left = 10;
      p.add( l, gbc );


   // Create choice.
   //
      lbScheme = new NASChoice();
      // The three entries are the same localized strings that SchemeListener, init(), reset() and
      // defaultdo() compare and select.
      lbScheme.addItem(NASUtil.getString("admin", "labelLBPerComponent"));
      lbScheme.addItem(NASUtil.getString("admin", "labelLBPerServer"));
      lbScheme.addItem(NASUtil.getString("admin", "labelLBPerUser"));
      // Item 0, per component, is selected before the listener is attached, so construction runs
      // no scheme method and the sliders keep the initial values set below.
      lbScheme.setSelectedIndex( 0 );
      // SchemeListener recognises this box by the text of the label attached here.
      lbScheme.setLabel(l);

      // One listener instance serves the single chooser.
      SchemeListener schemeListener = new SchemeListener();
      lbScheme.addItemListener(schemeListener);

      gbc = new GridBagConstraints();
      gbc.anchor = GridBagConstraints.WEST;
      gbc.gridwidth = GridBagConstraints.REMAINDER;
      gbc.insets.top = 6;
      gbc.insets.left = 6;
      p.add( lbScheme, gbc );

      // The scheme box sits at the top of the BorderLayout.
      this.add("North",p);
        
   //---------------------------------------------------------
   //-- Create tabbed dialog with three panels for load balancing panels
   //---------------------------------------------------------
      tabPanel = new KSTabPanel();

      // Tab titles are the same localized strings that apply() later passes to select() to bring a
      // tab forward.
      tabPanel.addItem(NASUtil.getString("admin", "tabSvrLoad"),
                           svrLoadPanel = new JPanel());
      tabPanel.addItem(NASUtil.getString("admin", "tabLogicCrit"),
                           logicPanel = new JPanel());

      tabPanel.addItem(NASUtil.getString("admin", "tabAdvanced"),
                           advancedPanel = new JPanel());

      // Buttons go at the bottom and the tabs fill the centre.
      this.add("South", buttons);
      this.add("Center", tabPanel);


   //----------------------------------------------------------
   //-- Server Load Panel
   //----------------------------------------------------------

      KSWrapLabel wLabel;
      
      // gbc2 is one constraints object reused for many rows. GridBagLayout.setConstraints stores a
      // copy, so changing gbc2 after each call does not alter cells already placed.
      gbc2 = new GridBagConstraints();
      gbc2.anchor = GridBagConstraints.NORTHWEST;
      
      // The application-logic tab and the two boxes on the advanced tab each get their own layout
      // and constraints object.
      GridBagLayout logicGb = new GridBagLayout();
      GridBagConstraints logicGbc = new GridBagConstraints();
      logicGbc.anchor = GridBagConstraints.NORTHWEST;
      
      GridBagLayout bcastGb = new GridBagLayout();
      GridBagConstraints bcastGbc = new GridBagConstraints();
      bcastGbc.anchor = GridBagConstraints.NORTHWEST;

      GridBagLayout updateGb = new GridBagLayout();
      GridBagConstraints updateGbc = new GridBagConstraints();
      updateGbc.anchor = GridBagConstraints.NORTHWEST;


      // svrLoadPanel takes the shared layout gb; advancedPanel is given the same instance further
      // down.
      svrLoadPanel.setLayout(gb);

   // Each row: slider, slider value label and "%" label.  The
   // listener keeps the value label in sync with the slider.
   
      gbc2.gridwidth = GridBagConstraints.REMAINDER;
      // The prompt's constraints span the full row with horizontal weight. Weight is cleared right
      // after so the slider rows do not inherit it.
      gbc2.weightx=1.0;
      gbc2.insets.left = 10;
             
      gb.setConstraints(wLabel = new KSWrapLabel(NASUtil.getString("admin",
                               "promptLoadBal")), gbc2);
      
      gbc2.weightx=0;


   // Server response time.
      this.lb_svrRespTime = new NASLabel("0");
      SliderListener svrRespTimeListener = new SliderListener(lb_svrRespTime);
      // Range 0 to 100 with initial value 0, matching the value label's "0", so slider and label
      // start in step.
      svrRespTimeSlider = new JSlider(JSlider.HORIZONTAL, 0, 100, 0);
      // Disabled from the start, and none of the scheme methods enables it.
      svrRespTimeSlider.setEnabled(false);
      svrRespTimeSlider.setFont(NASUtil.getFont());
      svrRespTimeSlider.setBackground(this.getBackground());
      svrRespTimeSlider.setPaintTicks(true);
      svrRespTimeSlider.setMajorTickSpacing(20);
      svrRespTimeSlider.setMinorTickSpacing(5);
      // An empty border with a title puts the localized caption above the slider without drawing a
      // frame.
      svrRespTimeSlider.setBorder(
              new TitledBorder(new EmptyBorder(0,0,0,0), 
                               NASUtil.getString("admin", "strSvrRespTime")));
      // The listener is attached after the initial value is set, so construction fires no change
      // event for this slider.
      svrRespTimeSlider.addChangeListener(svrRespTimeListener);
      // First cell of a row: the slider stretches horizontally with 5 pixels above it.
      gbc2.gridwidth = 1;
      gbc2.fill = GridBagConstraints.HORIZONTAL;
      gbc2.insets.top = 5;
      gbc2.insets.left = 0;
      gbc2.insets.right = 0;
      gb.setConstraints(svrRespTimeSlider, gbc2);
      svrLoadPanel.add(svrRespTimeSlider);
      // Second cell: the value label, 10 pixels from the slider, with the top inset cleared.
      gbc2.insets.top = 0;
      gbc2.gridwidth = 1;
      gbc2.fill = GridBagConstraints.HORIZONTAL;
      gbc2.insets.left = 10;
      gb.setConstraints(lb_svrRespTime, gbc2);
      svrLoadPanel.add(lb_svrRespTime);
      // REMAINDER on the "%" label ends the row, so the next slider starts a new one.
      gbc2.gridwidth = GridBagConstraints.REMAINDER;
      gbc2.fill = GridBagConstraints.NONE;
      gb.setConstraints(l = new NASLabel("%"), gbc2);
      svrLoadPanel.add(l);


   // CPU load
      this.lb_cpu = new NASLabel("40");
      SliderListener cpuListener = new SliderListener(lb_cpu);
      // Initial value 40; with response time 0, disk 20, memory 10 and queued 40, the starting
      // slider values sum to 110.
      cpuSlider = new JSlider(JSlider.HORIZONTAL, 0, 100, 40);
      cpuSlider.setFont(NASUtil.getFont());
      cpuSlider.setBackground(this.getBackground());
      cpuSlider.setPaintTicks(true);
      cpuSlider.setMajorTickSpacing(20);
      cpuSlider.setMinorTickSpacing(5);
      cpuSlider.setBorder( new TitledBorder(new EmptyBorder(0,0,0,0), 
                         NASUtil.getString("admin", "strCpuLoad")) );
      cpuSlider.addChangeListener(cpuListener);
      gbc2.gridwidth = 1;
      gbc2.fill = GridBagConstraints.HORIZONTAL;
      gbc2.insets.top = 5;
      gbc2.insets.left = 0;
      gbc2.insets.right = 0;
      gb.setConstraints(cpuSlider, gbc2);
      svrLoadPanel.add(cpuSlider);
      gbc2.insets.top = 0;
      gbc2.gridwidth = 1;
      gbc2.fill = GridBagConstraints.HORIZONTAL;
      gbc2.insets.left = 10;
      gb.setConstraints(lb_cpu, gbc2);
      svrLoadPanel.add(lb_cpu);
      gbc2.gridwidth = GridBagConstraints.REMAINDER;
      gbc2.fill = GridBagConstraints.NONE;
      gb.setConstraints(l = new NASLabel("%"), gbc2);
      svrLoadPanel.add(l);


   // Disk I/O
      this.lb_hardDrive = new NASLabel("20");
      SliderListener diskListener = new SliderListener(lb_hardDrive);
      // Initial value 20, the same text as the value label above.
      diskSlider = new JSlider(JSlider.HORIZONTAL, 0, 100, 20);
      diskSlider.setFont(NASUtil.getFont());
      diskSlider.setBackground(this.getBackground());
      diskSlider.setPaintTicks(true);
      diskSlider.setMajorTickSpacing(20);
      diskSlider.setMinorTickSpacing(5);
      diskSlider.setBorder(new TitledBorder(new EmptyBorder(0,0,0,0), 
                             NASUtil.getString("admin", "labelDiskIO")));
      diskSlider.addChangeListener(diskListener);
      // The top inset is still 0 from the previous row's label, so only the first two slider rows
      // get the 5-pixel gap.
      gbc2.gridwidth = 1;
      gbc2.fill = GridBagConstraints.HORIZONTAL;
      gbc2.insets.left = 0;
      gbc2.insets.right = 0;
      gb.setConstraints(diskSlider, gbc2);
      svrLoadPanel.add(diskSlider);
      gbc2.gridwidth = 1;
      gbc2.fill = GridBagConstraints.HORIZONTAL;
      gbc2.insets.left = 10;
      gb.setConstraints(lb_hardDrive, gbc2);
      svrLoadPanel.add(lb_hardDrive);
      gbc2.gridwidth = GridBagConstraints.REMAINDER;
      gbc2.fill = GridBagConstraints.NONE;
      gb.setConstraints(l = new NASLabel("%"), gbc2);
      svrLoadPanel.add(l);


   // Memory Thrash
      this.lb_memThrash = new NASLabel("10");
      SliderListener memoryListener = new SliderListener(lb_memThrash);
      // Initial value 10, the same text as the value label above.
      memorySlider = new JSlider(JSlider.HORIZONTAL, 0, 100, 10);
      memorySlider.setFont(NASUtil.getFont());
      memorySlider.setBackground(this.getBackground());
      memorySlider.setPaintTicks(true);
      memorySlider.setMajorTickSpacing(20);
      memorySlider.setMinorTickSpacing(5);
      memorySlider.setBorder(new TitledBorder(new EmptyBorder(0,0,0,0), 
                               NASUtil.getString("admin", "labelMemThrash")));
      memorySlider.addChangeListener(memoryListener);
      gbc2.gridwidth = 1;
      gbc2.fill = GridBagConstraints.HORIZONTAL;
      gbc2.insets.left = 0;
      gbc2.insets.right = 0;
      gb.setConstraints(memorySlider, gbc2);
      svrLoadPanel.add(memorySlider);
      gbc2.gridwidth = 1;
      gbc2.fill = GridBagConstraints.HORIZONTAL;
      gbc2.insets.left = 10;
      gb.setConstraints(lb_memThrash, gbc2);
      svrLoadPanel.add(lb_memThrash);
      gbc2.gridwidth = GridBagConstraints.REMAINDER;
      gbc2.fill = GridBagConstraints.NONE;
      gb.setConstraints(l = new NASLabel("%"), gbc2);
      svrLoadPanel.add(l);


   // Number of Requests Queued
      this.lb_appCount = new NASLabel("40");
      
      SliderListener appLogicsListener = new SliderListener(lb_appCount);
      // Initial value 40, the same text as the value label above.
      appLogicsSlider = new JSlider(JSlider.HORIZONTAL, 0, 100, 40);
      appLogicsSlider.setFont(NASUtil.getFont());
      appLogicsSlider.setBackground(this.getBackground());
      appLogicsSlider.setPaintTicks(true);
      appLogicsSlider.setMajorTickSpacing(20);
      appLogicsSlider.setMinorTickSpacing(5);
      appLogicsSlider.setBorder(new TitledBorder(new EmptyBorder(0,0,0,0), 
                                   NASUtil.getString("admin", "labelNumReqQd")));
      appLogicsSlider.addChangeListener(appLogicsListener);
      gbc2.gridwidth = 1;
      gbc2.fill = GridBagConstraints.HORIZONTAL;
      gbc2.insets.left = 0;
      gbc2.insets.right = 0;
      // Only this slider and serverLoadSlider get horizontal weight. GridBagLayout gives a column
      // the largest weight among its cells, so on each tab the slider column takes the spare
      // width.
      gbc2.weightx=1.0;
      gb.setConstraints(appLogicsSlider, gbc2);
      gbc2.weightx=0;
      svrLoadPanel.add(appLogicsSlider);
      gbc2.gridwidth = 1;
      gbc2.fill = GridBagConstraints.HORIZONTAL;
      gbc2.insets.left = 10;
      gb.setConstraints(lb_appCount, gbc2);
      svrLoadPanel.add(lb_appCount);
      gbc2.gridwidth = GridBagConstraints.REMAINDER;
      gbc2.fill = GridBagConstraints.NONE;
      gb.setConstraints(l = new NASLabel("%"), gbc2);
      svrLoadPanel.add(l);


   // total
      this.serverTotal = new NASLabel("100");
      
      // The total row reuses the three-column pattern: caption, value, "%".
      gbc2.gridwidth = 1;
      gbc2.fill = GridBagConstraints.NONE;
      // A 300-pixel left inset pushes the "Total" caption to the right inside the slider column.
      gbc2.insets.left = 300;
      gb.setConstraints( l = new NASLabel(NASUtil.getString(
                               "admin", "labelTotal")), gbc2 );
      svrLoadPanel.add( l );
      // Inset set back to 10 for the total value cell, which then lines up with the value labels
      // above.
      gbc2.insets.left = 10;

      gbc2.gridwidth = 1;
      gbc2.fill = GridBagConstraints.HORIZONTAL;
      // serverTotal starts with the text "100". SliderListener and init() rewrite it later.
      gb.setConstraints(serverTotal, gbc2);
      svrLoadPanel.add(serverTotal);
      gbc2.gridwidth = GridBagConstraints.REMAINDER;
      gbc2.fill = GridBagConstraints.NONE;
      gb.setConstraints(l = new NASLabel("%"), gbc2);
      svrLoadPanel.add(l);


      //----------------------------------------------------------
      //-- Application Logic Panel
      //----------------------------------------------------------

      logicPanel.setLayout(logicGb);

   // Application response time
      this.lb_appRespTime = new NASLabel("0");
      SliderListener appRespTimeListener = new SliderListener(lb_appRespTime);
      // Disabled like the server response time slider. Per component is the only scheme that sets
      // it to 100.
      appRespTimeSlider = new JSlider(JSlider.HORIZONTAL, 0, 100, 0);
      appRespTimeSlider.setEnabled(false);
      appRespTimeSlider.setFont(NASUtil.getFont());
      appRespTimeSlider.setBackground(this.getBackground());
      appRespTimeSlider.setPaintTicks(true);
      appRespTimeSlider.setMajorTickSpacing(20);
      appRespTimeSlider.setMinorTickSpacing(5);
      appRespTimeSlider.setBorder(new TitledBorder(new EmptyBorder(0,0,0,0), 
                                    NASUtil.getString("admin", "strAppRespTime")));
      appRespTimeSlider.addChangeListener(appRespTimeListener);
      gbc2.gridwidth = 1;
      gbc2.fill = GridBagConstraints.HORIZONTAL;
      gbc2.insets.top = 5;
      gbc2.insets.left = 0;
      gbc2.insets.right = 0;
      // The first application row is placed with gbc2 through logicGb, which stores its own copy;
      // the later rows use logicGbc.
      logicGb.setConstraints(appRespTimeSlider, gbc2);
      logicPanel.add(appRespTimeSlider);
      gbc2.insets.top = 0;
      gbc2.gridwidth = 1;
      gbc2.fill = GridBagConstraints.HORIZONTAL;
      gbc2.insets.left = 10;
      logicGb.setConstraints(lb_appRespTime, gbc2);
      logicPanel.add(lb_appRespTime);
      gbc2.gridwidth = GridBagConstraints.REMAINDER;
      gbc2.fill = GridBagConstraints.NONE;
      logicGb.setConstraints(l = new NASLabel("%"), gbc2);
      logicPanel.add(l);


   // Server load
      this.lb_serverLoad = new NASLabel("40");
   
      SliderListener serverLoadListener = new SliderListener(lb_serverLoad);
      // Initial value 40, matching the value label's "40".
      serverLoadSlider = new JSlider(JSlider.HORIZONTAL, 0, 100, 40);
      serverLoadSlider.setFont(NASUtil.getFont());
      serverLoadSlider.setBackground(this.getBackground());
      serverLoadSlider.setPaintTicks(true);
      serverLoadSlider.setMajorTickSpacing(20);
      serverLoadSlider.setMinorTickSpacing(5);
      serverLoadSlider.setBorder(new TitledBorder(new EmptyBorder(0,0,0,0), 
                                    NASUtil.getString("admin", "labelServerLoad")));
      serverLoadSlider.addChangeListener(serverLoadListener);
      logicGbc.gridwidth = 1;
      logicGbc.fill = GridBagConstraints.HORIZONTAL;
      logicGbc.insets.left = 0;
      logicGbc.insets.right = 0;
      // Horizontal weight for the slider column of this tab, cleared right after so the value and
      // "%" cells stay narrow.
      logicGbc.weightx=1.0;      
      logicGb.setConstraints(serverLoadSlider, logicGbc);
      logicGbc.weightx=0;
      logicPanel.add(serverLoadSlider);

      logicGbc.gridwidth = 1;
      logicGbc.fill = GridBagConstraints.HORIZONTAL;
      logicGbc.insets.left = 10;
      logicGb.setConstraints(lb_serverLoad, logicGbc);
      logicPanel.add(lb_serverLoad);

      logicGbc.gridwidth = GridBagConstraints.REMAINDER;
      logicGbc.fill = GridBagConstraints.NONE;
      logicGb.setConstraints(l = new NASLabel("%"), logicGbc);
      logicPanel.add(l);


   // Cache results
      this.lb_resultsCache = new NASLabel("40");
      SliderListener resultsCacheListener = new SliderListener(lb_resultsCache);
      // Initial value 40, matching the value label above.
      resultsCacheSlider = new JSlider(JSlider.HORIZONTAL, 0, 100, 40);
      resultsCacheSlider.setFont(NASUtil.getFont());
      resultsCacheSlider.setBackground(this.getBackground());
      resultsCacheSlider.setPaintTicks(true);
      resultsCacheSlider.setMajorTickSpacing(20);
      resultsCacheSlider.setMinorTickSpacing(5);
      resultsCacheSlider.setBorder(new TitledBorder(new EmptyBorder(0,0,0,0), 
                                    NASUtil.getString("admin", "labelCacheResults")));
      resultsCacheSlider.addChangeListener(resultsCacheListener);
      logicGbc.gridwidth = 1;
      logicGbc.fill = GridBagConstraints.HORIZONTAL;
      logicGbc.insets.left = 0;
      logicGbc.insets.right = 0;
      logicGb.setConstraints(resultsCacheSlider, logicGbc);
      logicPanel.add(resultsCacheSlider);
      logicGbc.gridwidth = 1;
      logicGbc.fill = GridBagConstraints.HORIZONTAL;
      logicGbc.insets.left = 10;
      logicGb.setConstraints(lb_resultsCache, logicGbc);
      logicPanel.add(lb_resultsCache);
      logicGbc.gridwidth = GridBagConstraints.REMAINDER;
      logicGbc.fill = GridBagConstraints.NONE;
      logicGb.setConstraints(l = new NASLabel("%"), logicGbc);
      logicPanel.add(l);


   // Avg run time
      this.lb_avgRunTime = new NASLabel("10");
      SliderListener avgRunTimeListener = new SliderListener(lb_avgRunTime);
      // Initial value 10, matching the value label above.
      avgRunTimeSlider = new JSlider(JSlider.HORIZONTAL, 0, 100, 10);
      avgRunTimeSlider.setFont(NASUtil.getFont());
      avgRunTimeSlider.setBackground(this.getBackground());
      avgRunTimeSlider.setPaintTicks(true);
      avgRunTimeSlider.setMajorTickSpacing(20);
      avgRunTimeSlider.setMinorTickSpacing(5);
      avgRunTimeSlider.setBorder(new TitledBorder(new EmptyBorder(0,0,0,0), 
                                    NASUtil.getString("admin", "labelLowAvgExecTime")));
      avgRunTimeSlider.addChangeListener(avgRunTimeListener);
      logicGbc.gridwidth = 1;
      logicGbc.fill = GridBagConstraints.HORIZONTAL;
      logicGbc.insets.left = 0;
      logicGbc.insets.right = 0;
      logicGb.setConstraints(avgRunTimeSlider, logicGbc);
      logicPanel.add(avgRunTimeSlider);
      logicGbc.gridwidth = 1;
      logicGbc.fill = GridBagConstraints.HORIZONTAL;
      logicGbc.insets.left = 10;
      logicGb.setConstraints(lb_avgRunTime, logicGbc);
      logicPanel.add(lb_avgRunTime);
      logicGbc.gridwidth = GridBagConstraints.REMAINDER;
      logicGbc.fill = GridBagConstraints.NONE;
      logicGb.setConstraints(l = new NASLabel("%"), logicGbc);
      logicPanel.add(l);


   // Last time run
      this.lb_lastTimeRun = new NASLabel("5");
      SliderListener lastTimeRunListener = new SliderListener(lb_lastTimeRun);
      // Initial value 5, matching the value label above.
      lastTimeRunSlider = new JSlider(JSlider.HORIZONTAL, 0, 100, 5);
      lastTimeRunSlider.setFont(NASUtil.getFont());
      lastTimeRunSlider.setBackground(this.getBackground());
      lastTimeRunSlider.setPaintTicks(true);
      lastTimeRunSlider.setMajorTickSpacing(20);
      lastTimeRunSlider.setMinorTickSpacing(5);
      lastTimeRunSlider.setBorder(new TitledBorder(new EmptyBorder(0,0,0,0), 
                                    NASUtil.getString("admin", "labelMostRecentExec")));
      lastTimeRunSlider.addChangeListener(lastTimeRunListener);
      logicGbc.gridwidth = 1;
      logicGbc.fill = GridBagConstraints.HORIZONTAL;
      logicGbc.insets.left = 0;
      logicGbc.insets.right = 0;
      logicGb.setConstraints(lastTimeRunSlider, logicGbc);
      logicPanel.add(lastTimeRunSlider);
      logicGbc.gridwidth = 1;
      logicGbc.fill = GridBagConstraints.HORIZONTAL;
      logicGbc.insets.left = 10;
      logicGb.setConstraints(lb_lastTimeRun, logicGbc);
      logicPanel.add(lb_lastTimeRun);
      logicGbc.gridwidth = GridBagConstraints.REMAINDER;
      logicGbc.fill = GridBagConstraints.NONE;
      logicGb.setConstraints(l = new NASLabel("%"), logicGbc);
      logicPanel.add(l);


   // Hits
      this.lb_hits = new NASLabel("5");
      SliderListener hitsListener = new SliderListener(lb_hits);
      // Initial value 5, matching the value label above.
      hitsSlider = new JSlider(JSlider.HORIZONTAL, 0, 100, 5);
      hitsSlider.setFont(NASUtil.getFont());
      hitsSlider.setBackground(this.getBackground());
      hitsSlider.setPaintTicks(true);
      hitsSlider.setMajorTickSpacing(20);
      hitsSlider.setMinorTickSpacing(5);
      hitsSlider.setBorder(new TitledBorder(new EmptyBorder(0,0,0,0), 
                                    NASUtil.getString("admin", "labelFewestExec")));
      hitsSlider.addChangeListener(hitsListener);
      logicGbc.gridwidth = 1;
      logicGbc.fill = GridBagConstraints.HORIZONTAL;
      logicGbc.insets.left = 0;
      logicGbc.insets.right = 0;
      logicGb.setConstraints(hitsSlider, logicGbc);
      logicPanel.add(hitsSlider);
      logicGbc.gridwidth = 1;
      logicGbc.fill = GridBagConstraints.HORIZONTAL;
      logicGbc.insets.left = 10;
      logicGb.setConstraints(lb_hits, logicGbc);
      logicPanel.add(lb_hits);
      logicGbc.gridwidth = GridBagConstraints.REMAINDER;
      logicGbc.fill = GridBagConstraints.NONE;
      logicGb.setConstraints(l = new NASLabel("%"), logicGbc);
      logicPanel.add(l);


   // total
      this.appLogicsTotal = new NASLabel(String.valueOf(appLogicResTotal));
      
      logicGbc.gridwidth = 1;
      logicGbc.fill = GridBagConstraints.NONE;
      // Same 300-pixel offset as the server-load total, so both total rows look alike.
      logicGbc.insets.left = 300;
      logicGb.setConstraints( l = new NASLabel(NASUtil.getString(
                               "admin", "labelTotal")), logicGbc );
      logicPanel.add( l );
      logicGbc.insets.left = 10;

      logicGbc.gridwidth = 1;
      logicGbc.fill = GridBagConstraints.HORIZONTAL;

      // appLogicsTotal was created from appLogicResTotal, which is 0 at this point, so it reads
      // "0" until a slider change or init() writes a real sum.
      logicGb.setConstraints(this.appLogicsTotal, logicGbc);
      logicPanel.add(this.appLogicsTotal);
      logicGbc.gridwidth = GridBagConstraints.REMAINDER;
      logicGbc.fill = GridBagConstraints.NONE;
      logicGb.setConstraints(l = new NASLabel("%"), logicGbc);
      logicPanel.add(l);


      //----------------------------------------------------------
      //-- Advanced Panel
      //----------------------------------------------------------
      
      advancedPanel.setLayout(gb);
      // gbc2 still carries fill and weight from the server-load rows, so these are cleared before
      // the advanced rows are laid out.
      gbc2.fill = GridBagConstraints.NONE;
      gbc2.weightx = 0;
      gbc2.weighty = 0;

   // Update interval
      gbc2.gridwidth = 1;
      // Update interval row: caption, field with 10 pixels on its right, then the "secs" label
      // ending the row. The 10-pixel bottom inset separates it from the box below.
      gbc2.insets.left = 10;
      gbc2.insets.bottom = 10;
      gb.setConstraints(l = new NASLabel(NASUtil.getString("admin",
                         "labelUpdateInterval")), gbc2);
      advancedPanel.add(l);
      gbc2.insets.left = 0;
      gbc2.gridwidth = 1;
      gbc2.insets.right = 10;
      // Each field is created inline while its constraints are set, then added to the panel.
      gb.setConstraints(lb_bcast = new NASIntegerField(0, 4), gbc2);
      advancedPanel.add(lb_bcast);
      // Insets cleared before the "secs" label, which ends the row with weight 1 so it absorbs the
      // spare width.
      gbc2.insets.bottom = 0;
      gbc2.insets.right = 0;
      gbc2.gridwidth = GridBagConstraints.REMAINDER;
      gbc2.weightx = 1;
      gb.setConstraints(l = new NASLabel(NASUtil.getString("admin",
                         "labelSecs")), gbc2);
      advancedPanel.add(l);
      gbc2.weightx = 0;

   // Broadcast frequency box.
      p = new NASBoxPanel(NASUtil.getString("admin", "boxBcaseInterval"));
      // The broadcast box has its own layout, so its rows line up independently of the advanced
      // tab's grid.
      p.setLayout(bcastGb);

   // Server load broadcast interval.
      bcastGbc.gridwidth = 1;
      // Two rows follow, each with caption, field and "secs" label; the first row gets a 5-pixel
      // top inset below the box title.
      bcastGbc.insets.left = 10;
      bcastGbc.insets.top = 5;
      bcastGb.setConstraints(l = new NASLabel(NASUtil.getString("admin",
                         "labelServerLoad")), bcastGbc);
      p.add(l);
      bcastGbc.insets.left = 0;
      bcastGbc.gridwidth = 1;
      bcastGbc.insets.right = 10;
      // The right inset is cleared only after setConstraints has copied it, so only the field gets
      // the 10-pixel gap.
      bcastGb.setConstraints(lb_bcastServer = new NASIntegerField(0, 4), bcastGbc);
      bcastGbc.insets.right = 0;
      p.add(lb_bcastServer);
      bcastGbc.gridwidth = GridBagConstraints.REMAINDER;
      bcastGb.setConstraints(l = new NASLabel(NASUtil.getString("admin",
                         "labelSecs")), bcastGbc);
      p.add(l);

   // Broadcast app logic broadcast interval.
      bcastGbc.insets.top = 0;
      bcastGbc.gridwidth = 1;
      bcastGbc.insets.left = 10;
      bcastGb.setConstraints(l = new NASLabel(NASUtil.getString("admin",
                      "labelLogicCrit")), bcastGbc);
      p.add(l);
      bcastGbc.insets.left = 0;
      bcastGbc.gridwidth = 1;
      bcastGbc.insets.right = 10;
      bcastGb.setConstraints(lb_bcastApplogic = new NASIntegerField(0, 4), bcastGbc);
      p.add(lb_bcastApplogic);
      bcastGbc.insets.right = 0;
      bcastGbc.gridwidth = GridBagConstraints.REMAINDER;
      bcastGbc.weightx = 1;
      bcastGb.setConstraints(l = new NASLabel(NASUtil.getString("admin",
                         "labelSecs")), bcastGbc);
      p.add(l);
      bcastGbc.weightx = 0;

      // The broadcast box spans the full width of the advanced tab, with a 10-pixel bottom gap
      // before the next box.
      gbc2.gridwidth = GridBagConstraints.REMAINDER;
      gbc2.fill = GridBagConstraints.HORIZONTAL;
      gbc2.insets.bottom = 10;
      gb.setConstraints(p, gbc2);
      advancedPanel.add(p);

   // Update frequency box.
      p = new NASBoxPanel(NASUtil.getString("admin", "boxUpdateInterval"));
      // The update box has its own layout with five caption, field and "secs" rows.
      p.setLayout(updateGb);

   // Server Load frequency.
      updateGbc.gridwidth = 1;
      // The first update row gets a 5-pixel top inset under the box title; the following rows have
      // none.
      updateGbc.insets.left = 10;
      updateGbc.insets.top = 5;
      updateGb.setConstraints(l = new NASLabel(NASUtil.getString("admin",
                      "labelServerLoad")), updateGbc);
      p.add(l);
      updateGbc.insets.left = 0;
      updateGbc.gridwidth = 1;
      updateGbc.insets.right = 10;
      updateGb.setConstraints(lb_bcastServerLoad = new NASIntegerField(0, 4), updateGbc);
      p.add(lb_bcastServerLoad);
      updateGbc.insets.right = 0;
      updateGbc.gridwidth = GridBagConstraints.REMAINDER;
      updateGbc.weightx = 1;
      updateGb.setConstraints(l = new NASLabel(NASUtil.getString("admin",
                         "labelSecs")), updateGbc);
      p.add(l);
      // Insets and weight are cleared so the CPU, disk, memory and queued-request rows start
      // flush.
      updateGbc.insets.top = 0;
      updateGbc.weightx=0;
      updateGbc.gridwidth = 1;
      updateGbc.insets.left = 10;
      updateGb.setConstraints(l = new NASLabel(NASUtil.getString("admin",
                             "strCpuLoad")), updateGbc);
      p.add(l);
      updateGbc.insets.left = 0;
      updateGbc.gridwidth = 1;
      updateGbc.insets.right = 10;
      updateGb.setConstraints(lb_bcastCpu = new NASIntegerField(0, 4), updateGbc);
      p.add(lb_bcastCpu);
      updateGbc.insets.right = 0;
      updateGbc.gridwidth = GridBagConstraints.REMAINDER;
      updateGb.setConstraints(l = new NASLabel(NASUtil.getString("admin", 
                            "labelSecs")), updateGbc);
      p.add(l);
      updateGbc.gridwidth = 1;
      updateGbc.insets.left = 10;
      updateGb.setConstraints(l = new NASLabel(NASUtil.getString("admin",
                         "labelDiskIO")), updateGbc);
      p.add(l);
      updateGbc.insets.left = 0;
      updateGbc.gridwidth = 1;
      updateGbc.insets.right = 10;
      updateGb.setConstraints(lb_bcastHardDrive = new NASIntegerField(0, 4), updateGbc);
      p.add(lb_bcastHardDrive);
      updateGbc.insets.right = 0;
      updateGbc.gridwidth = GridBagConstraints.REMAINDER;
      updateGb.setConstraints(l = new NASLabel(NASUtil.getString("admin",
                         "labelSecs")), updateGbc);
      p.add(l);
      updateGbc.gridwidth = 1;
      updateGbc.insets.left = 10;
      updateGb.setConstraints(l = new NASLabel(NASUtil.getString("admin",
                                 "labelMemThrash")), updateGbc);
      p.add(l);
      updateGbc.insets.left = 0;
      updateGbc.gridwidth = 1;
      updateGbc.insets.right = 10;
      updateGb.setConstraints(lb_bcastMemThrash = new NASIntegerField(0, 4), updateGbc);
      p.add(lb_bcastMemThrash);
      updateGbc.insets.right = 0;
      updateGbc.gridwidth = GridBagConstraints.REMAINDER;
      updateGb.setConstraints(l = new NASLabel(NASUtil.getString("admin",
                         "labelSecs")), updateGbc);
      p.add(l);
      updateGbc.gridwidth = 1;
      updateGbc.insets.left = 10;
      updateGb.setConstraints(l = new NASLabel(NASUtil.getString("admin",
                              "labelNumReqQd")), updateGbc);
      p.add(l);
      updateGbc.insets.left = 0;
      updateGbc.gridwidth = 1;
      updateGbc.insets.right = 10;
      updateGb.setConstraints(lb_bcastAppRun = new NASIntegerField(0, 4), updateGbc);
      p.add(lb_bcastAppRun);
      updateGbc.insets.right = 0;
      updateGbc.gridwidth = GridBagConstraints.REMAINDER;
      updateGb.setConstraints(l = new NASLabel(NASUtil.getString("admin",
                                 "labelSecs")), updateGbc);
      p.add(l);
      // The update box also spans the full width of the tab.
      gbc2.gridwidth = GridBagConstraints.REMAINDER;
      gbc2.fill = GridBagConstraints.HORIZONTAL;
      gbc2.weightx = 1;
      gb.setConstraints(p, gbc2);
      advancedPanel.add(p);
      gbc2.weightx = 0;
      gbc2.gridwidth = 1;
      // Max hops row: caption, then the field ending the row, with no "secs" label.
      gbc2.insets.left = 10;
      gb.setConstraints(l = new NASLabel(NASUtil.getString("admin",
                                 "labelMaxHops")), gbc2);
      advancedPanel.add(l);
      gbc2.insets.left = 0;
      gbc2.gridwidth = GridBagConstraints.REMAINDER;
      gbc2.fill = GridBagConstraints.NONE;
      gbc2.insets.right = 10;
      // The max hops field ends the last row of the advanced tab.
      gb.setConstraints(lb_maxHops = new NASIntegerField(0, 4), gbc2);
      gbc2.weighty = 1;
      advancedPanel.add(lb_maxHops);
      gbc2.insets.right = 0;

      serverLoadSlider.setMaximumSize(new Dimension(390,20));
      resultsCacheSlider.setMaximumSize(new Dimension(390,20));
      avgRunTimeSlider.setMaximumSize(new Dimension(390,20));
      lastTimeRunSlider.setMaximumSize(new Dimension(390,20));
      hitsSlider.setMaximumSize(new Dimension(390,20));
   }

//----------------------------------------------------------
//-- End of constructor KSLoadBalancePanel(KSAdminPanel parent)
//----------------------------------------------------------


//----------------------------------------------------------
//-- public void setPerComponent
//----------------------------------------------------------
/** Applies the per-component scheme: all sliders and interval
   fields are disabled, the application response time slider gets
   100 and the server sliders are set to their defaults.
*/

   public void setPerComponent()
   {
      // Every slider is locked first. setValue still works on a disabled JSlider, and each actual
      // change still reaches SliderListener, which relabels and recolours.
      cpuSlider.setEnabled(false);
      diskSlider.setEnabled(false);
      memorySlider.setEnabled(false);
      appLogicsSlider.setEnabled(false);
      svrRespTimeSlider.setEnabled(false);
      appRespTimeSlider.setEnabled(false);
      resultsCacheSlider.setEnabled(false);
      avgRunTimeSlider.setEnabled(false);
      lastTimeRunSlider.setEnabled(false);
      hitsSlider.setEnabled(false);
      serverLoadSlider.setEnabled(false);

      // Server group after these calls: 0 + 35 + 25 + 35 + 5 = 100.
      svrRespTimeSlider.setValue(0);
      cpuSlider.setValue(35);
      diskSlider.setValue(25);
      memorySlider.setValue(35);
      appLogicsSlider.setValue(5);
      // Application group: 100 from response time plus 0 from the other five gives 100, so both
      // totals show black once a slider in each group has changed.
      appRespTimeSlider.setValue(100);
      resultsCacheSlider.setValue(0);
      avgRunTimeSlider.setValue(0);
      lastTimeRunSlider.setValue(0);
      hitsSlider.setValue(0);
      serverLoadSlider.setValue(0);
      // All interval fields are locked too; their texts are left as they are.
      lb_maxHops.setEnabled(false);
      lb_bcastAppRun.setEnabled(false);
      lb_bcastMemThrash.setEnabled(false);
      lb_bcastHardDrive.setEnabled(false);
      lb_bcastCpu.setEnabled(false);
      lb_bcastServerLoad.setEnabled(false);
      lb_bcast.setEnabled(false);
      lb_bcastServer.setEnabled(false);
      lb_bcastApplogic.setEnabled(false);

      // Repaints once after all the value and enabled-state changes.
      this.repaint();
   }

//----------------------------------------------------------
//-- End of public void setPerComponent
//----------------------------------------------------------



//----------------------------------------------------------
//-- public void setPerServer
//----------------------------------------------------------
/** Applies the per-server scheme: all sliders and interval
   fields are disabled, the server response time and server load
   sliders get 100 and all other sliders are set to zero.
*/

   public void setPerServer()
   {

      // Same locking as setPerComponent: under this scheme nothing on the tabs is editable.
      cpuSlider.setEnabled(false);
      diskSlider.setEnabled(false);
      memorySlider.setEnabled(false);
      appLogicsSlider.setEnabled(false);
      svrRespTimeSlider.setEnabled(false);
      appRespTimeSlider.setEnabled(false);
      resultsCacheSlider.setEnabled(false);
      avgRunTimeSlider.setEnabled(false);
      lastTimeRunSlider.setEnabled(false);
      hitsSlider.setEnabled(false);
      serverLoadSlider.setEnabled(false);

      // Server group: response time 100 and everything else 0, so the total comes to 100.
      cpuSlider.setValue(0);
      diskSlider.setValue(0);
      memorySlider.setValue(0);
      appLogicsSlider.setValue(0);
      svrRespTimeSlider.setValue(100);
      appRespTimeSlider.setValue(0);
      resultsCacheSlider.setValue(0);
      avgRunTimeSlider.setValue(0);
      lastTimeRunSlider.setValue(0);
      hitsSlider.setValue(0);
      // Application group: server load 100 and everything else 0, so this total also comes to 100.
      serverLoadSlider.setValue(100);
      // Interval fields are locked as in the per-component scheme.
      lb_maxHops.setEnabled(false);
      lb_bcastAppRun.setEnabled(false);
      lb_bcastMemThrash.setEnabled(false);
      lb_bcastHardDrive.setEnabled(false);
      lb_bcastCpu.setEnabled(false);
      lb_bcastServerLoad.setEnabled(false);
      lb_bcast.setEnabled(false);
      lb_bcastServer.setEnabled(false);
      lb_bcastApplogic.setEnabled(false);

      this.repaint();
   }

//----------------------------------------------------------
//-- End of public void setPerServer
//----------------------------------------------------------

//----------------------------------------------------------
//-- public void setPerUser
//----------------------------------------------------------
/** Applies the user-defined scheme: all sliders except the two
   response time sliders (which are set to zero) and all interval
   fields are enabled.  A group of sliders whose total is not 100
   is set back to its default values.
*/

   public void setPerUser()
   {
      // Every weight slider is unlocked except the two response-time sliders, which stay fixed at
      // 0 under this scheme.
      cpuSlider.setEnabled(true);
      diskSlider.setEnabled(true);
      memorySlider.setEnabled(true);
      appLogicsSlider.setEnabled(true);
      svrRespTimeSlider.setEnabled(false);
      appRespTimeSlider.setEnabled(false);
      resultsCacheSlider.setEnabled(true);
      avgRunTimeSlider.setEnabled(true);
      lastTimeRunSlider.setEnabled(true);
      hitsSlider.setEnabled(true);
      serverLoadSlider.setEnabled(true);

      // Set before the total check, so any change here reaches the listener and serverTotal is
      // recomputed first. Example: coming from per-server (response time 100, the others 0), this
      // makes the total "0", so the defaults below are loaded.
      svrRespTimeSlider.setValue(0);

      // Example of the defaults: 35 + 25 + 35 + 5 with response time 0 gives 100. When the group
      // already reads "100", the earlier values stay.
      if (!serverTotal.getText().equals("100"))
      {
         cpuSlider.setValue(35);
         diskSlider.setValue(25);
         memorySlider.setValue(35);
         appLogicsSlider.setValue(5);
      }

      // Example: coming from per-component, the application response time drops from 100 to 0, the
      // total becomes "0", and the defaults below give 40 + 10 + 5 + 5 + 40 = 100.
      appRespTimeSlider.setValue(0);

      // A group already summing to 100 keeps its current values. This is the case when the
      // previous scheme put all 100 on server load.
      if (!appLogicsTotal.getText().equals("100"))
      {
         resultsCacheSlider.setValue(40);
         avgRunTimeSlider.setValue(10);
         lastTimeRunSlider.setValue(5);
         hitsSlider.setValue(5);
         serverLoadSlider.setValue(40);
      }
      // Interval fields become editable under this scheme.
      lb_maxHops.setEnabled(true);
      lb_bcastAppRun.setEnabled(true);
      lb_bcastMemThrash.setEnabled(true);
      lb_bcastHardDrive.setEnabled(true);
      lb_bcastCpu.setEnabled(true);
      lb_bcastServerLoad.setEnabled(true);
      lb_bcast.setEnabled(true);
      lb_bcastServer.setEnabled(true);
      lb_bcastApplogic.setEnabled(true);

      this.repaint();
   }

//----------------------------------------------------------
//-- End of public void setPerUser
//----------------------------------------------------------

//----------------------------------------------------------
//-- public void reset
//----------------------------------------------------------
/**  Restores the sliders to the last values read from or applied
     to the server, the interval fields to the selected node's
     settings, and selects the matching scheme.
@see com.galmebex.admin.KSLoadBalancePanel#init
@see com.galmebex.admin.KSLoadBalancePanel#defaultdo
*/
   public void reset()
   {
     // The base-class reset runs before the sliders and fields are restored here.
     super.reset();


     // Each holder text is parsed with new Integer, which throws NumberFormatException if the text
     // is not an integer. The slider's model clamps values outside 0 to 100.
     svrRespTimeSlider.setValue(new Integer(srRespTime.getText()).intValue());
     cpuSlider.setValue(new Integer(srCPU.getText()).intValue());
     diskSlider.setValue(new Integer(srDisk.getText()).intValue());
     memorySlider.setValue(new Integer(srMemory.getText()).intValue());
     appLogicsSlider.setValue(new Integer(srAppLogics.getText()).intValue());

     // Restoring each slider fires SliderListener when its value differs, so the labels and totals
     // follow.
     appRespTimeSlider.setValue(new Integer(arRespTime.getText()).intValue());
     resultsCacheSlider.setValue(new Integer(arResults.getText()).intValue());
     avgRunTimeSlider.setValue(new Integer(arRuntime.getText()).intValue());
     lastTimeRunSlider.setValue(new Integer(arLastTime.getText()).intValue());
     hitsSlider.setValue(new Integer(arHits.getText()).intValue());
     serverLoadSlider.setValue(new Integer(arServerLoad.getText()).intValue());

      // Without a selected node, the intervals and the scheme selection are left as they are.
      NASSvrNode n = (NASSvrNode) selNode;
      if (n == null) 
         return;

      // Interval fields are restored from the node's attribute strings rather than from holders,
      // since only the weights have holder fields.
      lb_bcast.setText(n.loadbal_attr.lb_bcast);
      lb_bcastApplogic.setText(n.loadbal_attr.lb_bcastApplogic);
      lb_bcastServer.setText(n.loadbal_attr.lb_bcastServer);
      lb_bcastServerLoad.setText(n.loadbal_attr.lb_bcastServerLoad);
      lb_bcastCpu.setText(n.loadbal_attr.lb_bcastCpu); 
      lb_bcastHardDrive.setText(n.loadbal_attr.lb_bcastHardDrive);
      lb_bcastMemThrash.setText(n.loadbal_attr.lb_bcastMemThrash);
      lb_bcastAppRun.setText(n.loadbal_attr.lb_bcastAppRun);
      lb_maxHops.setText(n.loadbal_attr.lb_maxHops);

      // Per component is checked first, so if both holders read "100", that scheme wins. The
      // chosen scheme method then overrides the slider values just restored.
      if (arRespTime.getText().equals("100"))
      {
         lbScheme.setSelectedItem( NASUtil.getString(
                             "admin", "labelLBPerComponent" ) ); 
         setPerComponent();
      }
      else if (srRespTime.getText().equals("100"))
      {
         lbScheme.setSelectedItem( NASUtil.getString(
                             "admin", "labelLBPerServer" ) );
         setPerServer();
      }
      else
      {
         lbScheme.setSelectedItem( NASUtil.getString(
                             "admin", "labelLBPerUser" ) );
         setPerUser();
      }
         

   }
 
//----------------------------------------------------------
//-- End of public void reset
//----------------------------------------------------------
    
//----------------------------------------------------------
//-- public void defaultdo
//----------------------------------------------------------
/**  Calls the parent class's method, then sets the sliders and
     the interval fields to their default values and selects the
     matching scheme.
@see com.galmebex.admin.KSLoadBalancePanel#init
@see com.galmebex.admin.KSLoadBalancePanel#reset
*/
   public void defaultdo()
   {
      // The base-class default handling runs before this panel fills its own defaults.
      super.defaultdo();

      // Server defaults: 0 + 35 + 25 + 35 + 5 = 100.
      svrRespTimeSlider.setValue(0); 
      cpuSlider.setValue(35); 
      diskSlider.setValue(25); 
      memorySlider.setValue(35); 
      appLogicsSlider.setValue(5); 

      // Application defaults: 0 + 40 + 10 + 5 + 5 + 40 = 100.
      appRespTimeSlider.setValue(0); 
      resultsCacheSlider.setValue(40); 
      avgRunTimeSlider.setValue(10); 
      lastTimeRunSlider.setValue(5); 
      hitsSlider.setValue(5); 
      serverLoadSlider.setValue(40);

      // Default hop count 1. The application-logic broadcast interval defaults to 20, every other
      // interval to 10.
      lb_maxHops.setText("1"); 
      lb_bcastAppRun.setText("10"); 
      lb_bcastMemThrash.setText("10"); 
      lb_bcastHardDrive.setText("10"); 
      lb_bcastCpu.setText("10"); 
      lb_bcastServerLoad.setText("10"); 
      lb_bcast.setText("10"); 
      lb_bcastServer.setText("10"); 
      lb_bcastApplogic.setText("20"); 

      // The scheme is picked from the holder texts, not from the defaults just set. With
      // arRespTime at "100", setPerComponent then replaces these slider values with its own.
      if (arRespTime.getText().equals("100"))
      {
         lbScheme.setSelectedItem( NASUtil.getString(
                            "admin", "labelLBPerComponent" ) ); 

         setPerComponent();

      }
      else if (srRespTime.getText().equals("100"))
      {
         lbScheme.setSelectedItem( NASUtil.getString(
                            "admin", "labelLBPerServer" ) ); 
         setPerServer();
      }
      else
      {
         lbScheme.setSelectedItem( NASUtil.getString(
                            "admin", "labelLBPerUser" ) ); 
         setPerUser();
      }

   }
      
//----------------------------------------------------------
//-- End of public void defaultdo
//----------------------------------------------------------   
   
                   
//----------------------------------------------------------
//-- public void init
//----------------------------------------------------------
/**  Loads the settings of the node selected in the server pane
     into the sliders and fields (defaults for missing slider
     values), marks totals other than 100 in red and selects the
     matching scheme.  Without a selected component all sliders
     are set to zero.
@see com.galmebex.admin.KSLoadBalancePanel#defaultdo
@see com.galmebex.admin.KSLoadBalancePanel#reset
*/
   public void init()
   {
      // Stays null unless the selected node is a NAS node. A null here makes init skip the scheme
      // selection at the end.
      NASSvrNode n = null;


   // Get selected node.
   //

      selNode = (KSSvrNode) super.parent.getSvrPane().
                  getSelectedNode();
      // Only NAS nodes supply the load-balancing attributes read below. Any other selection, or
      // none, takes the branch that zeroes everything.
      if (selNode != null && selNode.type == KSSvrNode.NAS)
      {
         n = (NASSvrNode) selNode;
         // A null attribute means the node has no stored value, and a default is used; both
         // response times default to 0.
         if (n.loadbal_attr.lb_appRespTime == null)
         {
            appRespTimeSlider.setValue( 0 );
         }
         
         else
         {   
            // new Integer throws NumberFormatException if the stored text is not an integer.
            appRespTimeSlider.setValue(new Integer(n.loadbal_attr.lb_appRespTime).intValue());
         }
         
         // The holder is copied from the value label. The listener has just updated it, or it
         // already matched because the slider held that value.
         arRespTime.setText(lb_appRespTime.getText());         

         if (n.loadbal_attr.lb_svrRespTime == null)
         {
            svrRespTimeSlider.setValue( 0 );         
         }
         
         else
         {
            svrRespTimeSlider.setValue( new Integer(
                                  n.loadbal_attr.lb_svrRespTime).intValue());
         }
         
         // Same pattern for each slider: set from the node or the default, then copy the label
         // text into the matching holder.
         srRespTime.setText(lb_svrRespTime.getText());
         if (n.loadbal_attr.lb_cpu==null)
         {
            // The defaults for missing values match those of defaultdo(): CPU 35, disk 25, memory
            // 35, queued 5.
            cpuSlider.setValue(35);         
         }
         
         else
         {
            cpuSlider.setValue(new Integer(n.loadbal_attr.lb_cpu).intValue());         
         }
         
         srCPU.setText(lb_cpu.getText());
         if (n.loadbal_attr.lb_hardDrive==null)
         {
            diskSlider.setValue(25);         
         }
         
         else
         {
            diskSlider.setValue(new Integer(n.loadbal_attr.lb_hardDrive).intValue());         
         }
         
         srDisk.setText(lb_hardDrive.getText());
         if (n.loadbal_attr.lb_memThrash==null)
         {
            memorySlider.setValue(35);         
         }
         
         else
         {
            memorySlider.setValue(new Integer(n.loadbal_attr.lb_memThrash).intValue());         
         }
         
         srMemory.setText(lb_memThrash.getText());
         if (n.loadbal_attr.lb_appCount==null)
         {
            appLogicsSlider.setValue(5);         
         }
         
         else
         {
            appLogicsSlider.setValue(new Integer(n.loadbal_attr.lb_appCount).intValue());         
         }
         
         srAppLogics.setText(lb_appCount.getText());
         // Application defaults for missing values: results cache 40, average run time 10, last
         // run 5, hits 5, server load 40.
         if (n.loadbal_attr.lb_resultsCache==null)
         {
            resultsCacheSlider.setValue(40);         
         }
         
         else
         {
            resultsCacheSlider.setValue(new Integer(n.loadbal_attr.lb_resultsCache).intValue());         
         }
         
         arResults.setText(lb_resultsCache.getText());
         if (n.loadbal_attr.lb_avgRunTime==null)
         {
            avgRunTimeSlider.setValue(10);         
         }
         
         else
         {
            avgRunTimeSlider.setValue(new Integer(n.loadbal_attr.lb_avgRunTime).intValue());         
         }
         
         arRuntime.setText(lb_avgRunTime.getText());
         if (n.loadbal_attr.lb_lastTimeRun==null)
         {
            lastTimeRunSlider.setValue(5);         
         }
         
         else
         {
            lastTimeRunSlider.setValue(new Integer(n.loadbal_attr.lb_lastTimeRun).intValue());         
         }
         
         arLastTime.setText(lb_lastTimeRun.getText());
         if (n.loadbal_attr.lb_hits==null)
         {
            hitsSlider.setValue(5);         
         }
         
         else
         {
            hitsSlider.setValue(new Integer(n.loadbal_attr.lb_hits).intValue());
         }
         
         arHits.setText(lb_hits.getText());
         if (n.loadbal_attr.lb_serverLoad==null)
         {
            serverLoadSlider.setValue(40);
         }
         
         else
         {
            serverLoadSlider.setValue(new Integer(n.loadbal_attr.lb_serverLoad).intValue());
         }
         
         arServerLoad.setText(lb_serverLoad.getText()); 

         // Interval fields are copied verbatim from the node's attribute strings.
         lb_bcast.setText(n.loadbal_attr.lb_bcast);
         lb_bcastApplogic.setText(n.loadbal_attr.lb_bcastApplogic);
         lb_bcastServer.setText(n.loadbal_attr.lb_bcastServer);
         lb_bcastServerLoad.setText(n.loadbal_attr.lb_bcastServerLoad);
         lb_bcastCpu.setText(n.loadbal_attr.lb_bcastCpu); 
         lb_bcastHardDrive.setText(n.loadbal_attr.lb_bcastHardDrive);
         lb_bcastMemThrash.setText(n.loadbal_attr.lb_bcastMemThrash);
         lb_bcastAppRun.setText(n.loadbal_attr.lb_bcastAppRun);
         lb_maxHops.setText(n.loadbal_attr.lb_maxHops);

         // Totals are recomputed here because setValue fires no event for a slider that already
         // held the value, which could leave a total from an earlier node. Example: all defaults
         // give 35 + 25 + 0 + 35 + 5 = 100.
         serverTotal.setText(String.valueOf(  cpuSlider.getValue()
                                              + diskSlider.getValue()
                                              + svrRespTimeSlider.getValue()
                                              + memorySlider.getValue()
                                              + appLogicsSlider.getValue()));
         // Any loaded sum other than 100 shows red, so the user sees that apply() would refuse it.
         if (!serverTotal.getText().equals("100"))
         {
            serverTotal.setForeground(Color.red);
         }
         else
         {
            serverTotal.setForeground(Color.black);
         }

         // Example with the application defaults: 40 + 10 + 5 + 0 + 5 + 40 = 100.
         appLogicsTotal.setText(String.valueOf(  resultsCacheSlider.getValue()
                                                + avgRunTimeSlider.getValue()
                                                + lastTimeRunSlider.getValue()
                                                + appRespTimeSlider.getValue()
                                                + hitsSlider.getValue()
                                                + serverLoadSlider.getValue()));
         if (!appLogicsTotal.getText().equals("100"))
         {
            appLogicsTotal.setForeground(Color.red);
         }
         else
         {
            appLogicsTotal.setForeground(Color.black);
            
         }

         // All value labels go back to black, marking the loaded values as unchanged. The scheme
         // method called afterwards can turn some yellow again when it changes their sliders.
         lb_svrRespTime.     setForeground(Color.black);

         lb_appRespTime.     setForeground(Color.black);

         lb_cpu.             setForeground(Color.black);

         lb_hardDrive.       setForeground(Color.black);

         lb_memThrash.       setForeground(Color.black);

         lb_appCount.        setForeground(Color.black);

         lb_resultsCache.    setForeground(Color.black);

         lb_avgRunTime.      setForeground(Color.black);

         lb_lastTimeRun.     setForeground(Color.black);

         lb_hits.            setForeground(Color.black);

         lb_serverLoad.      setForeground(Color.black);

      }
      else
      {

         // Without a NAS node, every slider, holder and total is set to 0. The totals' colours are
         // not updated in this branch.
         svrRespTimeSlider.           setValue(0);
         appRespTimeSlider.           setValue(0);

         cpuSlider.                   setValue(0);
         diskSlider.                  setValue(0);
         memorySlider.                setValue(0);
         appLogicsSlider.             setValue(0);

         srRespTime.                  setText("0");
         arRespTime.                  setText("0");

         srCPU.                       setText("0");
         srDisk.                      setText("0");
         srMemory.                    setText("0");
         srAppLogics.                 setText("0");
         serverTotal.                 setText("0");

         resultsCacheSlider.          setValue(0);
         avgRunTimeSlider.            setValue(0);
         lastTimeRunSlider.           setValue(0);
         hitsSlider.                  setValue(0);
         serverLoadSlider.            setValue(0);

         arResults.                   setText("0");
         arRuntime.                   setText("0");
         arLastTime.                  setText("0");
         arHits.                      setText("0");
         arServerLoad.                setText("0");
         appLogicsTotal.              setText("0");
      }

      // No component selected: there is no scheme to show.
      if (n == null)
         return;

      // The scheme is chosen from the node's attributes, per component first: application response
      // time 100 selects per component, server response time 100 selects per server, and anything
      // else selects per user.
      if (n.loadbal_attr.lb_appRespTime != null
          && new Integer(n.loadbal_attr.lb_appRespTime).intValue() == 100)
      {
         lbScheme.setSelectedItem( NASUtil.getString(
                                                 "admin", "labelLBPerComponent" ) ); 
         setPerComponent();
      }        
      else if (n.loadbal_attr.lb_svrRespTime != null
               && new Integer(n.loadbal_attr.lb_svrRespTime).intValue() == 100)
      {
         lbScheme.setSelectedItem( NASUtil.getString(
                                                 "admin", "labelLBPerServer" ) ); 
         setPerServer();
      }
      else
      {
         lbScheme.setSelectedItem( NASUtil.getString(
                                                 "admin", "labelLBPerUser" ) ); 
         setPerUser();
      }
   }
 
//----------------------------------------------------------
//-- End of public void init 
//----------------------------------------------------------
   
//----------------------------------------------------------
//-- protected void apply 
//----------------------------------------------------------
/**  Writes the settings to the server.

     Both slider totals must be 100; otherwise the offending tab is
     selected and an error dialog is shown.  The settings are stored
     in the selected node, packed into an RPC call and sent to the
     server.  If the call fails the user is informed and the panel is
     reset; if the client is not authorized, a new ticket is fetched
     and the call is retried once.
@see com.galmebex.admin.KSLoadBalancePanel#init
@see com.galmebex.admin.KSLoadBalancePanel#defaultdo
@see com.galmebex.admin.KSLoadBalancePanel#reset
*/
   protected void apply()
   {
      // Only apply changes if a component is selected
      if( (selNode == null)||(selNode.type != KSSvrNode.NAS) )
         return;

      // Wait cursor while validating and sending. Every return after this point sets the default
      // cursor back.
      NASUtil.setCursor(Cursor.WAIT_CURSOR);


      // The cast is reached only after the NAS type check above.
      NASSvrNode n = (NASSvrNode) selNode;

      // Totals are checked by their label text. Example: server weights summing to 105 read "105",
      // so nothing is stored or sent.
      if((serverTotal.getText().equals("100")==false) || (appLogicsTotal.getText().equals("100")==false))
      {
        NASUtil.setCursor(Cursor.DEFAULT_CURSOR);
        // When both totals are off, the server-load tab is shown.
        if (serverTotal.getText().equals("100")==false)
          tabPanel.select(NASUtil.getString("admin", "tabSvrLoad"));
        else
          tabPanel.select(NASUtil.getString("admin", "tabLogicCrit"));
            
        // The dialog tells the user the weights must add up to 100; the method then returns with
        // the node untouched.
        NASUtil.dialogOK(NASUtil.getString("admin", "dlgAdmin"),
                         NASUtil.getString("admin", "msgValsNot100"));

        return;
      }

      // An empty interval field has no value to send, so the user is asked to fill it in and
      // nothing is written to the node.
      if (lb_bcast.getText().equals("") || lb_bcastApplogic.getText().equals("")
          || lb_bcastServer.getText().equals("") || lb_bcastServerLoad.getText().equals("")
          || lb_bcastCpu.getText().equals("") || lb_bcastHardDrive.getText().equals("")
          || lb_bcastMemThrash.getText().equals("") || lb_bcastAppRun.getText().equals("")
          || lb_maxHops.getText().equals(""))
      {
        // The advanced tab is brought forward, since all nine checked fields live there.
        NASUtil.setCursor(Cursor.DEFAULT_CURSOR);
        tabPanel.select(NASUtil.getString("admin", "tabAdvanced"));
        NASUtil.dialogOK(NASUtil.getString("admin", "dlgAdmin"),
                         NASUtil.getString("admin", "errEmptyEntry"));
        return;
      }

      // Store the settings in the node and remember them for reset().
      n.loadbal_attr.lb_svrRespTime = lb_svrRespTime.getText();
      // Weights come from value-label texts, which are decimal strings of slider values, so the
      // parsing below succeeds for them.
      n.loadbal_attr.lb_cpu = lb_cpu.getText();
      n.loadbal_attr.lb_hardDrive = lb_hardDrive.getText();
      n.loadbal_attr.lb_memThrash = lb_memThrash.getText();
      n.loadbal_attr.lb_appCount = lb_appCount.getText();
      // Holders are updated to the values being applied, so a later reset() restores these.
      srRespTime.setText(lb_svrRespTime.getText());
      srCPU.setText(lb_cpu.getText());
      srDisk.setText(lb_hardDrive.getText());
      srMemory.setText(lb_memThrash.getText());
      srAppLogics.setText(lb_appCount.getText());
      // Application-logic weights are stored in the node and mirrored into their holders in the
      // same way.
      n.loadbal_attr.lb_appRespTime = lb_appRespTime.getText();
      n.loadbal_attr.lb_resultsCache = lb_resultsCache.getText();
      n.loadbal_attr.lb_avgRunTime = lb_avgRunTime.getText();
      n.loadbal_attr.lb_lastTimeRun = lb_lastTimeRun.getText();
      n.loadbal_attr.lb_hits = lb_hits.getText();
      n.loadbal_attr.lb_serverLoad = lb_serverLoad.getText();
      arRespTime.setText(lb_appRespTime.getText());
      arResults.setText(lb_resultsCache.getText());
      arRuntime.setText(lb_avgRunTime.getText());
      arLastTime.setText(lb_lastTimeRun.getText());
      arHits.setText(lb_hits.getText());
      arServerLoad.setText(lb_serverLoad.getText());
      // Interval texts are stored as typed and parsed only when the packet is built.
      n.loadbal_attr.lb_bcast = lb_bcast.getText();
      n.loadbal_attr.lb_bcastApplogic = lb_bcastApplogic.getText();
      n.loadbal_attr.lb_bcastServer = lb_bcastServer.getText();
      n.loadbal_attr.lb_bcastServerLoad = lb_bcastServerLoad.getText();
      n.loadbal_attr.lb_bcastCpu = lb_bcastCpu.getText();
      n.loadbal_attr.lb_bcastHardDrive = lb_bcastHardDrive.getText();
      n.loadbal_attr.lb_bcastMemThrash = lb_bcastMemThrash.getText();
      n.loadbal_attr.lb_bcastAppRun = lb_bcastAppRun.getText();
      n.loadbal_attr.lb_maxHops = lb_maxHops.getText();

      // All value labels go back to black, since their values are now the stored ones.
      lb_svrRespTime    .    setForeground(Color.black);
      lb_appRespTime    .    setForeground(Color.black);
      lb_cpu            .    setForeground(Color.black);
      lb_hardDrive      .    setForeground(Color.black);
      lb_memThrash      .    setForeground(Color.black);
      lb_appCount       .    setForeground(Color.black);
      lb_resultsCache   .    setForeground(Color.black);
      lb_avgRunTime     .    setForeground(Color.black);
      lb_lastTimeRun    .    setForeground(Color.black);
      lb_hits           .    setForeground(Color.black);
      lb_serverLoad     .    setForeground(Color.black);


      // Put the values into the RPC packet and send it off
      KSRPCPacket out = n.inPacket;
      // Reply packet; stays null until executeRPC returns.
      KSRPCPacket in = null;
      // Holds the last successfully parsed value. It starts at -1, which is what is sent if the
      // very first parse fails.
      int    num = -1;
      // Incremented once per setting block; with twenty unconditional blocks it always reaches 20.
      int    count = 0;

      // The node's packet object is reused for every call, including the retry, so arguments from
      // the previous call are cleared first.
      out.resetInputArgs();

      // Message type and two leading header arguments, written in this order before the node id.
      out.setMessageType(100);
      out.appendInputArgument((short) 18);
      out.appendInputArgument((byte) 30);

      // Node id written after the header arguments and before the length placeholder.
      out.appendInputArgument(n.id);

      // Placeholder for the length of the argument block
      int lengthIdx = out.getCurrentIndex();
      // Zero reserved at lengthIdx, overwritten once all settings have been appended.
      out.appendInputArgument((short) 0);

      // Placeholder for the number of code/value pairs
      int countIdx   = out.getCurrentIndex();
      // startIdx equals countIdx, so the length written later covers the count field, the byte
      // after it and all twenty triples, but not the length field itself.
      int startIdx   = out.getCurrentIndex();
      // Zero reserved at countIdx for the number of triples.
      out.appendInputArgument((short) 0);
      // A zero byte follows the count placeholder.
      out.appendInputArgument((byte) 0);

      // Code, type and value of each setting.  A value that fails to
      // parse is sent with the previously parsed value.
      
      out.appendInputArgument((short) 95);
      // Each setting is a short code, the byte 40 and an int value; here code 95 carries the
      // application response time.
      out.appendInputArgument((byte) 40);
      try
      {
         // Parse failures are only logged; the triple is still appended, so the packet always
         // holds twenty triples.
         num = Integer.parseInt(n.loadbal_attr.lb_appRespTime);
      }
      catch (NumberFormatException x)
      {
         NASUtil.printError("Invalid app response time: " 
                                 + n.loadbal_attr.lb_appRespTime);
      }
      // Appended after the try block, so it runs whether or not the parse succeeded.
      out.appendInputArgument(num);
      count++;

      // Code 45 carries the server response time, in the same three-part layout.
      out.appendInputArgument((short) 45);
      out.appendInputArgument((byte) 40);
      try
      {
         num = Integer.parseInt(n.loadbal_attr.lb_svrRespTime);
      }
      catch (NumberFormatException x)
      {
         NASUtil.printError("Invalid response time: " 
                                 + n.loadbal_attr.lb_svrRespTime);
      }
      out.appendInputArgument(num);
      count++;

      // Codes 10 through 40 carry the CPU, disk, memory and queued-request weights, in that order.
      out.appendInputArgument((short) 10);
      out.appendInputArgument((byte) 40);
      try
      {
         num = Integer.parseInt(n.loadbal_attr.lb_cpu);
      }
      catch (NumberFormatException x)
      {
         NASUtil.printError("Invalid cpu load: " 
                                 + n.loadbal_attr.lb_cpu);
      }
      out.appendInputArgument(num);
      count++;

      out.appendInputArgument((short) 20);
      out.appendInputArgument((byte) 40);
      try
      {
         num = Integer.parseInt(n.loadbal_attr.lb_hardDrive);
      }
      catch (NumberFormatException x)
      {
         NASUtil.printError("Invalid disk io: " 
                                 + n.loadbal_attr.lb_hardDrive);
      }
      out.appendInputArgument(num);
      count++;

      out.appendInputArgument((short) 30);
      out.appendInputArgument((byte) 40);
      try
      {
         num = Integer.parseInt(n.loadbal_attr.lb_memThrash);
      }
      catch (NumberFormatException x)
      {
         NASUtil.printError("Invalid mem thrash: " 
                                 + n.loadbal_attr.lb_memThrash);
      }
      out.appendInputArgument(num);
      count++;

      out.appendInputArgument((short) 40);
      out.appendInputArgument((byte) 40);
      try
      {
         num = Integer.parseInt(n.loadbal_attr.lb_appCount);
      }
      catch (NumberFormatException x)
      {
         NASUtil.printError("Invalid app count: " 
                                 + n.loadbal_attr.lb_appCount);
      }
      out.appendInputArgument(num);
      count++;

      // Codes 50 through 90 carry the remaining application-logic weights: results cache, average
      // run time, last run, hits and server load.
      out.appendInputArgument((short) 50);
      out.appendInputArgument((byte) 40);
      try
      {
         num = Integer.parseInt(n.loadbal_attr.lb_resultsCache);
      }
      catch (NumberFormatException x)
      {
         NASUtil.printError("Invalid results cache: " 
                                 + n.loadbal_attr.lb_resultsCache);
      }
      out.appendInputArgument(num);
      count++;

      out.appendInputArgument((short) 60);
      out.appendInputArgument((byte) 40);
      try
      {
         num = Integer.parseInt(n.loadbal_attr.lb_avgRunTime);
      }
      catch (NumberFormatException x)
      {
         NASUtil.printError("Invalid avg runtime: " 
                                 + n.loadbal_attr.lb_avgRunTime);
      }
      out.appendInputArgument(num);
      count++;

      out.appendInputArgument((short) 70);
      out.appendInputArgument((byte) 40);
      try
      {
         num = Integer.parseInt(n.loadbal_attr.lb_lastTimeRun);
      }
      catch (NumberFormatException x)
      {
         NASUtil.printError("Invalid last time run: " 
                                 + n.loadbal_attr.lb_lastTimeRun);
      }
      out.appendInputArgument(num);
      count++;

      out.appendInputArgument((short) 80);
      out.appendInputArgument((byte) 40);
      try
      {
         num = Integer.parseInt(n.loadbal_attr.lb_hits);
      }
      catch (NumberFormatException x)
      {
         NASUtil.printError("Invalid hits: " 
                                 + n.loadbal_attr.lb_hits);
      }
      out.appendInputArgument(num);
      count++;

      out.appendInputArgument((short) 90);
      out.appendInputArgument((byte) 40);
      try
      {
         num = Integer.parseInt(n.loadbal_attr.lb_serverLoad);
      }
      catch (NumberFormatException x)
      {
         NASUtil.printError("Invalid server load: " 
                                 + n.loadbal_attr.lb_serverLoad);
      }
      out.appendInputArgument(num);
      count++;

      // Codes 100 through 170 carry the interval fields. These texts were only checked to be
      // non-empty, so a non-numeric entry falls back to the previous value.
      out.appendInputArgument((short) 100);
      out.appendInputArgument((byte) 40);
      try
      {
         num = Integer.parseInt(n.loadbal_attr.lb_bcast);
      }
      catch (NumberFormatException x)
      {
         NASUtil.printError("Invalid bcast: " 
                                 + n.loadbal_attr.lb_bcast);
      }
      out.appendInputArgument(num);
      count++;

      out.appendInputArgument((short) 110);
      out.appendInputArgument((byte) 40);
      try
      {
         num = Integer.parseInt(n.loadbal_attr.lb_bcastApplogic);
      }
      catch (NumberFormatException x)
      {
         NASUtil.printError("Invalid bcast applogic: " 
                                 + n.loadbal_attr.lb_bcastApplogic);
      }
      out.appendInputArgument(num);
      count++;

      out.appendInputArgument((short) 120);
      out.appendInputArgument((byte) 40);
      try
      {
         num = Integer.parseInt(n.loadbal_attr.lb_bcastServer);
      }
      catch (NumberFormatException x)
      {
         NASUtil.printError("Invalid bcast server: " 
                                 + n.loadbal_attr.lb_bcastServer);
      }
      out.appendInputArgument(num);
      count++;

      out.appendInputArgument((short) 130);
      out.appendInputArgument((byte) 40);
      try
      {
         num = Integer.parseInt(n.loadbal_attr.lb_bcastServerLoad);
      }
      catch (NumberFormatException x)
      {
         NASUtil.printError("Invalid bcast server load: " 
                                 + n.loadbal_attr.lb_bcastServerLoad);
      }
      out.appendInputArgument(num);
      count++;

      out.appendInputArgument((short) 140);
      out.appendInputArgument((byte) 40);
      try
      {
         num = Integer.parseInt(n.loadbal_attr.lb_bcastCpu);
      }
      catch (NumberFormatException x)
      {
         NASUtil.printError("Invalid bcast cpu: " 
                                 + n.loadbal_attr.lb_bcastCpu);
      }
      out.appendInputArgument(num);
      count++;

      out.appendInputArgument((short) 150);
      out.appendInputArgument((byte) 40);
      try
      {
         num = Integer.parseInt(n.loadbal_attr.lb_bcastHardDrive);
      }
      catch (NumberFormatException x)
      {
         NASUtil.printError("Invalid bcast disk I/O: " 
                                 + n.loadbal_attr.lb_bcastHardDrive);
      }
      out.appendInputArgument(num);
      count++;

      out.appendInputArgument((short) 160);
      out.appendInputArgument((byte) 40);
      try
      {
         num = Integer.parseInt(n.loadbal_attr.lb_bcastMemThrash);
      }
      catch (NumberFormatException x)
      {
         NASUtil.printError("Invalid bcast mem thrash: " 
                                 + n.loadbal_attr.lb_bcastMemThrash);
      }
      out.appendInputArgument(num);
      count++;

      out.appendInputArgument((short) 170);
      out.appendInputArgument((byte) 40);
      try
      {
         num = Integer.parseInt(n.loadbal_attr.lb_bcastAppRun);
      }
      catch (NumberFormatException x)
      {
         NASUtil.printError("Invalid bcast app run: " 
                                 + n.loadbal_attr.lb_bcastAppRun);
      }
      out.appendInputArgument(num);
      count++;

      // Code 180 carries the max hops field, the last of the twenty triples.
      out.appendInputArgument((short) 180);
      out.appendInputArgument((byte) 40);
      try
      {
         num = Integer.parseInt(n.loadbal_attr.lb_maxHops);
      }
      catch (NumberFormatException x)
      {
         NASUtil.printError("Invalid bcast max hops: " 
                                 + n.loadbal_attr.lb_maxHops);
      }
      out.appendInputArgument(num);
      count++;


      // All is ready, insert the count of code/value pairs and the
      //    overall length of the args.
      if (count > 0)
      {
         // Goes back to the reserved count position and writes 20.
         out.appendInputArgument(countIdx, (short) count);
         // Length is the current index minus startIdx. It is written after the count, since both
         // positions were fixed before the triples were appended.
         out.appendInputArgument(lengthIdx, 
                                  (short) (out.getCurrentIndex() - startIdx));
         in = n.executeRPC(out, KSAdminConsts.MAXTIMEOUT);
         // A null reply means no answer from the node. The dialog names the node and host, and the
         // panel is reset.
         if( in == null )
         {
            NASUtil.dialogOK(NASUtil.getString("admin", "dlgAdmin"),
                             MessageFormat.format(
                                NASUtil.getString("admin", "msgErrOnSvrChg"),
                                     new Object[] 
                                     {
                                        n.name, n.host
                                     }));
            // reset() reloads the sliders from the holders and the intervals from the node's
            // attributes.
            reset();
            NASUtil.setCursor(Cursor.DEFAULT_CURSOR);
            return;
         }

         // Something went wrong
         if( in.getCmdStatus() == 1 )
         {
            // Status string from the reply, passed into the failure dialog as its third argument.
            String errStatus = in.getStatusString();
            // A null status string, or any message without this exact prefix, ends in the failure
            // dialog and a reset. Only this prefix leads to ticket renewal, and only once: a retry
            // that is refused again ends in the failure dialog too.
            if (errStatus == null || !errStatus.startsWith(
                  "kas> client not authorized to run admin command") || retrying)
            {
               // Reset to previous values and inform user
               NASUtil.dialogOK(NASUtil.getString("admin", "dlgAdmin"),
                                MessageFormat.format(
                                   NASUtil.getString("admin", "msgFailSvrChg"), 
                                   new Object[] 
                                   {
                                      n.name, n.host, errStatus
                                   }));
               // Reset and default cursor follow the failure dialog, as in the no-reply case.
               reset();
               NASUtil.setCursor(Cursor.DEFAULT_CURSOR);
               return;
            }

            // Only reached for the not-authorized prefix on the first attempt. The node is asked
            // for a new ticket before the single retry.
            n.getNewTicket();
            // A node that is not enabled after ticket renewal gets the same failure dialog and
            // reset, without a retry.
            if (!n.isEnabled())
            {
               NASUtil.dialogOK(NASUtil.getString("admin", "dlgAdmin"),
                                MessageFormat.format(
                                   NASUtil.getString("admin", "msgFailSvrChg"), 
                                   new Object[] 
                                   {
                                      n.name, n.host, errStatus
                                   }));
               reset();
               NASUtil.setCursor(Cursor.DEFAULT_CURSOR);
               return;
            }
            // The nested call repeats every validation and rebuilds the whole packet from the
            // attributes already stored in the node.
            retrying = true;
            // The nested call restores the cursor itself, and this call does so again at the end.
            apply();
            // Cleared after the nested call returns, so a later apply() may renew the ticket
            // again.
            retrying = false;
         }
         else
         {
            // On success, the interval fields are rewritten from the node's attribute strings,
            // which hold the texts just sent.
            lb_bcast.setText(n.loadbal_attr.lb_bcast);
            lb_bcastApplogic.setText(n.loadbal_attr.lb_bcastApplogic);
            lb_bcastServer.setText(n.loadbal_attr.lb_bcastServer);
            lb_bcastServerLoad.setText(n.loadbal_attr.lb_bcastServerLoad);
            lb_bcastCpu.setText(n.loadbal_attr.lb_bcastCpu);
            lb_bcastHardDrive.setText(n.loadbal_attr.lb_bcastHardDrive);
            lb_bcastMemThrash.setText(n.loadbal_attr.lb_bcastMemThrash);
            lb_bcastAppRun.setText(n.loadbal_attr.lb_bcastAppRun);
            lb_maxHops.setText(n.loadbal_attr.lb_maxHops);
         }
      }
      // Normal exit: default cursor after success or after the retry path.
      NASUtil.setCursor(Cursor.DEFAULT_CURSOR);

   }
}
