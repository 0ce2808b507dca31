/*
 * Holds total and correct question counts for one knowledge point.
 */
package com.gartaro.school.common.personal.model;

import java.io.Serializable;

public class KnowledgeRate implements Serializable{
	public int knowledgeId;
	public String knowledgeName;
	public int qtotal;
	public int okcount;
}
