/*
 * Keeps a string copy of each setting on the load balancing panel so the values outlive the
 * panel's widgets. copyFrom reads the text of all twenty fields from a KSLoadBalancePanel. copyTo
 * writes that text back, then sets eleven sliders from the same strings parsed as integers. Both
 * methods cast their argument, so any other panel type throws ClassCastException, and copyTo
 * expects copyFrom to have run first.
 */
package com.galmebex.admin;

// this class saves kes node variables so they can be retrieved later if the 
// user navigates away from the object and back to it
public class KSKESLoadBalAttr implements IKESNodeAttributes
{
	/**
	 * Each field holds the raw text of the panel field with the same name and stays null until
	 * copyFrom runs.
	 */
	String		lb_svrRespTime;	
	String		lb_appRespTime;	
	String		lb_cpu;			
	String		lb_hardDrive;	
	String		lb_memThrash;	
	String		lb_appCount;	
	String		lb_resultsCache;	
	String		lb_avgRunTime;	
	String		lb_lastTimeRun;	
	String		lb_hits;
	String		lb_serverLoad;
	/**
	 * The broadcast fields and lb_maxHops only restore text; copyTo sets no slider for them.
	 */
	String		lb_bcast;
	String		lb_bcastApplogic;
	String		lb_bcastServer;
	String		lb_bcastServerLoad;
	String		lb_bcastCpu;
	String		lb_bcastHardDrive;
	String		lb_bcastMemThrash;
	String		lb_bcastAppRun;
	String		lb_maxHops;

	//-----------------------------------------------------------------------------
	// The following methods implement the IKESNodeAttributes interface methods
	//-----------------------------------------------------------------------------	
	public void copyFrom(KSAdminBasePanel panel)
	{
		KSLoadBalancePanel lb = (KSLoadBalancePanel)panel;
		this.lb_appRespTime = lb.lb_appRespTime.getText();
		this.lb_svrRespTime = lb.lb_svrRespTime.getText();
		this.lb_cpu = lb.lb_cpu.getText();
		this.lb_hardDrive = lb.lb_hardDrive.getText();
		this.lb_memThrash = lb.lb_memThrash.getText();
		this.lb_appCount = lb.lb_appCount.getText();
		this.lb_resultsCache = lb.lb_resultsCache.getText();
		this.lb_avgRunTime = lb.lb_avgRunTime.getText();
		this.lb_lastTimeRun = lb.lb_lastTimeRun.getText();
		this.lb_hits = lb.lb_hits.getText();
		this.lb_serverLoad = lb.lb_serverLoad.getText();
		this.lb_bcast = lb.lb_bcast.getText();
		this.lb_bcastApplogic = lb.lb_bcastApplogic.getText();
		this.lb_bcastServer = lb.lb_bcastServer.getText();
		this.lb_bcastServerLoad = lb.lb_bcastServerLoad.getText();
		this.lb_bcastCpu = lb.lb_bcastCpu.getText();
		this.lb_bcastHardDrive = lb.lb_bcastHardDrive.getText();
		this.lb_bcastMemThrash = lb.lb_bcastMemThrash.getText();
		this.lb_bcastAppRun = lb.lb_bcastAppRun.getText();
		this.lb_maxHops = lb.lb_maxHops.getText();
	}

	//-----------------------------------------------------------------------------

	public void copyTo(KSAdminBasePanel panel)
	{
		KSLoadBalancePanel lb = (KSLoadBalancePanel)panel;
		// Text is restored before the sliders, so if a parse below fails, the text fields already
		// hold the saved values.
		lb.lb_appRespTime.setText(this.lb_appRespTime);
		lb.lb_svrRespTime.setText(this.lb_svrRespTime);
		lb.lb_cpu.setText(this.lb_cpu);
		lb.lb_hardDrive.setText(this.lb_hardDrive);
		lb.lb_memThrash.setText(this.lb_memThrash);
		lb.lb_appCount.setText(this.lb_appCount);
		lb.lb_resultsCache.setText(this.lb_resultsCache);
		lb.lb_avgRunTime.setText(this.lb_avgRunTime);
		lb.lb_lastTimeRun.setText(this.lb_lastTimeRun);
		lb.lb_hits.setText(this.lb_hits);
		lb.lb_serverLoad.setText(this.lb_serverLoad);
		lb.lb_bcast.setText(this.lb_bcast);
		lb.lb_bcastApplogic.setText(this.lb_bcastApplogic);
		lb.lb_bcastServer.setText(this.lb_bcastServer);
		lb.lb_bcastServerLoad.setText(this.lb_bcastServerLoad);
		lb.lb_bcastCpu.setText(this.lb_bcastCpu);
		lb.lb_bcastHardDrive.setText(this.lb_bcastHardDrive);
		lb.lb_bcastMemThrash.setText(this.lb_bcastMemThrash);
		lb.lb_bcastAppRun.setText(this.lb_bcastAppRun);
		lb.lb_maxHops.setText(this.lb_maxHops);
		// Each slider value is the saved text parsed by new Integer, so "40" moves the slider to
		// 40. A null field (copyTo before copyFrom) or text that is not a whole number throws
		// NumberFormatException, which leaves this slider and the later ones unchanged.
		lb.svrRespTimeSlider.setValue(new Integer(this.lb_svrRespTime));
		lb.appRespTimeSlider.setValue(new Integer(this.lb_appRespTime));
		lb.cpuSlider.setValue(new Integer(this.lb_cpu));
		lb.diskSlider.setValue(new Integer(this.lb_hardDrive));
		lb.memorySlider.setValue(new Integer(this.lb_memThrash));
		lb.appLogicsSlider.setValue(new Integer(this.lb_appCount));
		lb.resultsCacheSlider.setValue(new Integer(this.lb_resultsCache));
		lb.avgRunTimeSlider.setValue(new Integer(this.lb_avgRunTime));
		lb.lastTimeRunSlider.setValue(new Integer(this.lb_lastTimeRun));
		lb.hitsSlider.setValue(new Integer(this.lb_hits));
		lb.serverLoadSlider.setValue(new Integer(this.lb_serverLoad));
	}
}
