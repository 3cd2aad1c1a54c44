/*
 * An ArrayList of news items under its own name, with no behaviour added.
 */
package com.obretor.androidcv.app.model;

import java.util.ArrayList;

public class NewsInformationList extends ArrayList<NewsInformation>
{
}
