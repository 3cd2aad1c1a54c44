/*
 * Records the milliseconds elapsed since start() at labelled checkpoints in fixed-size arrays,
 * then logs them. Call start(), then measureNext() at most iMaxCount times, then print().
 */
package com.obretor.toolkit.core.perf;

import com.obretor.toolkit.core.logger.Logger;

import java.util.Date;

public class PerfMeasure {
	private int iMaxCount;
	private long starttime;
	private long[] tabMeasure;
	private String[] tabDesc;

	private int idx;
	
	public PerfMeasure(int iMaxCount) {
		this.iMaxCount = iMaxCount;
		this.starttime = 0;
		this.tabMeasure = new long[iMaxCount];
		this.tabDesc = new String[iMaxCount];
		
		this.idx = -1;
	}
	
	public void start() {
		starttime = new Date().getTime();
	}
	
	public void measureNext(String desc) {
		// Pre-increments idx from -1, so the first call fills slot 0 and call number iMaxCount+1
		// runs past the end of the array.
		tabMeasure[++idx] = new Date().getTime() - starttime;
		tabDesc[idx] = desc;
	}
	
	public long elapsed() {
		return new Date().getTime() - starttime; 
	}
	
	public void print() {
		for(int i = 0; i < iMaxCount; i++) {
			long delta = 0;
			if (i > 0) {
				// E.g. checkpoints at 120 and 300 ms log the second one as +180 ms; slots never
				// filled still hold null and 0, so they print nothing.
				delta = tabMeasure[i] - tabMeasure[i - 1];
			} else {
				delta = tabMeasure[i];
			}
			
			if (tabDesc[i] != null) {
				Logger.debug("[Performance] %s: %d ms (+%d ms)", tabDesc[i], tabMeasure[i], delta);
			} else if (tabMeasure[i] != 0) {
				Logger.debug("[Performance] %d: %d ms (+%d ms)", i, tabMeasure[i], delta);
			}
		}
	}
}
