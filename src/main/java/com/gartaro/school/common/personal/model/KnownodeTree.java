/*
 * Builds a tree of knowledge nodes, each wrapping one Tknownode with its child trees, ordered by
 * the node's index.
 */
package com.gartaro.school.common.personal.model;

import com.activeandroid.Model;
import com.gartaro.school.common.model.source.Tknownode;

import java.io.Serializable;
import java.util.ArrayList;

public class KnownodeTree extends Model implements Serializable, Comparable<KnownodeTree> {
	public Tknownode node;
	public ArrayList<KnownodeTree> children = new ArrayList<KnownodeTree>();
	public KnownodeTree() {
	}

	public KnownodeTree(Tknownode node) {
		this.node = node;
	}
	
	public String getKnowledgeIds(){
		return getKnowledgeIds(this);
	}
	
	/**
	 * Walks the tree depth-first, joining every positive knowledgeId with commas and trimming the
	 * trailing comma. A root 3 with children 5 and 0 gives "3,", then "3,5,", then "3,5". Every
	 * tree reached must have node set.
	 */
	private String getKnowledgeIds(KnownodeTree node){
		String ids="";
		if(node.node.knowledgeId>0){
			ids+=node.node.knowledgeId+",";
		}
		ArrayList<KnownodeTree> children=node.children;
		if(children!=null){
			for(KnownodeTree child:children){
				String childIds=getKnowledgeIds(child);
				if(childIds.length()>0)
					ids+=childIds+",";
			}
		}
		if(ids.length()>0)
			ids=ids.substring(0,ids.length()-1);
		return ids;
	}

	@Override
	public int compareTo(KnownodeTree another) {
		return node.index - another.node.index;
	}
}
