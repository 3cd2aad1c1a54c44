package com.obretor.toolkit.device;

import com.obretor.toolkit.core.http.HttpRequest;

/**
 * The request that carries live audio to a device, with the way its body is laid out.
 */
public class IAudioRequest
{
	public enum HttpBodyDescription
	{
		HttpSinglepart, /// the audio data are the body as they come.
		HttpMultipart   /// each audio buffer is sent as one part after the boundary of the Content-Type header.
	}

	private HttpRequest m_oHttpRequest;
	private HttpBodyDescription m_eHttpBodyDescription;
	private boolean m_bPotentialDigestAuth;
	private String m_szExtraMultipartData = null;

	/**
	 * @param oHttpRequest, the request to open (URL, method and headers).
	 * @param eHttpBodyDescription, the layout of the body.
	 * @param bPotentialDigestAuth, true if the device may ask for a digest authentication.
	 */
	public IAudioRequest(HttpRequest oHttpRequest, HttpBodyDescription eHttpBodyDescription, boolean bPotentialDigestAuth)
	{
		m_oHttpRequest = oHttpRequest;
		m_eHttpBodyDescription = eHttpBodyDescription;
		m_bPotentialDigestAuth = bPotentialDigestAuth;
	}

	public HttpRequest getHttpRequest() { return m_oHttpRequest; }
	public HttpBodyDescription getHttpBodyDescription() { return m_eHttpBodyDescription; }
	public boolean getPotentialDigestAuth() { return m_bPotentialDigestAuth; }

	/**
	 * Header lines written in each part before its Content-Length, null if none.
	 */
	public String getExtraMultipartData() { return m_szExtraMultipartData; }
	public void setExtraMultipartData(String szExtraMultipartData) { m_szExtraMultipartData = szExtraMultipartData; }
}
