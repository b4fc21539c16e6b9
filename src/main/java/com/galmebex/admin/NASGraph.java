package com.galmebex.admin;

import com.galmebex.tools.KSRPCPacket;
import com.galmebex.tools.NASUtil;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.MessageFormat;
import java.util.Vector;

/**
 * This class is responsible for polling server data and displaying this data
 * in the form of a graph. Each plotted value is identified by a dlm id and
 * a stat id. Since the range of a value can't be guessed in advance, the
 * following parameters can be adjusted for each plot : <ul> 
 * <li> <b>color</b> : The color of the line graph as displayed.
 *  </li><li> <b>scale</b> : The logical scale of the items to be graphed. 
 * Sampled values are divided by the scale before they are drawn.
 *  </li><li> <b>incremental</b> : If this parameter is true, then the graph
 * draws the change of the sampled value since the previous sample. If not,
 * the value will be drawn directly.
 * </li></ul>
 * NASGraph can also log the sampled values as well as color and graph
 * parameters to a file. This is not enabled by default. To enable this, use
 * the <code>enableLogToFile</code> function and pass to it the output file. <p>
 * The <code>setInterval</code> function is used to modify the interval in 
 * seconds from one sample to another.
 */
public class NASGraph extends Canvas implements Runnable {
    /**
     * All the data to be displayed in the graph is stored in an array
     * of type <code>KSMonitorElement</code> elements.
     */
    class KSMonitorElement {
        /**
         * @param node the node whose values are being monitored.
         */
        KSMonitorElement(NASProcessNode node, boolean incr, short did, short sid,
                         double scale, Color color) {
            // The request is built once and resent by every getSample call, so the ids stay fixed
            // for the element's life. setAttr swaps in a new element instead of editing them.
            m_node = node; m_interval = incr; m_dlmId = did; m_statId = sid;
            m_scale = scale; m_color = color;
            m_dataArray = new long[NASGraph.MAXHPTS];
            inPacket = new KSRPCPacket();
            inPacket.resetInputArgs();
            inPacket.setTicket(node.getKES().rpcTicket);
            inPacket.setMessageType(140);
            // target dlm command.
            inPacket.appendInputArgument(did);
            inPacket.appendInputArgument((byte) 60);
            inPacket.appendInputArgument(node.getKES().id);
            inPacket.appendInputArgument(node.id);
            inPacket.appendInputArgument((short) 1);
            inPacket.appendInputArgument(sid);
            // Must follow the array allocation above, since it fills every slot with INVALID_DATA.
            clearData();
        }
        NASProcessNode   m_node;        // the node whose values are monitored
        long             m_dataArray[]; // store data
        boolean          m_interval = true;
        /**
         * INVALID_DATA here means no sample yet, so the first incremental sample only primes it.
         */
        long             m_lastValue = INVALID_DATA;
        double           m_scale = 1.0;
        Color            m_color;
        KSRPCPacket      inPacket;
        short            m_dlmId;
        short            m_statId;
        /**
         * clears all stored data.
         */
        void clearData() {
            for(int i = 0; i< NASGraph.MAXHPTS; i++) {
                m_dataArray[i] = NASGraph.INVALID_DATA;
            }
            m_lastValue = INVALID_DATA;
        }
        /**
         * invalid data is indicated by value -1
         * @param index the index for which the validitiy is being checked.
         * 
         */
        public boolean isValidData(int index) {
            // index must lie in 0..MAXHPTS-1. A real reading of -1 also counts as a gap.
            if (m_dataArray[index] == NASGraph.INVALID_DATA) {
                return false;
            }
            return true;
        }
        /**
         * get a reading of the attribute that is being tracked. This is
         * a blocking call.
         */
        void getSample() {
            // Blocks for up to MAXTIMEOUT while holding the NASGraph lock taken in getSamples.
            KSRPCPacket retPacket =
             m_node.getMonitorRPC().executeRPC(inPacket, KSAdminConsts.MAXTIMEOUT);
            long tmpStats = 0;
            if (retPacket != null && retPacket.getCmdStatus() == 0) {
                // The reply fields must be read in this order; only the final int is kept.
                retPacket.getShort(); //dlm id
                retPacket.getLong(); // timestamp of execution. 
                retPacket.getShort(); // stat id.
                tmpStats = retPacket.getInt();
            } else {
                NASUtil.printError(
                  "stat RPC failed:" + retPacket);
                if(NASUtil.getDebug() && retPacket != null) {
                    retPacket.dumpOutput();
                }
                // On failure the previous slot is reused; it may itself hold INVALID_DATA, which
                // leaves a gap.
                tmpStats = m_dataArray[m_prev];
            }
            // the received value is the total value. If incremental is
            // required, changes needs to be found first.
            if(m_interval) {
                // this is an incremental quantity
                if (tmpStats < 0 || tmpStats < m_lastValue) {
                    // just copy the old value as the new value; as if
                    // no change happened since the last iteration.
                    tmpStats = m_lastValue;
                }
                // the first sample only initializes m_lastValue.
                if (m_lastValue != NASGraph.INVALID_DATA) {
                    // Example: last 120, reading 150 stores 30 and keeps 150; a following 90 is
                    // clamped to 150 and stores 0, so deltas are never negative. A negative first
                    // reading is clamped to INVALID_DATA, so priming repeats next time.
                    m_dataArray[m_scanline] =  tmpStats - m_lastValue;
                }
                m_lastValue = tmpStats;
            } else {
                if (tmpStats < 0) { // retrieve old value.
                    // A negative absolute reading reuses the previous slot instead.
                    tmpStats = m_dataArray[m_prev];
                }
                m_dataArray[m_scanline] = tmpStats;
            }
        }
        /**
         * presents a user friendly representation of this object.
         */

        public String toString() {
            // An inner switch with no match falls through to the later dlm cases, so an unmatched
            // stat id can take a label from another dlm. For example, dlm 18 with stat 60 gives
            // valAvgExecTime.
            switch(m_dlmId) {
              case 18:
                switch(m_statId) {
                    case 10:
                        return NASUtil.getString("admin", "valCpuLoad");
                    case 20:
                        return NASUtil.getString("admin", "valDiskLoad");
                    case 30:
                        return NASUtil.getString("admin", "valMemThrash");
                    case 40:
                        return NASUtil.getString("admin", "valReqQd");
                    default:
                        break;
                }
                // no break.
              case 17:
                switch(m_statId) {
                    case 10:
                        return NASUtil.getString("admin", "valCacheRes");
                    default:
                        break;
                }
                // no break.
              case 11:
                switch(m_statId) {
                    case 20:
                        // Same stat, two labels: the per-interval count or the running total.
                        if (m_interval) {
                            return NASUtil.getString("admin", "valReqInt");
                        }
                        return NASUtil.getString("admin", "valTotReq");
                    case 60:
                        return NASUtil.getString("admin", "valAvgExecTime");
                    default:
                        break;
                }
                // no break.
              case 14:
                switch(m_statId) {
                    case 60:
                        return NASUtil.getString("admin", "valBytesInt");
                    case 80:
                        return NASUtil.getString("admin", "valBytesRecv");
                    default:
                        break;
                }
                // no break.
              case 22:
                switch(m_statId) {
                    case 10:
                        return NASUtil.getString("admin", "valQryInt");
                    case 40:
                        return NASUtil.getString("admin", "valDataConn");
                    case 50:
                        return NASUtil.getString("admin", "valCacheConn");
                    default:
                        break;
                }
                // no break.
              case 5:
                switch(m_statId) {
                    case 20:
                        return NASUtil.getString("admin", "valThreads");
                    default:
                        break;
                }
                // no break.
              case 24:
                switch(m_statId) {
                    case 30:
                        return NASUtil.getString("admin", "valTransInt");
                    case 40:
                        return NASUtil.getString("admin", "valRbackInt");
                    default:
                        break;
                }
                // no break.
              default:
                break;
            }
            // Unlabelled pairs read, e.g., "dlm_3_id_7" for dlm 3, stat 7.
            return "dlm_" + new Integer(m_dlmId).toString() + "_id_" + new Integer(m_statId).toString();
        }

    }
    /**
     * the horizontal margin on left and right sides. This is used for
     * drawing the axis as well as the scale ticks.
     */
    private static final int HMARGIN = 20;
    /**
     * the vertical margin.
     */
    private static final int VMARGIN = 20;
    /**
     * the maximum number of horizontal points on screen.
     */
    private static final int MAXHPTS = 100;
    /**
     * The height above the Y-axis that the graph can be drawn in.
     * Used for drawing that value used for the topmost divisor
     * in the graph.
     */
    private static final int TOPMARGIN = 5;
    /**
     * Number of milliseconds in one second.
     */
    private static final int MILLISEC_PER_SEC = 1000;
    /**
     * static for denoting an invalid graph point.
     */
    private static final int INVALID_DATA = -1;
    /**
     * Whether the graph has been sterted. Used in paint() to 
     * to create a "watch" on kickstarting the monitor thread
     * which fetches data. The monitor thread should not be kickstarted
     * if it was not being viewed.
     */
    private boolean graphStarted = false;
    /**
     * Written only from getSamples; the autoflush sends each println straight to the file.
     */
    private PrintWriter logWriter;
    private boolean logToFile = false;
    /**
     * A Thread can be started only once; paint calls start() once, guarded by graphStarted.
     * removeNotify clears both, so the thread ends and the next paint starts a new one.
     */
    volatile Thread runner;
    /** All data being charted will be stored in an array */
    Vector m_elements = new Vector(16);
    /**
     * Offscreen buffer sized to the canvas. drawGraph makes a new one only when this is null,
     * which invalidate() arranges.
     */
    Image m_offImage;
    Graphics m_offG;
    /** What is the index for current line being scanned */
    int m_scanline = 0;
    /** Index for previous and next lines */
    int m_prev = m_scanline - 1;
    /**
     * run() recomputes m_prev and m_next before the first sample, so the initial -1 is never used
     * as an index.
     */
    int m_next = m_scanline + 1;

    /**
    * the sampling interval in seconds.
    */
    private long m_timescale = 5;
    private String m_xaxis_label;
    /**
     * drawGraph uses it, so it must be set by addNotify before the first draw at a nonzero size.
     */
    private FontMetrics fm;
    private int legendHOffset; // move the origin down a little.
    /**
     * Reference to the parent that creates this object.
     */
    private Component parent;
    /**
     * create a graphic control object. All data ploting of interest
     * should be added using the addDataPlot() call.
     * @param parent the parent component. Might be of limited use.
     * Note that the parent is not added to the container. Only a 
     * reference is needed.
     */
    public NASGraph(Component parent) {
        super();
        this.parent = parent;
        setFont(NASUtil.getFixedFont());
        repaint();
    }
    /**
     * sets the attribute id for an existing component.
     */
    public synchronized void setAttr(int pos, boolean interval, short dlmId, short statId) {
        // A bad pos throws ArrayIndexOutOfBoundsException.
        KSMonitorElement elem = (KSMonitorElement)m_elements.elementAt(pos);
        if (dlmId == elem.m_dlmId && statId == elem.m_statId && interval == elem.m_interval) {
            return; // nothing to do.
        }
        // create a new element and replace it. This ensures
        // that the thread running the graph won't suddenly encounter
        // change in field.
        KSMonitorElement newElem = new KSMonitorElement(elem.m_node, interval, dlmId,
          statId, elem.m_scale, elem.m_color);
        // The new element starts with cleared data, so this plot restarts empty.
        m_elements.setElementAt(newElem, pos);
        forceUpdate();
    }
    /**
     * sets the color for element stored at the required position.
     */
    public synchronized void setColor(int pos, Color c) {
        KSMonitorElement elem = (KSMonitorElement)m_elements.elementAt(pos);
        // Edited in place; drawGraph takes the same lock, so it never sees a half-done change.
        elem.m_color = c;
        forceUpdate();
    }
    /**
     * change the data point's logical scale.
     */
    public synchronized void setScale(int pos, double scale) {
        KSMonitorElement elem = (KSMonitorElement)m_elements.elementAt(pos);
        elem.m_scale = scale;
        forceUpdate();
    }
    /**
     * change the sampling period.
     * @param interval the time period in seconds since the last sample.
     */
    public synchronized void setInterval(int interval) {
        // wake the sampling thread if the interval gets shorter.
        boolean shiftCurve = (m_timescale > interval)? true: false;
        m_timescale = interval;
        setXAxisLabel();
        if (shiftCurve) {
            // Only a shorter interval ends the current wait early; a longer one applies after it.
            // An interval of 0 makes wait(0) block until a notify. A negative one makes wait throw
            // IllegalArgumentException on the sampling thread.
            notify();    // notify the monitor loop to be woken up.
        }
        forceUpdate();
    }
    private void setXAxisLabel() {
        Object vals[] = null;
        // The label gives the time per grid column, five samples: 5 s reads 25 seconds, 60 s reads
        // 60/12 = 5 minutes. The unit follows the interval, not the column time, and division
        // truncates: 20 s gives 100 seconds, 90 s gives 7 minutes.
        if(m_timescale / (24 * 60 * 60) >= 1) {
                vals = new Object[2];
                vals[0] = String.valueOf(m_timescale / (24 * 60 * 60 / 5));
                vals[1] = NASUtil.getString("admin", "strDays");
        } else if(m_timescale / (60 * 60) >= 1) {
                vals = new Object[2];
                vals[0] = String.valueOf(m_timescale / (60 * 60 / 5));
                vals[1] = NASUtil.getString("admin", "strHrs");
        } else if(m_timescale / 60 >= 1) {
                vals = new Object[2];
                vals[0] = String.valueOf(m_timescale / (60 / 5));
                vals[1] = NASUtil.getString("admin", "strMins");
        } else {
                vals = new Object[2];
                vals[0] = String.valueOf(m_timescale * 5);
                vals[1] = NASUtil.getString("admin", "strSecs");
        }
        m_xaxis_label = MessageFormat.format(NASUtil.getString("admin", "labelTickTime"),
           vals);
    }
    public void start() {
        if (runner == null) {
            runner = new Thread(this);
        }
        // Throws IllegalThreadStateException if this thread was already started.
        runner.start();
    }
    public void resume() {
        if (runner == null) {
            runner = new Thread(this);
        }
        // resume() does not start a thread it has just created.
        runner.resume();
    }
    public synchronized void suspend() {
        // Holding the lock, the thread cannot be stopped inside a round while it holds the graph,
        // which would leave paint and every setter waiting for ever.
        if (runner != null) {
            runner.suspend();
        }
    }
    public void removeNotify() {
        // End the sampling thread; once the graph is shown again, paint starts a new one.
        Thread t = runner;
        runner = null;
        graphStarted = false;
        if (t != null) {
            t.interrupt();
            // a stopped thread must run on to see that it has to end.
            t.resume();
        }
        super.removeNotify();
    }
    public void addNotify() {
        super.addNotify();
        setBackground(Color.white);
        fm = getFontMetrics(getFont());
        // Half the font height less the descent, e.g. height 14 and descent 3 give 4, roughly
        // centring a tick label on its grid line.
        legendHOffset = (fm.getHeight() / 2 - fm.getDescent());
        // The label must exist before drawGraph draws it.
        setXAxisLabel();
    }

    public void invalidate() {
        /* Propagate invalidate call to the parent object's super */
        super.invalidate();
        if (m_offImage != null) {
            // The next drawGraph then allocates a buffer at the new size.
            m_offImage.flush();
            m_offImage = null;
        }
    }

    public synchronized void paint(Graphics g) {
        if (!graphStarted) {
            // The first paint starts the sampling thread instead of drawing.
            graphStarted = true;
            // startup the monitor thread.
            start();
        } else if (m_offImage == null) {
            drawGraph();
        }
        if (m_offImage != null) {
            g.drawImage(m_offImage, 0, 0, this);
        }
    }

    public void update(Graphics g) {
        // Skips the default background clear, so the canvas does not flicker; the offscreen image
        // covers it all.
        paint(g);
    }
    /**
     * forceably recreates and redraws the offscreen and
     * paints it on screen. Equivalent to update().
     */
    public synchronized void forceUpdate() {
        // Called from the sampling thread and from the setters. Holding the graph's lock, the
        // sampling thread cannot be stopped by suspend() inside repaint or getGraphics, where it
        // may hold or wait for a lock of the event queue that the window then waits for.
        drawGraph();
        repaint();
        Graphics g = getGraphics();
        if (g != null) {
            update(g);
            g.dispose();
        }
    }

    /**
     * adds a new dataplot. The graph of this component will contain
     * a line plot of the selected entity.
     * @param node the node whose statistics are plotted.
     * @param incr whether the value of points
     * is desired as the absolute or the incremental value.
     * @param dlmid the dlm id.
     * @param statid entity's stat id.
     * @param scale what logical scale is the graph being displayed to.
     * @param color the color of the plot.
     */
    public synchronized void addDataPlot(NASProcessNode node, boolean incr, short dlmid,
                              short statid, double scale, Color color) {
        KSMonitorElement elem = new KSMonitorElement(node, incr, dlmid, statid,
          scale, color);
        m_elements.addElement(elem);
        forceUpdate();
    }
    /**
     * remove a dataplot. Removing the last dataplot on a graph will 
     * render it blank.
     * @param pos index of the element to be removed.
     */
    public synchronized void removeDataPlot(int pos) {
        m_elements.removeElementAt(pos);
        forceUpdate();
    }
    /**
     * blocks the calling thread for the specified amount of time. Unlike
     * <code>Thread.sleep()</code>, the wait ends early when
     * <code>notify()</code> is called, e.g. by <code>setInterval()</code>.
     * @param wait the amount of time (in millisec) for which the 
     * thread should be stopped.
     */
    private synchronized void waitSample (long wait) {
        try {
            // wait() needs this object's monitor and releases it, so setters and paint can run
            // during the pause.
            wait(wait);
        } catch (InterruptedException e) {
            // an interrupt just ends the wait early.
        }
    }
    /**
     * Holds the lock across every blocking RPC, so setters and paint wait for the whole round.
     * Elements are sampled last to first.
     */
    private synchronized void getSamples() {
        // this has to be performed atomically, otherwise partial
        // attribute list will be sent.
        KSMonitorElement m = null;
        for(int i = m_elements.size(); i-- > 0;) {
            m =  (KSMonitorElement) m_elements.elementAt(i);
            m.getSample();
            if(logToFile) {
                logWriter.print(m.m_node.parent.toString() + " ");
                logWriter.print(m.m_node.toString() + " [");
                // The colour is written red, blue, green in that order.
                logWriter.print(m.m_color.getRed());
                logWriter.print(",");
                logWriter.print(m.m_color.getBlue());
                logWriter.print(",");
                logWriter.print(m.m_color.getGreen());
                logWriter.print("] <");
                logWriter.print(m.m_scale);
                logWriter.print("> <");
                logWriter.print(m.toString());
                logWriter.print(">=");
                // An incremental element's first sample leaves this slot unwritten, so the logged
                // value is whatever it held, -1 after a clear.
                logWriter.print(m.m_dataArray[m_scanline]);
                logWriter.print(" <");
                logWriter.print(m_timescale);
                logWriter.println(">");
            } // end-if for logToFile

        }
    }
    /**
     * enables logging of each sample taken by this object to a file.
     * @param fileName the file where all log info is stored.
     * @throws SecurityException
     * @throws IOException
     */
    public synchronized void enableLogToFile(File fileName)
      throws IOException, FileNotFoundException, SecurityException {
        // The file is opened before logging is turned on, so a file that cannot be opened leaves
        // the previous state, and the sampling thread never meets logging on without a writer.
        PrintWriter newWriter = new PrintWriter(new FileOutputStream(fileName), true);
        if (logWriter != null) {
            logWriter.close();
        }
        logWriter = newWriter;
        // write the column header.
        logWriter.println(NASUtil.getString("admin", "msgMonitorLogFormat"));
        logToFile = true;
    }
    /**
     * disables logging to file and closes the file.
     * Calling this function has no impact on the appearance of the GUI.
     */
    public synchronized void disableLogToFile() {
        logToFile = false;
        if (logWriter != null) {
            logWriter.close();
            logWriter = null;
        }
    }
    public void run() {
        // this function is the work horse of this class. It samples all
        // monitor elements and redraws the graph every m_timescale seconds.
        // This runs on a separate thread as a result of creating a
        // "Runnable" object for this class.
        //
        // wait till we have at least one element.
        while(m_elements.size() ==0 && runner == Thread.currentThread()) {
            // Polls once a second until an element exists; removing every element later does not
            // stop the loop.
            waitSample(MILLISEC_PER_SEC);
        }
        while(runner == Thread.currentThread()) {
            // Slots form a ring of MAXHPTS: from scanline 99 next is 0 and prev is 98; from 0,
            // prev is 99.
            m_next = (m_scanline + 1) % MAXHPTS;
            m_prev = (m_scanline + MAXHPTS - 1) % MAXHPTS;
            getSamples();
            forceUpdate();
            // Advance only after drawing, so the bar sits just right of the newest point. At 5 s
            // per sample the ring holds 500 s.
            m_scanline = m_next;
            // m_timescale is read each pass, so setInterval applies from the next wait.
            waitSample(m_timescale * MILLISEC_PER_SEC);
        }
    }

    private synchronized void drawGraph() {
        // Request an image of correct size.
        Dimension size = this.getSize();

        // if the image size is nill, then no need to waste time to draw
        // onto it.
        if (size.width < 1 || size.height < 1) return;

        if (m_offImage == null) {
            // purge and get the image and the graphics objects.
            if (m_offG != null) {
                m_offG.dispose();
            }
            m_offImage = this.createImage(size.width, size.height);
            m_offG = m_offImage.getGraphics();
            // set the clipping region.
            m_offG.setClip(0,0,size.width, size.height);
        }
        // clear the slate using the ACTUAL size of the canvas.
        m_offG.setColor(Color.white);
        m_offG.fillRect(0, 0, size.width, size.height);
        // leave room for the axis legends.
        m_offG.translate(HMARGIN, -VMARGIN);
        // width in pixels of one grid column.
        int step = (size.width - HMARGIN) / HMARGIN;
        // HMARGIN doubles as the column count: width 500 gives step 480/20 = 24 px and a 480 px
        // window.
        int windowWidth = step * HMARGIN;
        if ( windowWidth > (size.width - HMARGIN)) {
            windowWidth = size.width - HMARGIN;
        }
        // height in pixels of one grid row.
        int windowHeight = (size.height - VMARGIN - TOPMARGIN)
                                / (TOPMARGIN * 2);
        // draw the X axis scale
        m_offG.setColor(Color.lightGray);

        // Draw the quanta of time
        for(int x = step; x < windowWidth; x += step) {
            m_offG.drawLine(x, VMARGIN+1, x, size.height - 1);
        }
        // draw the Y axis scale
        for(int y = 1; y < TOPMARGIN*2 + 1; y++) {
            m_offG.setColor(Color.lightGray);
            // Ten rows labelled 10..100, e.g. height 500 gives (500-20-5)/10 = 47 px each. After
            // the translate, y = size.height is the x axis, VMARGIN above the canvas bottom.
            int z = size.height - windowHeight * y;
            m_offG.drawLine(1, z, windowWidth, z);
            m_offG.setColor(Color.black);
            String tmpString = String.valueOf(y*10);
            // Labels sit left of the origin, inside HMARGIN.
            m_offG.drawString(tmpString, - fm.stringWidth(tmpString)-1,z + legendHOffset);
        }
        m_offG.setColor(Color.black);
        m_offG.drawLine(0, size.height,
                        windowWidth, size.height);    // x-axis
        // draw the time seen
        m_offG.drawString(m_xaxis_label,
                (windowWidth-fm.stringWidth(m_xaxis_label))/2, size.height + fm.getHeight());

        // draw the progression lines.
        KSMonitorElement m = null;
        // five samples per grid column.
        float xstep = step / 5.0F;
        // Drawn last to first, so element 0 ends up on top.
        for(int i = m_elements.size(); i-- > 0;) {
            m = (KSMonitorElement) m_elements.elementAt(i);
            // Pixels per unit, set so a value of 100*scale reaches the top row. With 47 px rows
            // and scale 1.0 that is 4.7 px per unit, so 50 plots on the row labelled 50; larger
            // values go past the grid and are clipped.
            float refYheight = (float)windowHeight / (float)(10 * m.m_scale);
            m_offG.setColor(m.m_color);

            // Five samples per column times 20 columns spreads all MAXHPTS points across the
            // window. x == m_scanline is skipped because the next slot holds the oldest sample,
            // MAXHPTS samples back.
            for(int x = 0; x < MAXHPTS; x++) {
                // the segment at the scanline is covered by the scanline bar.
                if (x != m_scanline) {
                    // don't draw if any value is called as an "exception value"
                    // this is indicated when the value is -1 because of
                    // some error condition.
                    // The last edge wraps around to the first point.
                    int nextIndex = (x+1)%MAXHPTS;
                    if (m.isValidData(x)
                        && m.isValidData(nextIndex)) {
                        m_offG.drawLine(
                                        (int)(x * xstep), size.height
                                            - (int) ((float)m.m_dataArray[x] * refYheight),
                                        (int)((x+1) * xstep), size.height
                                            - (int) ((float)m.m_dataArray[nextIndex] * refYheight));
                    }
                }
            }
        }
        m_offG.setColor(Color.lightGray);
        // draw the scanline (this will block the previous values).
        m_offG.fillRect((int)(m_scanline * xstep) + 1, 1,
                        (int) xstep, size.height - 1);
        m_offG.setColor(Color.black);
        m_offG.drawLine(0, VMARGIN+1, 0, size.height);    // y - axis
        // Restores the origin; the offscreen Graphics is reused, so every draw must end here.
        m_offG.translate(-HMARGIN,VMARGIN);
    }

    public java.awt.Dimension getPreferredSize() {
        // Prefers the maximum, 500 x 500.
        return getMaximumSize();
    }

    public java.awt.Dimension getMinimumSize() {
        return new Dimension(200,200);
    }

    public java.awt.Dimension getMaximumSize() {
        return new Dimension(500,500);
    }

}
