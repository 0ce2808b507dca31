/*
 * A BaseStatisticsProvider whose setStatistics hook does nothing, so the statistics list and
 * knownode id passed to it are ignored.
 */
package com.gartaro.school.mobile.personal.display;

import com.gartaro.school.common.personal.BaseStatisticsProvider;

import java.util.List;

public class StatisticsProvider extends BaseStatisticsProvider {
	@Override
	protected void setStatistics(List<BaseStatisticsProvider.Result.Statistics> list, int knownodeId) {
	}
}
