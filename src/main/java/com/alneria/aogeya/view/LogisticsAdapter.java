/*
 * Declares access to a count and a list of LogisticsData entries.
 */
package com.alneria.aogeya.view;

import java.util.List;

public interface LogisticsAdapter {

	int getCount();

	List<LogisticsData> getData();
}
