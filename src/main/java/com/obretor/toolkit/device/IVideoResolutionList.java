/*
 * Keeps IVideoResolution entries in an ArrayList in insertion order; the append overloads build
 * entries through the matching constructors and keep duplicates.
 */
package com.obretor.toolkit.device;

import java.util.ArrayList;
import java.util.List;

public class IVideoResolutionList {
	private final List<IVideoResolution> m_list;

	public IVideoResolutionList() {
		m_list = new ArrayList<>();
	}

	public void appendResolution(int iWidth, int iHeight) {
		IVideoResolution videoResolution = new IVideoResolution(iWidth, iHeight);
		m_list.add(videoResolution);
	}

	public void appendResolution(String szValue) {
		IVideoResolution videoResolution = new IVideoResolution(szValue);
		m_list.add(videoResolution);
	}

	public void appendResolution(String szValue, String szLabel) {
		IVideoResolution videoResolution = new IVideoResolution(szValue, szLabel);
		m_list.add(videoResolution);
	}

	public void appendResolution(IVideoResolution videoResolution) {
		m_list.add(videoResolution);
	}

	/**
	 * Valid indexes run from 0 to count() minus one, and any other index throws
	 * IndexOutOfBoundsException.
	 */
	public IVideoResolution get(int index) {
		return m_list.get(index);
	}

	public int count() {
		return m_list.size();
	}
}
