/*
 * Holds one entry of a ranking list: a display name, an image given by URL or by resource id, a
 * set of per-difficulty rates and a ranking number. Items order by ranking, ascending.
 */
package com.gartaro.school.common.personal;

import com.gartaro.school.common.personal.model.DiffRate;
import com.gartaro.school.common.utils.Debuger;

import java.util.TreeSet;

public class RankListItem implements Comparable<RankListItem>{
	public final static int HIS_RATE_CLASS_AVRG = 1;
	public final static int HIS_RATE_SCHOOL_AVRG=2;
	public final static int HIS_RATE_STUDENT=3;
	public final static int HIS_RATE_AREA_AVRG = 4;
	public final static int HIS_RATE_CLASSMATE_AVRG = 5;
	/**
	 * Ordered by DiffRate.compareTo, so two rates with the same diff count as one entry in the
	 * set, and adding the second one has no effect.
	 */
	public TreeSet<DiffRate> rates;
	public String name;
	public String imageUrl;
	public int imageId;
	public boolean indexShown=false;
	public int hisRate;
	public int ranking;
	
	public RankListItem(TreeSet<DiffRate> rate,String name,String imageUrl,int imageId,boolean indexShown,int hisRate,int ranking) {
		this.rates=rate;
		this.name=name;
		this.imageUrl=imageUrl;
		this.imageId=imageId;
		this.indexShown=indexShown;
		this.hisRate=hisRate;
		this.ranking=ranking;
		Debuger.log("ranking", ranking+"");
	}

	/**
	 * Orders by ranking, ascending: ranking 2 comes before ranking 5 because 2 - 5 is negative.
	 */
	@Override
	public int compareTo(RankListItem another) {
		return ranking-another.ranking;
	}
}
