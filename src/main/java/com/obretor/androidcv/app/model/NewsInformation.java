/*
 * Mutable holder for one news item. The version is fixed at construction, while the title and
 * description are filled in afterwards through setters and stay null until then.
 */
package com.obretor.androidcv.app.model;

/**
 * One news item of the application version it was made for.
 */
public class NewsInformation
{
    private final String m_szVersion;
    private String m_szTitle;
    private String m_szDescription;

    public NewsInformation(String szVersion)
    {
        m_szVersion = szVersion;
    }

    public String getTitle()
    {
        return m_szTitle;
    }

    public void setTitle(String szTitle)
    {
        m_szTitle = szTitle;
    }

    public String getDescription()
    {
        return m_szDescription;
    }

    public void setDescription(String szDescription)
    {
        m_szDescription = szDescription;
    }
}
